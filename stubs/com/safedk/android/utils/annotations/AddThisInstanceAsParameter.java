/*
 * Stand-in for SafeDK's marker annotation com.safedk.android.utils.annotations.AddThisInstanceAsParameter.
 */
package com.safedk.android.utils.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface AddThisInstanceAsParameter {
}
