/*
 * One flat bean serves every server reply and every list row. Replies carry status fields and up
 * to four child lists, and each row in those lists is again an EntityDJ, so responses can nest to
 * any depth. Each field is set on its own by the parsing code and read back through plain getters,
 * with no copying, conversion or validation.
 */
package com.dj.code.activity.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 党建客户端通用实体：服务器各接口的返回（success/message/error、列表 list_a..list_d）
 * 以及文章、用户、组织、统计、评论等条目的字段，由 JSON_Impl / User_date / PL_JieXi 填充。
 */
public class EntityDJ {
    private String addtime;
    /**
     * Totals like this one are kept as text. Integer.parseInt on a total that was never set throws
     * NumberFormatException.
     */
    private String admin_total;
    private String age;
    private String alias;
    /**
     * These eleven fields have setters only, so their values cannot be read back through this
     * class: apikey, create_date, func_name, gender, group_type, main_id, organization, people,
     * profile, recall_time and user_group.
     */
    private String apikey;
    private String batch;
    private String belong;
    private String comments;
    private String comments_total;
    private String contents_total;
    private String create_date;
    /**
     * error and message are independent strings, and nothing here ties one to the other.
     */
    private String error;
    private String favorites;
    private String files_storage;
    private String files_total;
    private String func_name;
    /**
     * gender is stored separately from sex below, and only sex has a getter.
     */
    private String gender;
    private String group_type;
    /**
     * Defaults to an empty string, unlike headimg which starts null, so getHead_image() returns
     * non-null until something sets null.
     */
    private String head_image = "";
    private String headimg;
    /**
     * honor, organization and people are ints that read 0 when never set, whereas the other counts
     * are Strings that stay null.
     */
    private int honor;
    /**
     * id and _id are unrelated fields with their own accessors, so a parser that fills one leaves
     * the other null.
     */
    private String id;
    /**
     * This boolean flag is independent of the success String below; setting one never updates the
     * other.
     */
    private boolean is_success;
    private String level_num;
    private String level_reply;
    /**
     * Only list_a starts as an empty list, so getList_a().size() works on a fresh object; list_b,
     * list_c and list_d stay null until their setters run.
     */
    private List<EntityDJ> list_a = new ArrayList<EntityDJ>();
    private List<EntityDJ> list_b;
    private List<EntityDJ> list_c;
    private List<EntityDJ> list_d;
    private String main_id;
    private boolean manager;
    private String member_total;
    private String message;
    private String name;
    private String org_name;
    private String org_num;
    private int organization;
    private String organize_total;
    private String pageview;
    private int people;
    /**
     * phone/phone1, realname/realname1, reset_code/reset_code1, status/status1 and
     * user_id/user_id1 are pairs of independent fields; writing one field of a pair never touches
     * the other.
     */
    private String phone;
    private String phone1;
    private String profile;
    private String questions_total;
    private String realname;
    private String realname1;
    private String recall_time;
    private String reset_code;
    private String reset_code1;
    private String reviewed;
    private String score;
    private String sex;
    private String status;
    private String status1;
    /**
     * Starts as an empty string, so getSuccess().equals(...) works on a fresh object; only
     * setSuccess(null) can make it null.
     */
    private String success = "";
    private String tag;
    private String user_group;
    private String user_id;
    private String user_id1;
    private String user_readed;
    private String user_total;
    private String user_unread;
    private String username;
    private String viewed;
    private String working;
    private String yzm;
    private String _id;

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public String getAdmin_total() {
        return admin_total;
    }

    public void setAdmin_total(String admin_total) {
        this.admin_total = admin_total;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setApikey(String apikey) {
        this.apikey = apikey;
    }

    public String getBatch() {
        return batch;
    }

    public void setBatch(String batch) {
        this.batch = batch;
    }

    public String getBelong() {
        return belong;
    }

    public void setBelong(String belong) {
        this.belong = belong;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public String getComments_total() {
        return comments_total;
    }

    public void setComments_total(String comments_total) {
        this.comments_total = comments_total;
    }

    public String getContents_total() {
        return contents_total;
    }

    public void setContents_total(String contents_total) {
        this.contents_total = contents_total;
    }

    public void setCreate_date(String create_date) {
        this.create_date = create_date;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getFavorites() {
        return favorites;
    }

    public void setFavorites(String favorites) {
        this.favorites = favorites;
    }

    public String getFiles_storage() {
        return files_storage;
    }

    public void setFiles_storage(String files_storage) {
        this.files_storage = files_storage;
    }

    public String getFiles_total() {
        return files_total;
    }

    public void setFiles_total(String files_total) {
        this.files_total = files_total;
    }

    public void setFunc_name(String func_name) {
        this.func_name = func_name;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setGroup_type(String group_type) {
        this.group_type = group_type;
    }

    public String getHead_image() {
        return head_image;
    }

    public void setHead_image(String head_image) {
        this.head_image = head_image;
    }

    public String getHeadimg() {
        return headimg;
    }

    public void setHeadimg(String headimg) {
        this.headimg = headimg;
    }

    /**
     * Returns 0 if setHonor has never run.
     */
    public int getHonor() {
        return honor;
    }

    public void setHonor(int honor) {
        this.honor = honor;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Reads the boolean flag, not the success String.
     */
    public boolean is_success() {
        return is_success;
    }

    public void setIs_success(boolean is_success) {
        this.is_success = is_success;
    }

    public String getLevel_num() {
        return level_num;
    }

    public void setLevel_num(String level_num) {
        this.level_num = level_num;
    }

    public String getLevel_reply() {
        return level_reply;
    }

    public void setLevel_reply(String level_reply) {
        this.level_reply = level_reply;
    }

    /**
     * Returns the stored list itself, so adding to it changes this entity.
     */
    public List<EntityDJ> getList_a() {
        return list_a;
    }

    public void setList_a(List<EntityDJ> list_a) {
        this.list_a = list_a;
    }

    /**
     * Null on a fresh object, unlike getList_a, so check before iterating.
     */
    public List<EntityDJ> getList_b() {
        return list_b;
    }

    public void setList_b(List<EntityDJ> list_b) {
        this.list_b = list_b;
    }

    public List<EntityDJ> getList_c() {
        return list_c;
    }

    public void setList_c(List<EntityDJ> list_c) {
        this.list_c = list_c;
    }

    public List<EntityDJ> getList_d() {
        return list_d;
    }

    public void setList_d(List<EntityDJ> list_d) {
        this.list_d = list_d;
    }

    public void setMain_id(String main_id) {
        this.main_id = main_id;
    }

    /**
     * False until setManager(true) is called.
     */
    public boolean isManager() {
        return manager;
    }

    public void setManager(boolean manager) {
        this.manager = manager;
    }

    public String getMember_total() {
        return member_total;
    }

    public void setMember_total(String member_total) {
        this.member_total = member_total;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOrg_name() {
        return org_name;
    }

    public void setOrg_name(String org_name) {
        this.org_name = org_name;
    }

    public String getOrg_num() {
        return org_num;
    }

    public void setOrg_num(String org_num) {
        this.org_num = org_num;
    }

    public void setOrganization(int organization) {
        this.organization = organization;
    }

    public String getOrganize_total() {
        return organize_total;
    }

    public void setOrganize_total(String organize_total) {
        this.organize_total = organize_total;
    }

    public String getPageview() {
        return pageview;
    }

    public void setPageview(String pageview) {
        this.pageview = pageview;
    }

    public void setPeople(int people) {
        this.people = people;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPhone1() {
        return phone1;
    }

    public void setPhone1(String phone1) {
        this.phone1 = phone1;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    public String getQuestions_total() {
        return questions_total;
    }

    public void setQuestions_total(String questions_total) {
        this.questions_total = questions_total;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getRealname1() {
        return realname1;
    }

    public void setRealname1(String realname1) {
        this.realname1 = realname1;
    }

    public void setRecall_time(String recall_time) {
        this.recall_time = recall_time;
    }

    public String getReset_code() {
        return reset_code;
    }

    public void setReset_code(String reset_code) {
        this.reset_code = reset_code;
    }

    public String getReset_code1() {
        return reset_code1;
    }

    public void setReset_code1(String reset_code1) {
        this.reset_code1 = reset_code1;
    }

    public String getReviewed() {
        return reviewed;
    }

    public void setReviewed(String reviewed) {
        this.reviewed = reviewed;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus1() {
        return status1;
    }

    public void setStatus1(String status1) {
        this.status1 = status1;
    }

    public String getSuccess() {
        return success;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setUser_group(String user_group) {
        this.user_group = user_group;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_id1() {
        return user_id1;
    }

    public void setUser_id1(String user_id1) {
        this.user_id1 = user_id1;
    }

    public String getUser_readed() {
        return user_readed;
    }

    public void setUser_readed(String user_readed) {
        this.user_readed = user_readed;
    }

    public String getUser_total() {
        return user_total;
    }

    public void setUser_total(String user_total) {
        this.user_total = user_total;
    }

    public String getUser_unread() {
        return user_unread;
    }

    public void setUser_unread(String user_unread) {
        this.user_unread = user_unread;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getViewed() {
        return viewed;
    }

    public void setViewed(String viewed) {
        this.viewed = viewed;
    }

    public String getWorking() {
        return working;
    }

    public void setWorking(String working) {
        this.working = working;
    }

    public String getYzm() {
        return yzm;
    }

    public void setYzm(String yzm) {
        this.yzm = yzm;
    }

    /**
     * Reads _id, which getId() does not touch.
     */
    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }
}
