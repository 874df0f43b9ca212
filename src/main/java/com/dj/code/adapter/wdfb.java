/*
 * Turns a list of EntityDJ records into rows for a published-items list: title, date, review
 * status, a second status text, an optional image and view, comment and favorite counts. setLb
 * must be called before the list queries the adapter. Each getView call inflates a fresh row,
 * fills it, then calls the one-argument UIHuiZhi. That method reads the application's SheBei flag
 * and a screen value to set text sizes and one square size shared by four small icons. UIHuiZhi
 * casts context to Activity, so the adapter has to be constructed with an Activity.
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

/**
 * 我的发布
 * 
 * 
 */
public class wdfb extends F_BaseAdapter
{
  public Context context;
  /**
   * Reassigned from the Activity's application on every UIHuiZhi call rather than set once.
   */
  public brainApplication brainApplication;
  public LayoutInflater layoutInflater;
  /**
   * setLb stores the caller's list reference itself, so getCount and getView read whatever that
   * list holds at the time they run.
   */
  public List<EntityDJ> lb;
  private int topsize = 0;

  private ViewHolder holder = null;

  public wdfb(Context context)
  {
    this.context = context;
  }

  public void setTopsize(int topsize)
  {
    this.topsize = topsize;
  }

  public void setLb(List<EntityDJ> list)
  {
    this.lb = list;
  }

  @Override
  public int getCount()
  {
    // lb is read directly here, so calling this before setLb throws NullPointerException.
    return lb.size();
  }

  @Override
  public Object getItem(int position)
  {
    return lb.get(position);
  }

  @Override
  public long getItemId(int position)
  {
    // The row position doubles as the item id, so ids follow list order rather than the entity's
    // own id.
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    EntityDJ entityDJ = lb.get(position);

      // 每次都重新创建条目视图
      holder = new ViewHolder();
      LayoutInflater inflater = LayoutInflater.from(parent.getContext());
      convertView = inflater.inflate(R.layout.xintongzhiitems1, parent, false);

      // Id
      holder.tv_erji = (TextView) convertView.findViewById(R.id.tv_erji);
      // 日期
      holder.tv_items_date = (TextView) convertView
          .findViewById(R.id.tv_items_date);
      // 浏览数
       holder.tv_items_liulan = (TextView) convertView
       .findViewById(R.id.tv_items_liulan);
      // 评论数
       holder.tv_items_pinglun = (TextView) convertView
       .findViewById(R.id.tv_items_pinglun);
      //收藏
       holder.tv_items_shoucang = (TextView) convertView
       .findViewById(R.id.tv_items_shoucang);
      //标题
       holder.tv_items_title = (TextView) convertView
       .findViewById(R.id.tv_items_title);
      // 审核状态
       holder.huiyitt = (TextView) convertView
       .findViewById(R.id.huiyitt);
      // 浏览图标
       holder.iv_er_liulan = (ImageView) convertView
       .findViewById(R.id.iv_er_liulan);
      // 评论图标
       holder.iv_er_pl = (ImageView) convertView
       .findViewById(R.id.iv_er_pl);
      // 收藏图标
       holder.iv_er_sc = (ImageView) convertView
       .findViewById(R.id.iv_er_sc);
       holder.ll_toutu = (LinearLayout) convertView
       .findViewById(R.id.ll_toutu);
       holder.toutu = (ImageView)convertView.findViewById(R.id.toutu);
       holder.huiyitt1 = (TextView) convertView
       .findViewById(R.id.huiyitt1);
       //日期图标
       holder.iv_er_date = (ImageView) convertView.findViewById(R.id.iv_er_date);
       //未读已读
       holder.tv_is_read = (TextView)convertView.findViewById(R.id.tv_is_read);
      
      holder.ll_items_yiji = (LinearLayout)convertView.findViewById(R.id.ll_items_yiji);

    holder.tv_erji.setText(entityDJ.getId());
    holder.tv_items_title.setText(entityDJ.getName());
    holder.tv_items_date.setText(entityDJ.getAddtime());
   
     // The read-state label is always hidden in this list.
     holder.tv_is_read.setVisibility(View.GONE);                
     // Only the exact string "true" shows 通过; any other value, including "TRUE", shows 未通过.
     if (entityDJ.getUser_id1().equals("true")) {
	       	  holder.huiyitt.setText("通过");
	        } else {
	          holder.huiyitt.setText("未通过");
	        }
     holder.huiyitt1.setText(entityDJ.getSex());
     // An empty head-image name hides the image container. Otherwise the URL is
     // dateConfig.URLRoot, then view_my_avatar, then that name. It is passed to ImagePic.loadImage
     // with R.mipmap.pic for both resource arguments and 192, 192 as the last two.
     if (entityDJ.getHead_image().length() == 0){
			// 如果没有头图
			holder.ll_toutu.setVisibility(View.GONE);
		  } else {
			// 如果有 就进行加载并应用
			String url = dateConfig.URLRoot + dateConfig.view_my_avatar
					+ entityDJ.getHead_image();
			ImagePic.loadImage(url, holder.toutu,
					R.mipmap.pic, R.mipmap.pic, 192,
					192);
			// Visibility is set in both branches so the outcome never depends on the layout
			// default.
			holder.ll_toutu.setVisibility(View.VISIBLE);
		  }
                       
    // Each count is formatted in its own try, so a failure leaves only that TextView at its layout
    // text and the others still get set; the exception is dropped.
    try
    {
      holder.tv_items_liulan.setText(Adaptive_value.shuzichuli(entityDJ
        .getPageview()));
    } catch (Exception e)
    {
    }
    try
    {
      holder.tv_items_pinglun.setText(Adaptive_value.shuzichuli(entityDJ
        .getComments()));
    } catch (Exception e)
    {
    }
    try
    {
      holder.tv_items_shoucang.setText(Adaptive_value.shuzichuli(entityDJ
        .getFavorites()));
    } catch (Exception e)
    {
    }
    

    // Only the one-argument overload is applied to each row; it sets text sizes and icon sizes.
    UIHuiZhi(holder);
    return convertView;
  }

  
  /**
   * 应用响应式 调整布局
   * 
   * @param holder
   * @param position
   */
  public void UIHuiZhi(ViewHolder holder, int position)
  {
    // 根据分辩率调整布局

    // 取出分辩率
    int[] h_w = zz_.sugar_get_width_height(context);
    // 取出配置加载器
    brainApplication = (brainApplication) ((Activity) context).getApplication();
    
    //设置TV字体大小
    if (brainApplication.SheBei){
      // With SheBei true the title and read label become 26 and 16 sp, otherwise 16 and 8 sp,
      // which differs from the one-argument overload.
      holder.tv_items_title.setTextSize(26f);
      holder.tv_is_read.setTextSize(16f);
    }else{
      holder.tv_items_title.setTextSize(16f);
      holder.tv_is_read.setTextSize(8f);
    }
    
    LinearLayout.LayoutParams params_pic;
    int wh;
    if (brainApplication.SheBei)
    {
      wh = (int) (h_w[0] * Adaptive_key.er_liebiao_tubiao_pd);
      // 设置参数
      params_pic = new LinearLayout.LayoutParams(wh, wh);
      params_pic.setMargins(0, 0, 5, 0);
    }
    else
    {
      wh = (int) (h_w[0] * Adaptive_key.er_liebiao_tubiao);
      // 设置参数
      params_pic = new LinearLayout.LayoutParams(wh, wh);
      params_pic.setMargins(0, 0, 5, 0);
    }
   
  }
  
  
  /**
   * 应用响应式 调整布局
   * 
   * @param holder
   */
  public void UIHuiZhi(ViewHolder holder)
  {
    // 根据分辩率调整布局

    // 取出分辩率
    int[] h_w = zz_.sugar_get_width_height(context);
    // 取出配置加载器
    brainApplication = (brainApplication) ((Activity) context).getApplication();
    
    //设置TV字体大小
    if (brainApplication.SheBei){
      // With SheBei true, the date and the three counts take PD_ER_TV_SIZE (not declared in this
      // class) and the title takes 18 sp. Otherwise only the title changes, to 16 sp, and the rest
      // keep their layout size.
      holder.tv_items_date.setTextSize(PD_ER_TV_SIZE);
      holder.tv_items_liulan.setTextSize(PD_ER_TV_SIZE);
      holder.tv_items_pinglun.setTextSize(PD_ER_TV_SIZE);
      holder.tv_items_shoucang.setTextSize(PD_ER_TV_SIZE);
      holder.tv_items_title.setTextSize(18f);
    }else{
      holder.tv_items_title.setTextSize(16f);
    }
    
    LinearLayout.LayoutParams params_pic;
    int wh;
    if (brainApplication.SheBei)
    {
      // The icon side is the first value from sugar_get_width_height times a ratio from
      // Adaptive_key, truncated by the int cast; for example 1080 × 0.049 = 52.92 is stored as 52.
      wh = (int) (h_w[0] * Adaptive_key.er_liebiao_tubiao_pd);
      // 设置参数
      params_pic = new LinearLayout.LayoutParams(wh, wh);
      // setMargins works in pixels: 5 px on the right, 0 elsewhere.
      params_pic.setMargins(0, 0, 5, 0);
    }
    else
    {
      wh = (int) (h_w[0] * Adaptive_key.er_liebiao_tubiao);
      // 设置参数
      params_pic = new LinearLayout.LayoutParams(wh, wh);
      params_pic.setMargins(0, 0, 5, 0);
    }
    // One LayoutParams object is shared by all four icons, so each becomes wh by wh and any later
    // edit to it would reach all four at once.
    holder.iv_er_liulan.setLayoutParams(params_pic);
    holder.iv_er_pl.setLayoutParams(params_pic);
    holder.iv_er_sc.setLayoutParams(params_pic);
    holder.iv_er_date.setLayoutParams(params_pic);
   
  }

  /**
   * ViewHolder
   * 
   * 
   */
  private class ViewHolder
  {
    //Id
    public TextView tv_erji;
    // 浏览数
    public TextView tv_items_liulan;
    // 评论数
    public TextView tv_items_pinglun;
    // 日期
    public TextView tv_items_date;
     //收藏
    public TextView tv_items_shoucang;
    //标题
    public TextView tv_items_title;
    // 浏览图标
    public ImageView iv_er_liulan;
    // 评论图标
    public ImageView iv_er_pl;
    // 收藏图标
    public ImageView iv_er_sc;
    // 审核状态
    public TextView huiyitt;
    // 图片
    public  LinearLayout ll_toutu;
    // 图片
    public ImageView toutu;
    public TextView huiyitt1;
    // 日期图标
    public ImageView iv_er_date;
    //未读已读
    public TextView tv_is_read;
    public LinearLayout ll_items_yiji;
  }
}
