/*
 * Stand-in for a Getui push-library internal that com.igexin.a.a.b.a.a.i names: the switch checked before a message is forwarded.
 * Only the members i uses; nothing of the library's own code.
 */
package com.igexin.push.util;

public class n {
    public static boolean b() {
        return false;
    }
}
