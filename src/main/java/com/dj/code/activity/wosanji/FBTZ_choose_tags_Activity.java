/*
 * Shows the tag list fetched through User_date and lets the user pick recipients, either everyone
 * through the "all" checkbox or a set of individual tags, then hands the choice back to
 * FBTZ_Activity. Row checkboxes feed tianzhi, which keeps a comma-terminated buffer sb and
 * rewrites tags as that buffer minus its last comma. The "all" checkbox overrides tags with "all"
 * and restores it from sb when cleared. tags starts as the caller's "tags" extra, and the left
 * title-bar icon returns whatever tags holds as result code 0 and finishes.
 */
package com.dj.code.activity.wosanji;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dj.code.R;
import com.dj.code.activity.entity.EntityDJ;
import com.dj.code.activity.father.Father_Activity;
import com.dj.code.activity.user.User_date;
import com.dj.code.config.brainApplication;
import com.dj.code.config.dateConfig;
import com.dj.code.view.ChildListView;
import com.alroza.kernel.tool.Adaptive_key;

import java.util.ArrayList;
import java.util.List;

import lin.jiu.zz.lin_library.server.ZhangZhen_;
import lin.jiu.zz.lin_library.server.impl.ZhangZhen_Impl;
import lin.jiu.zz.lin_library.tool.zSugar;

public class FBTZ_choose_tags_Activity extends Father_Activity{

    private ScrollView m_scroll; //总布局
    private ChildListView lv_tags; //标签listview
    private FBTZ_choose_tags_Adapter fbtz_choose_tags_adapter;
    private List<EntityDJ> list_tags;

    private CheckBox cb_all; //发全部
    /**
     * The value sent back: "all", a comma-joined list such as "a,b", an empty string, or the
     * incoming extra until a checkbox first changes.
     */
    private String tags; //标签

    private User_date user_date;

    /**
     * Holds every checked tag followed by a comma, e.g. "a,b,". Both the row listeners and the
     * "all" listener use it. Checking "all" leaves it untouched, so unchecking "all" brings back
     * the earlier row selection.
     */
    StringBuffer sb = new StringBuffer();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fbtz_choose_tags);
        user_date = new User_date(this);
        init_f();
        phoneOrPingban();

        init();
        // Runs after init because the callback fills the adapter that init creates.
        choose_tags_date();
    }

    private void init() {
        tv_top_title.setText("选取发送对象");
        iv_right.setVisibility(View.VISIBLE);
        iv_left.setVisibility(View.VISIBLE);

        tags = getIntent().getStringExtra("tags");

        m_scroll = (ScrollView) findViewById(R.id.m_scroll);
        m_scroll.smoothScrollTo(0, 0);

        lv_tags = (ChildListView) findViewById(R.id.lv_tags);
        list_tags = new ArrayList<EntityDJ>();
        fbtz_choose_tags_adapter = new FBTZ_choose_tags_Adapter(this);
        // The adapter starts with an empty list, so getCount, which calls lb.size(), works before
        // the server data arrives.
        fbtz_choose_tags_adapter.setLb(list_tags);
        lv_tags.setAdapter(fbtz_choose_tags_adapter);

        cb_all = (CheckBox) findViewById(R.id.cb_all);
        cb_all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Checking "all" sets tags to "all" and hides the list. Unchecking shows the list
                // again and sets tags back to the rows that are checked.
                if(isChecked){
                    tags = "all";
                    lv_tags.setVisibility(View.GONE);

                }else{
                    lv_tags.setVisibility(View.VISIBLE);
                    // Example: with sb "a,b," tags becomes "a,b"; with sb empty it becomes an
                    // empty string.
                    tags = sb.length() > 0 ? sb.substring(0, sb.length() - 1) : "";

                }
            }
        });

        iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in = new Intent();
                in.putExtra("tags", tags);
                // Result code 0 is the code FBTZ_Activity checks before updating its label. The
                // tags extra is attached whether or not anything changed.
                setResult(0, in);
                finish();
                dateConfig.animEntity animEntity = dateConfig.getAnim(1);
                // The two values from dateConfig.getAnim(1) are passed as the enter and exit
                // animations for this close.
                overridePendingTransition(animEntity.getOne(), animEntity.getTwo());
            }
        });
    }

    //获取标签
    public void choose_tags_date(){
      user_date.getChoose_tags(new User_date.choose_tags() {
          @Override
          public void ok(EntityDJ entityDJ) {
              // Only the exact string "false" counts as a failure; any other value takes the
              // success path.
              if (entityDJ.getSuccess().equals("false")) {
                  zSugar.toast(FBTZ_choose_tags_Activity.this, entityDJ.getMessage());
              } else {
                  // The loaded list replaces the empty one from init and is handed to the adapter
                  // before notifying it, since the adapter holds its own reference.
                  list_tags = entityDJ.getList_b();
                  fbtz_choose_tags_adapter.setLb(list_tags);
                  fbtz_choose_tags_adapter.notifyDataSetChanged();
              }
          }
      });
    }

    private class FBTZ_choose_tags_Adapter extends BaseAdapter {
        public List<EntityDJ> lb;
        public brainApplication brainApplication;//全局变量
        public ZhangZhen_ zz_ = new ZhangZhen_Impl();
        public int PD_ER_TV_SIZE = 14;//行调整系数

        public Context context;
        /**
         * One holder field serves all rows and is overwritten on each getView call, so it refers
         * only to the row being bound at that moment.
         */
        private ViewHolder holder = null;

        public FBTZ_choose_tags_Adapter(Context context) {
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

            // Final so the checkbox listener below can capture this row's entity.
            final EntityDJ entityDJ = lb.get(i);
            if (view == null) {
                holder = new ViewHolder();
                LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
                view = inflater.inflate(R.layout.items_choose_tags, viewGroup, false);
                holder.tv_item_orgs = (TextView) view.findViewById(R.id.tv_item_orgs); //文字
                holder.cb_item_orgs = (CheckBox) view.findViewById(R.id.cb_item_orgs);//选择框
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            holder.tv_item_orgs.setText(entityDJ.getName());
            // The listener is set on every bind, so a recycled checkbox reports changes for the
            // entity of the row it now shows.
            holder.cb_item_orgs.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    if(isChecked){
                        zSugar.toast(FBTZ_choose_tags_Activity.this, entityDJ.getTag());
                        tianzhi(entityDJ.getTag(), true);
                    }else{
                        tianzhi(entityDJ.getTag(), false);
                        zSugar.toast(FBTZ_choose_tags_Activity.this, "取消" + entityDJ.getTag());
                    }
                }
            });
            UIHuiZhi(holder);
            return view;
        }

        //拼id用
        private void tianzhi(String tag,boolean checked){
            // Checking appends the tag and a comma: with sb "a," checking "b" gives "a,b,".
            if(checked){
                sb.append(tag);
                sb.append(",");
            }else{
                // Only the whole tag is removed: with "superadmin,admin," unchecking "admin" leaves
                // "superadmin,".
                String remaining = "," + sb.toString();
                // The leading comma gives the first tag a comma on both sides. For sb "a,b," and
                // tag "a": ",a,b," becomes ",b,", then substring(1) leaves "b,".
                remaining = remaining.replace("," + tag + ",", ",").substring(1);
                sb.setLength(0);
                sb.append(remaining);
            }
            String joined= sb.toString();
            // Dropping the final comma turns "a,b," into "a,b"; an empty buffer stays empty.
            if (joined.length() > 0) {
                joined = joined.substring(0,joined.length()-1);
            }
            tags = joined;
        }

        //更改view的程式
        public void UIHuiZhi(ViewHolder holder) {
            int[] widthHeight = zz_.sugar_get_width_height(context);
            brainApplication = (brainApplication) ((Activity) context).getApplication();
            // The SheBei flag on the application object selects 18 sp row text when set and 14 sp
            // otherwise.
            if (brainApplication.SheBei) {
                holder.tv_item_orgs.setTextSize(18);//字体大小

                int wh_pic = (int) (widthHeight[0] * Adaptive_key.er_liebiao_tubiao_pd);
                LinearLayout.LayoutParams params_pic = new LinearLayout.LayoutParams(wh_pic, wh_pic);
                params_pic.setMargins(0, 0, 5, 0);

            } else {
                holder.tv_item_orgs.setTextSize(14);//字体大小

                int wh_pic = (int) (widthHeight[0] * Adaptive_key.er_liebiao_tubiao);
                LinearLayout.LayoutParams params_pic = new LinearLayout.LayoutParams(wh_pic, wh_pic);
                params_pic.setMargins(0, 0, 5, 0);
            }
        }

        private class ViewHolder {
            public TextView tv_item_orgs; //标签
            public CheckBox cb_item_orgs; //复选框
        }
    }

}
