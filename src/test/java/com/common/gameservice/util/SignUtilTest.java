/*
 * Checks that SignUtil signs a JSON body with the key of the current mode and returns an empty
 * string for no body.
 */
package com.common.gameservice.util;

import static org.junit.Assert.assertEquals;

import com.blankj.utilcode.util.EncryptUtils;
import com.common.gameservice.config.GameCredentials;
import com.common.gameservice.config.GlobalConfig;

import org.json.JSONObject;
import org.junit.Test;

public class SignUtilTest {

    @Test
    public void signsSortedPairsWithTheKeyOfTheCurrentMode() throws Exception {
        // With testMode false the release key is used, so "other" must not appear in the signed
        // text.
        GlobalConfig.testMode = false;
        GameCredentials.releaseKey = "secret";
        GameCredentials.testKey = "other";
        JSONObject body = new JSONObject().put("b", 2).put("a", "x");

        // The keys are sorted, giving "a=x&b=2", then "&key=secret" is added and the whole string
        // is MD5-hashed.
        assertEquals(EncryptUtils.encryptMD5ToString("a=x&b=2&key=secret"), SignUtil.sign(body));
        assertEquals("", SignUtil.sign(null));
    }
}
