package com.dj.code.date;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dj.code.activity.ErJiListView_Activity;
import com.dj.code.activity.RongYuShi_Activity;
import com.dj.code.activity.TongZhiLieBiao;
import com.dj.code.config.dateConfig;
import com.alroza.kernel.entity.CMS_Entity;

import java.util.List;

/**
 * 首页数据加载类: draws the columns of /cms/base (CMS_Entity.getCms_columns) as one titled grid per
 * level-1 column. A level-2 tile opens its list: class_id "honors" → RongYuShi_Activity (荣誉室,
 * served at /columns/honors), "2-xx" → TongZhiLieBiao (has the organisation filter), any other →
 * ErJiListView_Activity; the lists read extras "erjiid" and "erjiname".
 */
public class HomePage_Date {
	/** 每行栏目数 */
	private static final int COLS = 4;
	private Context context;
	private CMS_Entity cmsEntity;

	public HomePage_Date(Context context) {
		this.context = context;
	}

	public void setCmsEntity(CMS_Entity cmsEntity) {
		this.cmsEntity = cmsEntity;
	}

	/**
	 * 绘制首页栏目 (redraws: the container is cleared first)
	 */
	public void HuiZhi_UI(LinearLayout ll) {
		ll.removeAllViews();
		if (cmsEntity == null || cmsEntity.getCms_columns() == null) {
			return;
		}
		for (CMS_Entity yiji : cmsEntity.getCms_columns()) {
			if (yiji.getCms_title() != null && yiji.getCms_title().length() > 0) {
				TextView title = new TextView(context);
				title.setText(yiji.getCms_title());
				title.setTextSize(16);
				title.setTextColor(0xFFD81E06);
				title.setPadding(20, 20, 20, 10);
				ll.addView(title);
			}
			List<CMS_Entity> erji = yiji.getCms_columns();
			LinearLayout row = null;
			for (int i = 0; erji != null && i < erji.size(); i++) {
				if (i % COLS == 0) {
					row = new LinearLayout(context);
					row.setWeightSum(COLS);
					ll.addView(row);
				}
				row.addView(tile(erji.get(i)), new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			}
		}
	}

	/**
	 * 网页区: the columns are all drawn by HuiZhi_UI, so this block is only cleared.
	 */
	public void HuiZhi_UI_web(LinearLayout ll) {
		ll.removeAllViews();
	}

	/**
	 * 二级栏目按钮
	 */
	private View tile(final CMS_Entity column) {
		TextView tv = new TextView(context);
		tv.setText(column.getCms_title());
		tv.setGravity(Gravity.CENTER);
		tv.setTextSize(14);
		tv.setTextColor(0xFF333333);
		tv.setBackgroundColor(0xFFF5E6E6);
		tv.setPadding(4, 30, 4, 30);
		LinearLayout cell = new LinearLayout(context);
		cell.setPadding(6, 6, 6, 6);
		cell.addView(tv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String id = column.getCms_class_id();
				Intent intent = new Intent();
				if ("honors".equals(id)) {
					intent.setClass(context, RongYuShi_Activity.class);
				} else if (id.startsWith("2-")) {
					intent.setClass(context, TongZhiLieBiao.class);
				} else {
					intent.setClass(context, ErJiListView_Activity.class);
				}
				Bundle bundle = new Bundle();
				bundle.putString("erjiid", id);
				bundle.putString("erjiname", column.getCms_title());
				intent.putExtras(bundle);
				context.startActivity(intent);
				dateConfig.animEntity animEntity = dateConfig.getAnim(0);
				((Activity) context).overridePendingTransition(animEntity.getOne(), animEntity.getTwo());
			}
		});
		return cell;
	}
}
