/*
 * Creates the local SQLite cache database at schema version 1, with one table, cache_a, whose rows
 * pair a name with an lv level string and text content. When the database file is first created,
 * onCreate builds the table and seeds three rows. The cms_info and permission rows are filled from
 * asset text, and the fdkg row holds "0". DB_Dao constructs this helper for each of its
 * operations, so the seeding runs the first time any DAO call opens hc_db. onUpgrade is empty, so
 * raising VERSION would leave existing tables and rows as they are.
 */
package com.alroza.kernel.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import lin.jiu.zz.lin_library.server.ZhangZhen_;
import lin.jiu.zz.lin_library.server.impl.ZhangZhen_Impl;
import lin.jiu.zz.lin_library.tool.zSugar;

public class DBHelper extends SQLiteOpenHelper {

    /**
     * Kept because onCreate reads assets and logs through it, and onCreate only runs later, when a
     * database is first opened.
     */
    private Context context;

    ZhangZhen_ zz_ = new ZhangZhen_Impl();

    private static final String SWORD = "SWORD";
    /**
     * Passed to SQLiteOpenHelper. A higher value on an existing database calls onUpgrade, which
     * does nothing here.
     */
    private static final int VERSION = 1;

    /*** 获取对象 3个参数 ***/
    public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory, VERSION);
        this.context = context;
    }

    /*** 获取对象 4个参数 ***/
    public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler) {
        super(context, name, factory, VERSION, errorHandler);
        this.context = context;
    }


    /*** 数据库创建时调用 ***/
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        //创建表
        String sql = "create table cache_a(id Integer primary key autoincrement,name varchar(20),lv varchar(10),content text)";
        // The name column has no unique constraint, so uniqueness by name is kept only by
        // cache_json checking the count before it inserts.
        sqLiteDatabase.execSQL(sql);


        // Both start null. If reading an asset throws, the trace is printed and the row is still
        // inserted, with null content.
        String ss_cms_info = null;
        String ss_permission = null;
        try {
            ss_cms_info = zz_.get_Assets(context,"cms_info");
            ss_permission = zz_.get_Assets(context,"permission");
        } catch (Exception e) {
            e.printStackTrace();
        }
        zSugar.log(context, "默认数据开始");
        //cms_info
        ContentValues values = new ContentValues();
        values.put("name", "cms_info");
        // Any lv passed to cache_json with must set to true, such as "1", differs from "0.1", so
        // the first such call replaces this seeded content.
        values.put("lv", "0.1");//默认数据，所以要同步
        values.put("content", ss_cms_info);
        sqLiteDatabase.insert("cache_a", null, values);
        //permission
        ContentValues values_permission = new ContentValues();
        values_permission.put("name", "permission");
        values_permission.put("lv", "1");
        values_permission.put("content", ss_permission);
        sqLiteDatabase.insert("cache_a", null, values_permission);

        //fdkg
        ContentValues values_fdkg = new ContentValues();
        values_fdkg.put("name", "fdkg");
        values_fdkg.put("lv", "1");
        // This row is not read from assets: it is seeded with the fixed content "0" at level "1".
        values_fdkg.put("content", "0");
        sqLiteDatabase.insert("cache_a", null, values_fdkg);

        zSugar.log(context, "默认数据结束");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
    }
}
