/*
 * Binds EntityDJ records to rows from items_wo_collected, each with an id and a title. setLb must
 * supply the list before the adapter is used. getView recycles rows through a ViewHolder tag and
 * then calls UIHuiZhi, which picks the title text size from the application's SheBei flag and
 * gives the title full width, wrapped height and fixed pixel margins.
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

import java.util.List;

import lin.jiu.zz.lin_library.server.ZhangZhen_;
import lin.jiu.zz.lin_library.server.impl.ZhangZhen_Impl;

//适配器

public class Wo_Collected_Adapter extends BaseAdapter {
    public LayoutInflater layoutInflater;
    public List<EntityDJ> lb;
    public brainApplication brainApplication;
    public Context context;
    private ViewHolder holder = null;

    public ZhangZhen_ zz_ = new ZhangZhen_Impl(); // 屏幕大小辅助类

    public Wo_Collected_Adapter(Context context) {
        // The context is later cast to Activity in UIHuiZhi, so only an Activity whose Application
        // is a brainApplication works.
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
        // Returns the position as the id, so ids are not stable when items are added or removed.
        return position;
    }

    public static String LOU = "#{!!}";
    public static String HF = "回复" + " " + LOU;

    @Override
    public View getView(int position, View view, ViewGroup view_group) {
        final EntityDJ entityDJ = lb.get(position);
        // New rows are inflated and their two labels are cached once; a recycled row brings its
        // holder back through the tag.
        if (view == null) {
            holder = new ViewHolder();
            // 绑定子布局
            LayoutInflater inflater = LayoutInflater.from(view_group
                    .getContext());
            view = inflater.inflate(R.layout.items_wo_collected,
                    view_group, false);

            holder.tv_wosc_id = (TextView) view
                    .findViewById(R.id.tv_wosc_id);
            holder.tv_sc_tltle = (TextView) view
                    .findViewById(R.id.tv_sc_tltle);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Both labels are overwritten on every bind, so no text from a recycled row's earlier item
        // remains.
        holder.tv_wosc_id.setText(entityDJ.getId());
        holder.tv_sc_tltle.setText(entityDJ.getName());

        // 设置适配器 尺寸 根据不同的设备进行适配
        UIHuiZhi(holder);

        return view;
    }

    private class ViewHolder {

        public TextView tv_wosc_id;
        public TextView tv_sc_tltle;


    }


    //1 适配器的方法==================================
    public void UIHuiZhi(ViewHolder holder) {
        //2.!!!!!!!!!!!!!!!!获取屏幕的长宽
        zz_.sugar_get_width_height(context);

        //3.!!!!!!!!!!!!!!!!根据不同的设备进行适配
        LinearLayout.LayoutParams params_pic;
        // Throws ClassCastException unless the context is an Activity whose Application is a
        // brainApplication.
        this.brainApplication = (brainApplication) ((Activity) context)
                .getApplication();

        // Text sizes are in sp, the default unit of setTextSize(float): 18 when SheBei is true and
        // 16 otherwise.
        if (this.brainApplication.SheBei) {
            holder.tv_sc_tltle.setTextSize(18);
            // The margins are 10 px left and right and 35 px top and bottom, the same in both
            // branches, so only the text size differs.
            params_pic = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params_pic.setMargins(10, 35, 10, 35);
        } else {
            holder.tv_sc_tltle.setTextSize(16);
            params_pic = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params_pic.setMargins(10, 35, 10, 35);
        }
        // The title's layout params are replaced on every bind, overriding whatever the row layout
        // declared for it.
        holder.tv_sc_tltle.setLayoutParams(params_pic);
    }

}
