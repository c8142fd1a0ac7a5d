/*
 * Shows one AppLovin MAX banner inside a PopupWindow laid over an activity at the top or bottom of
 * the screen, as a process-wide singleton. init records the real screen height and builds the
 * MaxAdView and the popup once. The positioned show puts the view in the popup's container, shows
 * the popup if it is hidden and starts a load. MAX events go to the stored callback with the
 * stored AdUnit.
 */
package com.bravitor.iaasdk.max;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdkUtils;
import com.bravitor.iaasdk.adapter.AdAdapter;
import com.bravitor.iaasdk.bean.AdError;
import com.bravitor.iaasdk.bean.AdUnit;
import com.bravitor.iaasdk.callback.AdCallback;
import com.bravitor.iaasdk.util.DisplayUtils;

import org.json.JSONObject;

public class BannerManager implements MaxAdViewAdListener, AdAdapter {

    public String tag = "BannerManager";

    public static volatile BannerManager instance = null;

    public MaxAdView bannerView;

    public AdCallback callback;

    public AdUnit adUnit;

    public PopupWindow popupWindow;

    public Activity activity;

    public FrameLayout container;

    /**
     * Full display height in pixels from getRealMetrics, including system bars; compared with the
     * decor view height when placing the popup.
     */
    public int screenHeight;

    /**
     * Banner height in pixels, 50 dp converted for the activity's density, for example 150 at 3x.
     */
    public int bannerHeight;

    public int offsetY;

    public int gravity;

    /**
     * Stays 0, which is Color.TRANSPARENT, until setBackgroundColor is called; show applies it to
     * the banner view each time.
     */
    public int backgroundColor;

    public static BannerManager getInstance() {
        if (instance == null) {
            synchronized (BannerManager.class) {
                if (instance == null) {
                    instance = new BannerManager();
                }
            }
        }
        return instance;
    }

    /**
     * Builds a transparent full-size container and a 50 dp high popup that holds it; returns early
     * when a popup already exists, so both are built only once until onDestroy clears the popup.
     */
    public final void createPopupWindow(Activity activity) {
        try {
            if (popupWindow != null)
                return;
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            container = new FrameLayout(activity);
            container.setBackgroundColor(Color.TRANSPARENT);
            container.setLayoutParams(layoutParams);

            bannerHeight = AppLovinSdkUtils.dpToPx(activity, 50);
            Log.d(tag," getCurrentNavigationBarHeight:"+ DisplayUtils.getCurrentNavigationBarHeight(activity.getWindow().getDecorView()));
            popupWindow = new PopupWindow(container, ViewGroup.LayoutParams.MATCH_PARENT, AppLovinSdkUtils.dpToPx(activity, 50), true);
            container.setFocusable(true);
            container.setFocusableInTouchMode(true);
            // Consume the back key so it does not reach the popup's content
            container.setOnKeyListener((v, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);
            // The popup takes no focus, overriding the true passed to its constructor, so the
            // activity behind keeps key input while taps still reach the banner.
            popupWindow.setFocusable(false);
            popupWindow.setTouchable(true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popupWindow.setOutsideTouchable(false);
            popupWindow.setClippingEnabled(false);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the banner view only when none exists, and adUnit must already be set, which init
     * does first. The custom data JSON holds the UUID and AFID that MaxHelper returns at this
     * moment and is not rebuilt for this view.
     */
    public void createBannerAd(Activity activity){
        if (bannerView == null){
            try {
                JSONObject object = new JSONObject();
                object.put("device_uuid", MaxHelper.getSdkUuid());
                object.put("auth_ad_id", MaxHelper.getSdkAfid());
                Log.i(tag, "custom_data :" + object.toString());
                bannerView = new MaxAdView(adUnit.getKey(), activity);
                bannerView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppLovinSdkUtils.dpToPx(activity, 50)));
                bannerView.setCustomData(object.toString());
                bannerView.setBackgroundColor(Color.BLACK);

                bannerView.setListener(this);


                createPopupWindow(activity);
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public View getAdView() {
        return bannerView;
    }

    public void hide(){
        if (popupWindow!=null&&popupWindow.isShowing()){
            popupWindow.dismiss();
        }
    }

    /**
     * No ad is loaded here; the first load happens in the positioned show.
     */
    @Override
    public void init(Activity context, AdUnit adUnit, AdCallback callback) {
        try {
            this.adUnit = adUnit;
            this.callback = callback;
            DisplayMetrics metrics = new DisplayMetrics();
            context.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
            screenHeight = metrics.heightPixels;
            createBannerAd(context);
            Log.i(tag, "init");
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Always true, whether or not a banner has loaded.
     */
    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public void onAdClicked(final MaxAd ad) {

        Log.i(tag, "onAdClicked");
        if (callback != null)
            callback.onAdClicked(adUnit);
    }

    @Override
    public void onAdCollapsed(final MaxAd ad) {
        Log.i(tag, "onAdCollapsed 折叠");
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        Log.i(tag, "onAdDisplayFailed code:" + error.getCode() + "  msg:" + error.getMessage());
        if (callback != null)
            callback.onAdDisplayFailed(adUnit, new AdError(error.getCode(), error.getMessage()));
    }

    @Override
    public void onAdDisplayed(final MaxAd ad) {
        Log.i(tag, "onAdDisplayed");
        if (callback != null)
            callback.onAdDisplayed(adUnit);
    }

    @Override
    public void onAdExpanded(final MaxAd ad) {
        Log.i(tag, "onAdExpanded 展开");
    }

    @Override
    public void onAdHidden(final MaxAd ad) {
        Log.i(tag, "onAdHidden");
        if (callback != null)
            callback.onAdHidden(adUnit);
    }

    @Override
    public void onAdLoadFailed(final String adUnitId, MaxError error) {
        Log.i(tag, "onAdLoadFailed code:" + error.getCode() + "  msg:" + error.getMessage());
        if (callback != null)
            callback.onAdLoadFailed(adUnit, new AdError(error.getCode(), error.getMessage()));
    }

    @Override
    public void onAdLoaded(MaxAd ad) {
        Log.i(tag, "onAdLoaded");
        if (callback != null)
            callback.onAdLoaded(adUnit);
    }

    /**
     * Does nothing; the banner appears only through show(activity, gravity, offsetY).
     */
    @Override
    public void show() {
    }
    /**
     * Clears both the view and the popup, so a later init builds new ones through createBannerAd
     * and createPopupWindow.
     */
    public void onDestroy(){
        try{
            if (bannerView!=null){
                bannerView.setListener(null);
                bannerView.destroy();
                bannerView = null;
            }
            if (popupWindow!=null) {
                popupWindow.dismiss();
                popupWindow = null;
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    public void onPause(){
        if (bannerView!=null) {
            // Auto refresh stops here and onResume starts it again, both only while the view
            // exists.
            bannerView.stopAutoRefresh();

        }
    }
    public void onResume(){
        if (bannerView!=null) {
            bannerView.startAutoRefresh();
        }
    }
    public void setBackgroundColor(int color){
        backgroundColor = color;
    }
    /**
     * Requires a created view, a non-null activity and a gravity above 0, so Gravity.NO_GRAVITY
     * (0) is ignored. A new load starts on every call, even when the popup is already visible.
     */
    public void show(Activity activity, int gravity, int offsetY) {
        Log.d(tag,"show banner gravity :"+gravity);
        if (bannerView!=null&&activity!=null&&gravity>0){
            this.activity=activity;
            this.gravity=gravity;
            this.offsetY=offsetY;
            // Detaching first lets the view be added back below without already having a parent.
            container.removeView(bannerView);
            try {
                bannerView.setBackgroundColor(backgroundColor);
                Log.d(tag,"backgroundColor id :"+backgroundColor);

                // A popup that is already showing is not moved, so new gravity or offset values
                // take effect only after hide or onDestroy.
                if (!popupWindow.isShowing()) {
                    View rootView = activity.getWindow().getDecorView();
                    Log.d(tag,"screenHeight:"+screenHeight+ "   contentViewHeight:"+bannerHeight+"  offsetY:"+offsetY+"  getDecorView:" +rootView.getHeight());
                    // Bottom placement subtracts the area below the decor view (e.g. navigation bar)
                     if (Gravity.BOTTOM==gravity){
                        // Example: screenHeight 2400, bannerHeight 150, offsetY 0 and decor height
                        // 2280 give 2400-150-0-120 = 2130, so the banner's bottom edge sits at
                        // 2280, the bottom of the decor view; a positive offsetY raises it.
                        popupWindow.showAtLocation(rootView, Gravity.NO_GRAVITY, 0, screenHeight - bannerHeight - offsetY - (screenHeight - rootView.getHeight()));
                    }else if (Gravity.TOP == gravity){
                        // Top placement is offsetY pixels down from the top of the screen.
                        popupWindow.showAtLocation(rootView, Gravity.NO_GRAVITY, 0,  0+offsetY);
                    }else {
                         // Any other value gets the bottom placement, including combined flags
                         // such as Gravity.TOP | Gravity.CENTER_HORIZONTAL that fail the exact
                         // equality checks.
                         popupWindow.showAtLocation(rootView, Gravity.NO_GRAVITY, 0, screenHeight - bannerHeight - offsetY - (screenHeight - rootView.getHeight()));
                     }
                }
            }catch (Exception e){
                Log.d(tag,"backgroundColor id error");
                e.printStackTrace();
            }
            container.addView(bannerView);
            bannerView.loadAd();
        }
    }
}
