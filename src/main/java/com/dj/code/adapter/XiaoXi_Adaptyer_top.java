/*
 * Supplies the row views for a message list drawn from the superclass's lb list, and recycles each
 * row through a ViewHolder stored as the view's tag. getView binds the id and name of the EntityDJ
 * at that position and sets a fixed label. It then calls UIHuiZhi, which picks text sizes from the
 * application's SheBei flag.
 */
package com.dj.code.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dj.code.R;
import com.dj.code.activity.entity.EntityDJ;
import com.dj.code.config.brainApplication;
import com.alroza.kernel.tool.Adaptive_key;

/**
 * 消息适配器
 * 
 */
public class XiaoXi_Adaptyer_top extends XiaoXi_Adaptyer
{
  private ViewHolder holder = null;

  public XiaoXi_Adaptyer_top(Context context)
  {
    super(context);
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    EntityDJ entityDJ = lb.get(position);

    // A null convertView means there is no row to recycle. The row is inflated, its three text
    // views are looked up once and the holder is cached in the tag. Otherwise the cached holder is
    // reused, so findViewById runs only for newly created rows.
    if (convertView == null)
    {
      holder = new ViewHolder();
      LayoutInflater inflater = LayoutInflater.from(parent.getContext());
      convertView = inflater.inflate(R.layout.items_erji_xiaoxi_top, parent,
          false);

      // Id
      holder.tv_erji = (TextView) convertView.findViewById(R.id.tv_erji);
      // 标题
      holder.tv_items_title = (TextView) convertView
          .findViewById(R.id.tv_items_title);
      // 是否已读
      holder.tv_is_read = (TextView) convertView
          .findViewById(R.id.tv_is_read);

      convertView.setTag(holder);
    } else
    {
      holder = (ViewHolder) convertView.getTag();
    }

    holder.tv_erji.setText(entityDJ.getId());
    holder.tv_items_title.setText(entityDJ.getName());
    // Every row gets this same label, whatever the entity holds.
    holder.tv_is_read.setText("通知");
    // UIHuiZhi casts context to Activity, so this adapter must be built with an Activity context.
    UIHuiZhi(holder);
    return convertView;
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
      // With SheBei true the title and label become 18 and 16 sp, otherwise 14 and 12 sp;
      // setTextSize with a bare float is in sp.
      holder.tv_items_title.setTextSize(18f);
      holder.tv_is_read.setTextSize(16f);
    }else{
      holder.tv_items_title.setTextSize(14f);
      holder.tv_is_read.setTextSize(12f);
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

    private class ViewHolder
  {
    //Id
    public TextView tv_erji;
    //标题
    public TextView tv_items_title;
    //是否已读
    public TextView tv_is_read;
  }
}
