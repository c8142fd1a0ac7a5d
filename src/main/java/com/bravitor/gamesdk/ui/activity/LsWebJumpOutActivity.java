/*
 * Web activity for third-party payment that uses its own layout and sends non-web links to other
 * apps.
 */
package com.bravitor.gamesdk.ui.activity;

import android.content.Intent;
import android.net.Uri;

/**
 * In-app page of a third-party payment (WebNavigator.openJumpOut). Links that are not http(s),
 * such as a wallet or bank app, are handed to that app instead of being loaded here. The order is
 * checked again by ThirdOrderController when the game resumes.
 */
public class LsWebJumpOutActivity extends LsWebJumpActivity {

    @Override
    public String layoutName() {
        return KR.Layouts.activityWebJumpOut;
    }

    @Override
    public boolean openOutside(String link) {
        // Only http and https stay in the WebView, compared case-insensitively. A link with no
        // scheme gives a null scheme and is also sent outside.
        Uri uri = Uri.parse(link);
        String scheme = uri.getScheme();
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            return false;
        }
        try {
            // When no app can handle the link, the exception is printed but true is still
            // returned. The link is then neither opened nor loaded here.
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }
}
