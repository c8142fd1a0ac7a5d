/*
 * Computes where a floating view dragged along a screen edge should come to rest so that it does
 * not sit over a display cutout. getMoveEndY takes the window layout params and a NotchInfo
 * holding cutout rectangles, the view's size and the left and right safe insets. It asks
 * getNotchRectWithCurrentPosition for the cutout on the side the view is nearer to, and that side
 * is decided by isNearLeft against half the screen width. When no cutout applies, the current y is
 * kept; otherwise y is moved above or below the chosen rectangle.
 */
package com.bravitor.gamesdk.helper;

import android.content.Context;
import android.graphics.Rect;
import android.view.WindowManager;

import com.blankj.utilcode.util.ScreenUtils;

import java.util.List;

public class NotchUtils {


    /**
     * Integer halving sets the split: on a 1080 px wide screen, x = 539 counts as near left and x
     * = 540 does not, because 1080 / 2 = 540.
     */
    public static boolean isNearLeft(Context appCtx, int x) {
        return x < getNeededWidth(appCtx) / 2;
    }

    public static int getNeededWidth(Context appCtx) {
        return ScreenUtils.getScreenWidth();
    }


    /**
     * 拖动后发生吸附，即moveview的yLocation在刘海区内，根据刘海的位置，可能要吸附到刘海上方下方
     */
    public static int getMoveEndY(Context context, WindowManager.LayoutParams wmParams, NotchInfo notchLocationInfo) {
        // With no cutout data the view stays where it is.
        if (notchLocationInfo == null) {
            return wmParams.y;
        }

        Rect rect = getNotchRectWithCurrentPosition(context, notchLocationInfo, wmParams);
        // Null here means the near side has no safe inset, or no rectangle matched that side.
        if (rect == null) {
            return wmParams.y;
        }

        // The view's size is used as its vertical extent in every comparison below.
        int targetViewWidth = notchLocationInfo.getTargetViewWidth();
        int screenHeight = ScreenUtils.getScreenHeight();
        int yLocation = wmParams.y;

        // A positive top means the cutout does not start at the top screen edge.
        if (rect.top > 0) {
            if (rect.bottom >= screenHeight) {
                //刘海在底部
                if (yLocation + targetViewWidth < rect.top) {
                    //小球在刘海的上方
                    return yLocation;
                } else {//小球在刘海的下方
                    // The view overlaps a bottom cutout, so it is lifted to sit just above it:
                    // with a screen height of 2400, top 2300, size 100 and y 2250, 2350 is not
                    // below 2300, so the result is 2200.
                    return rect.top - targetViewWidth;
                }

            } else {
                //刘海在顶部
                if (yLocation + targetViewWidth < rect.top || yLocation > rect.bottom) {
                    //如果小球与刘海区无交叉，则不用移动
                    return yLocation;
                }


                // The view overlaps the cutout. Any case below that does not return falls through
                // to the final return, which places the view just below the rectangle.
                if (yLocation <= screenHeight / 2) {//小球在屏幕上半部分
                    if (rect.top > targetViewWidth) {//刘海处有空间可供放置小球
                        return rect.top - targetViewWidth;
                    }
                } else {//小球在屏幕下半部分
                    if (rect.bottom >= screenHeight) {//刘海处下方无空间供放置小球
                        return rect.top - targetViewWidth;
                    }
                }


            }
        } else {
            //top<=0,刘海在屏幕左右两侧
            if (yLocation > rect.bottom) {//小球在刘海区域下方
                return yLocation;
            } else {
                // For a cutout starting at the top edge, a view at or above its bottom is pushed
                // down to it: with bottom 120 and y 50 the result is 120.
                return rect.bottom;
            }
        }


        // This is reached only from the overlapping case of a cutout that starts below the top
        // edge and does not reach the bottom, when neither return above applied.
        return rect.bottom;
    }


    /**
     * Plain holder of the cutout rectangles, the floating view's size and the two safe insets. Its
     * fields are public, are set by the constructor and are only read by NotchUtils.
     */
    public static class NotchInfo {
        public List<Rect> rectList;//刘海信息
        public int targetViewWidth;//小球的大小
        public int leftSafeInset;//左侧安全区域大小
        public int rightSafeInset;//右侧安全区域大小

        public NotchInfo(List<Rect> rectList, int targetViewWidth, int leftSafeInset, int rightSafeInset) {
            this.rectList = rectList;
            this.targetViewWidth = targetViewWidth;
            this.leftSafeInset = leftSafeInset;
            this.rightSafeInset = rightSafeInset;
        }

        public List<Rect> getRectList() {
            return rectList;
        }

        public int getTargetViewWidth() {
            return targetViewWidth;
        }

        public int getLeftSafeInset() {
            return leftSafeInset;
        }

        public int getRightSafeInset() {
            return rightSafeInset;
        }


    }


    /**
     * Picks the cutout relevant to the side the view is nearer to. It returns null when that
     * side's safe inset is zero or negative, or when no rectangle matches. A rectangle matches the
     * left side when its left is at most 0 and the right side when its left is at least 0, so one
     * with left exactly 0 matches both.
     */
    public static Rect getNotchRectWithCurrentPosition(Context context, NotchInfo info, WindowManager.LayoutParams wmParams) {

        //首先判断是否在当前界面是否在安全区，不在安全区直接跳出
        if (isNearLeft(context, wmParams.x) && info.getLeftSafeInset() <= 0) {
            return null;
        }

        if (!isNearLeft(context, wmParams.x) && info.getRightSafeInset() <= 0) {
            return null;
        }


        List<Rect> rectList = info.getRectList();
        Rect rect = null;
        if (rectList != null && rectList.size() > 0) {
            // The loop does not break, so the last matching rectangle in the list wins.
            for (Rect rectItem : rectList) {
                if ((isNearLeft(context, wmParams.x) && rectItem.left <= 0) || (!isNearLeft(context, wmParams.x) && rectItem.left >= 0)) {
                    rect = rectItem;
                }

            }
        }

        return rect;
    }


}
