/*
 * Binds EntityDJ records to comment rows from items_pl, showing the user name, a floor number, the
 * content and, when present, the floor being replied to. Rows are recycled through a ViewHolder
 * kept as the view tag, and setLb must supply the list before the adapter is used. The floor
 * labels are built by substituting values into the LOU and HF templates.
 */
package com.dj.code.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dj.code.R;
import com.dj.code.activity.entity.EntityDJ;
import com.dj.code.config.brainApplication;

import java.util.List;

import lin.jiu.zz.lin_library.server.ZhangZhen_;
import lin.jiu.zz.lin_library.server.impl.ZhangZhen_Impl;

public class PL_Adapter extends BaseAdapter {
    public LayoutInflater layoutInflater;
    public List<EntityDJ> lb;
    public brainApplication brainApplication;
    public Context context;
    private ViewHolder holder = null;

    public ZhangZhen_ zz_ = new ZhangZhen_Impl(); // 屏幕大小辅助类

    public PL_Adapter(Context context) {
        this.context = context;
    }


    public static int PD_ER_TV_SIZE = 14; // 小尺寸 文字

    // 设置文章的赋值数据
    public void setLb(List<EntityDJ> lb) {
        this.lb = lb;
    }

    @Override
    public int getCount() {
        // 得到list里的数量
        return lb.size();
    }

    @Override
    public Object getItem(int position) {
        // 得到list里的内容数据
        return lb.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change when the list changes.
        return position;
    }

    /**
     * Template whose {!!} placeholder is replaced with a floor number, so level 3 renders as #3.
     */
    public static String LOU = "#{!!}";
    /**
     * Reply template built from LOU, so level 5 renders as 回复 #5; it copies LOU's value when the
     * class loads, so a later change to LOU does not reach it.
     */
    public static String HF = "回复" + " " + LOU;

    @Override
    public View getView(int position, View view, ViewGroup view_group) {
        final EntityDJ entityDJ = lb.get(position);
        // A null view means no row is available to recycle, so one is inflated and its children
        // are cached in a new holder; otherwise the tag supplies the holder.
        if (view == null) {
            holder = new ViewHolder();
            // 绑定子布局
            LayoutInflater inflater = LayoutInflater.from(view_group
                    .getContext());
            view = inflater.inflate(R.layout.items_pl, view_group,
                    false);

            holder.pl_tv_yhm = (TextView) view.findViewById(R.id.pl_tv_yhm);
            holder.pl_tv_louceng = (TextView) view
                    .findViewById(R.id.pl_tv_louceng);

            holder.pl_tv_neirong = (TextView) view
                    .findViewById(R.id.pl_tv_neirong);
            holder.pl_tv_hflouceng = (TextView) view
                    .findViewById(R.id.pl_tv_hflouceng);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.pl_tv_yhm.setText(entityDJ.getUsername());

        // 楼层
        String loucengs = LOU.replace("{!!}", entityDJ.getLevel_num());
        // String.replace throws NullPointerException if getLevel_num returns null, so every record
        // needs a floor number.
        holder.pl_tv_louceng.setText(loucengs);
        holder.pl_tv_neirong.setText(entityDJ.getName());


        // 回复
        if (entityDJ.getLevel_reply().length() == 0) {
            // An empty reply level hides the reply line and clears its text, so a recycled row
            // shows nothing left over from its earlier item.
            holder.pl_tv_hflouceng.setVisibility(View.GONE);
            holder.pl_tv_hflouceng.setText("");
        } else {
            // Visibility is restored here because the recycled row may have been hidden for a
            // previous item.
            holder.pl_tv_hflouceng.setVisibility(View.VISIBLE);
            String hf = HF.replace("{!!}", entityDJ.getLevel_reply());
            holder.pl_tv_hflouceng.setText(hf);
        }

        return view;
    }

    private class ViewHolder {
        public TextView pl_tv_yhm;
        public TextView pl_tv_louceng;
        public TextView pl_tv_neirong;
        public TextView pl_tv_hflouceng;

    }


    //1 适配器的方法==================================
    public void UIHuiZhi(ViewHolder holder) {
        //2.!!!!!!!!!!!!!!!!获取屏幕的长宽
        zz_.sugar_get_width_height(context);

        //3.!!!!!!!!!!!!!!!!根据不同的设备进行适配
        this.brainApplication = (brainApplication) ((Activity) context)
                .getApplication();

        if (this.brainApplication.SheBei) {

        }
    }

}
