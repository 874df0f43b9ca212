/*
 * A single recursive node type models the whole home-page CMS tree. cms_columns and cms_pinned
 * hold further CMS_Entity objects, so the root, first-level columns, second-level columns,
 * carousel slides and pinned notices are all instances of this class. Every accessor stores or
 * returns its field directly, with no copying or checks.
 */
package com.alroza.kernel.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页 CMS 配置树：根节点带栏目图标、一级栏目（各自带二级栏目）及 cms_info 的其余字段；
 * 轮播图加载时也用它装轮播图（cms_columns）和置顶公告（cms_pinned）。
 * cms_static 与 cms_columns 初始不为 null：轮播图的 onPostExecute 在只有轮播/置顶数据、
 * 或收到 "{131452777}" 时也会读 getCms_static().equals(...) 和 getCms_columns().size()。
 */
public class CMS_Entity {
    private String cms_class_id;
    /**
     * The getter returns this same list object, so adding to what getCms_columns() returns changes
     * this node. Calling setCms_columns(null) would undo the non-null default that the carousel
     * code relies on.
     */
    private List<CMS_Entity> cms_columns = new ArrayList<CMS_Entity>();
    /**
     * cms_content_type and cms_interface have setters but no getters, so values stored in them
     * cannot be read back through this class.
     */
    private List<String> cms_content_type;
    private String cms_creater;
    private String cms_img_source;
    private String cms_interface;
    /**
     * Unlike cms_columns this has no default and stays null until setCms_pinned runs, so readers
     * must check for null.
     */
    private List<CMS_Entity> cms_pinned;
    /**
     * Only setCms_static(null) can make this null again.
     */
    private String cms_static = "";
    private String cms_title;
    private String column_ico;

    public String getCms_class_id() {
        return cms_class_id;
    }

    public void setCms_class_id(String cms_class_id) {
        this.cms_class_id = cms_class_id;
    }

    public List<CMS_Entity> getCms_columns() {
        return cms_columns;
    }

    public void setCms_columns(List<CMS_Entity> cms_columns) {
        this.cms_columns = cms_columns;
    }

    public void setCms_content_type(List<String> cms_content_type) {
        this.cms_content_type = cms_content_type;
    }

    public String getCms_creater() {
        return cms_creater;
    }

    public void setCms_creater(String cms_creater) {
        this.cms_creater = cms_creater;
    }

    public String getCms_img_source() {
        return cms_img_source;
    }

    public void setCms_img_source(String cms_img_source) {
        this.cms_img_source = cms_img_source;
    }

    public void setCms_interface(String cms_interface) {
        this.cms_interface = cms_interface;
    }

    public List<CMS_Entity> getCms_pinned() {
        return cms_pinned;
    }

    public void setCms_pinned(List<CMS_Entity> cms_pinned) {
        this.cms_pinned = cms_pinned;
    }

    public String getCms_static() {
        return cms_static;
    }

    public void setCms_static(String cms_static) {
        this.cms_static = cms_static;
    }

    public String getCms_title() {
        return cms_title;
    }

    public void setCms_title(String cms_title) {
        this.cms_title = cms_title;
    }

    public String getColumn_ico() {
        return column_ico;
    }

    public void setColumn_ico(String column_ico) {
        this.column_ico = column_ico;
    }
}
