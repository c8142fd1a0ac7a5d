// Stand-in for Twitter Kit's com.twitter.sdk.android.core.TwitterCore: holds the active session.
package com.twitter.sdk.android.core;

public class TwitterCore {
    private static final TwitterCore instance = new TwitterCore();
    private final SessionManager sessionManager = new SessionManager();

    public static TwitterCore getInstance() {
        return instance;
    }

    public SessionManager getSessionManager() {
        return sessionManager;
    }

    public static class SessionManager {
        private TwitterSession activeSession;

        public TwitterSession getActiveSession() {
            return activeSession;
        }

        /**
         * The session is held in memory only here, while Twitter Kit persists the active session
         * across app launches.
         */
        public void setActiveSession(TwitterSession session) {
            activeSession = session;
        }

        public void clearActiveSession() {
            activeSession = null;
        }
    }
}
