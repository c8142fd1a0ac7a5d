/*
 * Logs the package name and a Base64 SHA digest of each signing certificate of the running app
 * under the tag "KeyHash:". Any failure is only printed as a stack trace.
 */
package com.bravitor.gamesdk.facebook2;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;
import android.util.Log;

import java.security.MessageDigest;

public class KeyHashUtils {

  public static void getKeyHash(Context context){
    try {
      PackageInfo info =  context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
      Log.d("KeyHash:"," getPackageName" +context.getPackageName());
      for (Signature signature : info.signatures) {
        MessageDigest md = MessageDigest.getInstance("SHA");
        md.update(signature.toByteArray());
        // Base64.DEFAULT appends a line break to the logged hash.
        Log.d("KeyHash:", "PackageName:"+context.getPackageName()+"   key-hash:  "+Base64.encodeToString(md.digest(), Base64.DEFAULT));
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
