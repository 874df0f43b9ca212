/*
 * Declares the JSON and cache operations that Json_Server_Impl provides: parsing CMS configuration
 * JSON into CMS_Entity, turning a page number into an offset and a size, storing and reading named
 * text in the cache table, and keeping a permission value in shared preferences. Every method
 * declares throws Exception.
 */
package com.alroza.kernel.server;

import android.content.Context;

import com.alroza.kernel.entity.CMS_Entity;

public interface Json_Server {

    CMS_Entity json_cms_info(String json) throws Exception;

    CMS_Entity json_cms_infoxin(String json) throws Exception;

    int[] getPageMessage(int PageNo, int PageSize) throws Exception;

    void cache_json(Context context, String name, String value, String lv, boolean must) throws Exception;

    void cache_json(Context context, String name, String value) throws Exception;

    String cache_json_get_one(Context context, String name) throws Exception;

    String cache_json_get_one_lv(Context context, String name) throws Exception;

    void setQuanXian_DangJianGuanLi(Context context, String value) throws Exception;

    String getQuanXian_DangJianGuanLi(Context context) throws Exception;

}
