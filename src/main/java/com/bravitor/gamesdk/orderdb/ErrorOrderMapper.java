/*
 * Turns the first row of a gg_error_order query into an OrderResult, taking error_count as state
 * and error_can_time as order; gives null for a null or empty cursor and closes any non-null
 * cursor.
 */
package com.bravitor.gamesdk.orderdb;

import android.database.Cursor;

import com.bravitor.gamesdk.data.OrderResult;

public class ErrorOrderMapper {
    public static OrderResult getEnter(Cursor cursor) {
        OrderResult pays = null;
        try {
            if (cursor != null) {
                if (cursor.getCount() != 0 && cursor.moveToFirst()) {
                    OrderResult result = new OrderResult();
                    result.state = cursor.getInt(cursor.getColumnIndex("error_count"));
                    result.order = cursor.getString(cursor.getColumnIndex("error_can_time"));
                    pays = result;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }

        return pays;
    }
}
