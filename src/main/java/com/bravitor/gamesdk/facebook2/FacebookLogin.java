/*
 * Signs a player in to the game with Facebook and loads the player's Facebook friends that have
 * game accounts. facebookInit must run first: it stores the activity and app id, picks the read
 * permissions and registers the one LoginManager callback. login tries a silent token refresh and
 * otherwise opens the Facebook login; either way the token reaches sendLoginToken, which hands it
 * to UserController under the current login mode. getUserFriends checks the stored bind list and
 * refreshes the token if needed. requestFriendPage then pages through the Graph friends list, and
 * sendFriendsToServer asks the game server which of those friends have accounts.
 */
package com.bravitor.gamesdk.facebook2;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.blankj.utilcode.util.SPUtils;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.bravitor.gamesdk.callback.SdkConfig;
import com.bravitor.gamesdk.config.LocaleMessages;
import com.bravitor.gamesdk.config.SdkConstants;
import com.bravitor.gamesdk.config.PrefKeys;
import com.bravitor.gamesdk.helper.GameLog;
import com.bravitor.gamesdk.helper.ResourceUtils;
import com.bravitor.gamesdk.request.LoginInfo;
import com.bravitor.gamesdk.controller.UserController;
import com.bravitor.gamesdk.out.GameSDKAPI;
import com.bravitor.gamesdk.out.SDKApiCallback;
import com.bravitor.gamesdk.ui.activity.KR;
import com.bravitor.gamesdk.login.UserSession;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Singleton around the Facebook login flow. One LoginManager callback serves two flows: a game
 * login that reports to loginCallback, and a token refresh for the friends request that reports to
 * tokenRefreshCallback. tokenRefreshPending decides which flow a result belongs to.
 */
public class FacebookLogin {
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built object to
     * other threads.
     */
    public volatile static FacebookLogin instance;
    /**
     * Latest token from a login, a silent refresh or an interactive refresh; requestFriendPage
     * sends it with the Graph friends request.
     */
    public AccessToken accessToken;
    public CallbackManager callbackManager;
    public LoginManager loginManager;
    public String appId;
    /**
     * Set by login and used by sendLoginToken and by the cancel and error branches of the
     * registered login callback.
     */
    public SDKApiCallback loginCallback;
    /**
     * Set only by facebookInit; sendLoginToken, getUserFriends and sendFriendsToServer use it, so
     * they depend on facebookInit having run.
     */
    public Activity activity;
    public SDKApiCallback tokenRefreshCallback;
    /**
     * Empty until facebookInit chooses the read permissions that both interactive login paths
     * request.
     */
    public List permissions = Collections.emptyList();
    // True while a Facebook login runs only to obtain a fresh token (friends request), not a game login
    public boolean tokenRefreshPending = false;
    // "paging" objects of the friend pages loaded so far
    public List friendPages = new ArrayList();

    /**
     * Lazily creates the single shared instance; the second null check inside the lock stops two
     * threads that both saw null from each creating an object.
     */
    public static FacebookLogin getInstance() {
        if (instance == null) {
            synchronized(FacebookLogin.class) {
                if (instance == null) {
                    instance = new FacebookLogin();
                }
            }
        }

        return instance;
    }

    public void setFacebookListener(FacebookLogin.FacebookListener listener) {
    }

    /**
     * Does nothing beyond logging when the Facebook login classes are absent or the
     * facebook_app_id resource is empty, and login then refuses to start because appId stays
     * empty.
     */
    public void facebookInit(final Activity activity) {
        this.appId = activity.getString(ResourceUtils.getStringId(activity, "facebook_app_id"));
        if (this.isFacebookAvailable() && !TextUtils.isEmpty(this.appId)) {
            this.activity = activity;
            // Results of interactive logins arrive through this manager, so the host activity has
            // to pass its activity results to getCallbackManager().onActivityResult for the
            // callback below to fire.
            this.callbackManager = CallbackManager.Factory.create();
            this.loginManager = this.ensureLoginManager(activity);
            this.loginManager.registerCallback(this.callbackManager, new FacebookCallback<LoginResult>() {
                public void onSuccess(LoginResult loginResult) {
                    GameLog.showLogI("facebook onSuccess");
                    FacebookLogin.this.accessToken = loginResult.getAccessToken();
                    // An ordinary login forwards the token to the game server; a login started by
                    // refreshAccessToken only signals tokenRefreshCallback, which then retries the
                    // friends request.
                    if (!FacebookLogin.this.tokenRefreshPending) {
                        FacebookLogin.getInstance().sendLoginToken(FacebookLogin.this.accessToken);
                    } else {
                        // Cleared before the callback runs so that the next login result is
                        // treated as a game login again.
                        FacebookLogin.this.tokenRefreshPending = false;
                        if (FacebookLogin.this.tokenRefreshCallback != null) {
                            FacebookLogin.this.tokenRefreshCallback.onSuccessCallBack(new JSONObject());
                        }
                    }

                }

                public void onCancel() {
                    GameLog.showLogI("facebook onCancel");
                    if (FacebookLogin.this.tokenRefreshPending) {
                        FacebookLogin.this.tokenRefreshPending = false;
                        if (FacebookLogin.this.tokenRefreshCallback != null) {
                            FacebookLogin.this.tokenRefreshCallback.onFailCallBack(new Error("Get AccessToken Cancel"));
                        }
                    } else {
                        JSONObject resultJson = new JSONObject();

                        try {
                            // The cancel Error carries a JSON string with the result code and a
                            // localized message, so the caller reads both by parsing
                            // Error.getMessage().
                            resultJson.put("result", LocaleMessages.RESULT_LOGIN_CANCEL);
                            resultJson.put("msg", LocaleMessages.getLocalLangMsg(activity, KR.RES_PREFIX + "fb_login_cancel"));
                            GameSDKAPI.handleCancelOrTokenOutTime();
                            Error error = new Error(resultJson.toString());
                            FacebookLogin.this.loginCallback.onFailCallBack(error);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }

                public void onError(FacebookException error) {
                    if (FacebookLogin.this.tokenRefreshPending) {
                        FacebookLogin.this.tokenRefreshPending = false;
                        if (FacebookLogin.this.tokenRefreshCallback != null) {
                            FacebookLogin.this.tokenRefreshCallback.onFailCallBack(new Error("Get AccessToken Failed"));
                        }
                    } else {
                        if (error != null) {
                            GameLog.showLogI("facebook onError " + error.toString() + " " + error.getMessage());
                        }

                        JSONObject resultJson = new JSONObject();

                        try {
                            // Same JSON shape as the cancel case, with the failure code and the
                            // localized failure message.
                            resultJson.put("result", LocaleMessages.RESULT_LOGIN_FAILED);
                            resultJson.put("msg", LocaleMessages.getLocalLangMsg(activity, KR.RES_PREFIX + "fb_login_failed"));
                            GameSDKAPI.handleCancelOrTokenOutTime();
                            Error failError = new Error(resultJson.toString());
                            FacebookLogin.this.loginCallback.onFailCallBack(failError);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }
            });

            try {
                // Only a string resource equal to exactly "true" adds user_friends and email,
                // which the friends request needs; any other value, or a lookup that throws,
                // leaves just public_profile and gaming_profile.
                String isFriends = activity.getString(ResourceUtils.getStringId(activity, "steady_facebook_friends"));
                if (!TextUtils.isEmpty(isFriends) && isFriends.equals("true")) {
                    GameLog.showLogI("好友列表权限");
                    this.permissions = Arrays.asList("public_profile", "gaming_profile", "user_friends", "email");
                } else {
                    GameLog.showLogI("普通权限");
                    this.permissions = Arrays.asList("public_profile", "gaming_profile");
                }
            } catch (Exception e) {
                GameLog.showLogI("普通权限2");
                this.permissions = Arrays.asList("public_profile", "gaming_profile");
            }

        } else {
            GameLog.showLogI("FacebookLogin not exist");
        }
    }

    /**
     * Obtains a current token for the friends request. A silent refresh is tried first. If it
     * fails, an interactive login runs with tokenRefreshPending set, and its outcome reaches
     * this.tokenRefreshCallback through the callback registered in facebookInit, not the callback
     * parameter. With an empty app id, no callback is called.
     */
    public void refreshAccessToken(final Activity activity, final SDKApiCallback callback) {
        // Reads the app id from resources again; if that lookup throws, the caller's callback gets
        // a failure with an empty Error.
        try {
            String key = activity.getString(ResourceUtils.getStringId(activity, "facebook_app_id"));
            if (!TextUtils.isEmpty(key)) {
                AccessToken.refreshCurrentAccessTokenAsync(new AccessToken.AccessTokenRefreshCallback() {
                    public void OnTokenRefreshed(AccessToken accessToken) {
                        FacebookLogin.this.accessToken = accessToken;
                        callback.onSuccessCallBack(new JSONObject());
                    }

                    public void OnTokenRefreshFailed(FacebookException exception) {
                        // Set before starting the login so that the registered onSuccess, onCancel
                        // or onError sends the result to tokenRefreshCallback instead of down the
                        // game login path.
                        FacebookLogin.this.tokenRefreshPending = true;
                        FacebookLogin.this.ensureLoginManager(activity).logInWithReadPermissions(activity, FacebookLogin.this.permissions);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFailCallBack(new Error());
        }

    }

    /**
     * Host code forwards activity results here; the value is null until facebookInit has created
     * it and registered the login callback.
     */
    public CallbackManager getCallbackManager() {
        return this.callbackManager;
    }

    /**
     * Fails with "not bind facebook" unless the stored bind list is a JSON array containing the
     * string "facebook"; a bind list that does not parse counts as not bound.
     */
    public void getUserFriends(final int limit, final int page, final SDKApiCallback callback) {
        GameLog.showLogI("getUserFriends start");
        String bindlist = SPUtils.getInstance().getString(PrefKeys.KEY_BIND_LIST);
        boolean isBind = false;
        if (!TextUtils.isEmpty(bindlist)) {
            try {
                JSONArray bindArray = new JSONArray(bindlist);

                for(int i = 0; i < bindArray.length(); ++i) {
                    if ("facebook".equals(bindArray.getString(i))) {
                        isBind = true;
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                GameLog.showLogI(e.toString());
            }
        }

        if (isBind) {
            // A live token goes straight to the Graph request; a null or expired one is refreshed
            // first, and the refresh callback then requests the same limit and page.
            if (this.accessToken != null && !this.accessToken.isExpired()) {
                this.requestFriendPage(limit, page, callback);
            } else {
                GameLog.showLogI("accessToken is Expired");
                // Kept in the field because an interactive refresh reports through the registered
                // login callback, which can only reach this field.
                this.tokenRefreshCallback = new SDKApiCallback() {
                    public void onSuccessCallBack(JSONObject result) {
                        FacebookLogin.this.requestFriendPage(limit, page, callback);
                    }

                    public void onFailCallBack(Error error) {
                        callback.onFailCallBack(error);
                    }
                };
                this.refreshAccessToken(this.activity, this.tokenRefreshCallback);
            }
        } else {
            callback.onFailCallBack(new Error("not bind facebook"));
        }

    }

    /**
     * Pages can only be fetched in order. Page 1 clears the stored paging objects and sends only
     * limit. Page n needs exactly n-1 stored pages and reads the paging object of page n-1 at
     * index n-2, which must have a non-empty next link and an after cursor. For example, after
     * pages 1 and 2 load, size is 2, so page 3 is accepted, while asking for page 2 again or
     * skipping to page 4 fails with the page error.
     */
    public final void requestFriendPage(int limit, int page, final SDKApiCallback callback) {
        Bundle params = new Bundle();
        boolean isCorrectPageNum = false;
        if (page == 1) {
            this.friendPages.clear();
            isCorrectPageNum = true;
            params.putInt("limit", limit);
        } else if (this.friendPages.size() + 1 == page) {
            // Continue from the "after" cursor of the previous page
            String jsonString = (String)this.friendPages.get(page - 2);

            try {
                JSONObject paging = new JSONObject(jsonString);
                String next = paging.optString("next");
                if (!TextUtils.isEmpty(next)) {
                    JSONObject cursors = paging.optJSONObject("cursors");
                    if (cursors != null) {
                        String after = cursors.optString("after");
                        if (!TextUtils.isEmpty(after)) {
                            isCorrectPageNum = true;
                            params.putInt("limit", limit);
                            params.putString("after", after);
                        }
                    }
                }
            } catch (Exception e) {
                isCorrectPageNum = false;
                GameLog.showLogW("getUserFriends error:" + e.toString());
            }
        }

        if (isCorrectPageNum) {
            GraphRequest graphRequest = GraphRequest.newMyFriendsRequest(this.accessToken, new GraphRequest.GraphJSONArrayCallback() {
                public void onCompleted(JSONArray jsonArray, GraphResponse response) {
                    GameLog.showLogI("getUserFriends:" + response.getJSONObject());
                    GameLog.showLogI("getUserFriends:" + jsonArray);
                    GameLog.showLogI("userid:" + jsonArray);
                    List openidsList = new ArrayList();
                    JSONObject openIdInfo = new JSONObject();

                    try {
                        if (jsonArray.length() > 0) {
                            if (response.getJSONObject() != null) {
                                JSONObject paging = response.getJSONObject().optJSONObject("paging");
                                // A page is recorded only when it has friends and the response has
                                // a paging object; if it is not recorded, the next page number is
                                // refused because the size no longer matches.
                                if (paging != null) {
                                    FacebookLogin.this.friendPages.add(paging.toString());
                                }
                            }

                            int j;
                            for(j = 0; j < jsonArray.length(); ++j) {
                                JSONObject tempFriend = jsonArray.getJSONObject(j);
                                if (tempFriend != null) {
                                    String tempId = tempFriend.getString("id");
                                    openidsList.add(tempId);
                                    // Keys each friend's full Graph object by id, so that
                                    // sendFriendsToServer can read the name and picture for the
                                    // ids the server recognizes.
                                    openIdInfo.put(tempId, tempFriend);
                                }
                            }

                            GameLog.showLogI("getUserFriends openid:" + openidsList);
                            GameLog.showLogI("getUserFriends openInfo:" + openIdInfo);
                            FacebookLogin.this.sendFriendsToServer(openidsList, openIdInfo, callback);
                        } else {
                            callback.onFailCallBack(new Error("FB No Friend"));
                        }
                    } catch (Exception e) {
                        GameLog.showLogI("error:" + e.toString());
                        e.printStackTrace();
                        // A friend without an id, or any other JSON error, fails the whole page
                        // with the same message as an empty list.
                        callback.onFailCallBack(new Error("FB No Friend"));
                    }

                }
            });
            graphRequest.setParameters(params);
            graphRequest.executeAsync();
        } else {
            callback.onFailCallBack(new Error("Page Error,Please increment the request"));
        }

    }

    /**
     * The server result is read as an object keyed by openid whose value is the game user id, and
     * friends with no entry are skipped. Each kept friend gets openid, userid, its name as
     * nickname, a fixed gender of 2 and, when present, picture.data.url as picture. If building
     * the list throws, the callback still gets a success with whatever was added up to that point.
     */
    public final void sendFriendsToServer(List openids, JSONObject openInfo, final SDKApiCallback callback) {
        if (openids.size() <= 0) {
            callback.onFailCallBack(new Error("FB No Friend"));

        } else {
            UserController.requestUserFriends(this.activity, openids, "facebook", new SDKApiCallback() {
                public void onSuccessCallBack(JSONObject result) {
                    JSONObject resultJson = new JSONObject();

                    try {
                        JSONArray friendsArray = new JSONArray();
                        resultJson.put("uid", UserSession.getUserLoginName());
                        resultJson.put("channel", "facebook");

                        for(int i = 0; i < openids.size(); ++i) {
                            String userId = result.optString((String)openids.get(i));
                            if (!TextUtils.isEmpty(userId)) {
                                JSONObject friendObj = new JSONObject();
                                friendObj.put("openid", openids.get(i));
                                friendObj.put("userid", userId);
                                JSONObject friendInfos = openInfo.optJSONObject((String)openids.get(i));
                                if (friendInfos != null) {
                                    friendObj.put("nickname", friendInfos.optString("name"));
                                    friendObj.put("gender", 2);
                                    JSONObject pictureObj = friendInfos.optJSONObject("picture");
                                    if (pictureObj != null) {
                                        JSONObject dataObj = pictureObj.optJSONObject("data");
                                        if (dataObj != null) {
                                            String iconUrl = dataObj.optString("url");
                                            if (!TextUtils.isEmpty(iconUrl)) {
                                                friendObj.put("picture", iconUrl);
                                            }
                                        }
                                    }
                                }

                                friendsArray.put(friendObj);
                            } else {
                                GameLog.showLogI("requestSdkUserFriends values null");
                            }
                        }

                        resultJson.put("friends_list", friendsArray);
                        GameLog.showLogI("requestSdkUserFriends resultObj:" + resultJson);
                    } catch (Exception e) {
                        e.printStackTrace();
                        GameLog.showLogI(e.toString());
                    }

                    if (callback != null) {
                        callback.onSuccessCallBack(resultJson);
                    }

                }

                public void onFailCallBack(Error error) {
                    if (callback != null) {
                        callback.onFailCallBack(error);
                    }

                }
            });
        }

    }

    /**
     * Needs facebookInit first, since it checks the stored appId and sendLoginToken uses the
     * stored activity. A token that refreshes silently goes straight to sendLoginToken. Otherwise
     * the Facebook login opens with tokenRefreshPending cleared, so the registered callback treats
     * its result as a game login. If the app id resource is empty or its lookup throws, the
     * callback is stored but never called.
     */
    public void login(final Activity activity, SDKApiCallback callback) {
        if (this.isFacebookAvailable() && !TextUtils.isEmpty(this.appId)) {
            this.loginCallback = callback;

            try {
                String key = activity.getString(ResourceUtils.getStringId(activity, "facebook_app_id"));
                if (!TextUtils.isEmpty(key)) {
                    AccessToken.refreshCurrentAccessTokenAsync(new AccessToken.AccessTokenRefreshCallback() {
                        public void OnTokenRefreshed(AccessToken accessToken) {
                            FacebookLogin.this.accessToken = accessToken;
                            FacebookLogin.getInstance().sendLoginToken(FacebookLogin.this.accessToken);
                        }

                        public void OnTokenRefreshFailed(FacebookException exception) {
                            FacebookLogin.this.tokenRefreshPending = false;
                            FacebookLogin.this.ensureLoginManager(activity).logInWithReadPermissions(activity, FacebookLogin.this.permissions);
                        }
                    });
                }
            } catch (Exception e) {
                GameLog.showLogI("facebook_app_id 不存在,请查看接入文档");
            }

        } else {
            GameLog.showLogI("FacebookLogin not exist");
        }
    }

    public void logout() {
        if (this.loginManager != null) {
            this.loginManager.logOut();
        }

    }

    /**
     * Sends the user id and token through one of three UserController calls, chosen by
     * SdkConfig.loginMode: unbind, bind, or plain login for any other mode. Each of them reports
     * to loginCallback.
     */
    public final void sendLoginToken(AccessToken accessToken) {
        LoginInfo loginInfo = new LoginInfo();
        loginInfo.login_id = accessToken.getUserId();
        loginInfo.token = accessToken.getToken();
        if (SdkConfig.loginMode == SdkConstants.loginModeUnbind) {
            UserController.networkWithUnBinding(this.activity, this.loginCallback, SdkConstants.loginFacebookName, loginInfo);
        } else if (SdkConfig.loginMode == SdkConstants.loginModeBind) {
            UserController.networkWithBinding(this.activity, this.loginCallback, SdkConstants.loginFacebookName, loginInfo);
        } else {
            UserController.networkWithLogin(this.activity, this.loginCallback, loginInfo, SdkConstants.loginFacebookName);
        }

    }

    /**
     * Probes for the Facebook login class by reflection so the SDK can run without the Facebook
     * library; if the class is missing, Class.forName throws ClassNotFoundException and the result
     * is false.
     */
    public boolean isFacebookAvailable() {
        try {
            Class.forName("com.facebook.login.LoginManager");
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Reuses the stored manager. If getting the instance throws, the Facebook SDK is initialized
     * with the application context and the instance is fetched again, this time outside any catch.
     */
    public final LoginManager ensureLoginManager(Activity activity) {
        try {
            if (this.loginManager == null) {
                this.loginManager = LoginManager.getInstance();
            }
        } catch (Exception e) {
            FacebookSdk.sdkInitialize(activity.getApplicationContext());
            e.printStackTrace();
            this.loginManager = LoginManager.getInstance();
        }

        return this.loginManager;
    }

    public interface FacebookListener {
    }
}
