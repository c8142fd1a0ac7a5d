/*
 * Draws one bitmap scaled to the view's measured width and centered vertically, keeping its aspect
 * ratio. onMeasure records the view size, and setBitmap records the image size and requests a
 * redraw. onDraw derives the scale and the placement from both values each time it runs.
 */
package com.common.gameservice.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.ScaleGestureDetector;
import android.view.View;

public class ZoomView extends View {

        private Bitmap mBitmap;
        /**
         * Vertical offset of the drawn image, recomputed on every draw.
         */
        float topMargin;
        // 宽最终的放大倍增
        float scaleStep;
        private float bitmapWidth;
        private float bitmapHeight;
        private float backgroundImgHeight;
        private float widthSize;
        private float heightSize;

        private ScaleGestureDetector scaleDetector;
        private Paint bitmapPaint;

        public ZoomView(Context context) {
            this(context, null);
        }

        public ZoomView(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public ZoomView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        @Override public void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (mBitmap == null) {
                return;
            }
            // 按宽度计算缩放比例，使图片宽度等于 widthSize
            scaleStep = widthSize / bitmapWidth;
            backgroundImgHeight = bitmapHeight * scaleStep;

            // 要绘制的图片的源区域
            Rect src = new Rect(0, 0, (int) bitmapWidth, (int) bitmapHeight);
            // 要把图片完全放到目标的什么位置
            topMargin = (heightSize - backgroundImgHeight) / 2;

            // An image taller than the view would get a negative margin; clamped to 0, it starts
            // at the top and its lower part runs past the bottom edge.
            if (topMargin < 0) {
              topMargin = 0;
            }
            RectF dst = new RectF(0, topMargin, widthSize, backgroundImgHeight + topMargin);
            canvas.drawBitmap(mBitmap, src, dst, bitmapPaint);
            canvas.save();
        }

        // 记录测量得到的宽高
        @Override public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            // The sizes come from the specs the parent offers, not from the measured dimensions
            // that super.onMeasure stores.
            widthSize = MeasureSpec.getSize(widthMeasureSpec);
            heightSize = MeasureSpec.getSize(heightMeasureSpec);
            bitmapPaint = new Paint();
            bitmapPaint.setStrokeWidth(0);
        }

        /**
         * 设置在Canvas上绘制的图片
         */
        public void setBitmap(Bitmap bitmap) {
            // bitmap must not be null because its size is read at once; postInvalidate allows this
            // to be called from a thread other than the UI thread.
            this.mBitmap = bitmap;
            this.bitmapWidth = mBitmap.getWidth();
            this.bitmapHeight = mBitmap.getHeight();
            postInvalidate();
        }
}
