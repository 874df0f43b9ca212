/*
 * Implements Json_Server on top of DB_Dao and the helper field. The two parse methods pass the
 * JSON text to sugar_getJson_ONE with a callback that receives a JSONObject and walks it into one
 * CMS_Entity tree of columns and sub-columns. Any exception during parsing is caught, and the
 * entity is returned as filled so far. The cache methods key cache_a rows by name and use the lv
 * string to decide whether stored content is replaced. The permission value is saved as a
 * one-element list under group_DangJianGuanLi.
 */
package com.alroza.kernel.server.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.alroza.kernel.db.DB_Dao;
import com.alroza.kernel.entity.CMS_Entity;
import com.alroza.kernel.server.Json_Server;

import java.util.ArrayList;
import java.util.List;

import lin.jiu.zz.lin_library.server.ZhangZhen_;
import lin.jiu.zz.lin_library.server.impl.ZhangZhen_Impl;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Json_Server_Impl implements Json_Server {

    ZhangZhen_ zz_ = new ZhangZhen_Impl();

    @Override
    public CMS_Entity json_cms_info(String json) throws Exception {
        // Final so the anonymous callback can fill it. It is returned, never null, even when
        // parsing stops early.
        final CMS_Entity cms_entity = new CMS_Entity();

        try {
            zz_.sugar_getJson_ONE(json, new ZhangZhen_.sugar_JsonCallback() {
                @Override
                public void sugar_getJSON(JSONObject jsonObject) throws JSONException {
                    // The top-level column list is attached to the entity only after content_type
                    // has been read, so an earlier failure leaves the columns unset.
                    List<CMS_Entity> list_Cmse1 = new ArrayList<CMS_Entity>();
                    cms_entity.setColumn_ico(jsonObject.getString("column_ico"));

                    JSONArray jsonObject_columns = jsonObject.getJSONArray("columns");//3-cms
                    for (int i = 0; i < jsonObject_columns.length(); i++) {
                        JSONObject date = jsonObject_columns.getJSONObject(i);
                        //列表解析开始
                        CMS_Entity cms_entity1 = new CMS_Entity();
                        String temp = date.getString("class_id");
                        // Columns whose class_id is "0" are dropped together with their
                        // sub-columns. For example, class_ids "0", "5" and "7" yield two entries.
                        if (!temp.equals("0")) {
                        cms_entity1.setCms_class_id(temp);
                        cms_entity1.setCms_title(date.getString("title"));

                        JSONArray jsonObject_columns_columns = date.getJSONArray("columns");//4-cms
                        List<CMS_Entity> list_Cmse2 = new ArrayList<CMS_Entity>();
                        // Every sub-column is kept; no class_id filter applies at this level.
                        for (int j = 0; j < jsonObject_columns_columns.length(); j++) {
                            JSONObject date2 = jsonObject_columns_columns.getJSONObject(j);
                            //列表解析开始
                            CMS_Entity cms_entity2 = new CMS_Entity();
                            cms_entity2.setCms_class_id(date2.getString("class_id"));
                            cms_entity2.setCms_title(date2.getString("title"));
                            list_Cmse2.add(cms_entity2);
                        }
                        cms_entity1.setCms_columns(list_Cmse2);
                        list_Cmse1.add(cms_entity1);
                    }
                    }
                    JSONArray jsonObject_content_type = jsonObject.getJSONArray("content_type");
                    List<String> liststr = new ArrayList<String>();
                    // The content_type strings are copied in array order.
                    for (int i = 0; i < jsonObject_content_type.length(); i++) {
                        liststr.add(jsonObject_content_type.getString(i));
                    }
                    cms_entity.setCms_content_type(liststr);
                    cms_entity.setCms_columns(list_Cmse1);

                    // These four keys are read last. If one is missing, a JSONException ends the
                    // walk, and the lists already set stay on the entity.
                    cms_entity.setCms_creater(jsonObject.getString("creater"));
                    cms_entity.setCms_img_source(jsonObject.getString("img_source"));
                    cms_entity.setCms_interface(jsonObject.getString("interface"));
                    cms_entity.setCms_static(jsonObject.getString("static"));
                }
            });
        } catch (Exception e) {
        }

        return cms_entity;
    }

    @Override
    public CMS_Entity json_cms_infoxin(String json) throws Exception {
        final CMS_Entity cms_entity = new CMS_Entity();

        try {
            zz_.sugar_getJson_ONE(json, new ZhangZhen_.sugar_JsonCallback() {
                @Override
                public void sugar_getJSON(JSONObject jsonObject) throws JSONException {
                    List<CMS_Entity> list_Cmse1 = new ArrayList<CMS_Entity>();
                    cms_entity.setColumn_ico(jsonObject.getString("column_ico"));

                    JSONArray jsonObject_columns = jsonObject.getJSONArray("columns");//3-cms
                    for (int i = 0; i < jsonObject_columns.length(); i++) {
                        JSONObject date = jsonObject_columns.getJSONObject(i);
                        //列表解析开始
                        CMS_Entity cms_entity1 = new CMS_Entity();
                        String temp = date.getString("class_id");
                        if (!temp.equals("0")) {
                            cms_entity1.setCms_class_id(temp);
                            cms_entity1.setCms_title(date.getString("title"));

                            JSONArray jsonObject_columns_columns = date.getJSONArray("columns");//4-cms
                            List<CMS_Entity> list_Cmse2 = new ArrayList<CMS_Entity>();
                            for (int j = 0; j < jsonObject_columns_columns.length(); j++) {
                                JSONObject date2 = jsonObject_columns_columns.getJSONObject(j);
                                //列表解析开始
                                CMS_Entity cms_entity2 = new CMS_Entity();
                                cms_entity2.setCms_class_id(date2.getString("class_id"));
                                cms_entity2.setCms_title(date2.getString("title"));
                                list_Cmse2.add(cms_entity2);
                            }
                            cms_entity1.setCms_columns(list_Cmse2);
                            list_Cmse1.add(cms_entity1);
                        }
                    }
                    cms_entity.setCms_columns(list_Cmse1);
                }
            });
        } catch (Exception e) {
        }

        return cms_entity;
    }

    @Override
    public int[] getPageMessage(int PageNo, int PageSize) throws Exception {
        // Converts a 1-based page into {offset, size}. Page 3 with size 10 gives {20, 10}, and
        // page 1 gives offset 0.
        return new int[]{(PageNo - 1) * PageSize, PageSize};
    }

    @Override
    public void cache_json(Context context, String name, String value, String lv, boolean must) throws Exception {
        // An empty value stores nothing. A null value throws here, before any database work.
        if (value.length() != 0) {
            DB_Dao db_dao = new DB_Dao();
            // 转义单引号，防止 SQL 注入
            String safeName = String.valueOf(name).replace("'", "''");
            Cursor cursor = db_dao.dao_select_one(context, "select count(*) from cache_a where name = '" + safeName + "' ");
            try {
                // count(*) always yields exactly one row, so the cursor already sits on it, and a
                // count of 0 means no row has this name.
                if (cursor.getLong(0) == 0) {
                    ContentValues values = new ContentValues();
                    values.put("name", name);
                    // A new row always starts at level "1", whatever lv was passed.
                    values.put("lv", "1");//首次创建
                    values.put("content", value);
                    db_dao.dao_insert(context, "cache_a", values);
                } else {
                    // If several rows share the name, only the first row returned is read and then
                    // updated by its id.
                    Cursor cursor_up = db_dao.dao_select_one(context, "select id,lv from cache_a where name = '" + safeName + "' ");
                    String id = cursor_up.getString(cursor_up.getColumnIndex("id"));
                    String lv1 = cursor_up.getString(cursor_up.getColumnIndex("lv"));
                    cursor_up.close();
                    // When must is false, the content and lv are overwritten unconditionally. When
                    // must is true, they are overwritten only if the stored lv differs. For
                    // example, the seeded "0.1" against "1" is replaced, but "1" against "1" is
                    // kept.
                    if (!must) {
                        ContentValues values = new ContentValues();
                        values.put("content", value);
                        values.put("lv", lv);
                        db_dao.dao_update(context, "cache_a", values, "id", id);
                    } else {
                        if (!lv1.equals(lv)) {
                            ContentValues values = new ContentValues();
                            values.put("content", value);
                            values.put("lv", lv);
                            db_dao.dao_update(context, "cache_a", values, "id", id);
                        }
                    }
                }
            } catch (Exception e) {
                // Failures inside the lookup or write are printed and not rethrown. The count
                // cursor is still closed in finally.
                e.printStackTrace();
            } finally {
                cursor.close();
            }
        }
    }

    @Override
    public void cache_json(Context context, String name, String value) throws Exception {
        // With lv "1" and must false, an existing row is always overwritten and its level is set
        // to "1".
        cache_json(context, name, value, "1", false);
    }

    @Override
    public String cache_json_get_one(Context context, String name) throws Exception {
        DB_Dao db_dao = new DB_Dao();
        // Returns the content of the first row with this name. When no row exists, the cursor has
        // no current row and getString throws to the caller.
        Cursor cursor_select = db_dao.dao_select_one(context, "select " + "content" + " from cache_a where name = '" + String.valueOf(name).replace("'", "''") + "' ");
        return cursor_select.getString(cursor_select.getColumnIndex("content"));
    }

    @Override
    public String cache_json_get_one_lv(Context context, String name) throws Exception {
        DB_Dao db_dao = new DB_Dao();
        // Same lookup as cache_json_get_one, but reads the lv column; it throws the same way when
        // the name is absent.
        Cursor cursor_select = db_dao.dao_select_one(context, "select " + "lv" + " from cache_a where name = '" + String.valueOf(name).replace("'", "''") + "' ");
        return cursor_select.getString(cursor_select.getColumnIndex("lv"));
    }

    @Override
    public void setQuanXian_DangJianGuanLi(Context context, String value) throws Exception {
        List<String> list = new ArrayList<String>();
        list.add(value);
        // The value is wrapped in a one-element list, the form that
        // sugar_setSharedPreferencesEditor takes.
        zz_.sugar_setSharedPreferencesEditor(context, "group_DangJianGuanLi", list);
    }

    @Override
    public String getQuanXian_DangJianGuanLi(Context context) throws Exception {
        // Reads back entry 0 of the same group name that setQuanXian_DangJianGuanLi writes.
        return zz_.sugar_getSharedPreferences(context, "group_DangJianGuanLi", 0);
    }
}
