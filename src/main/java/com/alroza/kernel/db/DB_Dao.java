/*
 * Wraps access to the hc_db cache database. Each call builds a fresh DBHelper, opens the database,
 * runs one statement and then closes the helper and the database. Json_Server_Impl uses
 * dao_insert, dao_update and dao_select_one as the storage layer for its name-keyed cache.
 * dao_update binds its match value as a ? argument, while dao_select_one and execSQL run complete
 * SQL text that the caller builds.
 */
package com.alroza.kernel.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import lin.jiu.zz.lin_library.server.ZhangZhen_;
import lin.jiu.zz.lin_library.server.impl.ZhangZhen_Impl;

/**
 * 数据库操作 封装
 */

public class DB_Dao {

    ZhangZhen_ zz_ = new ZhangZhen_Impl();

    /**
     * insert
     **/
    public void dao_insert(Context context, String biaoname, ContentValues values) {
        DBHelper dbHelper = new DBHelper(context, "hc_db", null);
        // getReadableDatabase normally returns the same writable database as getWritableDatabase,
        // which is why inserts and updates work through it.
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        db.insert(biaoname, null, values);
        close(dbHelper, db);
    }

    /**
     * update
     **/
    public int dao_update(Context context, String biaoname, ContentValues cv, String key, String value) {
        DBHelper dbHelper = new DBHelper(context, "hc_db", null);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String[] args = {value};
        // The where clause becomes key + "=?" with value bound. For example, key "id" and value
        // "3" update the rows whose id is 3. The count of changed rows is returned.
        int rows = db.update(biaoname, cv, key + "=?", args);
        close(dbHelper, db);
        return rows;
    }

    /**
     * select
     **/
    public Cursor dao_select_one(Context context, String sql) {
        DBHelper dbHelper = new DBHelper(context, "hc_db", null);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // 查询并获得游标
        Cursor cursor = db.rawQuery(sql, null);
        // This positions the cursor on the first row so callers can read columns at once. With no
        // matching rows there is no current row, and reading a column throws.
        cursor.moveToFirst();
        close(dbHelper, db);
        return cursor;
    }

    /**
     * 关闭对象
     **/
    public void close(DBHelper dbHelper, SQLiteDatabase sqliteDatabase) {
        // The database is closed before the helper that opened it.
        sqliteDatabase.close();
        dbHelper.close();
    }

    /**
     * execSQL
     **/
    public void execSQL(Context context, String sql) {
        DBHelper dbHelper = new DBHelper(context, "hc_db", null);
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        db.execSQL(sql);

        close(dbHelper, db);
    }

    /**
     * Resets the cms_info row to the asset text and sets its level to 1. The write goes through
     * dao_update, which opens its own connection.
     */
    public void dao_insert_pt(Context context) {
        DBHelper dbHelper = new DBHelper(context, "hc_db", null);
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        String ss = null;
        try {
            ss = zz_.get_Assets(context, "cms_info");
        } catch (Exception e) {
            e.printStackTrace();
        }
        ContentValues values = new ContentValues();
        values.put("content", ss);
        // Stored as an integer here, but the varchar column has TEXT affinity in SQLite, so it is
        // kept as "1" and matches string comparisons in cache_json.
        values.put("lv", 1);
        dao_update(context, "cache_a", values, "name", "cms_info");

        close(dbHelper, db);
    }

}
