/*
 * A draggable floating button added to the host activity's window as a panel, which snaps to the
 * nearer side edge after a drag and later slides mostly off that edge. addToWindow inflates the
 * icon layout, reads display-cutout insets and schedules a first dock. onTouchEvent moves the
 * window with the finger; on release it snaps to an edge, and a short press also opens the user
 * center. Touch handling and both animators share the position in layoutParams, and every change
 * goes through updatePosition. animateTo's x listener chains each completed on-screen snap into a
 * dock.
 */
package com.bravitor.gamesdk.ui.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.DisplayCutout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bravitor.gamesdk.helper.DensityUtil;
import com.bravitor.gamesdk.helper.NotchUtils;
import com.bravitor.gamesdk.helper.ResourceUtils;
import com.bravitor.gamesdk.out.GameSDKAPI;
import com.bravitor.gamesdk.ui.activity.KR;

import java.util.List;

/**
 * 整件该类功能:
 * 1.边缘吸附
 * 2.单击、双击
 * 3.刘海屏水滴屏适配,默认用刘海，前提该机型有刘海
 **/

public class SteadyFloatView extends FrameLayout {

    public WindowManager windowManager;
    /**
     * Window position and size; with TOP|LEFT gravity, x and y are offsets from the top-left
     * corner, which the edge arithmetic relies on.
     */
    public WindowManager.LayoutParams layoutParams;

    //rootView
    public View rootView;

    /**
     * Holds the window origin computed at ACTION_DOWN (raw touch minus half the view size), the
     * reference for the 10-pixel drag threshold.
     */
    public float touchOffsetX;
    public float touchOffsetY;


    public Context context;


    /**
     * Safe insets from the display cutout, written later by getNotchParams; they stay 0 below API
     * 28 or when there is no cutout.
     */
    public int notchLeft = 0;
    public int notchRight = 0;

    /**
     * Values of currentStatus; active shows one dot on the side given by nearLeft, idle hides
     * both.
     */
    public int statusIdle = 0;
    public int statusActive = 1;


    public int currentStatus = 0;



    /**
     * Most recent position animation, kept so a touch-down can stop it.
     */
    public AnimatorSet moveAnimator;

    /**
     * 刘海参数
     */

    public    List boundingRects = null;



    /**
     * 是否允许触摸
     */
    public boolean allowTouch = true;

    /**
     * Set at ACTION_DOWN and overwritten by isQuickTap, so it measures press duration.
     */
    public long lastTouchTime = 0;

    /**
     * Set by addToWindow so repeat calls don't re-inflate; cleared by removeFromWindow.
     */
    public boolean added = false;

    /**
     * Side chosen by the last moveToEdge; decides which status dot is shown.
     */
    public boolean nearLeft = true;



    public interface FloatViewClickListener{

    }

    /**
     * The context must be an Activity, because initWindow casts it to read the window flags.
     */
    public SteadyFloatView(Context c, int startX, int startY, int layoutId) {
        super(c);
        context = c;
        View root = LayoutInflater.from(getContext()).inflate(layoutId, null);
        initWindow(c, root, startX, startY);
    }

    public SteadyFloatView(Context c, int startX, int startY, View root) {
        super(c);
        context = c;
        initWindow(c, root, startX, startY);
    }


    /**
     * Builds a 65 dp square panel at (startX, startY). The panel copies the activity's window
     * flags and adds not-focusable, so key input stays with the activity, and no-limits, so the
     * window may sit partly off screen when docked.
     */
    public final void initWindow(Context c, View root, int startX, int startY) {
        windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;

        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;


        layoutParams.format = PixelFormat.RGBA_8888;

        //沿用Activity窗口的flags，再加上不获取焦点、不受屏幕边界限制、全屏
        int flags = ((Activity)c).getWindow().getAttributes().flags | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_FULLSCREEN;
        layoutParams.flags = flags;

        layoutParams.width = DensityUtil.dip2px(c, 65.0F);
        layoutParams.height = DensityUtil.dip2px(c, 65.0F);


        layoutParams.x = startX;
        layoutParams.y = startY;


        if (root != null) {
            addView(root);
        }
    }

    /**
     * Static form used from anonymous Runnables and animator listeners.
     */
    public   static  void dockToEdge(SteadyFloatView v){


        v. dockToEdge();



    }

    /**
     * Returns the current window width in pixels on API 30+, otherwise the real display width. It
     * serves as the right edge in the snap, dock and hidden checks.
     */
    private int getNeededWidth(){
        int width;

        if (Build.VERSION.SDK_INT >= 30) {
            width= context.getSystemService(WindowManager.class).getCurrentWindowMetrics().getBounds().width();
            }
        else{


            DisplayMetrics outMetrics = new DisplayMetrics();
            ((Activity)context).getWindowManager().getDefaultDisplay().getRealMetrics(outMetrics);

            width=outMetrics.widthPixels;


        }
        return  width;
    }



    /**
     * Reads the insets in a decor-view post, after layout, when the root insets exist. The values
     * therefore arrive later, so a getCurrentParams call made right away may still see the old
     * ones.
     */
    private void getNotchParams() {
        if (Build.VERSION.SDK_INT >= 28) {
            final View decorView = ((Activity)context).getWindow().getDecorView();
            decorView.post(new Runnable() {
                @Override
                public void run() {
                    DisplayCutout displayCutout = decorView.getRootWindowInsets().getDisplayCutout();

                    if (displayCutout == null) {//无刘海
                        return;
                    }

                    notchLeft = displayCutout.getSafeInsetLeft();
                    notchRight = displayCutout.getSafeInsetRight();



                    boundingRects = displayCutout.getBoundingRects();
                }
            });

        }
    }

    /**
     * Bundles cutout data with the current view width for NotchUtils.getMoveEndY.
     */
    public NotchUtils.NotchInfo  getCurrentParams(){
        return  new NotchUtils.NotchInfo(boundingRects, getWidth(), notchLeft, notchRight);
    }








    /**
     * Cutout data is refreshed on every call, even when already added. Returns false when there is
     * no WindowManager or the view is already attached.
     */
    public boolean addToWindow(){

        getNotchParams();

        if (added){
            return  true;
        }

        added=true;
        // The layout inflated by an earlier addToWindow goes before the new one comes in.
        removeView(rootView);
        rootView = LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(context, KR.Layouts.floatView), null);
        addView(rootView);
        ((ImageView) rootView.findViewById(ResourceUtils.getId(context,KR.RES_PREFIX+"icon"))).setImageResource(ResourceUtils.getDrawableId(context, KR.Drawables.floatIcon));

        // Starts idle, with both dots hidden.
        showStatusTips(false);

        setIsAllowTouch(true);

        // Posted so the dock runs after measurement; getWidth() is 0 before layout, which would
        // put the edge targets off.
        post(new Runnable() {
            @Override
            public void run() {
                dockToEdge(SteadyFloatView.this);
            }
        });
        if(windowManager ==null || isAttachedToWindow()){
            return  false;
        }else{

            windowManager.addView(this,layoutParams);
            return  true;

        }
    }

    public boolean isHideInEdge(){

        // For example, with a 1080-pixel-wide window and a 170-pixel view, it counts as hidden
        // when x < 0 or x >= 995. A right dock at 1038 is hidden, while a right snap at 910 is
        // not.
        return layoutParams.x<0 ||   layoutParams.x >= getNeededWidth()- getWidth()/2;



    }

    public void show() {

        // Does nothing until addToWindow has attached the view.
        if (!isAttachedToWindow()){
            return;
        }


        animateAlpha(0, 1);
        // Fades in over 600 ms, snaps after 3 s, and the snap then chains into a dock.
        moveToEdge(3000);
    }

    public void hide() {

        removeFromWindow();

    }



    public boolean removeFromWindow(){

        // Cleared before the attach check, so the next addToWindow re-inflates even if nothing was
        // removed here.
        added=false;
        if (windowManager ==null || !isAttachedToWindow()){
            return  false;
        }else{

            windowManager.removeViewImmediate(this);
            return  true;

        }

    }

    public void setIsAllowTouch(boolean isAllow) {
        allowTouch = isAllow;
    }




    /**
     * The status is stored before the rootView check, so a later dockToEdge can re-apply it.
     */
    public void showStatusTips(boolean isActive) {

        if(isActive){
            currentStatus=statusActive;
        }else{
            currentStatus=statusIdle;
        }



        if (rootView == null) {
            return;
        }
        final ImageView leftDot=  rootView.findViewById(ResourceUtils.getId(context,KR.RES_PREFIX+"round1"));
        final ImageView rightDot=  rootView.findViewById(ResourceUtils.getId(context,KR.RES_PREFIX+"round2"));
       if(isActive){
           if(nearLeft){
               leftDot.setVisibility(VISIBLE);
               rightDot.setVisibility(INVISIBLE);
           }else{
               leftDot.setVisibility(INVISIBLE);
               rightDot.setVisibility(VISIBLE);

           }
       }else{
           leftDot.setVisibility(INVISIBLE);
           rightDot.setVisibility(INVISIBLE);
       }
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        // While true, every touch goes to this view's onTouchEvent rather than to its children.
        return allowTouch;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                cancelAnimation();
                lastTouchTime = System.currentTimeMillis();
                // The origin is chosen so the finger sits at the view's centre.
                touchOffsetX = (int) event.getRawX() - this.getMeasuredWidth() / 2;
                touchOffsetY = (int) event.getRawY() - this.getMeasuredHeight() / 2;
                return true;

            case MotionEvent.ACTION_MOVE:

                layoutParams.x = (int) event.getRawX() - this.getMeasuredWidth() / 2;
                layoutParams.y = (int) event.getRawY() - this.getMeasuredHeight() / 2;
                // Example: with a 170-pixel view, a press at raw (500, 800) gives the origin (415,
                // 715). A move to (505, 806) gives (420, 721), which is under 10 on both axes, so
                // the window stays put. layoutParams is still changed, and the next push uses it.
                boolean movedY = Math.abs(layoutParams.y - touchOffsetY) > 10;
                boolean movedX = Math.abs(layoutParams.x - touchOffsetX) > 10;
                if (movedY || movedX) {
                    updatePosition(layoutParams.x, layoutParams.y);
                }
                return true;

            // A cancel falls through and is handled like a release.
            case MotionEvent.ACTION_CANCEL:

            case MotionEvent.ACTION_UP:

                // Both branches snap at once; a quick press also opens the user center when the
                // button is not hidden and a user is logged in.
                if (!isQuickTap()) {
                    moveToEdge(0);

                } else {
                    moveToEdge(0);


                    if(!isHideInEdge()&& GameSDKAPI.isLogin){
                        GameSDKAPI.userCenter((Activity) context);
                    }

                }

                return true;
            default:
                return false;
        }
    }



    /**
     * Example: press at t = 1000 ms and release at 1100 ms gives 100 < 120, so it is a quick tap.
     * The timestamp is then reset to the current time.
     */
    public final boolean isQuickTap() {

        long now = System.currentTimeMillis();
        boolean quick = now - lastTouchTime < 120;
        lastTouchTime = now;
        return quick;
    }

    //更新位置  通知WindowManager更新视图
    public final void updatePosition(int x, int y) {
        layoutParams.x = x;
        layoutParams.y = y;




        // Before attaching, only the stored coordinates change, and they become the starting
        // position when addToWindow adds the view.
        if(isAttachedToWindow()){
            windowManager.updateViewLayout(this, layoutParams);
        }

    }

    /**
     * Snaps fully on screen: x = 0 on the left, or window width minus view width on the right
     * (1080 − 170 = 910). The side is recorded for the status dots.
     */
    public final void moveToEdge(final int startDelay) {
        boolean isNearLeft = NotchUtils.isNearLeft(context, layoutParams.x);
        int endY = NotchUtils.getMoveEndY(context, layoutParams, getCurrentParams());
        int endX = isNearLeft ? 0 : getNeededWidth() - getWidth();

        nearLeft=isNearLeft;


        animateTo(layoutParams.x, layoutParams.y, endX, endY, startDelay);
    }

    public final void dockToEdge() {
        boolean isNearLeft = NotchUtils.isNearLeft(context, layoutParams.x);
        int endY = NotchUtils.getMoveEndY(context, layoutParams, getCurrentParams());
        // Leaves a quarter of the view showing. For a 170-pixel view, the left target is −(170 −
        // 42) = −128 and the right target is 1080 − 42 = 1038.
        int endX = isNearLeft ?  -(getWidth()-getWidth() / 4) : getNeededWidth() - getWidth() / 4;
        animateTo(layoutParams.x, layoutParams.y, endX, endY, 3000);

        if(currentStatus==statusActive) {
            showStatusTips(true);
        }

    }




    //x,y动画




    public final void animateTo(int startX, int startY, final int endX, final int endY, long startDelay) {

        // Replaces the stored reference; an animation already running is not cancelled here.
        moveAnimator = new AnimatorSet();

        ValueAnimator animX = ValueAnimator.ofInt(startX, endX);
        ValueAnimator animY = ValueAnimator.ofInt(startY, endY);




        animX.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                layoutParamsOf(SteadyFloatView.this).x = (Integer) animation.getAnimatedValue();
                updatePosition(SteadyFloatView.this, layoutParamsOf(SteadyFloatView.this).x,   layoutParamsOf(SteadyFloatView.this).y);


                // When a snap ends fully on screen (its last frame), a dock follows 3 s later. A
                // dock ends hidden, so the chain stops there.
                if(animation.getAnimatedFraction()==1f && !SteadyFloatView.this.isHideInEdge() ) {
                    // A dock's end position counts as hidden, so the chain stops after one dock.
                    dockToEdge(SteadyFloatView.this);

                }
            }
        });

        // Only writes y, keeping whatever x the other animator last set.
        animY.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                layoutParamsOf(SteadyFloatView.this).y = (Integer) animation.getAnimatedValue();
                updatePosition(SteadyFloatView.this, layoutParamsOf(SteadyFloatView.this).x,   layoutParamsOf(SteadyFloatView.this).y);

            }
        });


        moveAnimator.playTogether(animX, animY);

        // Both axes run together for 300 ms at a constant rate, after the requested delay.
        moveAnimator.setDuration(300);
        moveAnimator.setStartDelay(startDelay);
        moveAnimator.setInterpolator(new LinearInterpolator());
        moveAnimator.start();



    }

    /**
     * Static helpers reached from the anonymous listeners.
     */
    public static WindowManager.LayoutParams layoutParamsOf(SteadyFloatView v) {
        return v.layoutParams;
    }

    public static void updatePosition(SteadyFloatView v, int x, int y) {
        v.updatePosition(x, y);
    }

    public final void cancelAnimation() {
        AnimatorSet animator = moveAnimator;
        if (animator != null) {
            animator.pause();
            moveAnimator.cancel();
            // Cleared so a second cancel does nothing.
            moveAnimator = null;
        }
    }








    public final void animateAlpha(float startAlpha, float endAlpha) {
        // Animates the view's alpha property over 600 ms, slowing toward the end.
        ObjectAnimator anim=  ObjectAnimator.ofFloat(this,"alpha", startAlpha, endAlpha);

        anim.setDuration(600);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.start();
    }

    public void setFloatViewClickListener(FloatViewClickListener listener) {
    }



}
