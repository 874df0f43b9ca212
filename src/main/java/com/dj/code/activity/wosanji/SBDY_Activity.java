/*
 * Walks the user through three steps: pick an organization from a list fetched through User_date,
 * pick one of four positions, then request and show a QR code for that pair. Tapping a row stores
 * its org number, swaps the organization panel for the position panel and wires the four position
 * buttons. Each button stores its position string, hides that panel and starts
 * LoadTask_biancheng_ewm_pic. The task posts the API key, org number and position to a URL built
 * from dateConfig.erweima_orgs. On success it URL-encodes the returned value into a
 * /qrcode/qrcode.png request shown in pic_ewm; otherwise it toasts the server's message and shows
 * tv_ewm_info.
 */
package com.dj.code.activity.wosanji;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dj.code.R;
import com.dj.code.activity.entity.EntityDJ;
import com.dj.code.activity.father.Father_Activity;
import com.dj.code.activity.user.User_date;
import com.dj.code.config.brainApplication;
import com.dj.code.config.dateConfig;
import com.dj.code.date.ImagePic;
import com.dj.code.date.JSON_;
import com.dj.code.date.JSON_Impl;
import com.alroza.kernel.tool.Adaptive_key;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lin.jiu.zz.lin_library.server.ZhangZhen_;
import lin.jiu.zz.lin_library.server.impl.ZhangZhen_Impl;
import lin.jiu.zz.lin_library.tool.zSugar;

public class SBDY_Activity extends Father_Activity {

    private LinearLayout ll_orgs;
    private LinearLayout ll_position;

    private TextView tv_leader; //本人为书记
    private TextView tv_assistant; //内部人员
    private TextView tv_cadre; //入党积极分子
    private TextView tv_member; //本人为党员

    private ImageView pic_ewm;
    private TextView tv_ewm_info;


    private ListView list_orgs;
    private List<EntityDJ> orgs_list;
    private SBDY_Orgs_Adapter orgs_adapter;

    /**
     * Set only in the row click listener, then used both to fill the URL placeholder and as the
     * OrganizeNum form field.
     */
    private String str_orgs_num; //当前选中的组织
    /**
     * One of "leader", "assistant", "cadre" or "member", set by the position button that was
     * tapped.
     */
    private String str_position; //职位
    /**
     * The value returned by getReviewed on success, later encoded into the QR image URL.
     */
    private String str_erweim;


    private User_date user_date;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sbdy);
        init_f();
        phoneOrPingban();

        init();
        // Runs after init because the callback uses user_date and the adapter that init creates.
        sbdy_date();
    }

    private void init() {
        user_date = new User_date(this);
        tv_top_title.setText("收编党员");
        iv_left.setVisibility(View.VISIBLE);

        ll_orgs = (LinearLayout) findViewById(R.id.ll_orgs);
        ll_position = (LinearLayout)findViewById(R.id.ll_position);

        tv_leader = (TextView) findViewById(R.id.tv_leader);
        tv_assistant = (TextView) findViewById(R.id.tv_assistant);
        tv_cadre = (TextView) findViewById(R.id.tv_cadre);
        tv_member = (TextView) findViewById(R.id.tv_member);

        pic_ewm = (ImageView) findViewById(R.id.pic_ewm);
        tv_ewm_info = (TextView) findViewById(R.id.tv_ewm_info);

        list_orgs = (ListView) findViewById(R.id.list_orgs);
        orgs_adapter = new SBDY_Orgs_Adapter(this);
        orgs_list = new ArrayList<EntityDJ>();
        // The adapter gets an empty list first, so getCount, which calls lb.size(), works before
        // the server data arrives.
        orgs_adapter.setLb(orgs_list);
        list_orgs.setAdapter(orgs_adapter);

        list_orgs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // orgs_list is the same object the adapter was given in sbdy_date, so position maps to
                // the row that was tapped.
                str_orgs_num = orgs_list.get(position).getOrg_num();

                // Choosing an organization hides its list and shows the position buttons in its
                // place.
                ll_orgs.setVisibility(View.GONE);
                ll_position.setVisibility(View.VISIBLE);

                if(!str_orgs_num.equals("")) {
                }

                // These four listeners are set again on each row tap, replacing the earlier ones.
                // Until the first tap the buttons have none, so the task can start only after
                // str_orgs_num is set.
                tv_leader.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) { //本人为书记的按钮
                        // The four buttons differ only in the position string they store.
                        str_position = "leader";
                        ll_position.setVisibility(View.GONE);
                        new LoadTask_biancheng_ewm_pic().execute();
                    }
                });
                tv_assistant.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        str_position = "assistant";
                        ll_position.setVisibility(View.GONE);
                        new LoadTask_biancheng_ewm_pic().execute();
                    }
                });
                tv_cadre.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        str_position = "cadre";
                        ll_position.setVisibility(View.GONE);
                        new LoadTask_biancheng_ewm_pic().execute();
                    }
                });
                tv_member.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        str_position = "member";
                        ll_position.setVisibility(View.GONE);
                        new LoadTask_biancheng_ewm_pic().execute();
                    }
                });
            }
        });
    }

    //获取数据
    private void sbdy_date() {
        user_date.getSbdy(new User_date.sbdy_orgs() {
            @Override
            public void ok(EntityDJ entityDJ) {
                // Only the exact string "false" counts as a failure. Otherwise getList_a replaces
                // orgs_list and the same object goes to the adapter, keeping click positions and
                // rows aligned.
                if (entityDJ.getSuccess().equals("false")) {
                    zSugar.toast(SBDY_Activity.this, entityDJ.getMessage());
                } else {
                    orgs_list = entityDJ.getList_a();
                    orgs_adapter.setLb(orgs_list);
                    orgs_adapter.notifyDataSetChanged();
                }
            }
        });
    }

    private class SBDY_Orgs_Adapter extends BaseAdapter {
        public List<EntityDJ> lb;
        public brainApplication brainApplication;//全局变量
        public ZhangZhen_ zz_ = new ZhangZhen_Impl();
        public int PD_ER_TV_SIZE = 14;//行调整系数

        public Context context;
        private ViewHolder holder = null;

        public SBDY_Orgs_Adapter(Context context) {
            this.context = context;
        }

        public void setLb(List<EntityDJ> lb) {
            this.lb = lb;
        }

        @Override
        public int getCount() {
            return lb.size();
        }

        @Override
        public Object getItem(int i) {
            return lb.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            EntityDJ entityDJ = lb.get(i);
            if (view == null) {
                holder = new ViewHolder();
                LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
                view = inflater.inflate(R.layout.items_orgs, viewGroup, false);
                holder.tv_orgs = (TextView) view.findViewById(R.id.tv_orgs);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // Rows display getOrg_name, while the click listener in init reads getOrg_num from the
            // same entity.
            holder.tv_orgs.setText(entityDJ.getOrg_name());
            UIHuiZhi(holder);
            return view;
        }

        //更改view的程式
        public void UIHuiZhi(ViewHolder holder) {
            int[] widthHeight = zz_.sugar_get_width_height(context);
            brainApplication = (brainApplication) ((Activity) context).getApplication();
            // The SheBei flag on the application object selects 18 sp row text when set and 14 sp
            // otherwise.
            if (brainApplication.SheBei) {
                holder.tv_orgs.setTextSize(18);//字体大小

                int wh_pic = (int) (widthHeight[0] * Adaptive_key.er_liebiao_tubiao_pd);
                LinearLayout.LayoutParams params_pic = new LinearLayout.LayoutParams(wh_pic, wh_pic);
                params_pic.setMargins(0, 0, 5, 0);

            } else {
                holder.tv_orgs.setTextSize(14);//字体大小

                int wh_pic = (int) (widthHeight[0] * Adaptive_key.er_liebiao_tubiao);
                LinearLayout.LayoutParams params_pic = new LinearLayout.LayoutParams(wh_pic, wh_pic);
                params_pic.setMargins(0, 0, 5, 0);
            }
        }

        private class ViewHolder {
            public TextView tv_orgs; //组织文字
        }
    }

    //任务栏，生成二维码
    public class LoadTask_biancheng_ewm_pic extends AsyncTask<String, Void, EntityDJ> {

        @Override
        protected EntityDJ doInBackground(String... params) {
            // String.replace swaps every "{OrganizeNum}" in the template for the chosen number;
            // for org number "12", ".../{OrganizeNum}" becomes ".../12".
            String url = dateConfig.URL_All + dateConfig.erweima_orgs.replace("{OrganizeNum}",str_orgs_num);
            EntityDJ result = null;
            try {
                JSON_ json_ = new JSON_Impl();
                Map<String,String> map = new HashMap<String,String>();
                // Three form fields are sent: the API key from a new User_date, the org number
                // (already in the URL) and the chosen position.
                map.put("apikey", new User_date(SBDY_Activity.this).getAPIkey());
                map.put("OrganizeNum", str_orgs_num);
                map.put("position", str_position);
                String json = zz_.sugar_HttpPost(url,map);
                // A reply exactly equal to this marker string becomes honor -1, which
                // onPostExecute reports as a failed request; anything else goes to
                // json_erweima_orgs. Logging follows, so a throw skips it and leaves result null.
                if (json.equals("{131452777}")) {
                    result = new EntityDJ();
                    result.setHonor(-1);
                } else {
                    result = json_.json_erweima_orgs(json);
                }
                zSugar.log(SBDY_Activity.this, json);
            }catch (Exception e){
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(EntityDJ s) {
            super.onPostExecute(s);
            // Null when the request or parsing threw; like honor -1, the request itself failed.
            if (s == null || s.getHonor() == -1) {
                zSugar.toast(SBDY_Activity.this, zSugar.R_String(SBDY_Activity.this, R.string.error_500));
            } else {
                if (s.is_success()) {
                    str_erweim = s.getReviewed();
                    String output = null;
                    try {
                        // Encoding keeps the returned value as one query parameter: a space
                        // becomes "+" and "&" becomes "%26". Every Java platform must support
                        // UTF-8, so the catch is not expected to run.
                        output = URLEncoder.encode(str_erweim, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    // The QR image is requested from the same base URL as the API, with the
                    // encoded value as its data parameter.
                    String tx_url = dateConfig.URL_All + "/qrcode/qrcode.png?data=" + output;
                    // Loads the image into pic_ewm, passing R.mipmap.pic for both resource
                    // arguments and 192 for both size arguments.
                    ImagePic.loadImage(tx_url, pic_ewm,
                            R.mipmap.pic, R.mipmap.pic, 192, 192);
                    // tv_ewm_info is hidden once an image is requested and shown again when the
                    // server refuses, alongside the toast of its message.
                    tv_ewm_info.setVisibility(View.GONE);
                }else {
                    zSugar.toast(SBDY_Activity.this, s.getMessage());
                    tv_ewm_info.setVisibility(View.VISIBLE);
                }
            }
        }
    }

}
