/*
 * Crops a picked image in a ClipViewLayout, then previews the clipped result in ClipPreviewDialog
 * together with the intent's thumbnail sizes and ImageInfo. A missing Uri, an undecodable image,
 * back, or an empty clip each report cancellation to ImageUtils.headerCallback and close the
 * activity. It finishes once the preview reports completion; the size limit comes from
 * GlobalConfig.headerSizeLimit, clamped like the chat editor's.
 */
package com.common.gameservice.ui.activity;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.gameservice.config.GameConstants;
import com.common.gameservice.config.GlobalConfig;
import com.common.gameservice.bean.ImageInfo;
import com.common.gameservice.common.KR;
import com.common.gameservice.dialog.ClipPreviewDialog;
import com.common.gameservice.ui.widget.ClipViewLayout;
import com.common.gameservice.util.ActivityUtils;
import com.common.gameservice.util.ImageUtils;
import com.common.gameservice.util.ResourceUtils;

import org.json.JSONObject;

/**
 * 图片裁剪
 */
public class ClipImageActivity extends BaseActivity implements View.OnClickListener {

  public ClipViewLayout clipView;
  public TextView confirmButton;
  public ImageView backButton;
  public Bitmap bitmap;
  public int sizeLimit;
  //缩略图尺寸
  public String imageSizes;
  //图片信息
  public ImageInfo imageInfo;

  /**
   * Sends onFailure with code -1 and msg Cancel to headerCallback; the catch covers
   * JSONObject.put's checked exception.
   */
  private void notifyCancel() {
    if (ImageUtils.headerCallback != null) {
      try {
        ImageUtils.headerCallback.onFailure(-1, new JSONObject().put("msg", "Cancel"));
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }
  /**
   * Keeps the megabyte limit within 1..8: 0 becomes 5, 10 becomes 8, and 3 stays 3.
   */
  private void initSizeLimit() {
    sizeLimit = GlobalConfig.headerSizeLimit;
    if (sizeLimit < 1) {
      sizeLimit = 5;
    } else if (sizeLimit > 8) {
      sizeLimit = 8;
    }
  }

  @Override
  public void onClick(View v) {
    if (v == backButton) {
      notifyCancel();
      finish();
    } else if (v == confirmButton) {
      onPreviewDialog(v);
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(ResourceUtils.getLayoutId(this, KR.LayoutNames.activityClip));
    ActivityUtils.enterFullScreen(getWindow());

    clipView = findViewById(ResourceUtils.getId(this, KR.RES_PREFIX + "clipViewLayout"));
    confirmButton = findViewById(ResourceUtils.getId(this, KR.RES_PREFIX + "confirm"));
    backButton = findViewById(ResourceUtils.getId(this, KR.RES_PREFIX + "iv_back"));

    confirmButton.setOnClickListener(this);
    backButton.setOnClickListener(this);


    Uri uri = getIntent().getParcelableExtra("imageUri");
    imageSizes = getIntent().getStringExtra("image_sizes");
    imageInfo = (ImageInfo)getIntent().getSerializableExtra(GameConstants.imageInfoKey);
    initSizeLimit();
    // Both a missing Uri and a null load cancel; clipView receives the bitmap only when loading
    // succeeds.
    if (uri == null) {
      notifyCancel();
      finish();
    } else {
      bitmap = ImageUtils.loadBitmapFromUri(this, uri, sizeLimit);
      if (bitmap == null) {
        notifyCancel();
        finish();
      } else {
        clipView.setImageSrc(bitmap);
      }
    }

  }

  @Override
  public void onDestroy() {
    super.onDestroy();

    if (bitmap != null) {
      bitmap.recycle();
    }
    bitmap = null;
    clipView = null;
    Log.i("ClipActivity", "onDestroy");
  }
  /**
   * A null clip is treated as cancellation. Otherwise the preview gets the clipped bitmap; its
   * cancel keeps this screen open for another try, and its completion closes it.
   */
  public void onPreviewDialog(View v) {
    Bitmap bmp = clipView.clipBitmap();
    if (bmp == null) {
      notifyCancel();
      finish();
      return;
    }
    ClipPreviewDialog previewDialog = new ClipPreviewDialog(this, bmp, imageSizes, imageInfo);
    previewDialog.setCallback(new ClipPreviewDialog.Callback2() {
      @Override
      public void onCancel() {

      }

      @Override
      public void onComplied(Bitmap result) {
        finish();
      }
    });
    previewDialog.show();
  }

  @Override
  public void onStop() {
    super.onStop();
    Log.i("ClipActivity", "onStop");

  }
}
