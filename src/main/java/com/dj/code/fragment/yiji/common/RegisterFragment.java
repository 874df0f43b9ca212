/*
 * Registration by invitation code. initData loads a captcha image through hqyzm and pt_yzm_load
 * and lets the image be tapped to load a new one. The register button needs a non-empty invite
 * code and starts zhuce_load, which posts only invite_code. If the parsed reply reports isManager,
 * zhuce_load stores "-100" and the code under "userid" and calls ShouYe.shouye.tiaozhuan().
 */
package com.dj.code.fragment.yiji.common;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.dj.code.R;
import com.dj.code.ShouYe;
import com.dj.code.activity.entity.EntityDJ;
import com.dj.code.activity.shouye.BaseFragment;
import com.dj.code.activity.user.User_date;
import com.dj.code.config.dateConfig;
import com.dj.code.date.JSON_;
import com.dj.code.date.JSON_Impl;
import com.dj.code.fragment.yiji.WoFragment;
import com.alroza.kernel.server.Json_Server;
import com.alroza.kernel.server.impl.Json_Server_Impl;
import com.alroza.kernel.tool.Adaptive_value;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lin.jiu.zz.lin_library.tool.zSugar;

public class RegisterFragment extends BaseFragment {

    private User_date user_date;


    private EditText wo_ed_zc_yhm;//邀请码
    private EditText wo_ed_zc_mm;//密码
    private EditText wo_ed_zc_cfmm;//确认密码
    private EditText wo_ed_zc_yzm;//验证码
    private ImageView wo_iv_zc_yzm;//验证码照片
    private Button wo_btn_zc_ok;//注册

    private Json_Server jsonServer = new Json_Server_Impl();
    /**
     * The captcha is fetched by GET from this URL, with getMap_post supplying the query values.
     */
    String url_yzm = dateConfig.URL_All + dateConfig.vailcode_;
    /**
     * Endpoint that zhuce_load posts the invite code to.
     */
    String URL = dateConfig.URL_All + dateConfig.user_ + "/invite_code";
    private JSON_ json_ = new JSON_Impl();
    /**
     * Time of the last accepted refresh tap in milliseconds; starting at 0 lets the first tap
     * through.
     */
    private long lastYzmClick = 0;//点击了验证码


    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_register, container, false);
        user_date=new User_date(getActivity());
        init(view);
        return view;
    }

    private void init(View view) {

        this.wo_ed_zc_yhm= (EditText) view.findViewById(R.id.wo_ed_zc_yhm);//邀请码
        this.wo_ed_zc_mm= (EditText) view.findViewById(R.id.wo_ed_zc_mm);//密码
        this.wo_ed_zc_cfmm= (EditText) view.findViewById(R.id.wo_ed_zc_cfmm);//确认密码
        this.wo_ed_zc_yzm= (EditText) view.findViewById(R.id.wo_ed_zc_yzm);//验证码
        this.wo_iv_zc_yzm= (ImageView) view.findViewById(R.id.wo_iv_zc_yzm);//验证码照片
        this.wo_btn_zc_ok= (Button) view.findViewById(R.id.wo_btn_zc_ok);//注册
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        hqyzm();
        this.wo_iv_zc_yzm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long now = System.currentTimeMillis();
                // A tap counts only when more than 1000 ms have passed and no captcha load is
                // running. Example: an accepted tap at t followed by one at t+800 is ignored.
                // lastYzmClick changes only when a load actually starts.
                if (now - lastYzmClick > 1000) {//避免多次点击
                    if (b_yzm){
                        b_yzm=false;
                        hqyzm();
                        lastYzmClick = now;
                    }
                }
            }
        });
        this.wo_btn_zc_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String ss_yhm=wo_ed_zc_yhm.getText().toString().trim();
                if (ss_yhm.length()==0){
                    dateConfig.tiaoShi(getActivity(),"请输入邀请码");
                }else{
                    // Without a network (check returns -1) the registration task is not started
                    // and a toast is shown.
                    if (zz_.sugar_getAPNType(getActivity())!=-1){
                        new zhuce_load().execute();
                    }else{
                        zSugar.toast(getActivity(),"没有可用网络！");
                    }
                }
            }
        });
    }

    @Override
    protected void processClick(View v) {

    }

    /**
     * Cleared by a tap before hqyzm and set back in pt_yzm_load.onPostExecute, so at most one
     * tap-started load runs at a time.
     */
    private boolean b_yzm=true;//验证码是否加载完成

    /**
     * Shows the loading indicator through WoFragment. It is hidden in onPostExecute before the
     * image is decoded, so a failed load does not leave it up.
     */
    private void hqyzm() {

        if (zz_.sugar_getAPNType(getActivity()) != -1) {
            WoFragment.instance.load_ing(true);
            new pt_yzm_load().execute();
        } else {
            zSugar.toast(getActivity(), "没有可用网络！");
        }
    }

    private String yzm_ = "";

    /**
     * Adds apikey first, then base64=true. If getAPIkey throws, the exception is caught and the
     * map is returned without either entry.
     */
    public Map<String, String> getMap_post() {
        Map<String, String> params = new HashMap<>();
        try {
            params.put("apikey", user_date.getAPIkey());
            params.put("base64", "true");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }

    private class pt_yzm_load extends AsyncTask<String, Void, EntityDJ> {
        @Override
        protected EntityDJ doInBackground(String... strings) {
            // This empty entity is what onPostExecute receives when the request or parse fails.
            EntityDJ entity = new EntityDJ();
            try {
                String json = zz_.sugar_HttpGet(Adaptive_value.getMap_get(url_yzm, getMap_post()));
                entity = json_.json_yzm(json);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return entity;
        }
        @Override
        protected void onPostExecute(EntityDJ entity) {
            super.onPostExecute(entity);
            try {
                // b_yzm is reset before the image is set, so a failed decode still lets the next
                // tap reload.
                b_yzm=true;
                WoFragment.instance.load_ing(false);
                wo_iv_zc_yzm.setImageBitmap(Adaptive_value.base64_Bitmap(entity.getYzm()));
                // Keeps the id that came with this captcha image.
                yzm_ = entity.getId();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    private class zhuce_load extends AsyncTask<String, Void, EntityDJ> {
        /**
         * Created up front so a failed request still returns a non-null entity, and onPostExecute
         * can call getMessage and isManager.
         */
        EntityDJ entityDJ = new EntityDJ();

        @Override
        protected EntityDJ doInBackground(String... strings) {
            Map<String,String> map=new HashMap<>();
            String ss_yhm=wo_ed_zc_yhm.getText().toString().trim();
            map.put("invite_code",ss_yhm);
            try {
                String json=zz_.sugar_HttpPost(URL, map);
                entityDJ = json_.json_zc(json);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return entityDJ;
        }

        @Override
        protected void onPostExecute(EntityDJ result) {
            super.onPostExecute(result);
            // Whatever message the parsed reply holds is shown before isManager is checked.
            dateConfig.tiaoShi(getActivity(), result.getMessage());
            if (result.isManager()) {
                List<String> query = new ArrayList<>();
                // The list written under "userid" is "-100" followed by the invite code. The login
                // fragment writes a one-element list instead.
                query.add("-100");
                query.add(wo_ed_zc_yhm.getText().toString().trim());
                zz_.sugar_setSharedPreferencesEditor(getActivity(), "userid", query);
                ShouYe.shouye.tiaozhuan();
            }
        }
    }

}
