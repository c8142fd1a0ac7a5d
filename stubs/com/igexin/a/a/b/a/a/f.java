/*
 * Stand-in for a Getui push-library internal that com.igexin.a.a.b.a.a.i names: the owner it forwards to (a handler, a restart method and a message hand-off).
 * Only the members i uses; nothing of the library's own code.
 */
package com.igexin.a.a.b.a.a;

import android.os.Handler;
import android.os.Looper;

class f {
    final Handler m = new Handler(Looper.getMainLooper());

    void i() {
    }

    static void access$14700(f owner, m message) {
    }
}
