/*
 * Acts as a relay: it opens the system content picker for any image, then hands the result and the
 * ImageInfo it was started with to ImageUtils.onActivityResult.
 */
package com.common.gameservice.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.common.gameservice.config.GameConstants;
import com.common.gameservice.bean.ImageInfo;
import com.common.gameservice.util.ActivityUtils;
import com.common.gameservice.util.ImageUtils;

public class TransparentActivity extends BaseActivity {
    public ImageInfo imageInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtils.enterFullScreen(getWindow());
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        int imageType = intent.getIntExtra(GameConstants.imageTypeKey, 0);
        imageInfo = (ImageInfo) intent.getSerializableExtra(GameConstants.imageInfoKey);
        // A missing type (the default of 0) or a missing ImageInfo closes the screen at once,
        // without opening the picker.
        if (imageType == 0 || imageInfo == null) {
            finish();
            return;
        }
        // The image type doubles as the request code
        Intent pickIntent = new Intent(Intent.ACTION_GET_CONTENT);
        pickIntent.setType("image/*");
        startActivityForResult(pickIntent, imageType);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Every result, including a cancel, is forwarded along with the stored ImageInfo; this
        // class does not check resultCode itself.
        ImageUtils.onActivityResult(this, requestCode, resultCode, intent, imageInfo);
    }
}
