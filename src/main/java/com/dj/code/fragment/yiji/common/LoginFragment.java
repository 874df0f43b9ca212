/*
 * Login screen that checks a first-level and second-level union choice plus a national ID number,
 * then posts them to the login endpoint. Both choices are made through WoFragment. The first-level
 * row opens its first-level list. The second-level row opens the list for the chosen first-level
 * id, or the first-level list if none is chosen yet. yijigongwei and erjigongwei record a pick and
 * show its title. login_ validates the input and starts LoadTask_SecondPagedl. On a "true" success
 * reply that task stores the returned id under "userid" and asks WoFragment and ShouYe to move on.
 */
package com.dj.code.fragment.yiji.common;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dj.code.R;
import com.dj.code.ShouYe;
import com.dj.code.activity.shouye.BaseFragment;
import com.dj.code.activity.user.User_date;
import com.dj.code.config.dateConfig;
import com.dj.code.fragment.yiji.WoFragment;
import com.dj.code.jx.JieXi_;
import com.dj.code.jx.JieXi_Impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lin.jiu.zz.lin_library.tool.zSugar;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginFragment extends BaseFragment {
    /**
     * Assigned in initView every time the view is built, so it points at the fragment whose view
     * was created last.
     */
    public static LoginFragment instance = null;

    private TextView wo_et_login_mm;//二级工委
    private EditText wo_et_login_sfz;//身份证号
    private CheckBox wo_cb_login_jzmm;//记住密码

    private Button wo_btn_login_submmit;//提交
    private LinearLayout wo_et_login_mm1;///点击弹出二级工委
    private TextView wo_et_login_yhm;//一级工委
    private LinearLayout wo_et_login_yhm1;///点击弹出一级工委

    /**
     * An empty string means "not chosen yet"; login_ and the second-level click handlers test
     * length()==0 to detect that.
     */
    private String yijigongwei_ID = "",erjigongwei_ID="";

    private User_date user_date;
    /**
     * Shared between the background and UI steps of LoadTask_SecondPagedl: doInBackground replaces
     * it and onPostExecute reads it.
     */
    private GongWeiEntity gongWeiEntity;
    public JieXi_ jx = new JieXi_Impl();
    private LinearLayout ll_reset_pw;


    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_login, container, false);
        instance = this;
        user_date=new User_date(getActivity());
        init(view);
        gongWeiEntity=new GongWeiEntity();
        // Tapping either the first-level text or its row opens the same first-level list; nothing
        // happens if WoFragment.instance is null.
        this.wo_et_login_yhm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (WoFragment.instance!=null) WoFragment.instance.xianshiyiji();
            }
        });
        this.wo_et_login_yhm1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (WoFragment.instance!=null) WoFragment.instance.xianshiyiji();
            }
        });
        // The second-level list depends on the chosen first-level id, so without one the
        // first-level list is opened instead.
        this.wo_et_login_mm1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (yijigongwei_ID.length()==0) {
                    if (WoFragment.instance!=null) WoFragment.instance.xianshiyiji();
                }else{
                    if (WoFragment.instance!=null) WoFragment.instance.xianshierji(yijigongwei_ID);
                }
            }
        });
        // Same choice as the row above, so tapping the text and tapping the row behave alike.
        this.wo_et_login_mm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (yijigongwei_ID.length()==0) {
                    if (WoFragment.instance!=null) WoFragment.instance.xianshiyiji();
                }else{
                    if (WoFragment.instance!=null) WoFragment.instance.xianshierji(yijigongwei_ID);
                }
            }
        });
        return view;
    }
    /**
     * Stores the first-level id and shows its title; erjigongwei_ID is left as it was.
     */
    public void yijigongwei(String id,String title){
        this.yijigongwei_ID =id;
        this.wo_et_login_yhm.setText(title);
    }
    /**
     * Stores the second-level id and shows its title, which login_ then requires to be non-empty.
     */
    public  void erjigongwei(String id,String title){
        this.erjigongwei_ID=id;
        this.wo_et_login_mm.setText(title);
    }

    private void init(View view) {
        this.wo_cb_login_jzmm = (CheckBox) view.findViewById(R.id.wo_cb_login_jzmm);//记住密码
        this.wo_et_login_yhm = (TextView) view.findViewById(R.id.wo_et_login_yhm);//一级工委
        this.wo_et_login_yhm1 = (LinearLayout) view.findViewById(R.id.wo_et_login_yhm1);//一级工委
        this.wo_et_login_mm = (TextView) view.findViewById(R.id.wo_et_login_mm);//二级工委
        this.wo_et_login_mm1 = (LinearLayout) view.findViewById(R.id.wo_et_login_mm1);//二级工委
        this.wo_et_login_sfz = (EditText) view.findViewById(R.id.wo_et_login_sfz);//身份证号
        this.wo_btn_login_submmit = (Button) view.findViewById(R.id.wo_btn_login_submmit);//登录
        // The submit button and the reset row share the fragment as listener; processClick tells
        // them apart by view id.
        this.wo_btn_login_submmit.setOnClickListener(this);
        ll_reset_pw = view.findViewById(R.id.ll_reset_pw);//重置密码
        ll_reset_pw.setOnClickListener(this);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        jiazai();
    }

    /**
     * Restores the "remember" checkbox from the saved triple, whose index 2 holds the flag that
     * login_wai writes as "1" or "0". Any value other than "1" leaves it unchecked.
     */
    private void jiazai() {
        String[] upf = user_date.getUser_Password_flag();
        if (upf[2].equals("1")) {
            this.wo_cb_login_jzmm.setChecked(true);
        } else {
            this.wo_cb_login_jzmm.setChecked(false);
        }
    }

    @Override
    protected void processClick(View v) {
        int id = v.getId();
        if (id == R.id.wo_btn_login_submmit) {
            login_();
        } else if (id == R.id.ll_reset_pw) {
            startActivity(new Intent(getActivity(), Reset_pw_Activity.class));
            // getAnim(0) yields an enter/exit animation pair, applied right after startActivity so
            // it affects this transition.
            dateConfig.animEntity animEntity = dateConfig.getAnim(0);
            getActivity().overridePendingTransition(animEntity.getOne(), animEntity.getTwo());
        }
    }

    /**
     * Checks in a fixed order: first-level id, second-level id, ID format, then the network check.
     * The first failure shows its message and stops. Example: both unions chosen and ID "123"
     * shows "身份证号错误" and sends nothing.
     */
    public void login_() {
        if (yijigongwei_ID.length()==0){
            dateConfig.tiaoShi(getActivity(), "请选择一级工委");
        }else if(erjigongwei_ID.length()==0){
            dateConfig.tiaoShi(getActivity(), "请选择二级工委");
        }else{
            String sfz = wo_et_login_sfz.getText().toString().trim();
            if (!issfz(sfz)) {
                dateConfig.tiaoShi(getActivity(), "身份证号错误");
            } else {
                // When this check returns -1 no task is started and the no-network toast is shown
                // instead.
                if (zz_.sugar_getAPNType(getActivity()) != -1) {
                    new LoadTask_SecondPagedl().execute();
                } else {
                    zSugar.toast(getActivity(), "没有可用网络！");
                }
            }
        }
    }

    /**
     * Reads the checkbox before the request so the flag matches what the user saw. On ok() the
     * password is saved only when the flag is "1", otherwise an empty string is saved. no() does
     * nothing.
     */
    public void login_wai(final String username, final String password) {
        final String flag = wo_cb_login_jzmm.isChecked() ? "1" : "0";
        user_date.pt_APIkey(username, password, new User_date.user_hd() {
            @Override
            public void ok() {
                user_date.setUser_Password_flag(username, flag.equals("1") ? password : "", flag);
                WoFragment.instance.xiangxi_denglu_quehuan("1");
                WoFragment.instance.xiangxi_date();
            }
            @Override
            public void no() {

            }
        });
    }


    /**
     * 身份证号格式校验
     */
    public boolean issfz(String string) {
        // Accepts an 18-character number. It is a 6-digit area starting 1-9, a year 18xx, 19xx,
        // 2xxx or 3xxx, month 01-12, and day 01-29, 30 or 31 with no per-month check. Then come
        // three digits and a final digit or X/x. Example: 11010519491231002X passes. The older
        // 15-character form (no century, two digits before the last) passes too. The final
        // character is not computed from the others.
        Pattern pattern = Pattern.compile("(^[1-9]\\d{5}(18|19|([23]\\d))\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{3}[0-9Xx]$)|(^[1-9]\\d{5}\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{2}[0-9Xx]$)");
        // matches() needs the whole string to fit the pattern, so surrounding text fails; login_
        // trims spaces before calling.
        Matcher m = pattern.matcher(string);
        return m.matches();
    }
    /**
     * Maps the response loosely. "message" goes into full_name and is shown as the toast, and
     * "success" goes into level, which the caller compares with "true". A reply without "_id"
     * gives an empty id.
     */
    public GongWeiEntity json_login(Context context, String json) throws Exception {
        final GongWeiEntity entity = new GongWeiEntity();
        jx.sugar_getJson_ONE(context, json, new JieXi_.sugar_JsonCallback() {
            @Override
            public void sugar_getJSON(JSONObject json) throws JSONException {
                // optString gives an empty string when "_id" is absent, while getString below
                // throws JSONException if "message" or "success" is missing.
                String id = json.optString("_id");
                entity.set_id(id);
                String message = json.getString("message");
                entity.setFull_name(message);
                String success = json.getString("success");
                entity.setLevel(success);
            }

            @Override
            public void chongxin_login_hd() {

            }

            @Override
            public void success_false_message(String success, String message) {

            }
        });
        return entity;
    }
    /**
     * Runs the login request off the UI thread and hands the result to onPostExecute through
     * gongWeiEntity, not through the return value.
     */
    class LoadTask_SecondPagedl extends AsyncTask<String, Void, Integer> {
        @Override
        protected Integer doInBackground(String... strings) {
            // Returned as -1 after a request attempt and -2 when the check below returns -1;
            // onPostExecute does not read it.
            int ok_error = -1;
            // Stays when the request fails, so onPostExecute shows this message and not null.
            gongWeiEntity = new GongWeiEntity();
            gongWeiEntity.setFull_name("没有可用网络！");
            if (zz_.sugar_getAPNType(getActivity()) != -1) {
                try {
                    Map<String, String> params = new HashMap<>();
                    // The form keys are first_union, second_union and id_num, built from the two
                    // chosen ids and the trimmed ID text.
                    params.put("first_union", yijigongwei_ID);
                    params.put("second_union", erjigongwei_ID);
                    params.put("id_num", wo_et_login_sfz.getText().toString().trim());//身份证号
                    String json = zz_.sugar_HttpPost(dateConfig.URL_All + dateConfig.user_ + dateConfig.login_, params);
                    // If the post or parse throws, the entity made above stays, carrying only the
                    // no-network message.
                    gongWeiEntity = json_login(getActivity(), json);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                ok_error = -2;
            }
            return ok_error;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // The server message is shown on both outcomes. Only success equal to "true" stores
            // the returned _id and moves on; a failed request leaves level null.
            dateConfig.tiaoShi(getActivity(), gongWeiEntity.getFull_name());
            // Comparing from the literal side keeps a null level from throwing.
            if ("true".equals(gongWeiEntity.getLevel())) {
                List<String> query = new ArrayList<>();
                query.add(gongWeiEntity.get_id());
                // Stores a one-element list holding the returned _id under "userid";
                // RegisterFragment writes two elements under the same key.
                zz_.sugar_setSharedPreferencesEditor(getActivity(), "userid", query);
                WoFragment.instance.xiangxi_denglu_quehuan("1");
                WoFragment.instance.xiangxi_date();
                ShouYe.shouye.tiaozhuan();
            }
        }
    }



}
