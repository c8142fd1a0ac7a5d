/*
 * Drives the SDK's share, invite, review and login-attribution calls from the example game. It
 * checks what reaches the game's callback, which screens the host starts and which requests
 * PlatformServer records. Each test runs after SigninTestBase has started the server and finished
 * init. Tests play the user with loginFacebook and completeScreen, and wait with await because
 * server replies and deep-link results land on the main looper later. Some provider and review
 * classes keep static state that the tests read directly, such as the last share URL and a review
 * launch count.
 */
package com.bravitor.gamesdk.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;

import com.bravitor.gamesdk.out.GameSDKAPI;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.PlatformServer;

/** Share and invite; review; install attribution sent with the login. */
@RunWith(RobolectricTestRunner.class)
public class ShareInviteTest extends SigninTestBase {

    /**
     * Builds a fresh map on each call; its r9 and s1 are the values the invite link and the
     * friend's invite data are later checked against.
     */
    private static Map<String, String> role() {
        Map<String, String> role = new HashMap<>();
        role.put("role_id", "r9");
        role.put("server_id", "s1");
        return role;
    }

    @Test
    public void inviteLinkSharedOnFacebookThenOpenedByFriend() throws Exception {
        String userId = loginFacebook("50001");
        Result shared = new Result();
        GameSDKAPI.shareInviteLink(host, "Join", "Come play", "facebook", role(), shared);
        // The Facebook share screen is started for a result; completeScreen runs it and hands its
        // answer back, and only then does the callback fire.
        completeScreen();
        await(shared::done);
        assertEquals(11000, shared.data.getInt("result"));
        // The share report reaches the server on its own after the callback, so it needs a
        // separate wait.
        await(() -> !PlatformServer.received("event/share").isEmpty());
        JSONObject share = PlatformServer.received("event/share").get(0).getJSONObject("data");
        assertEquals("facebook", share.getString("share_channel"));
        // Reads the link last handed to the Facebook share from that class's singleton, because
        // the game's callback does not carry it.
        String link = com.bravitor.gamesdk.facebook2.FacebookShare.getInstance().shareUrl;
        Uri uri = Uri.parse(link);
        // The link carries the sharer's game user id, as returned by loginFacebook, in
        // deep_link_value and the role's r9 in deep_link_sub1.
        assertEquals(userId, uri.getQueryParameter("deep_link_value"));
        assertEquals("r9", uri.getQueryParameter("deep_link_sub1"));

        // A friend's app is opened from that link: its launcher subscribes for the deep link.
        Robolectric.buildActivity(com.bravitor.gamesdk.out.WelcomActivity.class, new Intent(Intent.ACTION_VIEW, uri)).setup();
        // The deep link is resolved only after the launcher is set up, so the invite data is
        // polled until it holds a user_id.
        await(() -> GameSDKAPI.getInviteData(host).has("user_id"));
        JSONObject invite = GameSDKAPI.getInviteData(host);
        assertEquals(userId, invite.getString("user_id"));
        assertEquals("r9", invite.getString("role_id"));
        // The role's server id also reaches the invite data, though only value and sub1 were
        // checked on the link.
        assertEquals("s1", invite.getString("server_id"));

        // The friend signs up with their own Facebook account: the invite report carries the new player's id.
        com.facebook.AccessToken.setCurrentAccessToken(null);
        // Counting invite reports first lets the test pick out the one this login adds: with none
        // before, it is at index 0.
        int before = PlatformServer.received("event/invite").size();
        String friendId = loginFacebook("50003");
        await(() -> PlatformServer.received("event/invite").size() > before);
        JSONObject report = PlatformServer.received("event/invite").get(before);
        assertEquals(friendId, report.getJSONObject("user").getString("user_id"));
    }

    @Test
    public void inviteTextThroughSystemChooser() throws Exception {
        loginFacebook("50002");
        Result shared = new Result();
        GameSDKAPI.shareInviteText(host, "Join", "Come play ", "os", role(), shared);
        // The chooser is not there at once, so the test polls for it.
        await(() -> shadowOf(host).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult chooser = shadowOf(host).getNextStartedActivityForResult();
        // The chooser wraps the send intent that carries the text in EXTRA_INTENT.
        Intent send = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        // The trailing space in the message separates it from the invite link appended after it.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("Come play https://app.onelink.me/gInv?"));
        // Answering the chooser with RESULT_OK is what completes the share and calls back.
        shadowOf(host).receiveResult(chooser.intent, Activity.RESULT_OK, null);
        await(shared::done);
        assertEquals(11000, shared.data.getInt("result"));
        await(() -> !PlatformServer.received("event/share").isEmpty());
        assertEquals("os", PlatformServer.received("event/share").get(0).getJSONObject("data").getString("share_channel"));
    }

    @Test
    public void textShareResultReachesTheGameOnce() throws Exception {
        Result shared = new Result();
        GameSDKAPI.shareText(host, "Join", "Come play ", "os", "https://game.example/p", shared);
        // No wait is needed here: shareText has already started the chooser when it returns.
        ShadowActivity.IntentForResult chooser = shadowOf(host).getNextStartedActivityForResult();
        shadowOf(host).receiveResult(chooser.intent, Activity.RESULT_OK, null);
        await(shared::done);
        // a second result for the same request code: the share is not reported again
        GameSDKAPI.onActivityResult(host, chooser.requestCode, Activity.RESULT_CANCELED, null);
        assertNull(shared.error);
    }

    @Test
    public void linkSharedOnTwitterOpensItsWebIntent() throws Exception {
        Result shared = new Result();
        GameSDKAPI.shareLink(host, "Join", "Come play", "twitter", "https://game.example/p", shared);
        await(shared::done);
        assertEquals(11000, shared.data.getInt("result"));
        Uri web = shadowOf(host).getNextStartedActivity().getData();
        // Uri.encode escapes the colon and slashes, so the shared address is expected encoded
        // inside the web intent, as https%3A%2F%2Fgame.example%2Fp.
        assertTrue(web.toString().contains(Uri.encode("https://game.example/p")));
    }

    @Test
    public void facebookGameRequestSentOrClosed() throws Exception {
        // A fresh process gets the invite screen's result before any invite was started: it is ignored.
        com.bravitor.gamesdk.facebook2.FacebookInvite.instance = null;
        GameSDKAPI.onActivityResult(host, com.bravitor.gamesdk.config.SdkConstants.facebookInviteRequestCode,
                Activity.RESULT_CANCELED, null);

        // No facade method: started from the public FacebookInvite.
        Result sent = new Result();
        com.bravitor.gamesdk.facebook2.FacebookInvite.getInstance().facebookInviteFriends(host, "Join me", sent);
        completeScreen();
        await(sent::done);
        // A sent request reports its result as the string "1", not a number.
        assertEquals("1", sent.data.getString("result"));

        // Makes the provider's screen close its dialog without sending, so the second request ends
        // in a failure.
        com.facebook.FacebookActivity.closeDialogs = true;
        Result closed = new Result();
        com.bravitor.gamesdk.facebook2.FacebookInvite.getInstance().facebookInviteFriends(host, "Join me", closed);
        completeScreen();
        await(closed::done);
        // The failure's message is itself JSON, and its result field is what gets checked.
        assertEquals(11039, new JSONObject(closed.error.getMessage()).getInt("result"));
    }

    @Test
    public void firstLaunchAttributionGoesWithLogin() throws Exception {
        String userId = loginFacebook("50003");
        List<JSONObject> logins = PlatformServer.received("user/login");
        // The attribution travels as ad_tag inside the data of the first login request.
        JSONObject adTag = logins.get(0).getJSONObject("data").getJSONObject("ad_tag");
        assertEquals("Organic", adTag.getString("af_status"));
        assertTrue(adTag.getBoolean("is_first_launch"));
        // getAdTag hands the game the same object as a JSON string; comparing toString forms also
        // requires the same key order.
        assertEquals(adTag.toString(), new JSONObject(GameSDKAPI.getAdTag()).toString());
        // The signed-in user reaches the attribution and app-event reporters.
        assertEquals(userId, com.appsflyer.AppsFlyerLib.getInstance().getCustomerUserId());
        assertEquals(userId, com.facebook.appevents.AppEventsLogger.userId);
    }

    /**
     * Looks the id up by resource name in the host's package, with no prefix added.
     */
    private void tap(Dialog dialog, String id) {
        dialog.findViewById(host.getResources().getIdentifier(id, "id", host.getPackageName())).performClick();
    }

    @Test
    public void fiveStarsOpenPlayReviewAndThreeDoNot() {
        // The launch count is static and outlives tests, so the checks compare against the value
        // read here.
        int launches = com.google.android.play.core.review.ReviewManager.launchCount;
        Result reviewed = new Result();
        GameSDKAPI.requestReview(host, reviewed);
        Dialog dialog = ShadowDialog.getLatestDialog();
        tap(dialog, "_steady_star5");
        tap(dialog, "_steady_submit");
        await(reviewed::done);
        assertNull(reviewed.error);
        assertEquals(launches + 1, com.google.android.play.core.review.ReviewManager.launchCount);

        Result low = new Result();
        GameSDKAPI.requestReview(host, low);
        Dialog second = ShadowDialog.getLatestDialog();
        tap(second, "_steady_star3");
        tap(second, "_steady_submit");
        // A three-star submit only closes the dialog: the callback stays uncalled and no review is
        // launched.
        await(() -> !second.isShowing());
        assertFalse(low.done());
        assertEquals(launches + 1, com.google.android.play.core.review.ReviewManager.launchCount);
    }
}
