/*
 * Contract for payload sections that build a filled instance from a Context. Implementers narrow
 * the return type to their own class.
 */
package com.vallarex.analyzesdk.model;

import android.content.Context;

public interface PayloadFactory {
    public PayloadPart create(Context context);
}
