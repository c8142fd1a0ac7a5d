/*
 * Stand-in for SafeDK's com.safedk.android.analytics.brandsafety.BrandSafetyUtils: an object id
 * from the object's identity.
 */
package com.safedk.android.analytics.brandsafety;

public class BrandSafetyUtils {
    public static String getObjectId(Object o) {
        return o == null ? null : o.getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(o));
    }
}
