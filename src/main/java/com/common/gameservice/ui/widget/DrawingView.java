/*
 * Lets the user paint on a full-view ARGB bitmap with a brush, an eraser, circles or rectangles,
 * and undo or redo each step. Touch events build paths. Brush strokes and shapes are previewed in
 * onDraw over the bitmap and are only drawn into canvasBitmap through drawCanvas when the finger
 * lifts, while the eraser clears pixels on every move. Each touch-down and each clearCanvas first
 * push a copy of the bitmap onto historyStack. Undo and redo swap copies between historyStack,
 * redoStack and canvasBitmap. Whenever canvasBitmap is replaced, drawCanvas is rebuilt over the
 * new bitmap so that later strokes land on it.
 */
package com.common.gameservice.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Stack;

public class DrawingView extends View {

    /**
     * Preview outline of the rectangle being dragged; onDraw shows it only in RECTANGLE mode, and
     * it is never written into the bitmap itself.
     */
    private Path rectPath;
    /**
     * Preview outline of the circle being dragged; onDraw shows it only in CIRCLE mode.
     */
    private Path circlePath;
    public enum DrawMode {
        BRUSH, ERASER, CIRCLE, RECTANGLE
    }

    private Paint rectPaint;
    private static final int MAX_HISTORY = 10;
    /**
     * Snapshots taken before each action, newest on top; undo restores from here and redo pushes
     * the current image back onto it.
     */
    private Stack<Bitmap> historyStack = new Stack<>();
    /**
     * Images that were undone and can be redone; saveToHistory empties it whenever a new action is
     * recorded.
     */
    private Stack<Bitmap> redoStack = new Stack<>();
    private DrawMode currentMode = DrawMode.BRUSH;
    private int currentColor = Color.RED;
    private int currentBrushSize = 20;
    private Paint drawPaint, circlePaint;
    // 用来绘制背景图片，画笔或者橡皮画的线
    private Canvas drawCanvas;
    // 画布保存
    private Bitmap canvasBitmap;
    // 线的路径
    private Path currentPath;
    /**
     * Touch-down point, which stays the circle's center and the rectangle's fixed corner while
     * dragging.
     */
    private float startX,startY;
    public DrawingView(Context context) {
        super(context);
        init();
    }

    public DrawingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setupDrawing();
    }

    /**
     * Does nothing before a bitmap exists, so an action taken before layout or setBackgroundImage
     * records no step.
     */
    private void saveToHistory() {
      if (canvasBitmap != null) {
        // The snapshot must be a copy, because canvasBitmap keeps being drawn on. Any new action
        // makes the redo entries stale, so they are dropped. Only the last MAX_HISTORY steps
        // are kept, as each is a full-size bitmap.
        if (historyStack.size() >= MAX_HISTORY) {
          // remove(0) takes the oldest entry from the bottom of the Stack, and recycle frees its
          // pixel memory at once.
          historyStack.remove(0).recycle();
        }
        historyStack.push(canvasBitmap.copy(Bitmap.Config.ARGB_8888, true));
        redoStack.clear(); // 清除重做栈
      }
    }

    private void setupDrawing() {
      drawPaint = new Paint();
      drawPaint.setColor(currentColor);
      drawPaint.setAntiAlias(true);
      drawPaint.setDither(true);
      drawPaint.setStyle(Paint.Style.STROKE);
      drawPaint.setStrokeJoin(Paint.Join.ROUND);
      drawPaint.setStrokeCap(Paint.Cap.ROUND);
      drawPaint.setStrokeWidth(currentBrushSize);
      // 绘制圆圈和矩形的
      circlePaint = new Paint(drawPaint);
      circlePaint.setStyle(Paint.Style.STROKE);
      // A fixed 3 px outline, so setBrushSize changes only freehand and eraser strokes, not
      // circles or rectangles.
      circlePaint.setStrokeWidth(3f);

      // 绘制矩形
      rectPaint = new Paint(circlePaint);

      currentPath = new Path();
        // 初始化圆形路径和矩形路径
        circlePath = new Path();
       rectPath = new Path();

    }

    /**
     * Records a snapshot first so the clear can be undone, then sets every pixel, including any
     * background image, to transparent.
     */
    public void clearCanvas() {
      saveToHistory();
      if (canvasBitmap != null) {
        canvasBitmap.eraseColor(Color.TRANSPARENT);
        drawCanvas = new Canvas(canvasBitmap);
        invalidate(); // 通知 View 重绘
      }
    }

    /**
     * Returns the working bitmap itself, not a copy; after undo, redo or setBackgroundImage the
     * view draws on a different bitmap than one obtained earlier.
     */
    public Bitmap getEditedBitmap() {
      return canvasBitmap;  // 返回当前绘制的图像
    }

    /**
     * Layers the committed bitmap first, then the in-progress stroke and shape previews on top;
     * the previews exist only on screen until ACTION_UP draws them into canvasBitmap.
     */
    @Override public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 先绘制已保存的位图
        if (canvasBitmap != null) {
          canvas.drawBitmap(canvasBitmap, 0, 0,null);
        }

        // 再绘制正在进行的路径
        if (currentPath != null) {
          canvas.drawPath(currentPath, drawPaint);
        }
        if (circlePath!= null && currentMode == DrawMode.CIRCLE) {
          canvas.drawPath(circlePath, circlePaint);
        }
        if (rectPath != null && currentMode == DrawMode.RECTANGLE) {
          canvas.drawPath(rectPath, rectPaint);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
      super.onSizeChanged(w, h, oldw, oldh);
      // 创建一个新的位图，宽度为 View 的宽度，高度为 View 的高度
      if (canvasBitmap == null || w != canvasBitmap.getWidth() || h != canvasBitmap.getHeight()) {
        // The previous bitmap is kept only long enough to be copied into the new one at the
        // top-left; a smaller size crops it and a larger one leaves the extra area transparent.
        Bitmap old = canvasBitmap;
        canvasBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        drawCanvas = new Canvas(canvasBitmap);
        if (old != null) {
          // Keeps the background and marks set before this size, e.g. before the first layout.
          drawCanvas.drawBitmap(old, 0, 0, null);
        }
      }
    }

    /**
     * Always returns true so the view keeps receiving the MOVE and UP events of the gesture; other
     * actions fall through the switch and only trigger a redraw.
     */
    @Override public boolean onTouchEvent(MotionEvent event) {
      float touchX = event.getX();
      float touchY = event.getY();
      switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
          saveToHistory(); // 保存当前操作到历史栈
          startX = touchX;
          startY = touchY;
          switch (currentMode) {
            case BRUSH:
            case ERASER:
              currentPath.moveTo(touchX, touchY);
              break;
            case CIRCLE:
              // 记录初始点以绘制圆形
              circlePath.reset();
              break;
            case RECTANGLE:
              // 记录初始点以绘制矩形
              rectPath.reset();
              break;
          }
          break;

        case MotionEvent.ACTION_MOVE:
          switch (currentMode) {
            case BRUSH:
              currentPath.lineTo(touchX, touchY);
              break;
            case CIRCLE:
              // 清除之前的圆形路径并重新绘制
              circlePath.reset();
              // The radius is the straight-line distance from the touch-down center. For example,
              // down at (100,100) and now at (130,140) gives sqrt(30²+40²) = 50.
              float radius = (float) Math.sqrt(Math.pow(touchX - startX, 2) + Math.pow(touchY - startY, 2));
              circlePath.addCircle(startX, startY, radius, Path.Direction.CW);
              break;
            case ERASER:
              // 橡皮擦直接清除画布上的像素
              drawPaint.setColor(Color.TRANSPARENT);
              drawPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
              currentPath.lineTo(touchX, touchY);
              drawCanvas.drawPath(currentPath, drawPaint);
              // Restarting the path at the current point keeps each CLEAR pass to the newest
              // segment instead of redrawing the whole stroke.
              currentPath.reset();
              currentPath.moveTo(touchX, touchY);
              drawPaint.setXfermode(null);
              drawPaint.setColor(currentColor);
              break;
            case RECTANGLE:
              // 清除之前的矩形路径并重新绘制
              rectPath.reset();
              rectPath.addRect(startX, startY, touchX, touchY, Path.Direction.CW);
              break;
          }
          break;

        case MotionEvent.ACTION_UP:
          // 根据当前模式将绘制的图形永久保存到 canvasBitmap 上
          switch (currentMode) {
            case BRUSH:
              currentPath.lineTo(touchX, touchY);
              drawCanvas.drawPath(currentPath, drawPaint);
              // Resetting after the commit keeps onDraw from drawing the same stroke again as a
              // preview over the bitmap.
              currentPath.reset();
              break;
            case CIRCLE:
              float radius = (float) Math.sqrt(Math.pow(touchX - startX, 2) + Math.pow(touchY - startY, 2));
              // Recomputed from the UP point instead of reusing circlePath, so the shape matches
              // where the finger lifted even without a final MOVE.
              Path finalCirclePath = new Path();
              finalCirclePath.addCircle(startX, startY, radius, Path.Direction.CW);
              drawCanvas.drawPath(finalCirclePath, circlePaint);
              circlePath.reset();
              break;

            case RECTANGLE:
              // Built from the UP point for the same reason as the circle, with the touch-down
              // point as the opposite corner.
              Path finalRectPath = new Path();
              finalRectPath.addRect(startX, startY, touchX, touchY, Path.Direction.CW);
              drawCanvas.drawPath(finalRectPath, rectPaint);
              rectPath.reset();
              break;
            case ERASER:
              // 在橡皮擦模式下，擦除路径已经在 ACTION_MOVE 时完成，不需要额外代码
              break;
          }
          break;
      }
      invalidate(); // 触发重绘
      return true;
    }

    /**
     * Mirrors undo: the current image becomes a history entry and the newest redo entry becomes
     * the working bitmap; returns false when nothing has been undone since the last new action.
     */
    public boolean redo() {
      if (!redoStack.isEmpty()) {
        historyStack.push(canvasBitmap.copy(Bitmap.Config.ARGB_8888, true));
        canvasBitmap = redoStack.pop().copy(Bitmap.Config.ARGB_8888, true);
        drawCanvas = new Canvas(canvasBitmap);
        invalidate();
        return true; // 重做成功
      }
      return false; // 没有可重做的操作
    }
    // 添加背景图片
    public void setBackgroundImage(Bitmap bitmap) {
      // A null bitmap is ignored. Otherwise the drawing is replaced by a mutable ARGB copy at the
      // source's own size, and no history step is recorded.
      if (bitmap != null) {
        canvasBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        drawCanvas = new Canvas(canvasBitmap);
        invalidate(); // 触发重绘
      }
    }

    // 设置画笔颜色
    public void setBrushColor(int color) {
      // currentColor is stored as well because the eraser changes drawPaint's color and then
      // restores it from this field.
      currentColor = color;
      drawPaint.setColor(color);
      circlePaint.setColor(color);
      rectPaint.setColor(color);
    }

    // 设置画笔大小
    public void setBrushSize(int size) {
      currentBrushSize = size;
      drawPaint.setStrokeWidth(size);
    }

    // 设置橡皮擦模式
    public void setEraserMode() {
      currentMode = DrawMode.ERASER;
    }

    /**
     * The new mode takes effect on the next touch event, and a shape preview stops showing in
     * onDraw once the mode no longer matches.
     */
    public void setDrawMode(DrawMode mode) {
      currentMode = mode;
    }

    // 添加撤销功能
    public boolean undo() {
      // Pushes a copy of the current image for redo before restoring the newest snapshot, so an
      // undo followed by a redo returns the same pixels; returns false when no step is stored.
      if (!historyStack.isEmpty()) {
        redoStack.push(canvasBitmap.copy(Bitmap.Config.ARGB_8888, true));
        canvasBitmap = historyStack.pop().copy(Bitmap.Config.ARGB_8888, true);
        drawCanvas = new Canvas(canvasBitmap);
        invalidate();
        return true; // 撤销成功
      }
      return false; // 没有可撤销的操作
    }
}
