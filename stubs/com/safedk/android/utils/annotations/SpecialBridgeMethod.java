/*
 * Stand-in for SafeDK's marker annotation com.safedk.android.utils.annotations.SpecialBridgeMethod.
 */
package com.safedk.android.utils.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface SpecialBridgeMethod {
}
