/*
 * Previews a bitmap full-screen and, on confirm, saves it to a file, uploads it and reports the
 * result. Complete disables both buttons and calls uploadImage. There, ImageUtils.saveBitmap
 * writes a PNG named by timestamp; on success it shows a LoadingDialog on the UI thread and runs
 * Uploader.preUpload with the user info, the size string, and ImageInfo's source and notify type.
 * Save failure, upload failure and upload success each report to ImageUtils.headerCallback when it
 * is set. Each then calls notifyComplied, which dismisses the dialog and hands the original bitmap
 * to onComplied. Close instead calls onCancel and dismisses.
 */
package com.common.gameservice.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.common.gameservice.callback.FileCallback2;
import com.common.gameservice.bean.ImageInfo;
import com.common.gameservice.common.KR;
import com.common.gameservice.config.GlobalConfig;
import com.common.gameservice.out.APICallback;
import com.common.gameservice.request.Uploader;
import com.common.gameservice.ui.widget.ClipPreView;
import com.common.gameservice.util.ImageUtils;
import com.common.gameservice.util.ResourceUtils;

import java.io.File;

import org.json.JSONObject;

public class ClipPreviewDialog extends BaseDialog implements View.OnClickListener {

    public Activity activity;
    public Bitmap bitmap;
    public ImageView closeButton;
    public ImageView completeButton;
    public ClipPreView clipPreView;
    public Callback2 callback;
    public LoadingDialog loadingDialog;
    public String imageSizes;
    /**
     * Changed by uploadImage, which overwrites its image id with the generated file name before
     * saving.
     */
    public ImageInfo imageInfo;

    public interface Callback2 {

        void onCancel();

        void onComplied(Bitmap bitmap);

    }

    public ClipPreviewDialog(Context context, Bitmap bitmap, String imageSizes, ImageInfo imageInfo) {
        super(context);
        this.activity = (Activity) context;
        this.bitmap = bitmap;
        this.imageSizes = imageSizes;
        this.imageInfo = imageInfo;
        Window window = getWindow();
        if (window != null) {
            window.requestFeature(Window.FEATURE_NO_TITLE);
        }
        setContentView(ResourceUtils.getLayoutId(getContext(), KR.LayoutNames.dialogPreview));
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    private void initViews() {
        clipPreView = findViewById(ResourceUtils.getId(activity, KR.RES_PREFIX + "clipImageView"));
        closeButton = findViewById(ResourceUtils.getId(activity, KR.RES_PREFIX + "iv_close"));
        completeButton = findViewById(ResourceUtils.getId(activity, KR.RES_PREFIX + "iv_complied"));
        closeButton.setOnClickListener(this);
        completeButton.setOnClickListener(this);
        clipPreView.setBitmap(bitmap);
    }

    public void setCallback(Callback2 callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View view) {
        if (view == closeButton) {
            if (callback != null) {
                callback.onCancel();
            }
            dismiss();
        } else if (view == completeButton) {
            // Disabling both buttons blocks a second tap from starting another upload or
            // cancelling mid-upload; they are never re-enabled, and each shown callback path ends
            // in notifyComplied, which dismisses.
            closeButton.setEnabled(false);
            completeButton.setEnabled(false);
            uploadImage();
        }
    }

    public final void uploadImage() {
        // The name is the current epoch milliseconds plus .png, so 12345 gives 12345.png; it
        // becomes the image id reported below.
        String fileName = System.currentTimeMillis() + ".png";
        imageInfo.setImageId(fileName);
        ImageUtils.saveBitmap(activity, bitmap, fileName, new FileCallback2() {
            @Override
            public void onSuccessCallBack(File file) {
                // headerCallback gets onComplete with the id and pixel size as soon as the file is
                // saved, before the upload starts.
                if (ImageUtils.headerCallback != null) {
                    ImageUtils.headerCallback.onComplete(imageInfo.getImageId(), bitmap.getWidth(), bitmap.getHeight());
                }
                // A dialog must be created and shown on the UI thread, so this work is posted
                // rather than run inline; because it is posted, loadingDialog may still be null
                // when a preUpload callback runs, which the null checks below allow for.
                activity.runOnUiThread(() -> {
                    loadingDialog = new LoadingDialog(activity);
                    loadingDialog.showLoading("");
                });
                Uploader.preUpload(activity, file, GlobalConfig.userInfo, imageSizes, imageInfo.getSource(), imageInfo.getNotifyType(), new APICallback() {
                    @Override
                    public void onFailure(int code, String msg) {
                        try {
                            if (loadingDialog != null) {
                                loadingDialog.hideLoading();
                            }
                            if (ImageUtils.headerCallback != null) {
                                JSONObject jsonObject=new JSONObject();
                                // The failure payload is a new JSON object holding imageId, taken
                                // from the saved file's name, and the server message.
                                jsonObject.put("imageId",file.getName());
                                jsonObject.put("msg",msg);
                                ImageUtils.headerCallback.onFailure(code, jsonObject);
                            }
                        } catch (Exception e) {
                            // A JSON or callback exception is logged and swallowed, so
                            // notifyComplied still runs and the dialog closes.
                            Log.i("uploadImage", e.toString());
                        }
                        notifyComplied();
                    }

                    @Override
                    public void onSuccess(int code, JSONObject data) {
                        try {
                            if (loadingDialog != null) {
                                loadingDialog.hideLoading();
                            }
                            // The server's data object is extended in place with imageId, width
                            // and height before it is passed on.
                            data.put("imageId",file.getName());
                            data.put("width",bitmap.getWidth());
                            data.put("height",bitmap.getHeight());
                            if (ImageUtils.headerCallback != null) {
                                ImageUtils.headerCallback.onSuccess(code, data);
                            }
                            // The local file is deleted only after a successful upload; after a
                            // failure it stays on disk.
                            if (file.exists()) {
                                file.delete();
                            }
                        } catch (Exception e) {
                            Log.i("uploadImage", e.toString());
                        }
                        notifyComplied();

                    }
                });
            }

            @Override
            public void onFailCallBack(Error msg) {
                try {
                    if (ImageUtils.headerCallback != null) {
                        JSONObject jsonObject=new JSONObject();
                        // No File is available here, so imageId uses the generated fileName and
                        // the code is -1.
                        jsonObject.put("imageId",fileName);
                        jsonObject.put("msg",msg.getMessage());
                        ImageUtils.headerCallback.onFailure(-1, jsonObject);
                    }
                } catch (Exception e) {
                }
                notifyComplied();
            }
        });
    }

    /**
     * Dismisses first, then calls onComplied with the original bitmap whatever the upload result,
     * so this callback alone does not tell success from failure; headerCallback carries that.
     */
    public final void notifyComplied() {
        dismiss();
        if (callback != null) {
            callback.onComplied(bitmap);
        }
    }

}
