/*
 * encryptMap is the entry point. It serializes a Bean with JsonUtils, seals it with encryptTS
 * under a fresh millisecond timestamp, and puts both into the caller's form map. The receiver
 * needs that same ts to rebuild the IV.
 */
package com.bravitor.gamesdk.helper;

import android.util.Base64;

import com.blankj.utilcode.util.EncryptUtils;
import com.bravitor.gamesdk.config.SdkSession;
import com.bravitor.gamesdk.request.Bean;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Seals a request body into the form field "d": AES/CBC/PKCS5Padding, key = MD5 of the gameSign
 * setting, IV = MD5 of ts, Base64 without line breaks.
 */
public class EncryptUtil {

    public static String encryptTS(String json, String ts) throws Exception {
        // A null gameSign is replaced before getBytes, so the call cannot throw
        // NullPointerException there.
        String sign = SdkSession.gameSign == null ? "" : SdkSession.gameSign;
        // MD5 yields 16 bytes, so the key is AES-128 and the IV exactly matches the 16-byte block
        // size that CBC requires.
        byte[] key = EncryptUtils.encryptMD5(sign.getBytes(StandardCharsets.UTF_8));
        byte[] iv = EncryptUtils.encryptMD5(ts.getBytes(StandardCharsets.UTF_8));
        // A different ts gives a different IV, so the same JSON sealed twice produces different
        // output.
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        byte[] sealed = cipher.doFinal(json.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(sealed, Base64.NO_WRAP);
    }

    /**
     * Fills the flat form map with "ts" and the sealed bean "d". A failure only logs.
     */
    public static void encryptMap(HashMap<String, String> out, Bean bean) {
        try {
            // ts and d are put only after sealing succeeds, so on failure neither key is added to
            // the map.
            String ts = String.valueOf(System.currentTimeMillis());
            String d = encryptTS(JsonUtils.toJson(bean), ts);
            out.put("ts", ts);
            out.put("d", d);
        } catch (Exception e) {
            GameLog.showLogI("encryptMap error: " + e.toString());
        }
    }
}
