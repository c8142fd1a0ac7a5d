/*
 * Keeps Google payment records in a SQLite database named "paylitedb" with two tables. gg_order
 * holds the CP order id, Google order id, purchase token and a flag. gg_error_order holds an error
 * count and a time string for each SDK order id. getSqlManager shares one helper whose database
 * field opens the writable database while it is built, and the remaining methods are thin query,
 * insert, update and delete wrappers on that field.
 */
package com.bravitor.gamesdk.orderdb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.bravitor.gamesdk.data.OrderResult;

public class PayLiteDbHelper extends SQLiteOpenHelper {
    /**
     * Version 2 includes gg_error_order; createTables uses the old version to decide which tables
     * to add.
     */
    public static int DB_VERSION = 2;
    public SQLiteDatabase database = getWritableDatabase();
    public static PayLiteDbHelper instance;

    public static synchronized PayLiteDbHelper getSqlManager(Context context) {
        if (instance == null) {
            instance = new PayLiteDbHelper(context, "paylitedb");
        }

        return instance;
    }

    public PayLiteDbHelper(Context context, String name) {
        this(context, name, DB_VERSION);
    }

    public PayLiteDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public PayLiteDbHelper(Context context, String name, int version) {
        super(context, name, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        this.createTables(db, 0);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        this.createTables(db, oldVersion);
    }

    /**
     * The cases have no break, so they fall through. A new database (version 0) creates both
     * tables, while an upgrade from 1 adds only gg_error_order.
     */
    public final void createTables(SQLiteDatabase db, int version) {
        switch(version) {
            case 0:
                db.execSQL("create table if not exists gg_order(id INTEGER PRIMARY KEY,cp_order_id varchar(100),flag INTEGER DEFAULT 0,google_order_id varchar(100),google_purchase_token text)");
            case 1:
                db.execSQL("create table if not exists gg_error_order (id INTEGER PRIMARY KEY,sdk_order_id varchar(100),error_count int DEFAULT 0 ,error_can_time varchar(100))");
            default:
        }
    }

    /**
     * Picks the newest matching row by id; ErrorOrderMapper closes the cursor.
     */
    public OrderResult getGGErrorOrder(String state) {
        Cursor cursor = this.database.query("gg_error_order", null, "sdk_order_id=?", new String[]{String.valueOf(state)}, null, null, "id DESC");
        OrderResult pays = ErrorOrderMapper.getEnter(cursor);
        return pays;
    }

    /**
     * The flag is written into the SQL as an int; true when any row matches flag, CP order id and
     * Google order id, and false on SQLException.
     */
    public boolean hasGGorder(String id, String column, int sdk_order) {
        Cursor cursor = null;

        boolean result;
        try {
            cursor = this.database.rawQuery("select * from gg_order where flag=" + sdk_order + " and cp_order_id=? and google_order_id=?", new String[]{id, column});
            boolean hasOrder = cursor.getCount() > 0;
            return hasOrder;
        } catch (SQLException e) {
            result = false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }

        return result;
    }

    public void deleteGGorder(String ali_error_order) {
        this.database.delete("gg_order", "cp_order_id=?", new String[]{ali_error_order});
    }

    public void deleteGGErrorOrder(String ali_error_order) {
        this.database.delete("gg_error_order", "sdk_order_id=?", new String[]{ali_error_order});
    }

    /**
     * Each call adds a new row, since id is the only key.
     */
    public void addGGorder(String id, String google_order, String token, int sdk_order) {
        ContentValues values = new ContentValues();
        values.put("cp_order_id", id);
        values.put("google_order_id", google_order);
        values.put("google_purchase_token", token);
        values.put("flag", sdk_order);
        this.database.insert("gg_order", null, values);
    }

    public void addGGErrorOrder(String id, int google_order, String token) {
        ContentValues values = new ContentValues();
        values.put("sdk_order_id", id);
        values.put("error_count", google_order);
        values.put("error_can_time", token);
        this.database.insert("gg_error_order", null, values);
    }


    /**
     * Only the flag changes, for rows matching both order ids; token is not written.
     */
    public void updateGGorder(String id, String google_order, String token, int sdk_order) {
        ContentValues values = new ContentValues();
        values.put("flag", sdk_order);
        this.database.update("gg_order", values, "cp_order_id=? and google_order_id=?",
                new String[]{id, google_order});
    }


    /**
     * error_can_time keeps its old value when token is empty.
     */
    public void updateGGErrorOrder(String id, int google_order, String token) {
        ContentValues values = new ContentValues();
        values.put("error_count", google_order);
        if (!TextUtils.isEmpty(token)) {
            values.put("error_can_time", token);
        }
        this.database.update("gg_error_order", values, "sdk_order_id=? ",
                new String[]{id});
    }
}
