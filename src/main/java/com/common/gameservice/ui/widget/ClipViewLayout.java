/*
 * Builds its single child in code, sized to fill the layout, so no layout inflation is needed.
 * setImageSrc always uses a 1:1 frame, and clipBitmap returns the child's crop under a megabyte
 * budget taken from GlobalConfig.
 */
package com.common.gameservice.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.common.gameservice.config.GlobalConfig;

/**
 * 头像裁剪布局: holds one ClipChatImageView whose pinch keeps a 1:1 frame, as the avatar sizes are
 * square. clipBitmap returns the crop, or null when it fails.
 */
public class ClipViewLayout extends FrameLayout {

    private final ClipChatImageView clipImageView;

    public ClipViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        clipImageView = new ClipChatImageView(context);
        addView(clipImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setImageSrc(Bitmap bitmap) {
        clipImageView.setBitmap(bitmap, 1, 1);
    }

    public Bitmap clipBitmap() {
        // Same MB budget as the decode in ClipImageActivity: headerSizeLimit kept in 1..8.
        int budget = GlobalConfig.headerSizeLimit < 1 ? 5 : Math.min(GlobalConfig.headerSizeLimit, 8);
        // Example: headerSizeLimit 0 gives 5, 3 stays 3, and 12 is cut to 8.
        return clipImageView.getBitmap(getContext(), budget);
    }
}
