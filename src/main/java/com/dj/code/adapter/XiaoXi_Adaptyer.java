/*
 * Binds EntityDJ records to rows from xintongzhiitems. Each row shows an id, a title, a date, a 未读
 * or 已读 label, the text from getSex, an optional avatar and three formatted counts. The class
 * extends F_BaseAdapter, from which zz_ and PD_ER_TV_SIZE are inherited, and getView inflates a
 * new row on every call instead of reusing the view passed in. After binding, getView calls the
 * one-argument UIHuiZhi to set text and icon sizes from the screen width and the application's
 * SheBei flag. setLb must supply the list before the adapter is used.
 */
package com.dj.code.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dj.code.R;
import com.dj.code.activity.entity.EntityDJ;
import com.dj.code.config.brainApplication;
import com.dj.code.config.dateConfig;
import com.dj.code.date.ImagePic;
import com.alroza.kernel.tool.Adaptive_key;
import com.alroza.kernel.tool.Adaptive_value;

import java.util.List;

//适配器

public class XiaoXi_Adaptyer extends F_BaseAdapter {
    public LayoutInflater layoutInflater;
    public List<EntityDJ> lb;
    public brainApplication brainApplication;
    public Context context;
    private int topsize = 0;
    private ViewHolder holder = null;

    public XiaoXi_Adaptyer(Context context) {
        this.context = context;
    }

    public void setTopsize(int topsize) {
        this.topsize = topsize;
    }

    // 设置文章的赋值数据
    public void setLb(List<EntityDJ> lb) {
        // Keeps the caller's list reference; the adapter reads it directly on every count and
        // lookup.
        this.lb = lb;
    }

    /**
     * Throws NullPointerException until setLb has supplied a list.
     */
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
        // The position is returned as the id, so ids move when the list changes.
        return position;
    }

    @Override
    public View getView(int index, View view, ViewGroup view_group) {
        final EntityDJ entityDJ = lb.get(index);

        // 每次都重新创建子布局，不复用
        holder = new ViewHolder();
        // 绑定子布局
        LayoutInflater inflater = LayoutInflater.from(view_group
                .getContext());
        // Because the incoming view is replaced and no tag is set, every bind costs one inflation
        // and fifteen findViewById lookups.
        view = inflater.inflate(R.layout.xintongzhiitems,
                view_group, false);

        holder.tv_erji = (TextView) view.findViewById(R.id.tv_erji);
        holder.tv_items_date = (TextView) view
                .findViewById(R.id.tv_items_date);
        holder.tv_items_liulan = (TextView) view
                .findViewById(R.id.tv_items_liulan);
        holder.tv_items_pinglun = (TextView) view
                .findViewById(R.id.tv_items_pinglun);
        holder.tv_items_shoucang = (TextView) view
                .findViewById(R.id.tv_items_shoucang);
        holder.tv_items_title = (TextView) view
                .findViewById(R.id.tv_items_title);

        holder.huiyitt = (TextView) view
                .findViewById(R.id.huiyitt);


        holder.iv_er_liulan = (ImageView) view
                .findViewById(R.id.iv_er_liulan);
        holder.iv_er_pl = (ImageView) view.findViewById(R.id.iv_er_pl);
        holder.iv_er_sc = (ImageView) view.findViewById(R.id.iv_er_sc);
        holder.ll_toutu = (LinearLayout) view.findViewById(R.id.ll_toutu);
        holder.toutu = (ImageView) view.findViewById(R.id.toutu);
        holder.iv_er_date = (ImageView) view.findViewById(R.id.iv_er_date);


        holder.tv_is_read = (TextView) view
                .findViewById(R.id.tv_is_read);

        holder.ll_items_yiji = (LinearLayout) view
                .findViewById(R.id.ll_items_yiji); // 布局给点击

        holder.tv_erji.setText(entityDJ.getId());
        holder.tv_items_title.setText(entityDJ.getName());
        holder.tv_items_date.setText(entityDJ.getAddtime());


        // 判断是否已读
        if (entityDJ.getViewed().equals("false")) {
            // Only the exact string false shows 未读; any other value, including False or an empty
            // string, shows 已读, and a null value would throw at equals.
            holder.tv_is_read.setText("未读");
        } else {
            holder.tv_is_read.setText("已读");
        }

        holder.huiyitt.setText(entityDJ.getSex());

        // An empty head image name hides the avatar block; since each row here is newly inflated,
        // no visibility state carries over from another item.
        if (entityDJ.getHead_image().length() == 0) {
            holder.ll_toutu.setVisibility(View.GONE);
        } else {
            // Root, avatar path and image name are joined with no separator added, so any slashes
            // must already be in the dateConfig values.
            String url = dateConfig.URLRoot + dateConfig.view_my_avatar + entityDJ.getHead_image();
            ImagePic.loadImage(url,
                    holder.toutu, R.mipmap.pic, R.mipmap.pic, 192, 192);
            holder.ll_toutu.setVisibility(View.VISIBLE);
        }

        // A failed shuzichuli leaves the label with the text from the freshly inflated layout.
        try {
            holder.tv_items_liulan.setText(Adaptive_value
                    .shuzichuli(entityDJ.getPageview()));
        } catch (Exception e) {
            // 忽略异常
        }

        try {
            holder.tv_items_pinglun.setText(Adaptive_value
                    .shuzichuli(entityDJ.getComments()));
        } catch (Exception e) {
            // 忽略异常
        }

        try {
            holder.tv_items_shoucang.setText(Adaptive_value
                    .shuzichuli(entityDJ.getFavorites()));
        } catch (Exception e) {
            // 忽略异常
        }
        // 设置适配器 尺寸 根据不同的设备进行适配
        UIHuiZhi(holder);

        return view;
    }

    private class ViewHolder {
        public TextView tv_erji;
        public TextView tv_items_title;
        public TextView tv_items_date;
        public TextView tv_items_liulan;
        public TextView tv_items_pinglun;
        public TextView tv_items_shoucang;

        public TextView huiyitt;


        public ImageView iv_er_liulan;
        public ImageView iv_er_pl;
        public ImageView iv_er_sc;
        public LinearLayout ll_toutu;
        public ImageView toutu;
        public ImageView iv_er_date;
        public LinearLayout ll_items_yiji; // 触屏事件
        public TextView tv_is_read; // 是否已读
    }


    //1 适配器的方法==================================
    public void UIHuiZhi(ViewHolder holder) {
        //2.!!!!!!!!!!!!!!!!获取屏幕的长宽
        int[] width_height = zz_.sugar_get_width_height(context);

        //3.!!!!!!!!!!!!!!!!根据不同的设备进行适配
        LinearLayout.LayoutParams params_pic;
        // The casts throw ClassCastException unless the context is an Activity whose Application
        // is a brainApplication.
        this.brainApplication = (brainApplication) ((Activity) context)
                .getApplication();

        // With SheBei true, the date and count labels get PD_ER_TV_SIZE and the title 18 sp;
        // otherwise only the title is set, to 14 sp.
        if (this.brainApplication.SheBei) { // 判断是否是平板设备
            // 修改图片大小
            holder.tv_items_date.setTextSize(PD_ER_TV_SIZE);
            holder.tv_items_liulan.setTextSize(PD_ER_TV_SIZE);
            holder.tv_items_pinglun.setTextSize(PD_ER_TV_SIZE);
            holder.tv_items_shoucang.setTextSize(PD_ER_TV_SIZE);
            holder.tv_items_title.setTextSize(18);
            // The int cast truncates the product, so a width of 1080 and a factor of 0.05 give a
            // 54-pixel icon side.
            int wh_pic = (int) (width_height[0] * Adaptive_key.er_liebiao_tubiao_pd);
            params_pic = new LinearLayout.LayoutParams(wh_pic, wh_pic);
            params_pic.setMargins(0, 0, 5, 0);
        } else {
            holder.tv_items_title.setTextSize(14);
            int wh_pic = (int) (width_height[0] * Adaptive_key.er_liebiao_tubiao);
            params_pic = new LinearLayout.LayoutParams(wh_pic, wh_pic);
            params_pic.setMargins(0, 0, 5, 0);
        }

        // The same LayoutParams object is set on all four icons, giving them equal square sizes.
        holder.iv_er_liulan.setLayoutParams(params_pic);
        holder.iv_er_pl.setLayoutParams(params_pic);
        holder.iv_er_sc.setLayoutParams(params_pic);
        holder.iv_er_date.setLayoutParams(params_pic);
    }

    /**
     * Variant that sets the title to 26 sp when SheBei is true and 16 sp otherwise, and the read
     * label to 16 sp in both cases; getView calls the one-argument form, not this one.
     */
    public void UIHuiZhi(ViewHolder holder, int i) {
        //2.!!!!!!!!!!!!!!!!获取屏幕的长宽
        int[] width_height = zz_.sugar_get_width_height(context);

        //3.!!!!!!!!!!!!!!!!根据不同的设备进行适配
        LinearLayout.LayoutParams params_pic;
        this.brainApplication = (brainApplication) ((Activity) context)
                .getApplication();

        if (this.brainApplication.SheBei) { // 判断是否是平板设备
            // 修改文字大小
            holder.tv_items_title.setTextSize(26);
            holder.tv_is_read.setTextSize(16);
            int wh_pic = (int) (width_height[0] * Adaptive_key.er_liebiao_tubiao_pd);
            params_pic = new LinearLayout.LayoutParams(wh_pic, wh_pic);
            params_pic.setMargins(0, 0, 5, 0);
        } else {
            holder.tv_items_title.setTextSize(16);
            holder.tv_is_read.setTextSize(16);
            int wh_pic = (int) (width_height[0] * Adaptive_key.er_liebiao_tubiao);
            params_pic = new LinearLayout.LayoutParams(wh_pic, wh_pic);
            params_pic.setMargins(0, 0, 5, 0);
        }
    }
}
