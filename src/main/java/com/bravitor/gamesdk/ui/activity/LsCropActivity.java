/*
 * Lets the user crop an image given by the "imageUri" intent extra, then saves the crop as
 * "sdk_crop.jpg". The result is passed to the static ImageUtils.pendingCallback, so whoever starts
 * this screen must set that callback first. Every outcome closes the screen: a missing URI, a
 * bitmap that fails to load, a null crop, or a save that fails or succeeds.
 */
package com.bravitor.gamesdk.ui.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravitor.gamesdk.helper.FullScreenHelper;
import com.bravitor.gamesdk.helper.GameLog;
import com.bravitor.gamesdk.helper.ImageUtils;
import com.bravitor.gamesdk.helper.ResourceUtils;
import com.bravitor.gamesdk.out.FileCallback;
import com.bravitor.gamesdk.ui.widget.CropImageView;

import java.io.File;

/**
 * 图片裁剪画面
 */
public class LsCropActivity extends Activity implements View.OnClickListener {
    public CropImageView cropView;
    public ImageView backButton;
    public TextView confirmButton;
    /**
     * Scale factor read from the "imageSize" extra and passed to CropImageView.getBitmap when
     * saving.
     */
    public int imageSize;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FullScreenHelper.enterFullScreen(getWindow());
        setContentView(ResourceUtils.getLayoutId(this,KR.Layouts.activityCrop));

        cropView = findViewById(ResourceUtils.getId(this,KR.RES_PREFIX+"cropImageView"));
        confirmButton = findViewById(ResourceUtils.getId(this,KR.RES_PREFIX+"confirm"));
        backButton = findViewById(ResourceUtils.getId(this,KR.RES_PREFIX+"iv_back"));
        confirmButton.setOnClickListener(this);
        backButton.setOnClickListener(this);

        Uri imageUri = getIntent().getParcelableExtra("imageUri");
        imageSize = getIntent().getIntExtra("imageSize",1);
        // Clamps the value to at least 1, so an extra of 0 or -5 becomes 1; a missing extra also
        // defaults to 1.
        if(imageSize<1){
            imageSize =1;
        }
        GameLog.showLogD("imageUri","imageUri:"+imageUri);
        if (imageUri == null){
            finish();
            return;
        }
        // If the URI is missing or its image cannot be decoded, the screen closes without
        // notifying pendingCallback.
        Bitmap bitmap = ImageUtils.loadBitmapFromUri(this, imageUri);
        if (bitmap == null){
            finish();
            return;
        }

        cropView.setBitmap(bitmap, 3, 3);
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            finish();
        } else  if (v == confirmButton) {
            onSaveClick(confirmButton);
        }
    }

    public void onSaveClick(View view) {
        // A null crop closes the screen without calling pendingCallback, unlike a failed save.
        Bitmap croppedBitmap = cropView.getBitmap(this,imageSize);
        if (croppedBitmap == null){
            finish();
            return;
        }
        ImageUtils.saveBitmap(this,croppedBitmap,"sdk_crop.jpg",new FileCallback() {
            @Override
            public void onFailCallBack(Error error) {
                // pendingCallback is read when the save completes rather than captured earlier, so
                // it reflects whatever callback is set at that moment.
                FileCallback callback = ImageUtils.pendingCallback;
                if (callback != null){
                    callback.onFailCallBack(error);
                }
                LsCropActivity.this.finish();
            }

            @Override
            public void onSuccessCallBack(File file) {
                FileCallback callback = ImageUtils.pendingCallback;
                if (callback != null){
                    callback.onSuccessCallBack(file);
                }
                LsCropActivity.this.finish();
            }
        });
    }

}
