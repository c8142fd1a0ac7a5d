/*
 * Shows a five-star rating dialog headed by the app's name and icon. Tapping a star stores that
 * rating and repaints the row. Submit starts a review flow through ReviewUtils only at four stars
 * or more. Both buttons report an event with the user and rating, then dismiss. All views are
 * looked up in onCreate, so the click handling and star painting depend on it having run first.
 */
package com.bravitor.gamesdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.AppUtils;
import com.bravitor.gamesdk.helper.FullScreenHelper;
import com.bravitor.gamesdk.helper.ResourceUtils;
import com.bravitor.gamesdk.helper.ReviewUtils;
import com.bravitor.gamesdk.controller.LogController;
import com.bravitor.gamesdk.out.SDKApiCallback;
import com.bravitor.gamesdk.ui.activity.KR;
import com.bravitor.gamesdk.login.UserSession;

import java.util.ArrayList;
import java.util.HashMap;

public class RatingDialog extends Dialog implements View.OnClickListener {

    public final Activity activity;
    public final View layoutView;
    public final SDKApiCallback callback;
    public ImageView iconView;
    public TextView titleView;
    public ImageView star1;
    public ImageView star2;
    public ImageView star3;
    public ImageView star4;
    public ImageView star5;
    public Button feedbackButton;
    public Button submitButton;

    /**
     * The list order defines the index that updateStars paints, so index i stands for star i+1;
     * onCreate fills it.
     */
    public ArrayList<ImageView> starViews = new ArrayList<>();

    /**
     * Stays 0 until a star is tapped, so submitting without a choice reports "0" and skips the
     * review flow.
     */
    public int rating;
    /**
     * Both drawable ids are assigned in onCreate and are 0 before it runs.
     */
    public int filledStarRes;
    public int emptyStarRes;

    public RatingDialog(Activity context, SDKApiCallback callback) {
        // The theme, and below it the layout, are resolved by name at runtime using KR.RES_PREFIX.
        super(context, ResourceUtils.getStyleId(context, KR.RES_PREFIX + "recharge_dialog"));
        this.activity = context;
        this.callback = callback;
        // Inflated with no parent here and attached later by setContentView in onCreate, so the
        // view exists before the dialog is shown.
        this.layoutView = LayoutInflater.from(context).inflate(
                ResourceUtils.getLayoutId(context, KR.Layouts.dialogReview), null);
        FullScreenHelper.enterFullScreen(getWindow());
    }

    /**
     * Fills the first n stars and empties the rest. For n=3, indices 0 to 2 get the filled
     * drawable and 3 to 4 the empty one. n=0 empties all five, and any n of 5 or more fills all of
     * them.
     */
    public final void updateStars(int n){
        for(int i = 0; i < starViews.size(); i++){
            if(i < n) {
                starViews.get(i).setBackgroundResource(filledStarRes);
            } else {
                starViews.get(i).setBackgroundResource(emptyStarRes);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Matches the clicked view by id against fields that onCreate assigns.
        if (v.getId() == feedbackButton.getId()) {
            reportEvent("star_review_cancel");
            dismiss();
        } else if (v.getId() == submitButton.getId()) {
            // Ratings of 1 to 3 still report and dismiss, but start no review.
            if(rating >= 4) {
                ReviewUtils.triggerReview(activity, callback); // 4 星及以上时触发评价
            }
            reportEvent("star_review");
            dismiss();
        } else if (v.getId() == star1.getId()) {
            rating = 1;
            updateStars(1);

        } else if (v.getId() == star2.getId()) {
            rating = 2;
            updateStars(2);

        } else if (v.getId() == star3.getId()) {
            rating = 3;
            updateStars(3);

        } else if (v.getId() == star4.getId()) {
            rating = 4;
            updateStars(4);

        } else if (v.getId() == star5.getId()) {
            rating = 5;
            updateStars(5);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutView);
        setCancelable(true);
        iconView = findViewById(ResourceUtils.getId(activity, KR.RES_PREFIX + "icon"));
        titleView = findViewById(ResourceUtils.getId(activity, KR.RES_PREFIX + "title"));
        star1 = findViewById(ResourceUtils.getId(activity, KR.RES_PREFIX + "star1"));
        star2 = findViewById(ResourceUtils.getId(activity, KR.RES_PREFIX + "star2"));
        star3 = findViewById(ResourceUtils.getId(activity, KR.RES_PREFIX + "star3"));
        star4 = findViewById(ResourceUtils.getId(activity, KR.RES_PREFIX + "star4"));
        star5 = findViewById(ResourceUtils.getId(activity, KR.RES_PREFIX + "star5"));
        feedbackButton = findViewById(ResourceUtils.getId(activity, KR.RES_PREFIX + "feedback"));
        submitButton = findViewById(ResourceUtils.getId(activity, KR.RES_PREFIX + "submit"));

        // A failure loading the name or icon is only logged, so the dialog keeps the layout's
        // defaults and the star setup below still runs.
        try {
            titleView.setText(AppUtils.getAppName());
            Drawable iconDrawable = activity.getPackageManager().getApplicationIcon(activity.getPackageName());
            iconView.setImageDrawable(iconDrawable);
        } catch (Exception e) {
            e.printStackTrace();
        }

        this.filledStarRes = ResourceUtils.getDrawableId(activity, KR.Drawables.starSelected);
        this.emptyStarRes = ResourceUtils.getDrawableId(activity, KR.Drawables.starUnselected);

        feedbackButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        // Adding star1 through star5 in this order makes the list index match the star number
        // minus one.
        starViews.add(star1);
        starViews.add(star2);
        starViews.add(star3);
        starViews.add(star4);
        starViews.add(star5);
        star1.setOnClickListener(this);
        star2.setOnClickListener(this);
        star3.setOnClickListener(this);
        star4.setOnClickListener(this);
        star5.setOnClickListener(this);
    }

    public final void reportEvent(String event){
        HashMap<String, Object> reportMap = new HashMap<>();
        reportMap.put("user", UserSession.getUserLoginName());
        // Sent as a string, so a submit with no star chosen reports "0".
        reportMap.put("star", rating + "");
        LogController.networkWithUploadToServer(activity, event, reportMap);
    }
}
