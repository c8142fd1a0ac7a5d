// Stand-in for the Facebook SDK's com.facebook.appevents.AppEventsLogger: records the app events
// and user id it is given (logged), sends nothing.
package com.facebook.appevents;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class AppEventsLogger {
    /** Names of the events logged so far, in order. */
    public static final List<String> loggedEvents = new ArrayList<>();
    public static String userId;

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    /**
     * Only writes a log line in this stub, with no activation event recorded or sent, unlike the
     * real logger.
     */
    public static void activateApp(Application application) {
        Log.i("AppEventsLogger", "activateApp");
    }

    public static void setUserID(String userID) {
        userId = userID;
    }

    public void logEvent(String eventName, Bundle parameters) {
        loggedEvents.add(eventName);
        Log.i("AppEventsLogger", "logEvent " + eventName + " " + parameters);
    }

    public void logEvent(String eventName, double valueToSum, Bundle parameters) {
        loggedEvents.add(eventName);
        Log.i("AppEventsLogger", "logEvent " + eventName + " " + valueToSum + " " + parameters);
    }
}
