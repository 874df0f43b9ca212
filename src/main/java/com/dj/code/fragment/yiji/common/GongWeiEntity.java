/*
 * Plain holder with a getter and a setter for each of three String fields, _id, full_name and
 * level, all null until set.
 */
package com.dj.code.fragment.yiji.common;

/**
 * 工委（组织单位）选择项：_id / full_name / level；登录和二维码的返回也借它存放。
 */
public class GongWeiEntity {
    private String _id;
    private String full_name;
    private String level;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getFull_name() {
        return full_name;
    }

    public void setFull_name(String full_name) {
        this.full_name = full_name;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }
}
