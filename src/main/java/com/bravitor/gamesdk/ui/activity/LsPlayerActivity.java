/*
 * Plays one or more video URLs full screen with ExoPlayer on a SurfaceView, and reports start,
 * completion, error and close through a static PlayerCallback. A caller first calls createIntent,
 * which stores the URLs, loop flag, skip-button delay and callback in static fields that the new
 * activity reads in onCreate and later. The playlist is loaded only once the surface exists:
 * surfaceCreated attaches the surface and calls preparePlayer, which reads the static urls and the
 * saved position and play flag. A delayed handler message shows the skip view, whose click closes
 * the activity, and onDestroy frees the player through releasePlayer.
 */
package com.bravitor.gamesdk.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.media3.common.C;
import androidx.media3.common.MediaItem;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.DefaultRenderersFactory;
import androidx.media3.exoplayer.ExoPlayer;

import com.bravitor.gamesdk.helper.FullScreenHelper;
import com.bravitor.gamesdk.helper.ResourceUtils;
import com.bravitor.gamesdk.out.PlayerCallback;

public class LsPlayerActivity extends Activity implements SurfaceHolder.Callback, View.OnClickListener {

    public final String tag="PlayerActivity";
    public ExoPlayer player;
    public long resumePosition = 0L;
    public boolean playWhenReady = true; // 播放状态
    public static LsPlayerActivity instance;
    /**
     * Starts empty, so preparePlayer adds nothing if createIntent never ran; a null array passed
     * to createIntent makes preparePlayer's loop throw, and its catch then finishes the player.
     */
    public static String[] urls= new String[]{};
    public static boolean showJumpDelayed;
    /**
     * Milliseconds before the skip view is shown; it is read only when showJumpDelayed is true.
     */
    public static int jumpDelayMs = 3000;
    public static boolean loop;
    public static PlayerCallback playerCallback;
    /**
     * Returns null while a live, non-finishing instance exists, so callers must check for null.
     * The static fields are overwritten before the activity starts, so a second call made before
     * onCreate replaces the values from the first call.
     */
    public static Intent createIntent(Context context, boolean delayedJump, int delayMs, boolean loopVal, String[] url, PlayerCallback playerCallback_) {
        if(instance!=null && !instance.isFinishing()){
            return null;
        }
        showJumpDelayed=delayedJump;
        jumpDelayMs=delayMs;
        urls=url;
        loop=loopVal;
        playerCallback=playerCallback_;
        return new Intent(context, LsPlayerActivity.class);
    }
    public static LsPlayerActivity getPlayerAct(){
        return instance;
    }
    public SurfaceHolder surfaceHolder;
    public ImageView jumpView;
    /**
     * Guards surfaceCreated so the URLs are added and prepared only once; without it, a surface
     * recreated after the app returns from the background would append the whole playlist again.
     */
    public boolean surfaceReady;

    @SuppressLint("HandlerLeak")
    public final Handler handler=new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(@NonNull Message msg) {
            Log.i(tag,msg.what+"==handleMessage");
            if(msg.what==1000){
                if(jumpView!=null) {
                    jumpView.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    public final void initPlayer(){
        try {
            // Any failure here, such as a missing view id, finishes the activity and returns
            // before the listener is added, so later code must allow player to be null.
            SurfaceView surfaceView=findViewById(ResourceUtils.getId(this,KR.RES_PREFIX+"surface_view"));
            surfaceView.setZOrderOnTop(true); // 确保SurfaceView在最上层
            surfaceView.getHolder().setFormat(PixelFormat.TRANSPARENT); // 设置SurfaceHolder的格式为透明
            surfaceView.setZOrderMediaOverlay(true);
            jumpView=findViewById(ResourceUtils.getId(this,KR.RES_PREFIX+"jump"));
            jumpView.setOnClickListener(this);
            surfaceHolder = surfaceView.getHolder();
            surfaceHolder.addCallback(this);
            // 创建ExoPlayer实例
            player = new ExoPlayer.Builder(this).setVideoScalingMode(C.VIDEO_SCALING_MODE_SCALE_TO_FIT).
                    setRenderersFactory(new DefaultRenderersFactory(this).setExtensionRendererMode(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER)).build();
            // With REPEAT_MODE_ALL the whole playlist restarts after its last item, so the player
            // does not normally reach STATE_ENDED and onPlayerComplete is not called.
            if(loop){
                player.setRepeatMode(Player.REPEAT_MODE_ALL);
            }

        }catch (Exception exception){
            finish();
            return;
        }
        // 添加播放器事件监听器
        player.addListener(new Player.Listener() {
            @Override
            public void onPlaybackStateChanged(int state) {
                Log.i("ExoPlayer", "playbackState: " + state+"  -->"+player.getDuration()+" PlayWhenReady:"+player.getPlayWhenReady());
                // READY is reported again after buffering or seeking, so onPlayerStart can fire
                // more than once per session.
                if (state == Player.STATE_READY) {
                    // 视频准备好时的逻辑
                    if(getPlayerCallback()!=null){
                        getPlayerCallback().onPlayerStart();
                    }
                } else  if (state == Player.STATE_ENDED) {
                    // 视频播放结束时的逻辑
                    if(getPlayerCallback()!=null){
                        getPlayerCallback().onPlayerComplete();
                    }
                }
            }

            @Override
            public void onPlayerError(@NonNull PlaybackException error) {
                // 播放错误处理
                Log.e("ExoPlayer", "Playback error: " + error.getMessage());
                if(getPlayerCallback()!=null){
                    getPlayerCallback().onPlayerError(error.getMessage());
                }
                finishPlayer();
            }
        });
        // When showJumpDelayed is false no message is sent, and the skip view keeps whatever
        // visibility the layout gives it.
        if(showJumpDelayed){
            Message message=new Message();
            message.what=1000;
            handler.sendMessageDelayed(message, jumpDelayMs);
        }
    }

    public static PlayerCallback getPlayerCallback() {
        return playerCallback;
    }

    /**
     * Position and play state are read before release, because the player cannot be queried
     * afterwards. Clearing the static instance lets createIntent accept a new request; a newer
     * player's instance and callback are left as they are.
     */
    public final void releasePlayer() {
        if (player != null) {
            resumePosition = player.getCurrentPosition();
            playWhenReady = player.getPlayWhenReady();
            player.stop();
            player.release();
            player = null;
        }
        if (instance == this) {
            playerCallback=null;
            instance=null;
        }
    }
    public void finishPlayer(){
        // Finishes the static instance rather than this object; if releasePlayer has already
        // cleared it, nothing happens. overridePendingTransition(0, 0) removes the exit animation.
        if(instance!=null){
            instance.finish();
            overridePendingTransition(0, 0);
        }
    }
    public final void preparePlayer() {
        try {
            if (player == null) {
                return;
            }
            // Each URL is appended to the playlist. An empty array leaves no item to play.
            for (String urlItem : urls) {
                Uri uri = Uri.parse(urlItem);
                MediaItem mediaItem = MediaItem.fromUri(uri);
                player.addMediaItem(mediaItem);
            }
            // The first time, resumePosition is 0, so playback starts at the beginning of the
            // first playlist item.
            player.seekTo(resumePosition);
            player.prepare();
            // The flag defaults to true, so playback begins as soon as the player has prepared.
            player.setPlayWhenReady(playWhenReady);
        }catch (Exception e){
            e.printStackTrace();
            finishPlayer();
        }
    }

    @Override
    public void onClick(View view) {
        // onPlayerClose is reported before finish(); onDestroy later runs releasePlayer, which
        // clears the callback.
        if(view==jumpView){
            if(playerCallback!=null){
                playerCallback.onPlayerClose();
            }
            finish();
            overridePendingTransition(0,0);
        }
    }

    /**
     * On Android P and later, SHORT_EDGES lets the video draw into the display cutout.
     * IMMERSIVE_STICKY lets the system bars appear briefly after a swipe and then hide again.
     */
    public final void applyFullScreenFlags() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // 支持异形屏幕，让内容覆盖到挖孔区
            try {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.layoutInDisplayCutoutMode =
                        WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                getWindow().setAttributes(lp);
            } catch (Exception ignore) {
                ignore.printStackTrace();
            }
        }
        // 隐藏导航栏和状态栏
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        );
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before anything else so that createIntent refuses new requests while this activity
        // is alive.
        instance=this;
        FullScreenHelper.enterFullScreen(getWindow());
        setContentView(ResourceUtils.getLayoutId(this,KR.Layouts.activityPlayer));
        applyFullScreenFlags();
        initPlayer();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(tag,"onDestroy");
        releasePlayer();
    }
    @Override
    public void onPause() {
        super.onPause();
        // Position and play flag are saved only while the player is actually playing; a paused or
        // unprepared player keeps the values it already had.
        if (player != null && player.isPlaying()) {
            Log.i(tag,"onPause");
            resumePosition = player.getCurrentPosition();
            playWhenReady = player.getPlayWhenReady();
            player.pause();
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        if (player != null) {
            // On first launch this runs before surfaceCreated, so play() only sets playWhenReady,
            // and preparePlayer then overrides it with the stored field.
            player.play();
        }
    }
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (player != null && !surfaceReady) {
            Log.i(tag,"surfaceCreated");
            // The surface is attached before preparePlayer, so the first decoded frames have a
            // target.
            player.setVideoSurface(holder.getSurface());
            preparePlayer();
            surfaceReady=true;
        }
    }
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.i(tag,"surfaceChanged");
        if (player != null) {
            // Rebinding to the holder on each size change lets the player follow later surface
            // events through that holder.
            player.setVideoSurfaceHolder(holder);
        }
    }
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.i(tag,"surfaceDestroyed");
    }

    public static ExoPlayer getPlayer(LsPlayerActivity activity) {
        return activity.player;
    }

    public static ImageView getJumpView(LsPlayerActivity activity) {
        return activity.jumpView;
    }
}
