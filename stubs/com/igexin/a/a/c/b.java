/*
 * Stand-in for a Getui push-library internal that com.igexin.a.a.b.a.a.i names: the logger.
 * Only the members i uses; nothing of the library's own code.
 */
package com.igexin.a.a.c;

public class b {
    public static void a(String msg) {
        android.util.Log.d("GT", msg);
    }
}
