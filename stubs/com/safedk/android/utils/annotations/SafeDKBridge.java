/*
 * Stand-in for SafeDK's annotation com.safedk.android.utils.annotations.SafeDKBridge: names the
 * call a bridge method stands in for.
 */
package com.safedk.android.utils.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface SafeDKBridge {
    String className();

    String methodName();

    String[] paramTypes() default {};

    String sdks() default "";
}
