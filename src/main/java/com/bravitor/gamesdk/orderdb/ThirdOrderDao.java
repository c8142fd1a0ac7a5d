/*
 * SQLite store for pending third-party orders, used as a lazily created singleton over the
 * application context. Each ThirdOrderInfo maps to one row through toValues and fromCursor, with
 * order_id as the primary key. insert replaces an existing row, while update only touches one that
 * already exists. Every operation catches and logs its exceptions, so callers get a silent no-op,
 * an empty list or null instead of an error. onUpgrade is empty, so raising DB_VERSION alone
 * leaves existing tables as they are.
 */
package com.bravitor.gamesdk.orderdb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.bravitor.gamesdk.data.ThirdOrderInfo;
import com.bravitor.gamesdk.helper.GameLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Third-party (web pay) orders waiting for the server to confirm payment, keyed by the SDK order id.
 * Own database file, so the versions of the other order databases stay untouched. All values are
 * bound as parameters.
 */
public class ThirdOrderDao extends SQLiteOpenHelper {
    /**
     * Its own file name keeps this schema independent of the other SQLite databases in the app.
     */
    public static final String DB_NAME = "steady_third_order";
    public static final int DB_VERSION = 1;
    public static final String TABLE = "third_order";

    /**
     * Shared instance created by getInstance. It holds the application context, never an Activity.
     */
    public static ThirdOrderDao instance;

    public ThirdOrderDao(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    public static ThirdOrderDao getInstance(Context context) {
        if (instance == null) {
            synchronized (ThirdOrderDao.class) {
                if (instance == null) {
                    // The application context is passed so the singleton does not keep an Activity
                    // alive.
                    instance = new ThirdOrderDao(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // count and state default to 0. time is TEXT, so the ordering in getOrderList compares
        // strings. That order follows chronology only while all stored times have the same width,
        // for example equal-length millisecond strings.
        db.execSQL("create table if not exists " + TABLE + "(order_id TEXT PRIMARY KEY, user_id TEXT,"
                + " channel_order_id TEXT, item_id TEXT, item_name TEXT, price TEXT, report TEXT, currency TEXT,"
                + " count INTEGER DEFAULT 0, state INTEGER DEFAULT 0, time TEXT, pay_code TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Adds the order, replacing a stored order with the same id. */
    public void insert(ThirdOrderInfo info) {
        // Orders without an id are ignored, because order_id is the key every lookup, update and
        // delete uses.
        if (info == null || TextUtils.isEmpty(info.getOrder()))
            return;
        try {
            // CONFLICT_REPLACE removes the old row and inserts the new one, so inserting the same
            // id twice keeps only the latest values.
            getWritableDatabase().insertWithOnConflict(TABLE, null, toValues(info), SQLiteDatabase.CONFLICT_REPLACE);
        } catch (Exception e) {
            GameLog.showLogE(e.toString());
        }
    }

    /** Every stored order, oldest first; never null. */
    public List<ThirdOrderInfo> getOrderList() {
        List<ThirdOrderInfo> list = new ArrayList<>();
        // try-with-resources closes the cursor even when a row fails to map. Rows read before such
        // a failure stay in the returned list.
        try (Cursor cursor = getReadableDatabase().query(TABLE, null, null, null, null, null, "time")) {
            while (cursor.moveToNext()) {
                list.add(fromCursor(cursor));
            }
        } catch (Exception e) {
            GameLog.showLogE(e.toString());
        }
        return list;
    }

    /** The stored order with this id, or null. */
    public ThirdOrderInfo getOrderInfo(String order) {
        if (TextUtils.isEmpty(order))
            return null;
        // order_id is the primary key, so at most one row matches, and only the first row is read.
        try (Cursor cursor = getReadableDatabase().query(TABLE, null, "order_id=?", new String[]{order}, null, null, null)) {
            if (cursor.moveToFirst()) {
                return fromCursor(cursor);
            }
        } catch (Exception e) {
            GameLog.showLogE(e.toString());
        }
        return null;
    }

    public void delete(String order) {
        if (TextUtils.isEmpty(order))
            return;
        try {
            // Deleting an id that is not stored affects no rows and raises nothing.
            getWritableDatabase().delete(TABLE, "order_id=?", new String[]{order});
        } catch (Exception e) {
            GameLog.showLogE(e.toString());
        }
    }

    /** Overwrites the stored order with the same id; never inserts. */
    public void update(ThirdOrderInfo info) {
        if (info == null || TextUtils.isEmpty(info.getOrder()))
            return;
        try {
            // When the id is absent, zero rows change, which is why update never creates an order.
            // Use insert for that.
            getWritableDatabase().update(TABLE, toValues(info), "order_id=?", new String[]{info.getOrder()});
        } catch (Exception e) {
            GameLog.showLogE(e.toString());
        }
    }

    /**
     * Writes all twelve columns, so update overwrites every field. A null string getter is stored
     * as SQL NULL.
     */
    private static ContentValues toValues(ThirdOrderInfo info) {
        ContentValues values = new ContentValues();
        values.put("order_id", info.getOrder());
        values.put("user_id", info.getUserId());
        values.put("channel_order_id", info.getChannelOrderId());
        values.put("item_id", info.getItemId());
        values.put("item_name", info.getItemName());
        values.put("price", info.getPrice());
        values.put("report", info.getReport());
        values.put("currency", info.getCurrency());
        values.put("count", info.getCount());
        values.put("state", info.getState());
        values.put("time", info.getTime());
        values.put("pay_code", info.getPayCode());
        return values;
    }

    /**
     * getColumnIndexOrThrow throws on a missing column, and the callers' catch turns that into a
     * logged error.
     */
    private static ThirdOrderInfo fromCursor(Cursor c) {
        ThirdOrderInfo info = new ThirdOrderInfo();
        info.setOrder(c.getString(c.getColumnIndexOrThrow("order_id")));
        info.setUserId(c.getString(c.getColumnIndexOrThrow("user_id")));
        info.setChannelOrderId(c.getString(c.getColumnIndexOrThrow("channel_order_id")));
        info.setItemId(c.getString(c.getColumnIndexOrThrow("item_id")));
        info.setItemName(c.getString(c.getColumnIndexOrThrow("item_name")));
        info.setPrice(c.getString(c.getColumnIndexOrThrow("price")));
        info.setReport(c.getString(c.getColumnIndexOrThrow("report")));
        info.setCurrency(c.getString(c.getColumnIndexOrThrow("currency")));
        info.setCount(c.getInt(c.getColumnIndexOrThrow("count")));
        info.setState(c.getInt(c.getColumnIndexOrThrow("state")));
        info.setTime(c.getString(c.getColumnIndexOrThrow("time")));
        info.setPayCode(c.getString(c.getColumnIndexOrThrow("pay_code")));
        return info;
    }
}
