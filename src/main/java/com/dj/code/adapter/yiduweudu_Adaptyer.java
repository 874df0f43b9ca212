/*
 * Builds rows for a read/unread list of EntityDJ records: title, date, a read or unread label, the
 * getSex text, an optional image and view, comment and favorite counts. The caller must supply lb
 * through setLb before the list queries the adapter. Each getView call inflates a new row, binds
 * the entity at that position and passes the holder to the one-argument UIHuiZhi. That method
 * chooses text sizes and a shared square icon size from the application's SheBei flag and a screen
 * value. context must be an Activity because UIHuiZhi casts it.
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
 * 已读未读列表
 * 
 * 
 */
public class yiduweudu_Adaptyer extends F_BaseAdapter
{
  public Context context;
  /**
   * Overwritten from the Activity's application each time UIHuiZhi runs.
   */
  public brainApplication brainApplication;
  public LayoutInflater layoutInflater;
  /**
   * Holds the caller's list reference as passed to setLb, not a copy.
   */
  public List<EntityDJ> lb;
  private int topsize = 0;

  private ViewHolder holder = null;

  public yiduweudu_Adaptyer(Context context)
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
    // Reads lb directly, so setLb has to come first or this throws NullPointerException.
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
    // The position serves as the item id; it is not tied to the entity's own id.
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    EntityDJ entityDJ = lb.get(position);

      // 每次都重新创建条目视图
      holder = new ViewHolder();
      LayoutInflater inflater = LayoutInflater.from(parent.getContext());
      // Every lookup below expects its id in the xintongzhiitems layout; an id that is missing
      // yields null, and the later calls on it throw.
      convertView = inflater.inflate(R.layout.xintongzhiitems, parent, false);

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
       //日期图标
        holder.iv_er_date = (ImageView)convertView.findViewById(R.id.iv_er_date);
       //未读已读
       holder.tv_is_read = (TextView)convertView.findViewById(R.id.tv_is_read);
       
      holder.ll_items_yiji = (LinearLayout)convertView.findViewById(R.id.ll_items_yiji);

    holder.tv_erji.setText(entityDJ.getId());
    holder.tv_items_title.setText(entityDJ.getName());
    holder.tv_items_date.setText(entityDJ.getAddtime());
    // Only the exact string "false" marks a row 未读; every other value shows 已读.
    if (entityDJ.getViewed().equals("false")) {
       holder.tv_is_read.setText("未读");
     } else {
       holder.tv_is_read.setText("已读");
     }
    // In this list huiyitt shows the getSex value, with no status mapping.
    holder.huiyitt.setText(entityDJ.getSex());
    // An empty head-image name hides the image container. Otherwise the URL is URLRoot, then
    // view_my_avatar, then the name, loaded with R.mipmap.pic for both resource arguments and 192,
    // 192.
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
		holder.ll_toutu.setVisibility(View.VISIBLE);
	  }
                       
    // The three counts are formatted separately, so one exception only leaves its own TextView
    // unchanged; nothing is logged.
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

    // Each row is sized by the one-argument overload, which sets text sizes and icon layout.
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
      // This overload uses 26/16 sp when SheBei is true and 16/8 sp otherwise, for the title and
      // read label.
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
      // With SheBei true, the date and count labels use PD_ER_TV_SIZE, declared outside this
      // class, and the title 18 sp. Otherwise only the title is set, to 16 sp.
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
      // The side length comes from the first value of sugar_get_width_height times the chosen
      // Adaptive_key ratio; the int cast truncates, so 720 × 0.07 = 50.4 becomes 50.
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
    // The same params object goes to all four icons, giving each a wh-by-wh square with a 5 px
    // right margin.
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
    public TextView huiyitt;
    // 图片
    public  LinearLayout ll_toutu;
    // 图片
    public ImageView toutu;
     // 日期图标
    public ImageView iv_er_date;
    // 是否已读
    public TextView tv_is_read;
    public LinearLayout ll_items_yiji;
  }
}
