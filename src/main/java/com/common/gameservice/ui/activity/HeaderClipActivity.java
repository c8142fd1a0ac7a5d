/*
 * Crops a picture for a header image and uploads it. onCreate reads the ImageInfo from the intent,
 * chooses the zoom sizes, clamps sizeLimit and gives the crop view its bitmap. Pressing confirm
 * runs onSaveClick: the crop is saved as a timestamped PNG through ImageUtils.saveBitmap, and the
 * saved file is sent with Uploader.preUpload. A save or upload failure is reported through
 * ImageUtils.headerCallback and closes the screen. So does an upload success.
 */
package com.common.gameservice.ui.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.gameservice.callback.FileCallback2;
import com.common.gameservice.config.GameConstants;
import com.common.gameservice.config.GlobalConfig;
import com.common.gameservice.bean.ImageInfo;
import com.common.gameservice.request.Uploader;
import com.common.gameservice.common.KR;
import com.common.gameservice.util.ActivityUtils;
import com.common.gameservice.util.ImageUtils;
import com.common.gameservice.util.ResourceUtils;
import com.common.gameservice.out.APICallback;
import com.common.gameservice.ui.widget.ClipChatImageView;

import java.io.File;
import java.io.InputStream;

import org.json.JSONObject;

public class HeaderClipActivity extends BaseActivity implements View.OnClickListener {

    public ClipChatImageView clipImageView;
    public TextView confirmButton;
    public ImageView backButton;
    public String imageName;
    public ImageInfo imageInfo;
    public int sizeLimit;
    public String imageSizes;
    public Bitmap bitmap;
    public Activity activity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept so the nested anonymous callbacks can pass this Activity to Uploader.preUpload.
        activity = this;
        setContentView(ResourceUtils.getLayoutId(this, KR.LayoutNames.activityHeaderClip));
        ActivityUtils.enterFullScreen(getWindow());
        clipImageView = findViewById(ResourceUtils.getId(this, KR.RES_PREFIX + "cropImageView"));
        confirmButton = findViewById(ResourceUtils.getId(this, KR.RES_PREFIX + "confirm"));
        backButton = findViewById(ResourceUtils.getId(this, KR.RES_PREFIX + "iv_back"));
        confirmButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        // Must run before any crop, since onSaveClick passes sizeLimit to the crop view.
        initSizeLimit();
        ResourceUtils.getDrawableId(this, "gs_500");
        InputStream stream = getResources().openRawResource(ResourceUtils.getDrawableId(this, "gs_500"));
        Bitmap testBp = new BitmapDrawable(stream).getBitmap();
        // The extra is required: a missing ImageInfo makes the next line throw on getZoom.
        imageInfo = (ImageInfo) getIntent().getSerializableExtra(GameConstants.imageInfoKey);
        imageSizes = imageInfo.getZoom() != null ? imageInfo.getZoom() : ImageUtils.headerZoom;
        clipImageView.setBitmap(testBp, 3, 3);
    }

    @Override
    public void onClick(View view) {
        // Views are compared by identity against the two fields that registered this listener.
        if (view == backButton) {
            finish();
        } else if (view == confirmButton) {
            onSaveClick(confirmButton);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Recycles the crop kept by onSaveClick; the upload success callback does not read it.
        if (bitmap != null) {
            bitmap.recycle();
        }
        bitmap = null;
        clipImageView = null;
        Log.i("ClipActivity", "onDestroy");
    }


    public void onSaveClick(View v) {
        Bitmap clipped = clipImageView.getBitmap(this, sizeLimit);
        // A null crop closes the screen without notifying headerCallback.
        if (null == clipped) {
            finish();
            return;
        }
        // Kept in a field so onDestroy can recycle it; the upload success callback reports the
        // size read here, as the screen may be destroyed before the upload ends.
        bitmap = clipped;
        final int width = clipped.getWidth(), height = clipped.getHeight();
        // The millisecond timestamp becomes both the file name and the imageId recorded in
        // imageInfo.
        imageName = System.currentTimeMillis() + ".png";
        imageInfo.setImageId(imageName);
        ImageUtils.saveBitmap(this, clipped, imageName, new FileCallback2() {
            @Override
            public void onFailCallBack(Error msg) {
                // Any exception while building or delivering the report is swallowed, so finish
                // still runs.
                try {
                    if (ImageUtils.headerCallback != null) {
                        JSONObject info = new JSONObject();
                        info.put("imageId", imageName);
                        info.put("msg", msg.getMessage());
                        ImageUtils.headerCallback.onFailure(-1, info);
                    }
                } catch (Exception e) {
                }
                HeaderClipActivity.this.finish();
            }

            @Override
            public void onSuccessCallBack(final File file) {
                Uploader.preUpload(activity, file, GlobalConfig.userInfo, imageSizes, imageInfo.getSource(), imageInfo.getNotifyType(), new APICallback() {
                    @Override
                    public void onFailure(int code, String errorMsg) {
                        try {
                            if (ImageUtils.headerCallback != null) {
                                JSONObject info = new JSONObject();
                                info.put("imageId", file.getName());
                                info.put("msg", errorMsg);
                                ImageUtils.headerCallback.onFailure(code, info);
                            }
                        } catch (Exception ex) {
                        }
                        HeaderClipActivity.this.finish();
                    }

                    @Override
                    public void onSuccess(int code, JSONObject info) {
                        try {
                            // The server's info is extended with the file name and crop size
                            // before it reaches headerCallback. The local file is deleted only on
                            // this path, so after a failed upload it stays on disk.
                            info.put("imageId", file.getName());
                            info.put("width", width);
                            info.put("height", height);
                            if (ImageUtils.headerCallback != null) {
                                ImageUtils.headerCallback.onSuccess(code, info);
                            }
                            if (file.exists()) {
                                file.delete();
                            }

                        } catch (Exception ex) {
                        }
                        HeaderClipActivity.this.finish();

                    }
                });


            }
        });
    }


    @Override
    public void onStop() {
        super.onStop();
        Log.i("ClipActivity", "onStop");
    }

    /**
     * Clamps the configured limit: values below 1 become 5, values above 8 become 8, and 1 to 8
     * pass through. For example, 0 gives 5, 12 gives 8 and 6 stays 6.
     */
    private void initSizeLimit() {
        sizeLimit = GlobalConfig.headerSizeLimit;
        if (sizeLimit < 1) {
            sizeLimit = 5;
        } else if (sizeLimit > 8) {
            sizeLimit = 8;
        }
    }

}
