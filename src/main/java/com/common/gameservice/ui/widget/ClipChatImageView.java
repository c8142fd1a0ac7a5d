/*
 * Shows a bitmap scaled to fit the app screen, less a 60 dp strip, and centred, with a movable
 * crop frame over it; it then returns the framed region cut from the full-size bitmap. setBitmap
 * comes first: it stores the bitmap and the frame's aspect ratio, creates the pinch detector and
 * triggers a measure and a redraw. onMeasure works out the displayed image rectangle and
 * scaleStep, the factor from bitmap pixels to view pixels. The first onDraw after that resets the
 * frame to cover the whole image. Touches pick a focus on down, then resize or move the frame on
 * move, and clear the focus on up; pinches resize it through ScaleListener. getBitmap divides the
 * frame's view-pixel offsets by scaleStep to crop the original.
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
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.blankj.utilcode.util.ScreenUtils;
import com.common.gameservice.util.DensityUtils;
import com.common.gameservice.util.ImageUtils;

/**
 * 描述: 聊天发图片截图操作View
 */

public class ClipChatImageView extends View {
    /**
     * Values of focus, compared with equals, that select what touch moves do to the frame.
     */
    private final String LEFT_TOP = "LEFT_TOP";
    private final String RIGHT_BOTTOM = "RIGHT_BOTTOM";
    private final String BODY = "BODY";
    private final String NONE = "NONE";
    private final String SCALE = "SCALE";

    private ScaleGestureDetector scaleDetector;

    /**
     * Pinch resizing keeps leftLine and topLine fixed, so the frame grows or shrinks from its
     * top-left corner. Setting focus to SCALE makes onTouchEvent skip actionMove until ACTION_UP
     * resets the focus.
     */
    public class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        private ScaleListener() {
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float scale = detector.getScaleFactor();
            focus = SCALE;
            rightLine = leftLine + scale * (rightLine - leftLine);
            // The pinch multiplies the frame's width, then derives the bottom from the new width
            // so the frame keeps proportionWidth:proportionHeight. For example, a width of 300
            // with a 3:4 ratio gives a height of 400.
            bottomLine = topLine + ((rightLine - leftLine) / proportionWidth * proportionHeight);

            // The minimum-size clamps return early and skip the image-bound checks below. With a
            // 3:4 ratio, a width clamped to 200 gives a height of about 266.7.
            if (rightLine - leftLine < minSize) {
                rightLine = leftLine + minSize;
                bottomLine = topLine + ((rightLine - leftLine) / proportionWidth * proportionHeight);
                postInvalidate();
                return true;
            }

            // With a 4:3 ratio, a width of 200 gives a height of 150. That height is raised to
            // 200, which widens the frame to about 266.7.
            if (bottomLine - topLine < minSize) {
                bottomLine = topLine + minSize;
                rightLine = leftLine + (bottomLine - topLine) / proportionHeight * proportionWidth;
                postInvalidate();
                return true;
            }


            // Clamping to the image's right edge recomputes the height. The bottom clamp after it
            // can only shrink the width, so the right edge stays inside the image.
            if (rightLine > (widthSize + marginLeft)) {
                rightLine = widthSize + marginLeft;
                bottomLine = topLine + ((rightLine - leftLine) / proportionWidth * proportionHeight);
            }

            if (bottomLine > (heightSize + marginTop)) {
                bottomLine = heightSize + marginTop;
                rightLine = leftLine + (bottomLine - topLine) / proportionHeight * proportionWidth;
            }

            postInvalidate();
            return true;
        }
    }


    /**
     * Offset and size of the displayed image inside the view, in view pixels. All frame edges are
     * kept between these bounds.
     */
    private float marginLeft;
    private float marginTop;
    private float widthSize;
    private float heightSize;
    /**
     * Width:height ratio taken from setBitmap. Only pinch scaling applies it; corner drags in
     * actionMove ignore it.
     */
    private float proportionWidth;
    private float proportionHeight;


    /**
     * Displayed pixels per bitmap pixel. getBitmap divides by it to map frame offsets back to
     * bitmap pixels.
     */
    private float scaleStep;

    //图片宽高
    private float bitmapWidth;
    private float bitmapHeight;
    /**
     * Smallest frame width and height, in view pixels, allowed by drags and pinches.
     */
    private final float minSize = 200;

    /**
     * When true, the next onDraw resets the frame to the full displayed image.
     */
    private boolean initTag = true;


    private Bitmap mBitmap;
    private Paint bitmapPaint, linePaint, shadowPaint;

    //截图框边线位置
    private float leftLine = -1;
    /**
     * -1 means no frame has been drawn yet; onTouchEvent ignores touches while any edge still
     * holds it.
     */
    private float topLine = -1;
    private float rightLine = -1;
    private float bottomLine = -1;

    /**
     * Radius of the corner handle circles and length of the red corner marks.
     */
    private final float zoomSize = 80;   //单位:像素

    //按下时线位置
    private float downLeftLine;
    /**
     * Frame edges saved on ACTION_DOWN. A body drag adds the total finger offset to these, so
     * rounding does not build up across move events.
     */
    private float downTopLine;
    private float downRightLine;
    private float downBottomLine;


    //按下时的触摸点
    private float downX;
    private float downY;


    //当前的焦点
    private String focus = NONE;


    public ClipChatImageView(Context context) {
        this(context, null);
    }

    public ClipChatImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClipChatImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }



    /**
     * bitmap is dereferenced at once, so it must be non-null. wScale and hScale only set the ratio
     * that pinch scaling keeps.
     */
    public void setBitmap(Bitmap bitmap, int wScale, int hScale) {
        this.mBitmap = bitmap;
        bitmapWidth = mBitmap.getWidth();
        bitmapHeight = mBitmap.getHeight();
        proportionWidth = wScale;
        proportionHeight = hScale;
        initTag = true;
        // A new detector is made for each bitmap, and onTouchEvent feeds it every event.
        scaleDetector = new ScaleGestureDetector(getContext(), new ScaleListener());
        // onMeasure sizes the image from this bitmap, so it runs again for a new one.
        requestLayout();
        postInvalidate();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure sets the measured size from the specs; the code below ignores the specs
        // and sizes the image from the screen.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        float width = ScreenUtils.getAppScreenWidth();
        float height = ScreenUtils.getAppScreenHeight() - DensityUtils.dip2px(getContext(), 60);

        // The image fills whichever screen dimension binds first. For example, with 1080x2000
        // available and a 1000x4000 bitmap, 0.54 > 0.25, so the height is 2000, the width 500 and
        // scaleStep 0.5, giving marginLeft 290 and marginTop 0.
        if (width / height > bitmapWidth / bitmapHeight) {
            heightSize = height;
            // The int cast drops any fraction of a pixel from the fitted dimension.
            widthSize = (int) (heightSize * bitmapWidth / bitmapHeight);
            scaleStep = height / bitmapHeight;
        } else {
            widthSize = width;
            heightSize = (int) (widthSize * bitmapHeight / bitmapWidth);
            scaleStep = width / bitmapWidth;
        }

        marginLeft = (width - widthSize) / 2;
        marginTop = (height - heightSize) / 2;


        // The paints are rebuilt on every measure pass, so onDraw relies on onMeasure having run
        // first.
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

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (null == mBitmap) {
            return;
        }

        // The whole bitmap is drawn into the fitted rectangle, so the canvas applies the scaleStep
        // scaling.
        Rect src = new Rect(0, 0, (int) bitmapWidth, (int) bitmapHeight);
        RectF dst = new RectF(marginLeft, marginTop, marginLeft + widthSize, marginTop + heightSize);
        canvas.drawBitmap(mBitmap, src, dst, bitmapPaint);

        canvas.save();//保存canvas
        // The reset waits until draw time because the margins and sizes are known only after
        // onMeasure.
        if (initTag) {
            leftLine = marginLeft;
            topLine = marginTop;
            rightLine = leftLine + widthSize;
            bottomLine = topLine + heightSize;

            initTag = false;
        }

        // The colour and width are restored on each draw because the steps below change them.
        linePaint.setColor(Color.parseColor("#FF9800"));
        linePaint.setStrokeWidth(4);

        // The translucent strips dim the image outside the frame: full-height strips left and
        // right, and strips above and below between them. FILL_AND_STROKE at width 4 grows each
        // strip by 2 px per side, so the 4 px insets make the strips meet without overlapping.
        canvas.drawRect(marginLeft, marginTop, leftLine, marginTop + heightSize, shadowPaint);
        canvas.drawRect(leftLine + 4, marginTop, rightLine - 4, topLine, shadowPaint);
        canvas.drawRect(rightLine, marginTop, marginLeft + widthSize, marginTop + heightSize, shadowPaint);
        canvas.drawRect(leftLine + 4, bottomLine, rightLine - 4, marginTop + heightSize, shadowPaint);


        canvas.drawLine(leftLine, topLine, rightLine, topLine, linePaint);
        canvas.drawLine(rightLine, topLine, rightLine, bottomLine, linePaint);
        canvas.drawLine(rightLine, bottomLine, leftLine, bottomLine, linePaint);
        canvas.drawLine(leftLine, bottomLine, leftLine, topLine, linePaint);

        //画左上、右下两个角的标识线
        linePaint.setColor(Color.RED);
        linePaint.setStrokeWidth(6);
        // Red L-shaped marks sit 4 px inside the top-left and bottom-right corners, the two
        // draggable handles.
        canvas.drawLine(rightLine - 4, bottomLine - 4, rightLine - 4, bottomLine - zoomSize - 4, linePaint);
        canvas.drawLine(rightLine - 4, bottomLine - 4, rightLine - zoomSize - 4, bottomLine - 4, linePaint);
        canvas.drawLine(leftLine + 4, topLine + 4, leftLine + zoomSize + 4, topLine + 4, linePaint);
        canvas.drawLine(leftLine + 4, topLine + 4, leftLine + 4, topLine + zoomSize + 4, linePaint);


        linePaint.setStrokeWidth(2);
        linePaint.setStyle(Paint.Style.STROKE);
        // Handle outlines are circles of radius zoomSize centred just inside each draggable
        // corner.
        canvas.drawCircle(rightLine - 4, bottomLine - 4, zoomSize, linePaint);
        canvas.drawCircle(leftLine + 4, topLine + 4, zoomSize, linePaint);

        //画左上、右下两个角的缩放图标
        linePaint.setColor(Color.parseColor("#57FF0000"));
        linePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        // Angles run clockwise from 3 o'clock. Starting at 270 and sweeping 270 fills every
        // quadrant except the top-left one, which lies inside the frame.
        canvas.drawArc(new RectF(rightLine - 4 - zoomSize, bottomLine - 4 - zoomSize, rightLine -4+ zoomSize, bottomLine -4 + zoomSize), 270, 270, true, linePaint);

        linePaint.setColor(Color.parseColor("#57FF0000"));
        linePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        // Starting at 90 leaves out the bottom-right quadrant, which lies inside the frame at this
        // corner.
        canvas.drawArc(new RectF(leftLine + 4 - zoomSize, topLine + 4 - zoomSize, leftLine + 4 + zoomSize, topLine + 4 + zoomSize), 90, 270, true, linePaint);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (leftLine == -1) return false;
        if (topLine == -1) return false;
        if (rightLine == -1) return false;
        if (bottomLine == -1) return false;
        if (mBitmap == null) return false;

        // The detector sees each event first, so onScale can set SCALE before the move check below
        // reads the focus.
        scaleDetector.onTouchEvent(event);
        float touchX = event.getX();
        float touchY = event.getY();

        // getAction() is compared whole, so secondary-pointer down and up events carry index bits,
        // fall through to return true and leave the focus as it is.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            return actionDown(touchX, touchY);
        } else if (event.getAction() == MotionEvent.ACTION_MOVE && !focus.equals(SCALE)) {
            return actionMove(touchX, touchY);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            return actionUp(touchX, touchY);
        }

        return true;
    }


    /**
     * Hit tests run in order: an 80 px square around the top-left corner, the same around the
     * bottom-right corner, then the interior. Corners win where they overlap the body, so a touch
     * at (150,150) on a frame whose top-left is (100,100) picks LEFT_TOP. A miss leaves the focus
     * unchanged.
     */
    private boolean actionDown(float touchX, float touchY) {
        downX = touchX;
        downY = touchY;
        downLeftLine = leftLine;
        downTopLine = topLine;
        downRightLine = rightLine;
        downBottomLine = bottomLine;

        Log.d("ClipChat", "按下X=" + touchX + "   touchY=" + touchY);
        //左上角
        if (touchX > (leftLine - 80) && touchX < (leftLine + 80) && touchY > (topLine - 80) && touchY < (topLine + 80)) {
            Log.d("ClipChat", "左上获得焦点");
            focus = LEFT_TOP;
            return true;
        }

        //右下
        if (touchX > (rightLine - 80) && touchX < (rightLine + 80) && touchY > (bottomLine - 80) && touchY < bottomLine + 80) {
            Log.d("ClipChat", "右下获得焦点");
            focus = RIGHT_BOTTOM;
            return true;
        }

        //截图框整体
        if (touchX > leftLine && touchX < rightLine && touchY > topLine && touchY < bottomLine) {
            Log.d("ClipChat", "整体获得焦点");
            focus = BODY;
            return true;
        }

        return true;
    }


    private boolean actionMove(float touchX, float touchY) {
        Log.d("ClipChat", "滑动X=" + touchX + "   touchY=" + touchY);

        // The top-left corner follows the finger while the right and bottom edges stay put. The
        // size limits are enforced first, then the image's left and top bounds.
        if (focus.equals(LEFT_TOP)) {
            leftLine = touchX;
            topLine = touchY;

            if (rightLine - touchX < minSize) {
                leftLine = rightLine - minSize;
                if (bottomLine - touchY < minSize) {
                    topLine = bottomLine - minSize;
                }
            }

            if (bottomLine - topLine < minSize) {
                topLine = bottomLine - minSize;
                if (rightLine - leftLine < minSize) {
                    leftLine = rightLine - minSize;
                }
            }


            if (leftLine < marginLeft) {
                leftLine = marginLeft;
                if (topLine < marginTop) {
                    topLine = marginTop;
                }
            }

            if (topLine < marginTop) {
                topLine = marginTop;
                if (leftLine < marginLeft) {
                    leftLine = marginLeft;
                }
            }
            postInvalidate();
            return true;
        }

        // Mirrors the top-left case: left and top stay fixed, the size limits apply, then the
        // right and bottom image bounds clamp.
        if (focus.equals(RIGHT_BOTTOM)) {
            rightLine = touchX;
            bottomLine = touchY;

            if (touchX - leftLine < minSize) {
                rightLine = leftLine + minSize;
                if (touchY - topLine < minSize) {
                    bottomLine = topLine + minSize;
                }
            }
            if (bottomLine - topLine < minSize) {
                bottomLine = topLine + minSize;
                if (rightLine - leftLine < minSize) {
                    rightLine = leftLine + minSize;
                }
            }

            if (rightLine > (widthSize + marginLeft)) {
                rightLine = widthSize + marginLeft;
                if (bottomLine > heightSize + marginTop) {
                    bottomLine = heightSize + marginTop;
                }
            }
            if (bottomLine > heightSize + marginTop) {
                bottomLine = heightSize + marginTop;
                if (rightLine > widthSize + marginLeft) {
                    rightLine = widthSize + marginLeft;
                }
            }

            postInvalidate();
            return true;
        }

        // Moves the whole frame by the finger's offset since ACTION_DOWN and keeps its size. An
        // edge past the image is pushed back along with the opposite edge.
        if (focus.equals(BODY)) {

            float offsetX = touchX - downX;
            float offsetY = touchY - downY;


            leftLine = downLeftLine + offsetX;
            rightLine = downRightLine + offsetX;
            topLine = downTopLine + offsetY;
            bottomLine = downBottomLine + offsetY;

            // The horizontal overflow is fixed first, then at most one vertical overflow, and each
            // path returns. For example, with marginLeft 0, a frame saved at left 50 and width 300
            // dragged by -80 gives left -30 and right 270, which becomes 0 and 300.
            if (leftLine < marginLeft) {
                rightLine = rightLine - leftLine + marginLeft;
                leftLine = marginLeft;

                if (topLine < marginTop) {
                    bottomLine = bottomLine - topLine + marginTop;
                    topLine = marginTop;
                    postInvalidate();
                    return true;
                }

                if (bottomLine > heightSize + marginTop) {
                    // Keeps the frame's height while pinning it to the image bottom. With
                    // heightSize 1000, marginTop 0 and a frame from 850 to 1050, the top becomes
                    // 800 and the bottom 1000.
                    topLine = heightSize - (bottomLine - topLine) + marginTop;
                    bottomLine = heightSize + marginTop;
                    postInvalidate();
                    return true;
                }

                postInvalidate();
                return true;
            }

            if (rightLine > (widthSize + marginLeft)) {
                leftLine = widthSize - (rightLine - leftLine) + marginLeft;
                rightLine = widthSize + marginLeft;

                if (topLine < marginTop) {
                    bottomLine = bottomLine - topLine + marginTop;
                    topLine = marginTop;
                    postInvalidate();
                    return true;
                }

                if (bottomLine > heightSize + marginTop) {
                    topLine = heightSize - (bottomLine - topLine) + marginTop;
                    bottomLine = heightSize + marginTop;
                    postInvalidate();
                    return true;
                }

                postInvalidate();
                return true;
            }

            // These vertical-only checks run only when neither horizontal edge overflowed.
            if (topLine < marginTop) {
                bottomLine = bottomLine - topLine + marginTop;
                topLine = marginTop;
                postInvalidate();
                return true;
            }

            if (bottomLine > heightSize + marginTop) {
                topLine = heightSize - (bottomLine - topLine) + marginTop;
                bottomLine = heightSize + marginTop;
                postInvalidate();
                return true;
            }

            postInvalidate();
            return true;
        }
        return true;
    }


    /**
     * Clearing the focus ends any corner drag, body drag or pinch, so moves before the next down
     * change nothing.
     */
    private boolean actionUp(float touchX, float touchY) {
        Log.d("ClipChat", "抬起X=" + touchX + "   touchY=" + touchY);
        Log.d("ClipChat", "释放焦点");
        focus = NONE;
        return true;
    }


    /**
     * 获取截图后的bitmap
     */
    public Bitmap getBitmap(Context context, int sizeLimit) {
        // Frame offsets are cast to int before dividing by scaleStep. With scaleStep 0.5 and a
        // frame 250.6 px wide, 250 / 0.5 gives 500 bitmap pixels. The crop is then sampled down
        // with sizeLimit, and any exception thrown while cropping or compressing returns null.
        if (null == mBitmap) {
            return null;
        }
        Bitmap resultBtm = null;
        try {
            resultBtm = ImageUtils.compressBySampling(
                    Bitmap.createBitmap(mBitmap, (int) ((int) (leftLine - marginLeft) / scaleStep), (int) ((int) (topLine - marginTop) / scaleStep), (int) ((int) (rightLine - leftLine) / scaleStep), (int) ((int) (bottomLine - topLine) / scaleStep), null, false),
                    sizeLimit);
            Log.i("setBitmap", "size:" + ImageUtils.getBitmapSize(resultBtm));
        } catch (Exception e) {
            resultBtm = null;
        }

        return resultBtm;
    }


}
