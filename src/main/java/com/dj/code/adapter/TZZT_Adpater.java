/*
 * Binds EntityDJ records to simple rows from listitem_tzzt, each showing an id from get_id and a
 * title from getName. Rows are recycled through a ViewHolder tag, and setLb must supply the list
 * before the adapter is used. Each getView ends by calling UIHuiZhi, which sets the title text
 * size from the application's SheBei flag.
 */
package com.dj.code.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dj.code.R;
import com.dj.code.activity.entity.EntityDJ;
import com.dj.code.config.brainApplication;
import com.alroza.kernel.tool.Adaptive_key;

import java.util.List;

import lin.jiu.zz.lin_library.server.ZhangZhen_;
import lin.jiu.zz.lin_library.server.impl.ZhangZhen_Impl;

public class TZZT_Adpater extends BaseAdapter {
    public LayoutInflater layoutInflater;
    public List<EntityDJ> lb;
    public brainApplication brainApplication;
    public Context context;
    private ViewHolder holder = null;

    public ZhangZhen_ zz_ = new ZhangZhen_Impl(); // 屏幕大小辅助类

    public TZZT_Adpater(Context context) {
        // The context is later cast to Activity in UIHuiZhi, so it must be an Activity whose
        // Application is a brainApplication.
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
        // Ids are plain positions, so they do not stay with an item when the list changes.
        return position;
    }

    public static String LOU = "#{!!}";
    public static String HF = "回复" + " " + LOU;

    @Override
    public View getView(int position, View view, ViewGroup view_group) {
        final EntityDJ entityDJ = lb.get(position);
        // Inflates and caches children only when no recycled row is passed in; otherwise the
        // holder comes from the tag.
        if (view == null) {
            holder = new ViewHolder();
            // 绑定子布局
            LayoutInflater inflater = LayoutInflater.from(
                    view_group.getContext());
            view = inflater.inflate(R.layout.listitem_tzzt,
                    view_group, false);

            holder.tv_wotz_id = (TextView) view
                    .findViewById(R.id.tv_wotz_id);
            holder.tv_sc_tltle = (TextView) view
                    .findViewById(R.id.tv_sc_tltle);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // The id comes from get_id, a different getter from the getId used by All_Adapter and
        // Wo_Collected_Adapter.
        holder.tv_wotz_id.setText(entityDJ.get_id());
        holder.tv_sc_tltle.setText(entityDJ.getName());

        // 设置适配器 尺寸 根据不同的设备进行适配
        UIHuiZhi(holder);

        return view;
    }

    private class ViewHolder {

        public TextView tv_wotz_id;
        public TextView tv_sc_tltle;


    }


    //1 适配器的方法==================================
    public void UIHuiZhi(ViewHolder holder) {
        //2.!!!!!!!!!!!!!!!!获取屏幕的长宽
        int[] width_height = zz_.sugar_get_width_height(context);

        //3.!!!!!!!!!!!!!!!!根据不同的设备进行适配
        LinearLayout.LayoutParams params_pic;
        // The casts throw ClassCastException if the context is not an Activity or its Application
        // is not a brainApplication.
        this.brainApplication = (brainApplication) ((Activity) context)
                .getApplication();

        // SheBei true gives an 18 sp title and false gives 14 sp; each branch also computes an
        // icon side from the first screen dimension times a factor.
        if (this.brainApplication.SheBei) {
            holder.tv_sc_tltle.setTextSize(18);
            // The int cast truncates the product, so a width of 1080 and a factor of 0.05 give 54.
            int wh_pic = (int) (width_height[0] * Adaptive_key.er_liebiao_tubiao_pd);
            params_pic = new LinearLayout.LayoutParams(wh_pic, wh_pic);
            params_pic.setMargins(0, 0, 5, 0);
        } else {
            holder.tv_sc_tltle.setTextSize(14);
            int wh_pic = (int) (width_height[0] * Adaptive_key.er_liebiao_tubiao);
            params_pic = new LinearLayout.LayoutParams(wh_pic, wh_pic);
            params_pic.setMargins(0, 0, 5, 0);
        }
    }

}
