/*
 * Static device helpers: two methods check Build.MANUFACTURER against a fixed vendor name,
 * returning false if the check throws, and sysProperty reads a system property through reflection
 * on android.os.SystemProperties.get.
 */
package com.bravitor.gamesdk.device;

import android.os.Build;

import java.lang.reflect.Method;

public final class DeviceUtils2 {
  public static boolean isOppo() {
    try {
      return Build.MANUFACTURER.toUpperCase().equals("OPPO");
    } catch (Exception e) {
      return false;
    }
  }
  public static boolean isVivo() {
    try {
      return Build.MANUFACTURER.toUpperCase().equals("VIVO");
    } catch (Exception e) {
      return false;
    }
  }
  public static String sysProperty(String key, String defaultValue) {
    String value = "";
    try {
      Class<?> systemProperties = Class.forName("android.os.SystemProperties");
      Method method =
          systemProperties.getMethod("get",new Class[]{String.class,String.class});
      value = (String) method.invoke(systemProperties,key,defaultValue);
    } catch (Exception e) {
      // Any reflection failure ends up here, so the caller gets an empty string rather than
      // defaultValue when the lookup itself fails.
      value = null;
    }
    return value == null ? "" : value;
  }

}
