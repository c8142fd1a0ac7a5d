/*
 * Runs bind, unbind and friend lookup through GameSDKAPI after a Facebook login from
 * SigninTestBase, with PlatformServer recording every request. Bind type 1 signs in with the fake
 * CredentialManager's device account and binds Google; addUser for the same account must then
 * return the existing user, which shows the bind linked it. The friends test seeds the fake Graph
 * friend list and registers one of those friends on the server, so only that friend comes back.
 */
package com.bravitor.gamesdk.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.bravitor.gamesdk.out.GameSDKAPI;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import standin.PlatformServer;

/** Bind and unbind a provider account; Facebook friends who play the game. */
@RunWith(RobolectricTestRunner.class)
public class BindFriendsTest extends SigninTestBase {

    @Test
    public void bindThenUnbindGoogle() throws Exception {
        String userId = loginFacebook("20001");
        // The device account on the fake CredentialManager is the account the bind signs in with.
        androidx.credentials.CredentialManager.deviceAccount = "bea@example.com";

        Result bound = new Result();
        GameSDKAPI.binding(1, bound, host);
        await(bound::done);
        assertNull(bound.error);
        JSONArray status = bound.data.getJSONObject("data").getJSONArray("bindStatus");
        assertEquals("[\"facebook\",\"google\"]", status.toString());
        // The token sent to user/bind names the Google account; addUser returning userId shows the
        // server now links it to the Facebook user.
        String googleAccount = PlatformServer.received("user/bind").get(0).getJSONObject("data").getString("token");
        assertEquals(userId, PlatformServer.addUser("google", googleAccount));

        Result unbound = new Result();
        GameSDKAPI.unBind(1, unbound, host);
        await(unbound::done);
        assertNull(unbound.error);
        // After the unbind, only the Facebook login remains in user_bind.
        assertEquals("[{\"login_type\":\"facebook\"}]",
                unbound.data.getJSONObject("data").getJSONArray("user_bind").toString());
    }

    @Test
    public void facebookFriendsWhoPlay() throws Exception {
        // Only 30002 is registered on the server; 30003 is a Graph friend who doesn't play.
        String friendId = PlatformServer.addUser("facebook", "30002");
        com.facebook.GraphRequest.friends.put("30002", "Bob");
        com.facebook.GraphRequest.friends.put("30003", "Cid");
        loginFacebook("30001");

        Result friends = new Result();
        GameSDKAPI.getUserFriends("", 1, 20, friends);
        await(friends::done);
        assertNull(friends.error);
        List<JSONObject> asked = PlatformServer.received("user/friends");
        // Every Graph friend's id goes to user/friends, and the reply keeps only the registered
        // one, with its server user id and Graph name.
        assertEquals("[\"30002\",\"30003\"]", asked.get(0).getJSONObject("data").getJSONArray("open_ids").toString());
        JSONArray list = friends.data.getJSONArray("friends_list");
        assertEquals(1, list.length());
        assertEquals("30002", list.getJSONObject(0).getString("openid"));
        assertEquals(friendId, list.getJSONObject(0).getString("userid"));
        assertEquals("Bob", list.getJSONObject(0).getString("nickname"));
    }
}
