/*
 * Web page subclass that tracks the open instance in a static field.
 */
package com.bravitor.gamesdk.ui.activity;

import android.os.Bundle;

/**
 * In-app web page opened by WebNavigator.open(ctx, url, true) (agreements, FAQ). The page that is
 * open is kept, so closeCurrentPage can close it from a fresh instance (WebNavigator.closeFaqPage).
 */
public class LsFaqActivity extends LsWebJumpActivity {
    public static LsFaqActivity current;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, which may finish at once when the url is missing. onDestroy
        // clears it again in that case.
        current = this;
        super.onCreate(savedInstanceState);
    }

    /** Closes the FAQ page that is open, if any. */
    public void closeCurrentPage() {
        if (current != null && !current.isFinishing()) {
            current.finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the field only if it still points to this page, so a newer page opened in the
        // meantime stays reachable.
        if (current == this) {
            current = null;
        }
    }
}
