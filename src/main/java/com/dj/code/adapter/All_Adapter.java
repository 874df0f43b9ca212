/*
 * Binds a list of EntityDJ records to rows inflated from items_erji, for an AdapterView that calls
 * getCount, getItem and getView. setLb must supply the list before the adapter is used, because
 * every count and lookup reads lb directly. getView reuses a row when the view passed in is
 * non-null and finds its children once through a ViewHolder stored as the row's tag. It then fills
 * in the id, title, date, avatar and three formatted counts, and calls UIHuiZhi to size text and
 * icons from the screen width and the application's SheBei flag.
 */
package com.dj.code.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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

import lin.jiu.zz.lin_library.server.ZhangZhen_;
import lin.jiu.zz.lin_library.server.impl.ZhangZhen_Impl;

//适配器

public class All_Adapter extends BaseAdapter {
    public LayoutInflater layoutInflater;
    /**
     * Backing list; it stays null until setLb runs, and getCount would then throw
     * NullPointerException.
     */
    public List<EntityDJ> lb;
    public brainApplication brainApplication;
    public Context context;
    /**
     * Holds the holder of the row most recently bound; getView reassigns it on every call before
     * using it, so it carries nothing from one row to the next.
     */
    private ViewHolder holder = null;

    public ZhangZhen_ zz_ = new ZhangZhen_Impl(); // 屏幕大小辅助类

    public All_Adapter(Context context) {
        this.context = context;
    }

    /**
     * Size in sp, applied to the date and count labels only when SheBei is true; being static, it
     * is shared by every instance.
     */
    public static int PD_ER_TV_SIZE = 14; // 小尺寸 文字

    // 设置文章的赋值数据
    public void setLb(List<EntityDJ> lb) {
        // Keeps the caller's list reference as given, so later changes to that list show up on the
        // next getView; notifyDataSetChanged from BaseAdapter is not called here.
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
        // The position doubles as the id, so ids shift whenever items are inserted or removed
        // before a row.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup view_group) {
        final EntityDJ entityDJ = lb.get(position);
        // A null view means no recycled row is available, so a new row is inflated and its
        // children are looked up once; otherwise the holder saved in the tag is reused.
        if (view == null) {
            holder = new ViewHolder();
            // 绑定子布局
            LayoutInflater inflater = LayoutInflater.from(view_group
                    .getContext());
            // attachToRoot is false because the list adds the row itself; the parent is passed
            // only so the root layout parameters resolve against it.
            view = inflater.inflate(R.layout.items_erji, view_group,
                    false);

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
            holder.iv_er_liulan = (ImageView) view
                    .findViewById(R.id.iv_er_liulan);
            holder.iv_er_pl = (ImageView) view.findViewById(R.id.iv_er_pl);
            holder.iv_er_sc = (ImageView) view.findViewById(R.id.iv_er_sc);
            holder.ll_toutu = (LinearLayout) view.findViewById(R.id.ll_toutu);
            holder.toutu = (ImageView) view.findViewById(R.id.toutu);
            holder.iv_er_date = (ImageView) view.findViewById(R.id.iv_er_date);

            holder.ll_items_yiji = (LinearLayout) view
                    .findViewById(R.id.ll_items_yiji); // 布局给点击


            // Saving the holder in the tag lets later recycled calls skip every findViewById.
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.tv_erji.setText(entityDJ.getId());
        holder.tv_items_title.setText(entityDJ.getName());
        holder.tv_items_date.setText(entityDJ.getAddtime());

        // An empty head image name hides the avatar block, and a null one would throw here. Both
        // branches set visibility because a recycled row may still carry the state of the item it
        // showed before.
        if (entityDJ.getHead_image().length() == 0) {
            holder.ll_toutu.setVisibility(View.GONE);
        } else {
            // The URL is the root, the avatar path and the image name joined with no separator
            // added, so any slashes must already be in the dateConfig values.
            String url = dateConfig.URLRoot + dateConfig.view_my_avatar + entityDJ.getHead_image();
            ImagePic.loadImage(url,
                    holder.toutu, R.mipmap.pic, R.mipmap.pic, 192, 192);
            holder.ll_toutu.setVisibility(View.VISIBLE);
        }

        // If shuzichuli throws, the label keeps its old text, which in a recycled row is the
        // previous item's count.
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

    /**
     * Caches the child views of one inflated row so each is found only once per row.
     */
    private class ViewHolder {
        public TextView tv_erji;
        public TextView tv_items_title;
        public TextView tv_items_date;
        public TextView tv_items_liulan;
        public TextView tv_items_pinglun;
        public TextView tv_items_shoucang;
        public ImageView iv_er_liulan;
        public ImageView iv_er_pl;
        public ImageView iv_er_sc;
        public LinearLayout ll_toutu;
        public ImageView toutu;
        public ImageView iv_er_date;
        public LinearLayout ll_items_yiji; // 触屏事件
    }

    //1 适配器的方法==================================
    public void UIHuiZhi(ViewHolder holder) {
        //2.!!!!!!!!!!!!!!!!获取屏幕的长宽
        int[] width_height = zz_.sugar_get_width_height(context);

        //3.!!!!!!!!!!!!!!!!根据不同的设备进行适配
        LinearLayout.LayoutParams params_pic;
        // Requires context to be an Activity whose Application is a brainApplication, or the casts
        // throw ClassCastException; the lookup repeats on every bind.
        this.brainApplication = (brainApplication) ((Activity) context)
                .getApplication();

        // With SheBei true, the date and count labels get PD_ER_TV_SIZE and the title gets 18 sp.
        // Otherwise only the title is set, to 16 sp, and the other labels keep their layout sizes.
        if (this.brainApplication.SheBei) {
            // 修改图片大小
            holder.tv_items_date.setTextSize(PD_ER_TV_SIZE);
            holder.tv_items_liulan.setTextSize(PD_ER_TV_SIZE);
            holder.tv_items_pinglun.setTextSize(PD_ER_TV_SIZE);
            holder.tv_items_shoucang.setTextSize(PD_ER_TV_SIZE);
            holder.tv_items_title.setTextSize(18);
            // The icon side is the first element of the screen-size array times a factor,
            // truncated by the int cast; a width of 1080 and a factor of 0.05 would give 54
            // pixels. The 5 px right margin separates each icon from its label.
            int wh_pic = (int) (width_height[0] * Adaptive_key.er_liebiao_tubiao_pd);
            params_pic = new LinearLayout.LayoutParams(wh_pic, wh_pic);
            params_pic.setMargins(0, 0, 5, 0);
        } else {
            holder.tv_items_title.setTextSize(16);
            int wh_pic = (int) (width_height[0] * Adaptive_key.er_liebiao_tubiao);
            params_pic = new LinearLayout.LayoutParams(wh_pic, wh_pic);
            params_pic.setMargins(0, 0, 5, 0);
        }

        // One LayoutParams object goes to all four icons, so they end up as squares of the same
        // size.
        holder.iv_er_liulan.setLayoutParams(params_pic);
        holder.iv_er_pl.setLayoutParams(params_pic);
        holder.iv_er_sc.setLayoutParams(params_pic);
        holder.iv_er_date.setLayoutParams(params_pic);
    }


}
