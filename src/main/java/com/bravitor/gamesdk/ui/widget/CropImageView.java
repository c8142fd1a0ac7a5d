/*
 * The view keeps one Matrix that maps bitmap pixels to view coordinates. placeImage sets it once
 * per bitmap and view size, touch gestures post translations and scales onto it, and
 * keepFrameCovered corrects it after each gesture step. onDraw draws the bitmap through that
 * matrix, and getBitmap inverts it to turn the frame back into bitmap pixels. setBitmap and a size
 * change clear placed, so the next placement starts fresh.
 */
package com.bravitor.gamesdk.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.bravitor.gamesdk.helper.ImageUtils;

/**
 * Crop view of LsCropActivity: shows the picked image under a fixed crop frame of the given aspect
 * ratio. One finger moves the image, two fingers zoom it; the image always covers the frame.
 * getBitmap cuts out what lies under the frame.
 */
public class CropImageView extends View {
    public Bitmap bitmap;
    public int aspectX = 1, aspectY = 1;
    public final Matrix matrix = new Matrix();
    public final RectF frame = new RectF();
    public final Paint shadePaint = new Paint();
    public final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final ScaleGestureDetector scaleDetector;
    public float lastX, lastY;
    /**
     * True once the matrix fits the current bitmap and view size. It keeps placeImage, which
     * onDraw calls on every draw, from undoing the user's zoom and pan.
     */
    public boolean placed;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        shadePaint.setColor(0x99000000);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Scaling about the focus point keeps the spot between the fingers still.
                // Returning true makes the next factor relative to this step.
                matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                keepFrameCovered();
                invalidate();
                return true;
            }
        });
    }

    /** Shows the image with a crop frame of aspectX:aspectY (3, 3 = a square). */
    public void setBitmap(Bitmap bitmap, int aspectX, int aspectY) {
        this.bitmap = bitmap;
        // Values below 1 are raised to 1, so a zero or negative ratio can never cause a division
        // by zero in placeImage.
        this.aspectX = Math.max(1, aspectX);
        this.aspectY = Math.max(1, aspectY);
        placed = false;
        placeImage();
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A new size moves the frame, so the old zoom and pan are dropped and the image is placed
        // again.
        placed = false;
        placeImage();
    }

    /** Centres the frame (80 % of the view) and scales the image so it covers the frame. */
    public final void placeImage() {
        int w = getWidth(), h = getHeight();
        if (bitmap == null || w == 0 || h == 0 || placed) {
            return;
        }
        // The frame width starts at 80% of the view and the height follows the aspect; if that is
        // too tall, the height is capped at 80% and the width follows. Example: a 1000x1600 view
        // at 1:1 gives an 800x800 frame, and a 1600x900 view gives 720x720.
        float fw = w * 0.8f, fh = fw * aspectY / aspectX;
        if (fh > h * 0.8f) {
            fh = h * 0.8f;
            fw = fh * aspectX / aspectY;
        }
        frame.set((w - fw) / 2, (h - fh) / 2, (w + fw) / 2, (h + fh) / 2);
        // The larger ratio makes the image cover the frame in both directions. Example: a
        // 2000x1000 bitmap under an 800x800 frame gets scale 0.8, so it spans x -300 to 1300 and y
        // 400 to 1200 in a 1000x1600 view.
        float scale = Math.max(fw / bitmap.getWidth(), fh / bitmap.getHeight());
        matrix.reset();
        matrix.postScale(scale, scale);
        matrix.postTranslate((w - bitmap.getWidth() * scale) / 2, (h - bitmap.getHeight() * scale) / 2);
        placed = true;
    }

    /** Moves and, if needed, enlarges the image so no part of the frame is left uncovered. */
    public final void keepFrameCovered() {
        // Callers reach this only with a bitmap set, because onTouchEvent returns before feeding
        // the detector when bitmap is null.
        RectF img = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        matrix.mapRect(img);
        if (img.width() < frame.width() || img.height() < frame.height()) {
            // Scaling about the frame centre by the larger shortfall ratio brings both sides up to
            // at least frame size. Example: an image 640 wide under an 800-wide frame, and tall
            // enough, grows by 1.25.
            float grow = Math.max(frame.width() / img.width(), frame.height() / img.height());
            matrix.postScale(grow, grow, frame.centerX(), frame.centerY());
            img.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
            matrix.mapRect(img);
        }
        float dx = 0, dy = 0;
        // Once the image is at least as large as the frame, left and right cannot both show a gap,
        // and neither can top and bottom, so one shift per axis is enough.
        if (img.left > frame.left) dx = frame.left - img.left;
        if (img.right < frame.right) dx = frame.right - img.right;
        if (img.top > frame.top) dy = frame.top - img.top;
        if (img.bottom < frame.bottom) dy = frame.bottom - img.bottom;
        matrix.postTranslate(dx, dy);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    keepFrameCovered();
                    invalidate();
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // When a finger lifts, the drag point moves to a remaining finger, so the next
                // move does not jump. If index 0 lifts, tracking passes to 1; otherwise it passes
                // to 0.
                int up = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(up);
                lastY = event.getY(up);
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        placeImage();
        canvas.drawBitmap(bitmap, matrix, null);
        // Four shades surround the frame. Top and bottom span the full width and the sides span
        // only the frame's height, so no area is darkened twice.
        canvas.drawRect(0, 0, getWidth(), frame.top, shadePaint);
        canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), shadePaint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, shadePaint);
        canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, shadePaint);
        canvas.drawRect(frame, framePaint);
    }

    /**
     * The part of the image under the frame, sampled down when it is larger than imageSize MB;
     * null when there is no image or the cut fails.
     */
    public Bitmap getBitmap(Context context, int imageSize) {
        if (bitmap == null) {
            return null;
        }
        try {
            placeImage();
            RectF src = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
            if (placed) {
                Matrix inverse = new Matrix();
                matrix.invert(inverse);
                // The inverse matrix maps the frame into bitmap pixels. Example: frame
                // (100,400,900,1200) under scale 0.8 and shift (-300,400) gives left 500, top 0
                // and size 1000x1000, the centre square of a 2000x1000 bitmap.
                src.set(frame);
                inverse.mapRect(src);
            }
            // Rounding can push the rectangle one pixel past the bitmap, so the origin is clamped
            // to 0 and the size to what remains.
            int left = Math.max(0, Math.round(src.left));
            int top = Math.max(0, Math.round(src.top));
            int width = Math.min(bitmap.getWidth() - left, Math.round(src.width()));
            int height = Math.min(bitmap.getHeight() - top, Math.round(src.height()));
            if (width <= 0 || height <= 0) {
                return null;
            }
            Bitmap cropped = Bitmap.createBitmap(bitmap, left, top, width, height);
            if (ImageUtils.compareBitmapSize(cropped, imageSize)) {
                cropped = ImageUtils.compressBySampling(cropped, imageSize);
            }
            return cropped;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
