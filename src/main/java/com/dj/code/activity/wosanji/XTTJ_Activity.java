/*
 * Shows the system statistics screen, in which nine server-reported counts are written into text
 * views inside a pull-to-refresh scroll view. onCreate sets the header, calls init to inflate the
 * scroll content and find the views, sizes the banner, and then calls xttj_date for the first
 * load. xttj_date asks User_date.getXTTJ for the data. Its callback either shows the server
 * message or fills the counts, and in both cases it ends the pull-down animation. A pull-down
 * reruns xttj_date, but only when more than a second has passed since the last accepted pull.
 */
package com.dj.code.activity.wosanji;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dj.code.R;
import com.dj.code.activity.entity.EntityDJ;
import com.dj.code.activity.father.Father_Activity;
import com.dj.code.activity.user.User_date;
import com.dj.code.view.pullrefreshview.PullToRefreshBase;
import com.dj.code.view.pullrefreshview.PullToRefreshScrollView;

import java.util.List;

import lin.jiu.zz.lin_library.tool.zSugar;

/**
 * 系统统计
 *
 */
public class XTTJ_Activity extends Father_Activity {

	private ImageView iv_xttj_bannear;
	private PullToRefreshScrollView xttj_scrollView;

	private TextView count_admin_total;
	private TextView count_comments_total;
	private TextView count_contents_total;
	private TextView count_files_storage;
	private TextView count_files_total;
	private TextView count_member_total;
	private TextView count_organize_total;
	private TextView count_questions_total;
	private TextView count_user_total;

	private User_date user_date;
	/**
	 * Time in milliseconds of the last pull-down that started a reload. It starts at 0, so the
	 * first pull always passes; the load from onCreate does not update it.
	 */
	private long temp_time = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xttj);
		init_f();
		tv_top_title.setText("系统统计");
		iv_right.setVisibility(View.VISIBLE);
		iv_left.setVisibility(View.VISIBLE);

		// init must run before UIHuiZhi, because UIHuiZhi sets layout params on iv_xttj_bannear,
		// which init assigns through initView.
		init();
		phoneOrPingban();
		UIHuiZhi();

		xttj_date();
	}

	/**
	 * The count views live in scroll_item_xttj, so this lookup only finds them after init has
	 * added that inflated layout to the scroll view.
	 */
	private void initView() {
		iv_xttj_bannear = (ImageView) findViewById(R.id.iv_xttj_bannear);

		count_admin_total = (TextView) findViewById(R.id.count_admin_total);
		count_comments_total = (TextView) findViewById(R.id.count_comments_total);
		count_contents_total = (TextView) findViewById(R.id.count_contents_total);
		count_files_storage = (TextView) findViewById(R.id.count_files_storage);
		count_files_total = (TextView) findViewById(R.id.count_files_total);
		count_member_total = (TextView) findViewById(R.id.count_member_total);
		count_organize_total = (TextView) findViewById(R.id.count_organize_total);
		count_questions_total = (TextView) findViewById(R.id.count_questions_total);
		count_user_total = (TextView) findViewById(R.id.count_user_total);

	}

	private void init() {
		user_date = new User_date(this);
		xttj_scrollView = (PullToRefreshScrollView) findViewById(R.id.ES_xttj_scrollView);

		// Inflated with no parent and then added by hand, because the scroll view's refreshable
		// view is what holds the page content.
		View childView = View.inflate(this, R.layout.scroll_item_xttj, null);
		xttj_scrollView.getRefreshableView().addView(childView);

		initView();

		// 设置禁止上拉
		xttj_scrollView.setPullLoadEnabled(false);
		// Only pull-down is enabled, so onPullUpToRefresh below is never expected to fire.
		xttj_scrollView.setPullRefreshEnabled(true);

		xttj_scrollView.setSx_hd(new PullToRefreshScrollView.SX_HD() {

			@Override
			public void sx10() {
			}
		});

		xttj_scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				long time = System.currentTimeMillis();
				// For example, with temp_time 4500 a pull at 5000 is 500 ms later and is ignored,
				// while a pull at 5600 reloads and stores 5600.
				if (time - temp_time > 1000) {
					xttj_date();
					temp_time = time;
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

			}

		});

	}

	private void UIHuiZhi() {

		int[] widthHeight = zz_.sugar_get_width_height(this);

		// 横幅高度为屏幕宽度的 13/75
		int iv_xttj_bannear_h = widthHeight[0] * 13 / 75;

		LinearLayout.LayoutParams params_pic_iv_xttj_bannear = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, iv_xttj_bannear_h);
		// Leaves a 3 px gap above the banner; setMargins takes pixels.
		params_pic_iv_xttj_bannear.setMargins(0, 3, 0, 0);
		iv_xttj_bannear.setLayoutParams(params_pic_iv_xttj_bannear);

	}

	public void xttj_date() {
		user_date.getXTTJ(new User_date.xttj_info() {

			@Override
			public void ok(EntityDJ entityDJ) {

				// A success value of "false" means no counts are shown. Only the pull-down
				// animation is stopped here, and the server message is shown as a toast.
				if (entityDJ.getSuccess().equals("false")) {

					zSugar.toast(XTTJ_Activity.this, entityDJ.getMessage());
					xttj_scrollView.onPullDownRefreshComplete();

				} else {

					// Both refresh directions are completed before the text is filled, so neither
					// indicator is left running.
					xttj_scrollView.onPullUpRefreshComplete();
					xttj_scrollView.onPullDownRefreshComplete();

					// Each getter's string goes straight into its view with no formatting, so the
					// text reads exactly as the server sent it.
					count_admin_total.setText(entityDJ.getAdmin_total());
					count_comments_total.setText(entityDJ.getComments_total());
					count_contents_total.setText(entityDJ.getContents_total());
					count_files_storage.setText(entityDJ.getFiles_storage());
					count_files_total.setText(entityDJ.getFiles_total());
					count_member_total.setText(entityDJ.getMember_total());
					count_organize_total.setText(entityDJ.getOrganize_total());
					count_questions_total.setText(entityDJ.getQuestions_total());
					count_user_total.setText(entityDJ.getUser_total());

				}
			}
		});
	}

	/**
	 * Holds a title and a count string as a pair, with plain getters and setters.
	 */
	private class XTTJ_Model {

		private String xt_title;
		private String xt_count;

		public XTTJ_Model(String xt_title, String xt_count) {
			super();
			this.xt_title = xt_title;
			this.xt_count = xt_count;
		}

		public String getXt_title() {
			return xt_title;
		}

		public void setXt_title(String xt_title) {
			this.xt_title = xt_title;
		}

		public String getXt_count() {
			return xt_count;
		}

		public void setXt_count(String xt_count) {
			this.xt_count = xt_count;
		}

	}

	/**
	 * List adapter over EntityDJ rows. setmList must be called before the adapter is attached,
	 * since getCount reads mList without a null check.
	 */
	private class XTTJ_Adapter extends BaseAdapter {

		List<EntityDJ> mList;
		ViewHolder holder = null;

		public void setmList(List<EntityDJ> mList) {
			this.mList = mList;
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A new row inflates listitem_xttj and keeps its two text views in a ViewHolder stored
			// as the view's tag. A recycled row gets the holder back from that tag instead of
			// searching again.
			if (convertView == null) {
				holder = new ViewHolder();
				LayoutInflater inflater = LayoutInflater.from(parent.getContext());
				convertView = inflater.inflate(R.layout.listitem_xttj, parent, false);

				holder.xt_title = (TextView) convertView.findViewById(R.id.tv_xt_title);
				holder.xt_count = (TextView) convertView.findViewById(R.id.tv_xt_count);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			EntityDJ model = mList.get(position);
			// Each row's count view shows that entity's admin total.
			holder.xt_count.setText(model.getAdmin_total());
			return convertView;
		}

		private class ViewHolder {
			public TextView xt_title;
			public TextView xt_count;
		}
	}
}
