/*
 * Shows an image scaled to fit a screen-sized preview area and centered there, keeping its aspect
 * ratio. setBitmap stores the image and its size, then asks for a new layout. onMeasure fits that
 * size into the app screen minus 60dp of height and computes centering offsets. onDraw stretches
 * the whole bitmap into the resulting rectangle.
 */
package com.common.gameservice.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.blankj.utilcode.util.ScreenUtils;
import com.common.gameservice.util.DensityUtils;

/**
 * 描述：图片裁剪界面 图片预览界面
 * 根据预览控件的大小，得到图片缩放后的大小，并居中绘制原始图像
 */
public class ClipPreView extends View {
    private Bitmap mBitmap; //原始图像
    private Paint bitmapPaint;
    private Paint shadowPaint;
    private Paint linePaint;
    /**
     * Scaled image size, computed in onMeasure and truncated to whole pixels.
     */
    private float widthSize, heightSize;
    /**
     * Offsets that center the scaled image in the preview area.
     */
    private float marginLeft, marginTop;
    private float bitmapWidth, bitmapHeight; //原始位图的尺寸

    public ClipPreView(Context context) {
        this(context, null);
    }

    public ClipPreView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClipPreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until setBitmap has supplied an image.
        if (mBitmap == null) {
            return;
        }
        //绘制原始位图
        Rect src = new Rect(0, 0, (int) bitmapWidth, (int) bitmapHeight);
        //绘制到画布的哪一个位置
        RectF dst = new RectF(marginLeft, marginTop, marginLeft + widthSize, marginTop + heightSize);
        // Relies on bitmapPaint and the rectangle values set in onMeasure.
        canvas.drawBitmap(mBitmap, src, dst, bitmapPaint);
        canvas.save();
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The view's own measured size still comes from the parent's specs; the values below only
        // place the drawing.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        float layoutWidth = ScreenUtils.getAppScreenWidth();
        float layoutHeight = ScreenUtils.getAppScreenHeight();
        // The fitting area is the app screen less 60dp, not this view's bounds.
        layoutHeight = layoutHeight - DensityUtils.dip2px(getContext(), 60.0F);
        //比较原始图像的宽高比和预览区域的宽高比，即可知道图像缩放后的大小
        float screenProporation = layoutWidth / layoutHeight;
        float bitmapProporation = bitmapWidth / bitmapHeight;
        // Example: area 1080x1860 (ratio 0.58), image 2000x1000 (ratio 2); 0.58 is not greater, so
        // width becomes 1080 and height becomes 1000*1080/2000=540.
        if (screenProporation > bitmapProporation) {
            //预览区域的宽高比大于原图的宽高比，按高度缩放
            heightSize = layoutHeight;
            widthSize = (int) (bitmapWidth * layoutHeight / bitmapHeight);//计算宽度
        } else {
            //预览区域的宽高比不大于原图的宽高比，按宽度缩放
            widthSize = layoutWidth;
            heightSize = (int) (bitmapHeight * layoutWidth / bitmapWidth);//计算高度
        }
        marginLeft = (layoutWidth - widthSize) / 2;
        // With the numbers above, marginTop is (1860-540)/2=660 and marginLeft is 0.
        marginTop = (layoutHeight - heightSize) / 2;

        bitmapPaint = new Paint();
        bitmapPaint.setStrokeWidth(0);

        shadowPaint = new Paint();
        shadowPaint.setColor(Color.parseColor("#55000000"));
        shadowPaint.setStrokeWidth(4);
        shadowPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        linePaint = new Paint();
        linePaint.setColor(Color.parseColor("#FF9800"));
        linePaint.setStrokeWidth(4);
    }

    public void setBitmap(Bitmap mBitmap) {
        this.mBitmap = mBitmap;
        this.bitmapWidth = this.mBitmap.getWidth();
        this.bitmapHeight = this.mBitmap.getHeight();
        // onMeasure sizes the image from this bitmap, so it runs again for a new one.
        requestLayout();
        // Redraws with the new image once layout has recomputed its size.
        postInvalidate();
    }


}
