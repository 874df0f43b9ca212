/*
 * Shows a branch's leader, assistant, cadres and members inside a pull-to-refresh scroll view, and
 * opens a detail popup for any person tapped. onCreate builds the views and binds two list
 * adapters to empty lists, then calls dyml_date, which also reruns on pull-down at most once a
 * second. dyml_date asks User_date for the roster, fills the rows and lists, and installs click
 * listeners. Each listener first copies the chosen person's phone, name, reset code and status
 * into the str_* fields, which showPopupWindow then reads.
 */
package com.dj.code.activity.wosanji;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dj.code.R;
import com.dj.code.activity.entity.EntityDJ;
import com.dj.code.activity.father.Father_Activity;
import com.dj.code.activity.user.User_date;
import com.dj.code.config.brainApplication;
import com.dj.code.view.ChildListView;
import com.dj.code.view.pullrefreshview.PullToRefreshBase;
import com.dj.code.view.pullrefreshview.PullToRefreshScrollView;
import com.alroza.kernel.tool.Adaptive_key;

import java.util.ArrayList;
import java.util.List;

import lin.jiu.zz.lin_library.server.ZhangZhen_;
import lin.jiu.zz.lin_library.server.impl.ZhangZhen_Impl;
import lin.jiu.zz.lin_library.tool.zSugar;

/**
 * 乡镇看支部的班子成员
 *
 */
public class DYML_Activity extends Father_Activity{

	/**
	 * lv_cadre is fed from a roster entry's getList_b through cadre_Adapter, and lv_member from
	 * its getList_c through member_Adapter.
	 */
	private ChildListView lv_member,lv_cadre;
	private cadre_Adapter cadre_adapter;
	private member_Adapter member_adapter;
	private List<EntityDJ> list_cadre;
	private List<EntityDJ> list_member;

	private LinearLayout ll_leader,ll_assistant,ll_cadre,ll_member;
	private TextView tv_leader_name,tv_leader_phone,tv_assistant_name,tv_assistant_phone;//支委书记姓名、手机号、第二负责人姓名、手机号
	
	
	/** 声明 PullToRefreshScrollView控件   **/
	private PullToRefreshScrollView dyml_scrollView;
	private User_date user_date;
	/** 防止刷新太快引起两次刷新   */
	private long temp_time = 0;
	private Context mContext = null;
	
	//listview  的 item的点击事件 需要 用到的参数
	private String str_phone,str_realname,str_reset_code,str_status;
	/**
	 * Order matters: initView finds views that init has just added to the scroll view, and
	 * dyml_date needs the user_date that init creates.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dyml);
		mContext = this;
		init_f();
		phoneOrPingban();
		init();
		dyml_date();
	}
	
	/**
	 * 初始化控件
	 */
	private void init() {
		user_date = new User_date(this);
		dyml_scrollView = (PullToRefreshScrollView) findViewById(R.id.ES_dyml_scrollView);
		// The roster layout is inflated on its own and added into the scroll view's inner
		// ScrollView. Only after this addView can initView's findViewById calls reach its rows and
		// lists.
		View childView = View.inflate(this, R.layout.scroll_item_dyml, null);
		dyml_scrollView.getRefreshableView().addView(childView);
		initView();
		
		//判断PullToRefreshScrollView是否可以下拉以及上拉
		dyml_scrollView.setPullLoadEnabled(false);
		// Only pull-down refresh is enabled, which is why onPullUpToRefresh is left empty.
		dyml_scrollView.setPullRefreshEnabled(true);
		// 处理滑动控件滑动到顶或者底部的时触发的事件.
		dyml_scrollView.setSx_hd(new PullToRefreshScrollView.SX_HD() {
			@Override
			public void sx10() {}
		});
		
		// 设置刷新监听器
		dyml_scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onPullDownToRefresh( PullToRefreshBase<ScrollView> refreshView) {
				// 为了防止刷新太快引起两次刷新,画蛇添足处理一下
				long currentTime = System.currentTimeMillis();
				// Example: pulls at 10000 ms and 10600 ms are 600 ms apart, not over 1000, so only
				// the first one calls dyml_date. temp_time starts at 0, so the first pull always
				// passes, and it is updated only when a load actually starts.
				if (currentTime - temp_time > 1000) {
					dyml_date();
					// 为了防止刷新太快引起两次刷新,画蛇添足处理一下
					temp_time = currentTime;
				}
			}
			@Override
			public void onPullUpToRefresh( PullToRefreshBase<ScrollView> refreshView) {}
		});
		
		
	}
	
	private void initView() {
		tv_top_title.setText("党员名录");
		iv_right.setVisibility(View.VISIBLE);
		iv_left.setVisibility(View.VISIBLE);

		ll_leader = (LinearLayout) findViewById(R.id.ll_leader);
		ll_assistant = (LinearLayout) findViewById(R.id.ll_assistant);
		ll_cadre = (LinearLayout) findViewById(R.id.ll_cadre);
		ll_member = (LinearLayout) findViewById(R.id.ll_member);
		
		
		lv_cadre=(ChildListView) findViewById(R.id.lv_cadre);
		lv_member=(ChildListView) findViewById(R.id.lv_member);

		tv_leader_name=(TextView) findViewById(R.id.tv_leader_name);
		tv_leader_phone=(TextView) findViewById(R.id.tv_leader_phone);
		
		tv_assistant_name=(TextView) findViewById(R.id.tv_assistant_name);
		tv_assistant_phone=(TextView) findViewById(R.id.tv_assistant_phone);

		// Each adapter gets a list before it is attached, because getCount reads lb and would fail
		// on a null list.
		list_cadre = new ArrayList<EntityDJ>();
		cadre_adapter = new cadre_Adapter(this);
		cadre_adapter.setLb(list_cadre);
		lv_cadre.setAdapter(cadre_adapter);

		list_member = new ArrayList<EntityDJ>();
		member_adapter = new member_Adapter(this);
		member_adapter.setLb(list_member);
		lv_member.setAdapter(member_adapter);

	}
	
	
	/***
	 * 乡村级看自己支部的班子成员的  接口
	 */
	public void dyml_date() {
		//乡镇看支部的班子成员
		user_date.getDyml(new User_date.dyml_info() {
			@Override
			public void ok( final EntityDJ entityDJ) {
				// Both refresh indicators are reset first, so the pull spinner stops whatever the
				// response says.
				DYML_Activity.this.dyml_scrollView.onPullUpRefreshComplete();
				DYML_Activity.this.dyml_scrollView.onPullDownRefreshComplete();
				// Only the exact string "false" counts as failure; any other success value falls
				// through to rendering.
				if(entityDJ.getSuccess().equals("false")){
					zSugar.toast(DYML_Activity.this, entityDJ.getMessage());
				}else{
					
					// Each pass writes into the same leader, assistant and list views and replaces
					// their listeners. With several entries in getList_d, the screen ends up
					// showing only the last one; with none, the previous contents stay on screen.
					for (int i = 0; i < entityDJ.getList_d().size(); i++) {
						// The leader is read through the suffixed getters (getRealname1,
						// getPhone1, and so on), and the assistant through the unsuffixed ones of
						// the same entry.
						tv_leader_name.setText(entityDJ.getList_d().get(i).getRealname1());
						tv_leader_phone.setText(entityDJ.getList_d().get(i).getPhone1());
						// The loop index is copied to a final local so the listener can capture
						// it; the listeners read entityDJ again at click time.
						final int leaderIndex = i;
						ll_leader.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(final View view) {
								str_phone=entityDJ.getList_d().get(leaderIndex).getPhone1();
								str_realname=entityDJ.getList_d().get(leaderIndex).getRealname1();
								str_reset_code=entityDJ.getList_d().get(leaderIndex).getReset_code1();
								str_status=entityDJ.getList_d().get(leaderIndex).getStatus1();
								showPopupWindow(view);
							}
						});
						// The assistant row is hidden when user_id is the literal text "null", not
						// a Java null.
						if(entityDJ.getList_d().get(i).getUser_id().equals("null")){
							ll_assistant.setVisibility(View.GONE);
						}else{
							ll_assistant.setVisibility(View.VISIBLE);
							tv_assistant_name.setText(entityDJ.getList_d().get(i).getRealname());
							tv_assistant_phone.setText(entityDJ.getList_d().get(i).getPhone());
							final int assistantIndex = i;
							ll_assistant.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(final View view) {
									str_phone=entityDJ.getList_d().get(assistantIndex).getPhone();
									str_realname=entityDJ.getList_d().get(assistantIndex).getRealname();
									str_reset_code=entityDJ.getList_d().get(assistantIndex).getReset_code();
									str_status=entityDJ.getList_d().get(assistantIndex).getStatus();
									showPopupWindow(view);
								}
							});
						}

						if(entityDJ.getList_d().get(i).getList_b().size()==0){
							ll_cadre.setVisibility(View.GONE);
						}else{
							ll_cadre.setVisibility(View.VISIBLE);
							// The adapter is pointed at the entry's own list and refreshed. When
							// that list is empty, the section is hidden but the adapter keeps its
							// earlier list.
							list_cadre=entityDJ.getList_d().get(i).getList_b();
							cadre_adapter.setLb(list_cadre);
							cadre_adapter.notifyDataSetChanged();
							final int cadreIndex = i;
							lv_cadre.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
									str_phone=entityDJ.getList_d().get(cadreIndex).getList_b().get(position).getPhone();
									str_realname=entityDJ.getList_d().get(cadreIndex).getList_b().get(position).getRealname();
									str_reset_code=entityDJ.getList_d().get(cadreIndex).getList_b().get(position).getReset_code();
									str_status=entityDJ.getList_d().get(cadreIndex).getList_b().get(position).getStatus();
									showPopupWindow(view);
								}
							});

						}
						if(entityDJ.getList_d().get(i).getList_c().size()==0){
							ll_member.setVisibility(View.GONE);
						}else{
							ll_member.setVisibility(View.VISIBLE);
							// Members use the suffixed getters, both in member_Adapter and in the
							// click handler below, unlike cadres.
							list_member=entityDJ.getList_d().get(i).getList_c();
							member_adapter.setLb(list_member);
							member_adapter.notifyDataSetChanged();

							final int memberIndex = i;
							lv_member.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
									str_phone=entityDJ.getList_d().get(memberIndex).getList_c().get(position).getPhone1();
									str_realname=entityDJ.getList_d().get(memberIndex).getList_c().get(position).getRealname1();
									str_reset_code=entityDJ.getList_d().get(memberIndex).getList_c().get(position).getReset_code1();
									str_status=entityDJ.getList_d().get(memberIndex).getList_c().get(position).getStatus1();
									showPopupWindow(view);
								}
							});

						}
					}
				}
			}
		});
	}
	
	/**
	 * Builds a new popup on every call from the str_* fields, so a tap must set them first.
	 * str_status must not be null, because equals is called on it.
	 */
	private void showPopupWindow(View view) {
		// 一个自定义的布局，作为显示的内容
		View contentView = LayoutInflater.from(mContext).inflate(
				R.layout.popwindow_view_info, null);



		TextView tv_view_name = (TextView) contentView.findViewById(R.id.tv_view_name);
		TextView tv_view_phone= (TextView) contentView.findViewById(R.id.tv_view_phone);
		TextView tv_view_status= (TextView) contentView.findViewById(R.id.tv_view_status);
		TextView tv_view_reset_code= (TextView) contentView.findViewById(R.id.tv_view_reset_code);
		tv_view_name.setText(str_realname);
		tv_view_phone.setText(str_phone);
		// Only "normal" maps to the normal label; any other status, including an empty one, shows
		// the transfer-in-progress label.
		if(str_status.equals("normal")){
			tv_view_status.setText("正常");
		}else{
			tv_view_status.setText("岗位迁移中");
		}
		tv_view_reset_code.setText(str_reset_code);

		// The final true makes the popup focusable, so it takes input while it is shown.
		final PopupWindow popupWindow = new PopupWindow(contentView,
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, true);
		// Gives the popup a translucent dark background.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0x55000000));
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// While the popup is open, the activity window is drawn at 30% opacity. The dismiss
		// listener below sets it back to 1, so every way of closing the popup undoes the dimming.
		lp.alpha = 0.3f;
		getWindow().setAttributes(lp);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
			}
		});
		popupWindow.dismiss();
		// The popup is centred on screen; the view passed here only supplies the window token.
		popupWindow.showAtLocation(contentView, Gravity.CENTER, 0, 0);
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
				// 这里如果返回true的话，touch事件将被拦截
				// 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
			}
		});

	}
	
	

	/**
	 * Adapter for the member list: each row comes from items_dyml1 and shows the suffixed name and
	 * phone.
	 */
	private class member_Adapter extends BaseAdapter {
		public brainApplication brainApplication;
		public Context context;
		public List<EntityDJ> lb;
		public ZhangZhen_ zz_ = new ZhangZhen_Impl();

		/**
		 * Only stores the reference; the caller must then call notifyDataSetChanged, as dyml_date
		 * does.
		 */
		public void setLb(List<EntityDJ> lb) {
			this.lb = lb;
		}

		public member_Adapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return lb.size();
		}

		@Override
		public Object getItem(int position) {
			return lb.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public int PD_ER_TV_SIZE = 14;
		private ViewHolder holder = null;

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			EntityDJ item = lb.get(position);
			// Holder reuse: a new row is inflated and its text views cached in the tag, while a
			// recycled row gets them back from the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				LayoutInflater inflater = LayoutInflater.from(parent
						.getContext());
				convertView = inflater.inflate(R.layout.items_dyml1, parent,
						false);

				/**
				 * findViewById
				 */
				holder.tv_item_dyml_name1 = (TextView) convertView
						.findViewById(R.id.tv_item_dyml_name1);
				holder.tv_item_dyml_phone1 = (TextView) convertView
						.findViewById(R.id.tv_item_dyml_phone1);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			/**
			 * 添加内容
			 */
			holder.tv_item_dyml_name1.setText(item.getRealname1());
			holder.tv_item_dyml_phone1.setText(item.getPhone1() );
			/**
			 * 选择是平板还是手机
			 */
			UIHuiZhi(holder);
			return convertView;
		}

		/**
		 * Picks the row text size from the application's SheBei flag: 18 when it is set, 14
		 * otherwise. The context must be an Activity for the cast to brainApplication, which holds
		 * only because DYML_Activity passes itself.
		 */
		public void UIHuiZhi(ViewHolder holder) {
			// 判断是平板电脑还是手机
			/**
			 * 适配尺寸使用
			 */
			int[] wh = zz_.sugar_get_width_height(context);
			brainApplication = (brainApplication) ((Activity) context)
					.getApplication();
			if (brainApplication.SheBei) {// 因 item总根据pd宽度添加所以adpter 只需要区分平板与手机即可在item中再次区分类别
				holder.tv_item_dyml_name1.setTextSize(18);
				holder.tv_item_dyml_phone1.setTextSize(18);
				int er_liebiao_tubiao_pd = (int) (wh[0] * Adaptive_key.er_liebiao_tubiao_pd);
				LinearLayout.LayoutParams params_pic = new LinearLayout.LayoutParams(er_liebiao_tubiao_pd,
						er_liebiao_tubiao_pd);
				params_pic.setMargins(0, 0, 5, 0);
			} else {
				holder.tv_item_dyml_name1.setTextSize(14);
				holder.tv_item_dyml_phone1.setTextSize(14);
				int er_liebiao_tubiao = (int) (wh[0] * Adaptive_key.er_liebiao_tubiao);
				LinearLayout.LayoutParams params_pic = new LinearLayout.LayoutParams(er_liebiao_tubiao,
						er_liebiao_tubiao);
				params_pic.setMargins(0, 0, 5, 0);
			}
		}

		private class ViewHolder {
			public TextView tv_item_dyml_name1,tv_item_dyml_phone1;
		}
	};
	
	

	/**
	 * Same structure as member_Adapter, but each row comes from items_dyml and shows the
	 * unsuffixed getRealname and getPhone.
	 */
	private class cadre_Adapter extends BaseAdapter {
		public brainApplication brainApplication;
		public Context context;
		public List<EntityDJ> lb;
		public ZhangZhen_ zz_ = new ZhangZhen_Impl();

		public void setLb(List<EntityDJ> lb) {
			this.lb = lb;
		}

		public cadre_Adapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return lb.size();
		}

		@Override
		public Object getItem(int position) {
			return lb.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public int PD_ER_TV_SIZE = 14;
		private ViewHolder holder = null;

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			EntityDJ item = lb.get(position);
			if (convertView == null) {
				holder = new ViewHolder();
				LayoutInflater inflater = LayoutInflater.from(parent
						.getContext());
				convertView = inflater.inflate(R.layout.items_dyml, parent,
						false);

				/**
				 * findViewById
				 */
				holder.tv_item_dyml_cadre = (TextView) convertView
						.findViewById(R.id.tv_item_dyml_name);
				holder.tv_item_dyml_phone = (TextView) convertView
						.findViewById(R.id.tv_item_dyml_phone);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}


			/**
			 * 添加内容
			 */
			holder.tv_item_dyml_cadre.setText(item.getRealname());
			holder.tv_item_dyml_phone.setText(item.getPhone() );
			/**
			 * 选择是平板还是手机
			 */
			UIHuiZhi(holder);
			return convertView;
		}

		/**
		 * Same size rule as in member_Adapter, applied to the cadre row's name and phone views.
		 */
		public void UIHuiZhi(ViewHolder holder) {
			// 判断是平板电脑还是手机
			/**
			 * 适配尺寸使用
			 */
			int[] wh = zz_.sugar_get_width_height(context);
			brainApplication = (brainApplication) ((Activity) context)
					.getApplication();
			if (brainApplication.SheBei) {// 因 item总根据pd宽度添加所以adpter 只需要区分平板与手机即可在item中再次区分类别
				holder.tv_item_dyml_cadre.setTextSize(18);
				holder.tv_item_dyml_phone.setTextSize(18);
				int er_liebiao_tubiao_pd = (int) (wh[0] * Adaptive_key.er_liebiao_tubiao_pd);
				LinearLayout.LayoutParams params_pic = new LinearLayout.LayoutParams(er_liebiao_tubiao_pd,
						er_liebiao_tubiao_pd);
				params_pic.setMargins(0, 0, 5, 0);
			} else {
				holder.tv_item_dyml_cadre.setTextSize(14);
				holder.tv_item_dyml_phone.setTextSize(14);
				int er_liebiao_tubiao = (int) (wh[0] * Adaptive_key.er_liebiao_tubiao);
				LinearLayout.LayoutParams params_pic = new LinearLayout.LayoutParams(er_liebiao_tubiao,
						er_liebiao_tubiao);
				params_pic.setMargins(0, 0, 5, 0);
			}
		}

		private class ViewHolder {
			public TextView tv_item_dyml_cadre,tv_item_dyml_phone;
		}
	};
	
	
}
