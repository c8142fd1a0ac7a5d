/*
 * Contract for building a filled data object from an Android Context.
 */
package com.bravitor.gamesdk.request;

import android.content.Context;

public interface Creatable {
    Bean create(Context context);
}
