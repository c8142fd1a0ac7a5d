/*
 * Stores SDK orders in SQLite, keyed by the sdk_order column, in a database file and table that
 * are both named by tableName. getInstance shares one helper, whose database field opens the
 * writable database while the helper is built; the first open runs onCreate, which builds the
 * table. insert, update, getOrderInfo and delete each reopen the database if the field is null and
 * match rows by sdk_order. They log the row id or count they get back and log caught errors
 * instead of passing them to the caller.
 */
package com.bravitor.gamesdk.orderdb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.bravitor.gamesdk.data.OrderDbInfo;
import com.bravitor.gamesdk.helper.GameLog;

public class OrderStore extends SQLiteOpenHelper {
    /**
     * Shared helper set once by getInstance.
     */
    public static OrderStore instance;
    /**
     * Runs just after the superclass constructor, so building the helper opens the database and
     * triggers onCreate on first use.
     */
    public SQLiteDatabase database = getWritableDatabase();

    /**
     * tableName is also the database file name, opened at DB_VERSION.
     */
    public OrderStore(Context context) {
        super(context, tableName, null, DB_VERSION);
    }

    public OrderStore(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /**
     * Locks only when no instance exists yet; the context from the first call is the one kept.
     */
    public static OrderStore getInstance(Context context) {
        if (instance == null)
            synchronized (OrderDbInfo.class) {
                if (instance == null)
                    instance = new OrderStore(context);
            }

        return instance;
    }

    /**
     * sdk_order is the primary key, so inserting an existing id fails; pay_state and retry default
     * to 0, and price, currency and report are stored as text.
     */
    public final void createTable(SQLiteDatabase db) {
        StringBuilder sql = new StringBuilder();
        sql.append("create table if not exists ");
        sql.append(tableName);
        sql.append("(");
        sql.append(sdk_orderColumn);
        sql.append(" varchar(1024) PRIMARY KEY ,");
        sql.append(channel_orderColumn + " varchar(1024),");
        sql.append(pay_stateColumn + " int DEFAULT 0,");
        sql.append(signatureColumn + " varchar(1024),");
        sql.append(retryColumn + " int DEFAULT 0,");
        sql.append(userColumn + " varchar(512),");
        sql.append(ext + " varchar(1024),");
        sql.append(price + " varchar(255),");
        sql.append(currency + " varchar(255),");
        sql.append(report + " varchar(255));");
        db.execSQL(sql.toString());
    }

    /**
     * An empty id is ignored; the logged count is the number of rows removed, 0 when no row
     * matches.
     */
    public void delete(String sdkOrder) {
        if (TextUtils.isEmpty(sdkOrder))
            return;
        if (database == null)
            database = getWritableDatabase();
        try {
            StringBuilder sb = new StringBuilder();
            sb.append(sdk_orderColumn + "=?");
            int count = this.database.delete(OrderStore.tableName, sb.toString(), new String[]{sdkOrder});
            sb = new StringBuilder();
            sb.append("delete  id:");
            sb.append(count);
            GameLog.showLogE(sb.toString());
            return;
        } catch (Exception e) {
            e.printStackTrace();
            GameLog.showLogE(e.toString());
        }
    }

    /**
     * Returns null for an empty id or when no row matches; each field is copied only if its column
     * is present in the cursor.
     */
    public OrderDbInfo getOrderInfo(String sdkOrder) {
        if (TextUtils.isEmpty(sdkOrder))
            return null;
        if (database == null)
            database = getWritableDatabase();
        OrderDbInfo result = null;
        Cursor cursor = null;
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("select * from ");
            sb.append(tableName);
            sb.append(" where ");
            sb.append(sdk_orderColumn);
            sb.append("=?");
            cursor = this.database.rawQuery(sb.toString(), new String[]{sdkOrder});
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                OrderDbInfo order = new OrderDbInfo();
                int sdkOrderIndex = cursor.getColumnIndex(sdk_orderColumn);
                int channelOrderIndex = cursor.getColumnIndex(channel_orderColumn);
                int signatureIndex = cursor.getColumnIndex(signatureColumn);
                int retryIndex = cursor.getColumnIndex(retryColumn);
                int payStateIndex = cursor.getColumnIndex(pay_stateColumn);
                int extIndex = cursor.getColumnIndex(ext);
                int userIndex = cursor.getColumnIndex(userColumn);
                int priceIndex = cursor.getColumnIndex(price);
                int currencyIndex = cursor.getColumnIndex(currency);
                int reportIndex = cursor.getColumnIndex(report);
                if (sdkOrderIndex >= 0)
                    order.setSdkOrder(cursor.getString(sdkOrderIndex));
                if (channelOrderIndex >= 0)
                    order.setChannelOrder(cursor.getString(channelOrderIndex));
                if (signatureIndex >= 0)
                    order.setSignature(cursor.getString(signatureIndex));
                if (extIndex >= 0)
                    order.setExt(cursor.getString(extIndex));
                if (userIndex >= 0)
                    order.setUserid(cursor.getString(userIndex));
                if (retryIndex >= 0)
                    order.setRetry(cursor.getInt(retryIndex));
                if (payStateIndex >= 0)
                    order.setPayState(cursor.getInt(payStateIndex));
                // Price is kept as text and parsed back to a double, so "6.0" gives 6.0.
                if (priceIndex >= 0)
                    order.setPrice(Double.parseDouble(cursor.getString(priceIndex)));
                if (currencyIndex >= 0)
                    order.setCurrency(cursor.getString(currencyIndex));
                if (reportIndex >= 0)
                    order.setReport(cursor.getString(reportIndex));
                result = order;
            }
        } catch (SQLException e) {
            e.printStackTrace();
            GameLog.showLogE(e.toString());
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return result;
    }

    /**
     * Price is written with String.valueOf, so 6.0 is stored as "6.0". SQLiteDatabase.insert
     * returns -1 instead of throwing on a conflict such as a duplicate sdk_order, and that -1 is
     * what gets logged.
     */
    public void insert(OrderDbInfo order) {
        if (order == null)
            return;
        if (database == null)
            database = getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put(sdk_orderColumn, order.getSdk_order());
            values.put(channel_orderColumn, order.getChannel_order());
            values.put(pay_stateColumn, Integer.valueOf(order.getPay_state()));
            values.put(signatureColumn, order.getSignature());
            values.put(retryColumn, Integer.valueOf(order.getRetry()));
            values.put(userColumn, order.getUserid());
            values.put(ext, order.getExt());
            values.put(price, String.valueOf(order.getPrice()));
            values.put(currency, order.getCurrency());
            values.put(report, order.getReport());
            long rowId = this.database.insert(OrderStore.tableName, null, values);
            StringBuilder sb = new StringBuilder();
            sb.append("inser  id:");
            sb.append(rowId);
            GameLog.showLogE(sb.toString());
            return;
        } catch (Exception e) {
            GameLog.showLogE(e.toString());
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTable(db);
    }

    /**
     * Nothing runs here, so a higher DB_VERSION would leave the existing table unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Rewrites every column of the row whose sdk_order equals the order's id; when no row matches,
     * the logged count is 0 and nothing is inserted.
     */
    public void update(OrderDbInfo order) {
        if (order == null)
            return;
        if (database == null)
            database = getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put(sdk_orderColumn, order.getSdk_order());
            values.put(channel_orderColumn, order.getChannel_order());
            values.put(pay_stateColumn, Integer.valueOf(order.getPay_state()));
            values.put(signatureColumn, order.getSignature());
            values.put(retryColumn, Integer.valueOf(order.getRetry()));
            values.put(userColumn, order.getUserid());
            values.put(ext, order.getExt());
            values.put(price, String.valueOf(order.getPrice()));
            values.put(currency, order.getCurrency());
            values.put(report, order.getReport());
            StringBuilder sb = new StringBuilder();
            sb.append(sdk_orderColumn + "=?");
            int count = this.database.update(OrderStore.tableName, values, sb.toString(), new String[]{order.getSdk_order()});
            sb = new StringBuilder();
            sb.append("update  id:");
            sb.append(count);
            GameLog.showLogE(sb.toString());
            return;
        } catch (Exception e) {
            e.printStackTrace();
            GameLog.showLogE(e.toString());
        }
    }

    /**
     * Passed to the constructor; raising it would call the empty onUpgrade.
     */
    public static int DB_VERSION = 1;
    /**
     * Used both as the database file name and as the table name.
     */
    public static String tableName = "steady_order_info";
    public static String sdk_orderColumn = "sdk_order";
    public static String channel_orderColumn = "channel_order";
    public static String pay_stateColumn = "pay_state";
    public static String signatureColumn = "signature";
    public static String retryColumn = "retry";
    public static String userColumn = "userid";
    public static String ext = "ext";
    public static String price = "price";
    public static String currency = "currency";
    public static String report = "report";
}
