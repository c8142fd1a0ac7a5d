/*
 * Shows articles in a dialog, rendering the selected article's HTML in a `WebView` next to a
 * column of title buttons. In mode 1 a row of category tabs sits above the buttons, and the
 * buttons list the selected category's articles. Any other mode shows the flat list given to
 * `addList`. The lists must be supplied before the dialog is first shown, because `onCreate`
 * builds the views once. After that, the two selection indexes are shared by the render methods
 * and the highlight methods, which must agree on child order. `dismiss` destroys the `WebView`.
 */
package com.bravitor.gamesdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bravitor.gamesdk.helper.DensityUtil;
import com.bravitor.gamesdk.helper.ResourceUtils;
import com.bravitor.gamesdk.request.ArticleCategory;
import com.bravitor.gamesdk.request.ArticleCategory.Article;
import com.bravitor.gamesdk.ui.activity.KR;

import java.util.ArrayList;

public class NoticeDialog extends Dialog implements View.OnClickListener {
    public final Context context;
    /**
     * Both lists start empty, so rendering before any data is supplied shows nothing rather than
     * failing; in mode 1, however, an empty category list makes `renderItems` throw on `get`.
     */
    public ArrayList<ArticleCategory> categories = new ArrayList<>();
    public ArrayList<Article> items = new ArrayList<>();
    /**
     * Doubles as the index into `categories` and as the child index in `categoryContainer`, since
     * tabs are added in list order.
     */
    public int selectedCategoryIndex;
    /**
     * Reset to 0 whenever the category changes, so the first article of the new category is shown.
     */
    public int selectedItemIndex;

    public ImageView closeButton;
    public LinearLayout itemContainer;
    public LinearLayout categoryContainer;
    public TextView contentText;
    public WebView webView;
    public String sampleHtml = "<!DOCTYPE html>\n" +
            "<html lang=\"zh-CN\">\n" +
            "<head>\n" +
            "    <meta charset=\"UTF-8\">\n" +
            "    <title>文字样式示例</title>\n" +
            "    <style>\n" +
            "        .red-text { color: red; }\n" +
            "        .strike { text-decoration: line-through; }\n" +
            "    </style>\n" +
            "</head>\n" +
            "<body>\n" +
            "    <p>\n" +
            "        使用CSS类实现：\n" +
            "        <span class=\"red-text\">红色文字</span>，\n" +
            "        <span class=\"strike\">删除线文字</span>，\n" +
            "        <span class=\"red-text strike\">红+删除线</span>\n" +
            "    </p>\n" +
            "</body>\n" +
            "</html>";
    /**
     * 1 selects the tabbed category view; every other value uses the flat `items` list.
     */
    public int mode;

    public NoticeDialog(Context context, int mode) {
        super(context, ResourceUtils.getStyleId(context, KR.RES_PREFIX + "base_Dialog"));
        this.context = context;
        this.mode = mode;
    }

    /**
     * Stores the caller's list reference directly; calling this after the dialog is created does
     * not re-render the tabs.
     */
    public void addCategoryList(ArrayList<ArticleCategory> categories) {
        this.categories = categories;
    }

    /**
     * Also stored by reference and read only when `renderItems` runs.
     */
    public void addList(ArrayList<Article> items) {
        this.items = items;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Both layouts are searched for the same view names in `initViews`, so each must define
        // all of them.
        super.onCreate(savedInstanceState);
        // 获取当前屏幕的方向
        int orientation = context.getResources().getConfiguration().orientation;
        // 根据屏幕的方向加载不同的布局文件
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 横屏时使用横屏布局文件
            setContentView(ResourceUtils.getLayoutId(context, KR.Layouts.dialogNoticeLandscape));
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            // 竖屏时使用竖屏布局文件
            setContentView(ResourceUtils.getLayoutId(context, KR.Layouts.dialogNotice));
        }
        // Only outside touches are blocked; Back still cancels, and cancelling goes through
        // `dismiss`, so the `WebView` cleanup below still runs.
        setCanceledOnTouchOutside(false);
        initViews();
    }

    @Override
    public void dismiss() {
        // The `WebView` is destroyed after the window closes and the field is nulled. Later loads
        // then throw inside the existing try blocks instead of touching a destroyed view.
        super.dismiss();
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
    }

    public final void initViews() {
        closeButton = findViewById(ResourceUtils.getId(context, KR.RES_PREFIX + "iv_close"));
        itemContainer = findViewById(ResourceUtils.getId(context, KR.RES_PREFIX + "ll_category_list"));
        categoryContainer = findViewById(ResourceUtils.getId(context, KR.RES_PREFIX + "ll_category"));
        contentText = findViewById(ResourceUtils.getId(context, KR.RES_PREFIX + "tv_content"));
        webView = findViewById(ResourceUtils.getId(context, KR.RES_PREFIX + "webView"));
        // Uses the same color as unselected item buttons, so the content pane matches the list
        // background.
        webView.setBackgroundColor(ContextCompat.getColor(context, ResourceUtils.getColorId(context, "notice_content_bg")));
        // The single-column layout with the wide viewport off makes article HTML wrap to the
        // dialog's width instead of a desktop-sized page.
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setUseWideViewPort(false);
        webView.getSettings().setJavaScriptEnabled(true);
        closeButton.setOnClickListener(this);
        // Tabs must be built before items in mode 1, because `renderItems` reads the selected
        // category.
        if (mode == 1) {
            renderCategories();
            renderItems();
        } else {
            renderItems();
        }
    }

    @Override
    public void onClick(View view) {
        if (view == closeButton) {
            dismiss();
        }
    }

    /**
     * Builds one 80x35dp bold tab per category and stores the loop index as the view tag. The tab
     * at `selectedCategoryIndex` is drawn 40dp tall with the selected drawable; the others use the
     * normal drawable.
     */
    public final void renderCategories() {
        categoryContainer.removeAllViews();
        for (int i = 0; i < categories.size(); i++) {
            ArticleCategory item = categories.get(i);
            TextView itemView = new TextView(context);
            itemView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            itemView.setTextColor(Color.BLACK);
            itemView.setText(item.getCategory_name());
            itemView.setTypeface(itemView.getTypeface(), Typeface.BOLD);
            itemView.setPadding(0, DensityUtil.dip2px(context, 6), 0, 0);
            itemView.setGravity(Gravity.CENTER_HORIZONTAL);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    DensityUtil.dip2px(context, 80), DensityUtil.dip2px(context, 35));
            params.rightMargin = DensityUtil.dip2px(context, 5);
            params.gravity = Gravity.CENTER_HORIZONTAL;
            itemView.setLayoutParams(params);
            itemView.setTag(i); // 将索引存储为标签
            if (i == selectedCategoryIndex) {
                // The params object is already attached to the view, so changing its height here
                // still applies at the next layout pass.
                params.height = DensityUtil.dip2px(context, 40);
                itemView.setBackground(ContextCompat.getDrawable(context,
                        ResourceUtils.getDrawableId(context, KR.NoticeDrawables.noticeBottomSelectedCorners)));
            } else {
                itemView.setBackground(ContextCompat.getDrawable(context,
                        ResourceUtils.getDrawableId(context, KR.NoticeDrawables.noticeBottomNormalCorners)));
            }
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap on the current tab is ignored. Otherwise the tabs are restyled, the
                    // item selection goes back to 0 and the button list is rebuilt, which loads
                    // that category's first article.
                    int index = (int) view.getTag();
                    if (index == selectedCategoryIndex) {
                        return; // 点击的是当前选中的项，不做处理
                    }
                    int oldIndex = selectedCategoryIndex;
                    selectedCategoryIndex = index;
                    highlightCategory(oldIndex, selectedCategoryIndex);
                    selectedItemIndex = 0;
                    renderItems();
                }
            });
            categoryContainer.addView(itemView);
        }
    }

    /**
     * Rebuilds every title button from scratch. The button at `selectedItemIndex` is highlighted
     * and its content is loaded into the `WebView` during the loop. For example, with three
     * articles and index 0, the first article loads. If the index is past the list's end, nothing
     * loads and the old page stays.
     */
    public final void renderItems() {
        itemContainer.removeAllViews();
        ArrayList<Article> list;
        if (mode == 1) {
            list = categories.get(selectedCategoryIndex).getList();
        } else {
            list = items;
        }
        // 添加文字列表项
        for (int i = 0; i < list.size(); i++) {
            Article article = list.get(i);
            Button itemView = new Button(context);
            itemView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            itemView.setTextColor(Color.BLACK);
            itemView.setText(article.getTitle());
            itemView.setTag(i); // 将索引存储为标签
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, 35));
            params.bottomMargin = DensityUtil.dip2px(context, 5);
            itemView.setLayoutParams(params);
            // Catches failures in the color lookup or a null `WebView`, so one bad item cannot
            // stop the rest of the list from rendering.
            try {
                if (i == selectedItemIndex) {
                    webView.loadDataWithBaseURL(null, article.getContent(), "text/html", "UTF-8", null);
                    itemView.setBackgroundColor(ContextCompat.getColor(context, ResourceUtils.getColorId(context, "c_ff9600")));
                } else {
                    itemView.setBackgroundColor(ContextCompat.getColor(context, ResourceUtils.getColorId(context, "notice_content_bg")));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Loads the article captured when this button was built, then moves the
                    // highlight. The load runs before `selectedItemIndex` changes, so a failed
                    // load still updates the selection.
                    int index = (int) view.getTag();
                    if (index == selectedItemIndex) {
                        return; // 点击的是当前选中的项，不做处理
                    }
                    // 在这里处理点击事件，例如显示对应的内容
                    try {
                        webView.loadDataWithBaseURL(null, article.getContent(), "text/html", "UTF-8", null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    int oldIndex = selectedItemIndex;
                    selectedItemIndex = index;
                    highlightItem(oldIndex, selectedItemIndex);
                }
            });
            itemContainer.addView(itemView);
        }
    }


    /**
     * Relies on tab child order matching category order. For example, a move from 0 to 2 shrinks
     * child 0 back to 35dp with the normal drawable and grows child 2 to 40dp with the selected
     * one.
     */
    public final void highlightCategory(int oldIndex, int newIndex) {
        // 更新之前选中的项的颜色
        TextView oldItemView = (TextView) categoryContainer.getChildAt(oldIndex);
        TextView newItemView = (TextView) categoryContainer.getChildAt(newIndex);
        LinearLayout.LayoutParams oldParams = (LinearLayout.LayoutParams) oldItemView.getLayoutParams();
        oldParams.height = DensityUtil.dip2px(context, 35);
        oldItemView.setBackground(ContextCompat.getDrawable(context, ResourceUtils.getDrawableId(context, KR.NoticeDrawables.noticeBottomNormalCorners)));
        oldItemView.setLayoutParams(oldParams);

        // 更新新选中的项的颜色
        LinearLayout.LayoutParams highlightParams = (LinearLayout.LayoutParams) newItemView.getLayoutParams();
        highlightParams.height = DensityUtil.dip2px(context, 40);
        newItemView.setBackground(ContextCompat.getDrawable(context, ResourceUtils.getDrawableId(context, KR.NoticeDrawables.noticeBottomSelectedCorners)));
    }

    /**
     * Only swaps the background colors of two existing buttons by child position, with no relayout
     * or reload, since the click handler already loaded the content.
     */
    public final void highlightItem(int oldIndex, int newIndex) {
        // 更新之前选中的项的颜色
        Button oldItemView = (Button) itemContainer.getChildAt(oldIndex);
        Button newItemView = (Button) itemContainer.getChildAt(newIndex);
        oldItemView.setBackgroundColor(ContextCompat.getColor(context,
                ResourceUtils.getColorId(context, "notice_content_bg")));
        newItemView.setBackgroundColor(ContextCompat.getColor(context,
                ResourceUtils.getColorId(context, "c_ff9600")));
    }
}
