/*
 * Stand-in for SafeDK's annotation com.safedk.android.utils.annotations.PartialClassExtension.
 */
package com.safedk.android.utils.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface PartialClassExtension {
    String partialName();
}
