/*
 * Drives the game service end to end against PlatformServer, a local HTTP server that setUp starts
 * and tearDown stops. setUp points ApiUrls and the analytics report host at that server, registers
 * a user whose token it accepts and resumes a host activity. Tests either call GamePlatformAPI and
 * collect the answer in a Got, or walk the pickers, crop screens and drawing screen through
 * Robolectric's shadow intents, dialogs and touch events. Answers reach the host through the main
 * looper, so await alternates between draining it and sleeping until a condition holds, for at
 * most 15 seconds. Afterwards the tests check both the callback contents and the request bodies
 * the server recorded.
 */
package com.common.gameservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.common.gameservice.bean.ImageInfo;
import com.common.gameservice.bean.UserInfo;
import com.common.gameservice.config.GameConstants;
import com.common.gameservice.config.GameCredentials;
import com.common.gameservice.config.GlobalConfig;
import com.common.gameservice.http.ApiUrls;
import com.common.gameservice.out.APICallback;
import com.common.gameservice.out.PicCallback;
import com.common.gameservice.request.GameApi;
import com.common.gameservice.request.Uploader;
import com.common.gameservice.ui.activity.ChatEditActivity;
import com.common.gameservice.ui.activity.ClipImageActivity;
import com.common.gameservice.ui.activity.DrawActivity;
import com.common.gameservice.ui.activity.HeaderClipActivity;
import com.common.gameservice.ui.activity.TransparentActivity;
import com.common.gameservice.ui.widget.ClipChatImageView;
import com.common.gameservice.ui.widget.ClipPreView;
import com.common.gameservice.util.ImageUtils;
import com.common.gameservice.util.LogUtil;
import com.vallarex.analyzesdk.network.ReportUrls;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.PlatformServer;

/** The game service jobs, run from GamePlatformAPI / the screens against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class)  // the game service needs no SDK application class
public class GameServiceJobsTest {

    /**
     * The same object is used across tests; setUp calls init on it again each time.
     */
    private final GamePlatformAPI api = GamePlatformAPI.getInstance();
    private Application app;
    private Activity host;
    private UserInfo user;

    /** What the host's callback got. */
    static class Got implements APICallback, PicCallback {
        /**
         * Stays null until onSuccess or one of the onFailure methods runs, which is what done()
         * checks; onComplete alone does not set it.
         */
        Integer code;
        JSONObject res;
        String err;
        String completed;
        /**
         * Set by all three result callbacks, so tests can assert that results reached the host on
         * the main thread.
         */
        boolean onMain;

        @Override public void onSuccess(int type, JSONObject r) { code = type; res = r; onMain = Looper.myLooper() == Looper.getMainLooper(); }
        @Override public void onFailure(int type, String msg) { code = type; err = msg; onMain = Looper.myLooper() == Looper.getMainLooper(); }
        /**
         * A JSON failure is kept as its string form in err, so both failure kinds compare as text
         * (for example "{\"msg\":\"Cancel\"}").
         */
        @Override public void onFailure(int type, JSONObject r) { code = type; err = r.toString(); onMain = Looper.myLooper() == Looper.getMainLooper(); }
        /**
         * Only the image id is kept; tests compare it with res.imageId to check that both
         * callbacks name the same image.
         */
        @Override public void onComplete(String imageId, float w, float h) { completed = imageId; }
        boolean done() { return code != null; }
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Must run before anything in this test resolves a FileProvider URI, or roots from the
        // previous test's storage dirs would be reused.
        fileProviderRootsForThisTest();
        // The server is started first so that the URLs it hands out through baseUrl() exist before
        // they are copied into ApiUrls below.
        PlatformServer.start(app);
        api.init(app, "online");
        // the host points the release hosts (and the analytics report host) at its server
        ApiUrls.serverUrl = ApiUrls.noticeUrl = ApiUrls.chatUrl = ApiUrls.materialUrl = PlatformServer.baseUrl();
        // Analytics events are sent to the same server, so tests read them back through
        // received("log/client").
        ReportUrls.useCustomUrl = true;
        ReportUrls.customBaseUrl = PlatformServer.baseUrl();
        // addUser returns the new user id; tokenOf gives the token the server checks, which the
        // failure test replaces with "stale".
        String uid = PlatformServer.addUser("guest", "device-1");
        // Server 7 and role "r1" are the values the role, notice and server-list tests later match
        // against.
        user = new UserInfo().setUserId(uid).setGameToken(PlatformServer.tokenOf(uid)).setTimestamp("1700000000")
                .setServerId(7).setRoleId("r1").setRoleName("Hero");
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** FileProvider keeps its roots in a static cache; each Robolectric test has other storage dirs. */
    private static void fileProviderRootsForThisTest() {
        try {
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @After
    public void tearDown() {
        // Frees the server's port and threads before the next test starts another server.
        PlatformServer.stop();
    }

    /**
     * Each pass runs the main-looper tasks and then sleeps 10 ms so background work can progress;
     * the test fails with "timed out" after 15000 ms.
     */
    private static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            SystemClock.sleep(10);
        }
        // One more drain after the condition holds runs anything the final callback posted, such
        // as a screen finishing.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Looks up a resource id by name at run time, as the tests need for the library's "_gs_" view
     * ids.
     */
    private int id(String name) {
        return app.getResources().getIdentifier(name, "id", app.getPackageName());
    }

    /** Waits until the server got count requests on path; the main looper (the answers) does not run. */
    private static void awaitRequests(String path, int count) throws InterruptedException {
        // Returns quietly at the deadline without failing; the assertions that follow catch a
        // missing request.
        long end = System.currentTimeMillis() + 15000;
        while (PlatformServer.received(path).size() < count && System.currentTimeMillis() < end) Thread.sleep(10);
    }

    /** A photo in the gallery, handed back by the picker as a content Uri. */
    private Uri photo(int w, int h, int color) throws Exception {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        File f = new File(app.getFilesDir(), "photo" + w + ".png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Uri uri = Uri.parse("content://media/external/images/media/" + w);
        // Every open of the URI gets a new stream on the file; the checked FileNotFoundException
        // is wrapped because the supplier cannot throw it.
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(uri, () -> {
            try {
                return new FileInputStream(f);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        return uri;
    }

    /** The screen draws the view once, as the display would. */
    private static void render(View v) {
        // Draining first lets pending layout run, so the view has its real size before it is
        // drawn.
        shadowOf(Looper.getMainLooper()).idle();
        // Width and height are clamped to 1 because Bitmap.createBitmap rejects zero sizes when a
        // view has not been laid out.
        v.draw(new Canvas(Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888)));
    }

    private ImageInfo imageInfo(String zoom) {
        ImageInfo info = new ImageInfo();
        // 5000 is well above the 400x300 test photos; the too-large case lowers it to 100.
        info.setSize(5000);
        // A "|"-separated list; the server echoes it back as sizes, for example "120x120|p30"
        // becomes ["120x120","p30"].
        info.setZoom(zoom);
        info.setSource("game");
        info.setNotifyType(1);
        return info;
    }

    /** selectXImage → TransparentActivity → system picker → the screen that ImageUtils starts. */
    private Intent pick(Uri picked, int requestCode) {
        // Opens the picker screen with the intent the host just started, as the system would.
        TransparentActivity picker = Robolectric.buildActivity(TransparentActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        IntentForResult getContent = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, getContent.intent.getAction());
        // The header flow uses request code 1103 and the chat flow uses 1104.
        assertEquals(requestCode, getContent.requestCode);
        // Returns the chosen photo as a RESULT_OK with its URI as data, which is how a gallery
        // picker answers.
        shadowOf(picker).receiveResult(getContent.intent, Activity.RESULT_OK, new Intent().setData(picked));
        Intent[] next = new Intent[1];
        await(() -> {  // the picker intent itself is in the same queue: skip it
            next[0] = shadowOf(picker).getNextStartedActivity();
            // The intent returned is the first one with an explicit component, which is the screen
            // that ImageUtils starts for the picked image.
            return next[0] != null && next[0].getComponent() != null;
        });
        return next[0];
    }

    @Test
    public void initPicksHostsAndIdentityAndKeepsTheConfig() {
        // The "cn@ob_test" mode selects the test hosts and game 3002; the second init with
        // "online" switches back to release and game 3001, so the last call wins.
        api.init(app, "cn@ob_test");
        assertEquals(false, ApiUrls.release);
        assertEquals("3002", GameCredentials.getGameId());
        assertEquals("standin-game-service-test-key", GameCredentials.getKey());
        api.init(app, "online");
        assertEquals(true, ApiUrls.release);
        assertEquals("3001", GameCredentials.getGameId());

        // The two numbers end up in headerSizeLimit (3) and chatSize (6).
        api.initConfig(app, 3, 6, null);
        api.setDebug(true);
        assertEquals(3, GlobalConfig.headerSizeLimit);
        assertEquals(6, GlobalConfig.chatSize);
        assertTrue(LogUtil.debugEnabled);
    }

    @Test
    public void eachRequestReachesTheServerAndItsAnswerTheCallback() throws Exception {
        // The role sits on server 7 under the user's id, so the role list returns "r1".
        PlatformServer.addRole(user.getUserId(), "7", "S7", "r1", "Hero", "10");
        PlatformServer.offerNotice(2, "Maintenance", "Tonight");
        // All six requests are started before one await, so they are in flight together and the
        // test waits for every one of them.
        Got roles = new Got(), white = new Got(), notice = new Got(), oldNotice = new Got(), servers = new Got(), words = new Got();
        api.getRoleInfo(host, "online", user, "en", roles);
        GameApi.getWhiteInfo(app, user, white);
        api.noticeInfo(app, "online", "2", 7, "fr", "en", notice);
        // The overload without mode and group gets code 1 in its answer body.
        api.noticeInfo(app, 7, "fr", "en", oldNotice);
        api.serviceList(app, "online", user, "en", servers);
        api.translate(host, user, new JSONArray().put("hello"), "fr", words);
        await(() -> roles.done() && white.done() && notice.done() && oldNotice.done() && servers.done() && words.done());

        assertEquals("r1", roles.res.getJSONObject("data").getJSONArray("list").getJSONObject(0).getString("role_id"));
        assertEquals(0, white.res.getJSONObject("data").getInt("is_white"));
        JSONObject n = notice.res.getJSONObject("data").getJSONArray("list").getJSONObject(0);
        assertEquals("Maintenance", n.getString("title"));
        assertEquals("fr", n.getString("lang"));
        assertEquals("7", n.getString("server_id"));
        // Covers the requests of both noticeInfo overloads; each must put server 7 in server_id
        // and "en" in def_lang.
        for (JSONObject sent : PlatformServer.received("api/notice/list")) {  // group, server id and languages in their places
            assertEquals(7, sent.getInt("server_id"));
            assertEquals("en", sent.getString("def_lang"));
        }
        assertEquals(1, oldNotice.res.getInt("code"));
        assertEquals(1, servers.res.getJSONObject("data").getJSONArray("list").getJSONObject(0).getInt("has_role"));
        // The server's translation prefixes the target language, so "hello" into "fr" reads "[fr]
        // hello".
        assertEquals("[fr] hello", words.res.getJSONObject("data").getJSONArray("list").getJSONObject(0).getString("translated_text"));
    }

    @Test
    public void avatarIsPickedCroppedPreviewedAndUploaded() throws Exception {
        Got got = new Got();
        api.selectHeaderImage(host, user, imageInfo("120x120|p30"), got);
        // The picked 400x300 blue photo opens in ClipImageActivity through the header picker's
        // request code 1103.
        ClipImageActivity clip = Robolectric.buildActivity(ClipImageActivity.class, pick(photo(400, 300, Color.BLUE), 1103)).setup().get();
        // The crop frame is set up only when the view is drawn, so confirm would otherwise have no
        // frame to cut.
        render(clip.clipView);
        clip.confirmButton.performClick();
        Dialog preview = ShadowDialog.getLatestDialog();
        // Confirming in the preview dialog starts the upload.
        preview.findViewById(id("_gs_iv_complied")).performClick();
        await(got::done);

        // Passing err as the message shows the server's error text if the code is not 200.
        assertEquals(got.err, 200, got.code.intValue());
        assertEquals(got.completed, got.res.getString("imageId"));
        // The frame still covers the whole image, so the upload reports the photo's full 400x300.
        assertEquals(400, got.res.getInt("width"));
        assertEquals(300, got.res.getInt("height"));
        assertEquals("[\"120x120\",\"p30\"]", got.res.getJSONObject("data").getJSONArray("sizes").toString());
        assertTrue(PlatformServer.received("upload").get(0).getInt("size") > 0);
        // The byte count that reached "upload" equals the file_size declared in pre_upload.
        assertEquals(PlatformServer.received("upload").get(0).getInt("size"), PlatformServer.received("api/image/pre_upload").get(0).getInt("file_size"));
        assertTrue(clip.isFinishing());
    }

    @Test
    public void chatImageIsCroppedInTheEditorAndSent() throws Exception {
        Got got = new Got();
        api.selectChatImage(host, user, imageInfo("120x120|500x500|p30|p60"), got);
        // The chat editor opens on the picked 400x300 green photo through request code 1104.
        ChatEditActivity edit = Robolectric.buildActivity(ChatEditActivity.class, pick(photo(400, 300, Color.GREEN), 1104)).setup().get();
        // Tapping the title opens the crop dialog.
        edit.titleView.performClick();
        Dialog crop = ShadowDialog.getLatestDialog();
        View frame = crop.findViewById(id("_gs_clipImageView"));
        render(frame);
        // drag the bottom-right corner of the frame up and left (image drawn 320x240 from y=85)
        frame.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 318, 323, 0));
        // Moving the corner to (250,300) shrinks the frame, which is why the width and height
        // asserted below fall under 400 and 300.
        frame.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 250, 300, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 250, 300, 0));
        crop.findViewById(id("_gs_iv_complied")).performClick();
        edit.sendButton.performClick();
        await(got::done);

        assertEquals(got.err, 200, got.code.intValue());
        assertEquals(got.completed, got.res.getString("imageId"));
        assertTrue(got.res.getInt("width") < 400 && got.res.getInt("height") < 300);
        // Four zoom entries come back as four sizes.
        assertEquals(4, got.res.getJSONObject("data").getJSONArray("sizes").length());
        assertTrue(edit.isFinishing());
    }

    @Test
    public void headerClipScreenCropsTheBundledImageAndUploads() throws Exception {
        Got got = new Got();
        // The screen is started directly without the picker, so the callback and user it reports
        // to are put into these statics first.
        ImageUtils.headerCallback = got;
        GlobalConfig.userInfo = user;
        // No zoom is given here, yet the result below still lists ["120x120","p30"].
        Intent start = new Intent(app, HeaderClipActivity.class).putExtra(GameConstants.imageInfoKey, imageInfo(null));
        HeaderClipActivity screen = Robolectric.buildActivity(HeaderClipActivity.class, start).setup().get();
        render(screen.clipImageView);
        screen.confirmButton.performClick();
        await(got::done);

        assertEquals(got.err, 200, got.code.intValue());
        // The bundled image uploads as 500x500.
        assertEquals(500, got.res.getInt("width"));
        assertEquals(500, got.res.getInt("height"));
        assertEquals("[\"120x120\",\"p30\"]", got.res.getJSONObject("data").getJSONArray("sizes").toString());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aScreenClosedDuringTheUploadStillReportsIt() throws Exception {
        Got header = new Got();
        ImageUtils.headerCallback = header;
        GlobalConfig.userInfo = user;
        Intent start = new Intent(app, HeaderClipActivity.class).putExtra(GameConstants.imageInfoKey, imageInfo(null));
        ActivityController<HeaderClipActivity> clip = Robolectric.buildActivity(HeaderClipActivity.class, start).setup();
        render(clip.get().clipImageView);
        clip.get().confirmButton.performClick();
        // The main looper stays paused, so the pre_upload request is out but its answer has not
        // been handled.
        awaitRequests("api/image/pre_upload", 1);
        // The screen is destroyed while the upload is still in flight; the callback must still
        // arrive after that.
        clip.pause().stop().destroy();
        await(header::done);
        assertEquals(header.err, 200, header.code.intValue());
        assertEquals(500, header.res.getInt("width"));
        // The cached file named after the image id is gone once the upload is reported.
        assertFalse(new File(app.getCacheDir(), header.res.getString("imageId")).exists());

        Got chat = new Got();
        api.selectChatImage(host, user, imageInfo("120x120|p30"), chat);
        ActivityController<ChatEditActivity> edit = Robolectric.buildActivity(ChatEditActivity.class, pick(photo(400, 300, Color.GREEN), 1104)).setup();
        edit.get().sendButton.performClick();
        // The count is 2 because the header upload above already made the first pre_upload
        // request.
        awaitRequests("api/image/pre_upload", 2);
        edit.pause().stop().destroy();
        await(chat::done);
        assertEquals(chat.err, 200, chat.code.intValue());
        // Sending without cropping keeps the full 400-pixel width.
        assertEquals(400, chat.res.getInt("width"));
        assertFalse(new File(app.getCacheDir(), chat.completed).exists());
    }

    @Test
    public void cropViewsFitABitmapSetAfterLayout() {
        Bitmap photo = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        ClipChatImageView clip = new ClipChatImageView(host);
        ClipPreView preview = new ClipPreView(host);
        FrameLayout root = new FrameLayout(host);
        root.addView(clip);
        root.addView(preview);
        host.setContentView(root);
        // Layout finishes before setBitmap, so both views must fit a bitmap that arrives after
        // they have a size.
        shadowOf(Looper.getMainLooper()).idle();
        clip.setBitmap(photo, 3, 3);
        preview.setBitmap(photo);
        render(clip);
        // A width of 400 means the crop frame starts on the whole 400x200 image.
        assertEquals(400, clip.getBitmap(app, 5).getWidth());  // the frame starts on the whole image
        Bitmap shown = Bitmap.createBitmap(preview.getWidth(), preview.getHeight(), Bitmap.Config.ARGB_8888);
        preview.draw(new Canvas(shown));
        // A blue center pixel shows the preview draws a bitmap that was set after layout.
        assertEquals(Color.BLUE, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
    }

    @Test
    public void markupDrawsUndoesAndSaves() throws Exception {
        // The screen opens its image-source dialog as soon as it is created.
        DrawActivity draw = Robolectric.buildActivity(DrawActivity.class).setup().get();
        AlertDialog source = (AlertDialog) ShadowDialog.getLatestDialog();
        // The camera is registered before the item click so the capture intent resolves to an
        // activity.
        installCamera();
        source.getListView().performItemClick(null, 0, 0);  // "Photograph"
        IntentForResult camera = shadowOf(draw).getNextStartedActivityForResult();
        // The photo output goes through the app's FileProvider authority, package name plus
        // ".provider".
        assertEquals(app.getPackageName() + ".provider", ((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getAuthority());
        Bitmap shot = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        shot.eraseColor(Color.WHITE);
        // The test writes the photo to imagePath itself, doing the camera's part.
        try (FileOutputStream out = new FileOutputStream(draw.imagePath)) {  // the camera app writes the photo
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The data is null because the camera writes to the output URI and returns no data.
        shadowOf(draw).receiveResult(camera.intent, Activity.RESULT_OK, null);

        View canvas = draw.drawingView;
        stroke(canvas);
        // The stroke from (20,40) to (100,40) passes through (60,40), so that pixel turns red.
        assertEquals(Color.RED, draw.drawingView.getEditedBitmap().getPixel(60, 40));
        draw.btnUndo.performClick();
        // Undo removes the whole stroke and brings back the white photo underneath.
        assertEquals(Color.WHITE, draw.drawingView.getEditedBitmap().getPixel(60, 40));
        stroke(canvas);
        // The public Pictures directory is created first, since the save writes its file there.
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).mkdirs();
        draw.btnSave.performClick();

        // Only files named with the "Edited_Image_" prefix are counted, and exactly one must be
        // saved.
        File[] saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles((d, n) -> n.startsWith("Edited_Image_"));
        assertEquals(1, saved.length);
        Bitmap png = BitmapFactory.decodeFile(saved[0].getPath());
        assertEquals(320, png.getWidth());  // scaled to the 320px screen
        assertEquals(Color.RED, png.getPixel(60, 40));
    }

    @Test
    public void aPhotoTakenWhileTheScreenWasRecreatedBecomesTheBackground() throws Exception {
        ActivityController<DrawActivity> first = Robolectric.buildActivity(DrawActivity.class).setup();
        installCamera();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);  // "Photograph"
        Bitmap shot = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        shot.eraseColor(Color.WHITE);
        try (FileOutputStream out = new FileOutputStream(first.get().imagePath)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Bundle saved = new Bundle();
        // The first instance saves its state and is destroyed after the photo is written, as on a
        // configuration change.
        first.pause().stop().saveInstanceState(saved).destroy();

        // the system recreates the screen and hands it the camera result before it is laid out
        ActivityController<DrawActivity> again = Robolectric.buildActivity(DrawActivity.class).create(saved).start().restoreInstanceState(saved).postCreate(saved);
        // The result arrives between postCreate and resume, before the new instance has been laid
        // out.
        again.get().onActivityResult(1, Activity.RESULT_OK, null);
        again.resume().visible();
        shadowOf(Looper.getMainLooper()).idle();
        // A white pixel shows the photo written for the first instance became the background of
        // the second.
        assertEquals(Color.WHITE, again.get().drawingView.getEditedBitmap().getPixel(60, 40));
    }

    /**
     * Draws one horizontal stroke at y=40 from x=20 to x=100, with a move point at x=60.
     */
    private static void stroke(View v) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 40, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 60, 40, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 40, 0));
    }

    /**
     * Registers a made-up capture activity for ACTION_IMAGE_CAPTURE so that intent resolves in the
     * shadow package manager.
     */
    private void installCamera() {
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Capture";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
    }

    @Test
    public void cameraGrantLaunchesCaptureIntoTheFileProvider() {
        installCamera();
        // The camera permission is granted under request code 1000, which leads straight to
        // starting the capture.
        api.onRequestPermissionsResult(host, 1000, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});

        IntentForResult capture = shadowOf(host).getNextStartedActivityForResult();
        // The capture is started for a result with request code 1001.
        assertEquals(1001, capture.requestCode);
        Uri out = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", out.getScheme());
        assertEquals(app.getPackageName() + ".provider", out.getAuthority());
        assertTrue(out.getLastPathSegment().startsWith("JPEG_"));
        // The write grant lets the camera app write into the provider URI.
        assertTrue((capture.intent.getFlags() & Intent.FLAG_GRANT_WRITE_URI_PERMISSION) != 0);
    }

    @Test
    public void aFailedRequestReportsAnErrorEvent() throws Exception {
        Got got = new Got();
        // The server no longer accepts this token, so the role request fails.
        user.setGameToken("stale");
        api.getRoleInfo(host, "online", user, "en", got);
        JSONObject[] event = new JSONObject[1];
        // The lambda cannot assign a local, so the event goes through a one-element array; &&
        // looks for the event only once the callback has arrived.
        await(() -> got.done() && (event[0] = reported("gs_role_info_err")) != null);

        // The host gets code 1002 for the rejected token.
        assertEquals(1002, got.code.intValue());
        assertEquals("game_error", event[0].optJSONObject("ext").optString("type"));
    }

    /** The analytics event with this event_id that reached the report host, if any. */
    private static JSONObject reported(String eventId) {
        for (JSONObject e : PlatformServer.received("log/client")) {
            JSONObject data = e.optJSONObject("data");
            // Bodies without a data object are skipped, and the first match wins.
            if (data != null && eventId.equals(data.optString("event_id"))) return e;
        }
        return null;
    }

    @Test
    public void everyNameOfTheHandWrittenRHasItsId() throws Exception {
        // Walks each nested class of R (id, layout and so on) and each of its fields, using the
        // simple class name as the resource type.
        for (Class<?> type : R.class.getDeclaredClasses()) {
            for (Field f : type.getDeclaredFields()) {
                String kind = type.getSimpleName();
                // Each constant must equal the id that the resources resolve for the same name and
                // type; a mismatch names it as "type/name".
                assertEquals(kind + "/" + f.getName(), f.getInt(null), app.getResources().getIdentifier(f.getName(), kind, app.getPackageName()));
            }
        }
    }

    @Test
    public void cancelledOrTooLargePickAndFailedPutReachTheHostOnTheMainThread() throws Exception {
        Got cancel = new Got();
        api.selectHeaderImage(host, user, imageInfo("120x120|p30"), cancel);
        TransparentActivity picker = Robolectric.buildActivity(TransparentActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        // Cancelling the picker answers the host at once, so this half needs no await.
        shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(-1, cancel.code.intValue());
        assertEquals("{\"msg\":\"Cancel\"}", cancel.err);
        assertTrue(picker.isFinishing());

        Got large = new Got();
        ImageInfo small = imageInfo("120x120|p30");
        // With a 100-pixel limit the 400x300 photo is too large, and the host gets -1.
        small.setSize(100);  // pixels a side, below the photo's
        api.selectChatImage(host, user, small, large);
        picker = Robolectric.buildActivity(TransparentActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(photo(400, 300, Color.RED)));
        await(large::done);
        assertEquals(-1, large.code.intValue());
        assertTrue(large.onMain);

        Got put = new Got();
        // Only the file photo10.png is needed here; the returned URI is not used.
        photo(10, 10, Color.RED);
        File file = new File(app.getFilesDir(), "photo10.png");
        // The signed URL carries sign=x, which the server refuses with 403.
        Uploader.uploadFile(app, file, "m0", "p30", user, PlatformServer.baseUrl() + "upload/m0?expires=1&sign=x", 1, put);
        await(put::done);
        assertEquals(403, put.code.intValue());
        assertTrue(put.onMain);
        // On that failure the host gets no JSON result, only the code and message.
        assertNull(put.res);
    }
}
