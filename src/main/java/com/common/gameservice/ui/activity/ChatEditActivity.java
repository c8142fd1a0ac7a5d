/*
 * Shows a picked image for chat, lets the user crop it through a dialog, then saves it as a PNG
 * and uploads it, reporting outcomes through the shared ImageUtils.chatCallback. onCreate reads
 * the image Uri, a thumbnail-size string and an ImageInfo from the intent, loads a bitmap capped
 * by the clamped size limit, and sends a cancel notice and closes if either step fails. Send
 * disables the controls, saves the bitmap, reports onComplete with the id and size, shows a
 * loading dialog and hands the file to Uploader. The upload's success or failure callback fills a
 * JSON result, notifies chatCallback and finishes the activity.
 */
package com.common.gameservice.ui.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.gameservice.callback.FileCallback2;
import com.common.gameservice.config.GameConstants;
import com.common.gameservice.config.GlobalConfig;
import com.common.gameservice.bean.ImageInfo;
import com.common.gameservice.common.KR;
import com.common.gameservice.dialog.ClipImageDialog;
import com.common.gameservice.dialog.LoadingDialog;
import com.common.gameservice.out.APICallback;
import com.common.gameservice.out.PicCallback;
import com.common.gameservice.request.Uploader;
import com.common.gameservice.ui.widget.ZoomView;
import com.common.gameservice.util.ActivityUtils;
import com.common.gameservice.util.ImageUtils;
import com.common.gameservice.util.ResourceUtils;

import java.io.File;

import org.json.JSONObject;

/**
 * 编辑图片
 */
public class ChatEditActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Shows bitmap; taps on it toggle editLayout. It is cleared in onDestroy.
     */
    public ZoomView imageView;
    public Button sendButton;
    public ImageView backButton;
    public TextView titleView;
    public RelativeLayout editLayout,bottomLayout,titleLayout;
    /**
     * The image being edited; a non-null crop result replaces it, and onDestroy recycles whichever
     * bitmap is held last.
     */
    public Bitmap bitmap;
    /**
     * Mirrors editLayout visibility: starts visible and flips on each image tap.
     */
    public boolean editVisible = true;
    /**
     * Set on each send to a millisecond timestamp followed by .png; it names the saved file and
     * becomes the image id.
     */
    public String imageName;
    /**
     * Self reference so the anonymous save and upload callbacks can post UI work and build the
     * loading dialog.
     */
    public Activity activity;

    /**
     * Built on the UI thread only after the save succeeds; the upload callbacks hide it only if it
     * exists by then.
     */
    public LoadingDialog loadingDialog;

    //缩略图尺寸
    public String imageSizes;
    public int sizeLimit;

    //图片信息
    public ImageInfo imageInfo;
    /**
     * Clamps GlobalConfig.chatSize into 1..8 before it is passed as the megabyte limit to
     * loadBitmapFromUri. Values below 1 fall back to 5: 0 gives 5, 12 gives 8.
     */
    public final void initSizeLimit() {
        sizeLimit = GlobalConfig.chatSize;
        if (sizeLimit < 1 ) {
            sizeLimit = 5;
        } else if (sizeLimit > 8) {
            sizeLimit = 8;
        }
    }

    /**
     * Dispatches by identity on the clicked view. bottomLayout and titleLayout are registered too
     * but match no branch, so their taps do nothing.
     */
    @Override
    public void onClick(View v) {
        if (v == backButton) {
            notifyCancel();
            finish();
        } else if (v == titleView) {
            // The crop dialog is offered only once a bitmap has loaded.
            if (bitmap != null)
                createEditDialog().show();
        } else if (v == sendButton) {
            // The three controls are disabled so no second send or cancel can start during save
            // and upload; they are never re-enabled, since each save and upload callback ends in
            // finish.
            titleView.setEnabled(false);
            sendButton.setEnabled(false);
            backButton.setEnabled(false);
            saveAndUpload();
        } else if (v == imageView) {
            // Tapping the image flips editLayout, e.g. the first tap hides it and the second shows
            // it again.
            editVisible = !editVisible;
            if (editVisible) {
                showEditLayout();
            } else {
                hideEditLayout();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        // Layout and view ids are resolved by name at runtime through ResourceUtils.
        setContentView(ResourceUtils.getLayoutId(this, KR.LayoutNames.activityChatEdit));
        ActivityUtils.enterFullScreen(getWindow());

        imageView = findViewById(ResourceUtils.getId(this, KR.RES_PREFIX + "imageView"));
        sendButton = findViewById(ResourceUtils.getId(this, KR.RES_PREFIX + "send"));
        backButton = findViewById(ResourceUtils.getId(this, KR.RES_PREFIX + "iv_back"));
        titleView = findViewById(ResourceUtils.getId(this, KR.RES_PREFIX + "edit_title"));
        editLayout = findViewById(ResourceUtils.getId(this, KR.RES_PREFIX + "rlEdit"));
        bottomLayout = findViewById(ResourceUtils.getId(this, KR.RES_PREFIX + "rlbottom"));
        titleLayout = findViewById(ResourceUtils.getId(this, KR.RES_PREFIX + "rltitle"));

        sendButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        titleView.setOnClickListener(this);
        imageView.setOnClickListener(this);
        bottomLayout.setOnClickListener(this);
        titleLayout.setOnClickListener(this);

        // A missing Uri cancels below; imageSizes and imageInfo are read even then.
        Uri uri = getIntent().getParcelableExtra("imageUri");

        imageSizes = getIntent().getStringExtra("image_sizes");
        imageInfo = (ImageInfo)getIntent().getSerializableExtra(GameConstants.imageInfoKey);
        // Must run before loadBitmapFromUri, which reads sizeLimit.
        initSizeLimit();

        if (uri == null) {
            notifyCancel();
            finish();
        } else {
            bitmap = ImageUtils.loadBitmapFromUri(this, uri, sizeLimit);
            // Returns so a null bitmap never reaches imageView.
            if (bitmap == null) {
                notifyCancel();
                finish();
                return;
            }
            imageView.setBitmap(bitmap);

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Recycling frees the pixel memory at once; the null check covers a failed or skipped
        // load.
        if (bitmap != null) {
            bitmap.recycle();
        }
        bitmap = null;
        imageView = null;
    }
    /**
     * Reports cancellation to chatCallback as onFailure with code -1 and msg Cancel;
     * JSONObject.put declares a checked JSONException, hence the catch.
     */
    public final void notifyCancel() {
        if (ImageUtils.chatCallback != null) {
            try {
                ImageUtils.chatCallback.onFailure(-1, new JSONObject().put("msg", "Cancel"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Requires imageInfo from the intent and a loaded bitmap, since both are dereferenced straight
     * away.
     */
    public final void saveAndUpload() {
        imageName = System.currentTimeMillis() + ".png";
        // The id is set before saving, so onComplete reports the new name.
        imageInfo.setImageId(imageName);
        // The size is read now: onDestroy may recycle and drop bitmap before the upload ends.
        final int width = bitmap.getWidth(), height = bitmap.getHeight();
        ImageUtils.saveBitmap(this, bitmap, imageName, new FileCallback2() {
            @Override
            public void onSuccessCallBack(File file) {
                // onComplete fires before the upload starts, with the dimensions captured before
                // saving.
                if (ImageUtils.chatCallback != null) {
                    ImageUtils.chatCallback.onComplete(imageInfo.getImageId(), width, height);
                }
                 // runOnUiThread lets the save callback show the dialog whichever thread it
                 // arrives on.
                 activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog = new LoadingDialog(activity);
                        loadingDialog.showLoading("");
                    }
                });
                // imageSizes is the thumbnail-size string from the intent, forwarded unchanged.
                Uploader.preUpload(activity, file, GlobalConfig.userInfo, imageSizes, imageInfo.getSource(), imageInfo.getNotifyType(), new APICallback() {
                    @Override
                    public void onSuccess(int code, JSONObject res) {
                        try {
                            if (loadingDialog != null) {
                                loadingDialog.hideLoading();
                            }
                            // The server result is extended with the file name and size, e.g. a
                            // 1080 by 1920 bitmap adds width 1080 and height 1920.
                            res.put("imageId", file.getName());
                            res.put("width", width);
                            res.put("height", height);
                            if (ImageUtils.chatCallback != null) {
                                ImageUtils.chatCallback.onSuccess(code, res);
                            }
                            // The local file is deleted only after a successful upload; on failure
                            // it stays on disk.
                            if (file.exists()) {
                                file.delete();
                            }
                        } catch (Exception e) {

                        }
                        // finish runs even when filling or delivering the result threw.
                        finish();
                    }

                    @Override
                    public void onFailure(int code, String errMsg) {
                        try {

                            if (loadingDialog != null) {
                                loadingDialog.hideLoading();
                            }
                            if (ImageUtils.chatCallback != null) {
                                // The failure JSON carries the file name and the uploader's
                                // message under the uploader's code.
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("imageId", file.getName());
                                jsonObject.put("msg", errMsg);
                                ImageUtils.chatCallback.onFailure(code, jsonObject);
                            }
                        } catch (Exception e) {

                        }
                        finish();
                    }
                });


            }

            @Override
            public void onFailCallBack(Error error) {
                try {
                    if (ImageUtils.chatCallback != null) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("imageId", imageName);
                        jsonObject.put("msg", error.getMessage());
                        ImageUtils.chatCallback.onFailure(-1, jsonObject);
                    }
                } catch (Exception e) {

                }

                finish();
            }
        });
    }

    /**
     * Builds a crop dialog over the current bitmap; a non-null result replaces bitmap and the
     * view, while cancel leaves both as they were.
     */
    public final ClipImageDialog createEditDialog() {
        ClipImageDialog clipImageDialog =  new ClipImageDialog(this, bitmap);
        clipImageDialog.setCallback(new ClipImageDialog.Callback2() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onComplied(Bitmap result) {
                if (result != null) {
                    bitmap = result;
                    imageView.setBitmap(bitmap);
                }
            }
        });

        return clipImageDialog;
    }

    /**
     * Only editLayout changes; the title and bottom bars keep their visibility.
     */
    public final void hideEditLayout() {
        editLayout.setVisibility(View.GONE);
    }

    public final void showEditLayout() {
        editLayout.setVisibility(View.VISIBLE);
    }
}
