/*
 * Shows a paged list of the notices the user sent, loaded from a server endpoint, with
 * pull-to-refresh and load-more. onCreate looks up the views, attaches the adapter and starts the
 * first load. Pull-to-refresh, the refresh text in the empty view and zz_sx all request page 1
 * again, while the load-more listener requests currentPage. execute hands the HTTP GET to doAsync
 * and stores the parsed result in entityDJAll, then returns a mode code that the callback uses to
 * replace or extend the list and reset spinners and overlays. currentPage is shared between these
 * paths.
 */
package com.dj.code.activity.wosanji;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dj.code.R;
import com.dj.code.activity.entity.EntityDJ;
import com.dj.code.activity.father.Father_Activity;
import com.dj.code.activity.user.User_date;
import com.dj.code.adapter.TZZT_Adpater;
import com.dj.code.config.brainApplication;
import com.dj.code.config.dateConfig;
import com.dj.code.date.JSON_;
import com.dj.code.date.JSON_Impl;
import com.alroza.kernel.server.Json_Server;
import com.alroza.kernel.server.impl.Json_Server_Impl;
import com.alroza.kernel.tool.Adaptive_value;
import com.alroza.kernel.tool.AsyncTaskUtils;
import com.alroza.kernel.tool.CallEarliest;
import com.alroza.kernel.tool.Callback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import lin.jiu.zz.lin_library.server.ZhangZhen_;
import lin.jiu.zz.lin_library.server.impl.ZhangZhen_Impl;
import lin.jiu.zz.lin_library.tool.zSugar;
import lin.jiu.zz.lin_library.view.UD_RefreshLayout;

/**
 * 我发送的通知状态
 */
public class TZZT_Activity extends Father_Activity implements SwipeRefreshLayout.OnRefreshListener, UD_RefreshLayout.OnLoadListener, UD_RefreshLayout.onScrollStateChangedListener {

	private TZZT_Adpater adapter;// 自定义适配器
	private List<EntityDJ> list;
	private List<EntityDJ> list_temp;
	/**
	 * Bound to this activity and used for network checks, toasts and JSON parsing.
	 */
	private Context context = TZZT_Activity.this;
	private UD_RefreshLayout swipeLayout;
	private ListView listView;
	private LinearLayout ll_tianyi, ll_wushuju, ll_qingdaobg;
	private TextView wsj_tv_shuaixin;//刷新
	/**
	 * The three mode codes are passed into execute and returned from its Callable, so they must
	 * stay distinct from the -100, -1 and -2 result codes the callback also switches on.
	 */
	private static final int LOAD_FIRST = 0;
	private static final int LOAD_UP = 272;
	private static final int LOAD_DOWN = 273;
	/**
	 * Set in init to the latest created screen and not cleared in this class.
	 */
	public static TZZT_Activity instance = null;

	private Json_Server jsonServer = new Json_Server_Impl();

	private JSON_ json_ = new JSON_Impl();

	/**
	 * Page number for the next load-more request; first() bumps it to 2 before any data arrives,
	 * page-1 loads reset it to 2, and each load-more adds one.
	 */
	private int currentPage = 1;


	ZhangZhen_ zhangZhen = new ZhangZhen_Impl();
	/**
	 * Written by the Callable in execute and read by the callback; each execute call overwrites
	 * it.
	 */
	EntityDJ entityDJAll;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tzzt);
		init_f();
		// Looks up views with findViewById, so it must follow setContentView.
		init();
		// Must be set before setData, because setData starts a load whose getMap_post reads
		// brainApplication.SheBei.
		brainApplication = (brainApplication) this.getApplication();
		swipeLayout.setOnRefreshListener(TZZT_Activity.this);
		swipeLayout.setColorSchemeResources(android.R.color.holo_blue_light,
				android.R.color.holo_red_light, android.R.color.holo_orange_light,
				android.R.color.holo_green_light);
		// Starts the first load before setListener attaches the load-more and scroll listeners.
		setData();

		setListener();

	}

	private void init() {
		instance = this;
		tv_top_title.setText("通知状态");
		iv_right.setVisibility(View.GONE);
		iv_left.setVisibility(View.VISIBLE);
		ll_tianyi = (LinearLayout) findViewById(R.id.ll_tianyi);//天意代表加载
		ll_qingdaobg = (LinearLayout) findViewById(R.id.ll_qingdaobg);
		ll_wushuju = (LinearLayout) findViewById(R.id.ll_wushuju);//无数据
		swipeLayout = (UD_RefreshLayout) findViewById(R.id.swipe_container);
		listView = (ListView) findViewById(R.id.list);
		wsj_tv_shuaixin = (TextView) findViewById(R.id.wsj_tv_shuaixin);

		ll_wushuju.setVisibility(View.GONE);
	}

	private void setData() {
		// The adapter and list must exist before first() hands the list to the adapter.
		adapter = new TZZT_Adpater(TZZT_Activity.this);
		list = new ArrayList<EntityDJ>();
		first();
		execute(LOAD_FIRST);
		// Tapping the refresh text reloads page 1 and shows the loading layer again.
		wsj_tv_shuaixin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ll_tianyi.setVisibility(View.VISIBLE);
				execute(LOAD_UP);
			}
		});

	}

	/**
	 * 加载首页listview
	 */
	private void first() {
		try {
			adapter.setLb(list);
			// Moves currentPage from 1 to 2 before any request completes.
			currentPage++;
			swipeLayout.setVisibility(View.VISIBLE);
			ll_tianyi.setVisibility(View.VISIBLE);
			// The loading layer hides after dateConfig.lsttime whether or not the request has
			// finished.
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				public void run() {
					ll_tianyi.setVisibility(View.GONE);
				}
			}, dateConfig.lsttime);
			listView.setAdapter(adapter);
			// 添加ListView Item点击事件
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				/**
				 * @param view  当前选中的Item项
				 * @param position  当前选中的Item项的位置
				 * @param id Item项的行号
				 */
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The detail screen opens only when the network type is not -1; otherwise a
					// network-error toast is shown.
					if (zhangZhen.sugar_getAPNType(context) != -1) {
						// Any exception while reading the row or starting the activity is caught
						// and ignored, so the tap has no effect.
						try {
							// The row layout must contain tv_wotz_id and tv_sc_tltle; their text
							// is passed on under "wzid" and "erjiname".
							TextView tv_erji = (TextView) view.findViewById(R.id.tv_wotz_id);
							TextView tv_items_title = (TextView) view.findViewById(R.id.tv_sc_tltle);

							Intent intent = new Intent();
							intent.setClass(TZZT_Activity.this, TZZT_XiangXi_Activity.class);
							Bundle mBundle = new Bundle();
							mBundle.putString("erjiname", tv_items_title.getText().toString());
							mBundle.putString("wzid", tv_erji.getText().toString());
							intent.putExtras(mBundle);
							startActivity(intent);
							dateConfig.animEntity animEntity = dateConfig.getAnim(0);
							overridePendingTransition(animEntity.getOne(), animEntity.getTwo());
						} catch (Exception e) {
						}
					} else
						zSugar.toast(context, getResources().getString(R.string.z_internet_error));
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void setListener() {
		swipeLayout.setOnRefreshListener(this);
		swipeLayout.setOnLoadListener(this);
		swipeLayout.setMonScrollStateChangedListener(this);
	}


	//=============================================UD_RefreshLayout=====================================//
	// 加载更多
	@Override
	public void onLoad() {
		// Waits 1000 ms before requesting the next page.
		swipeLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				execute(LOAD_DOWN);
			}
		}, 1000);
	}

	// 刷新
	@Override
	public void onRefresh() {
		// Waits 1000 ms before reloading page 1.
		swipeLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				execute(LOAD_UP);
			}
		}, 1000);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	/*
	 * mode=LOAD_FIRST表示是首次，LOAD_UP刷新，LOAD_DOWN加载更多
	 */
	public void execute(final int mode) {

		// The pre-step is empty; all the work happens in the Callable and the Callback.
		doAsync(new CallEarliest<Integer>() {
			@Override
			public void onCallEarliest() throws Exception {
			}
		}, new Callable<Integer>() {
			@Override
			public Integer call() throws Exception {
				String url = dateConfig.URL_All + dateConfig.my_notice;
				// Network is checked again inside the Callable; with none it returns -2.
				if (zhangZhen.sugar_getAPNType(context) != -1) {
					try {
						switch (mode) {
							case LOAD_FIRST:
								// Page 1 is requested. If the response equals the fixed marker
								// string, the Callable returns -100 and the callback shows the
								// empty view.
								String json = zhangZhen.sugar_HttpGet(Adaptive_value.getMap_get(url, getMap_post(1)));
								if (json.equals("{131452777}"))
									return -100;
								entityDJAll = json_.json_myfasongtongzhi(context, json, new JSON_.JSON_hd() {
									@Override
									public void other() {
									}
								});

								// After page 1 loads, the next load-more requests page 2.
								currentPage = 2;
								return LOAD_FIRST;
							case LOAD_UP:
								String json_hui = zhangZhen.sugar_HttpGet(Adaptive_value.getMap_get(url, getMap_post(1)));
								if (json_hui.equals("{131452777}"))
									return -100;
								entityDJAll = json_.json_myfasongtongzhi(context, json_hui, new JSON_.JSON_hd() {
									@Override
									public void other() {
									}
								});
								currentPage = 2;
								// Hands the adapter the list it already holds; the callback then
								// replaces it with the new page.
								adapter.setLb(list);
								return LOAD_UP;
							case LOAD_DOWN:

								// Requests currentPage; for example, after the first load it
								// fetches page 2, then 3 on the next scroll.
								String json_xia = zhangZhen.sugar_HttpGet(Adaptive_value.getMap_get(url, getMap_post(currentPage)));
								if (json_xia.equals("{131452777}"))
									return -100;
								list_temp = new ArrayList<EntityDJ>();
								entityDJAll = json_.json_myfasongtongzhi(context, json_xia, new JSON_.JSON_hd() {
									@Override
									public void other() {
									}
								});
								// Increments only when the request and the parse complete without
								// throwing.
								currentPage++;
								return LOAD_DOWN;

						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Returned when an exception was caught or the mode matched no case.
					return -1;
				} else return -2;
			}
		}, new Callback<Integer>() {
			@Override
			public void onCallback(Integer pCallbackValue) {
				// -100 shows the empty view and stops both spinners. -1 and -2 stop both spinners and
				// hide the loading layer.
				switch (pCallbackValue) {
					case -100:
						ll_wushuju.setVisibility(View.VISIBLE);
						ll_tianyi.setVisibility(View.GONE);
						swipeLayout.setLoading(false);
						swipeLayout.setRefreshing(false);
						break;
					case -1:
						swipeLayout.setRefreshing(false);
						swipeLayout.setLoading(false);
						ll_tianyi.setVisibility(View.GONE);
						break;
					case -2:
						swipeLayout.setRefreshing(false);
						swipeLayout.setLoading(false);
						ll_tianyi.setVisibility(View.GONE);
						break;
					case LOAD_FIRST:
						// On a server failure the message is toasted and the method returns
						// without touching the views, leaving the loading layer to the timed hide
						// set up in first().
						if (entityDJAll.getSuccess().equals("false")) {
							zSugar.toast(context, entityDJAll.getMessage());
							return;
						}

						{
							// Replaces the list with the new page and shows the empty view when
							// that page holds no items.
							list = entityDJAll.getList_a();
							if (list.size() == 0) {
								ll_wushuju.setVisibility(View.VISIBLE);
								ll_tianyi.setVisibility(View.GONE);
							} else {
								ll_wushuju.setVisibility(View.GONE);
								ll_tianyi.setVisibility(View.GONE);
							}
							list = entityDJAll.getList_a();
							adapter.setLb(list);
							adapter.notifyDataSetChanged();

						}

						break;
					case LOAD_UP:
						// A failed refresh stops the refresh spinner and hides the loading layer
						// before returning.
						if (entityDJAll.getSuccess().equals("false")) {
							zSugar.toast(context, entityDJAll.getMessage());
							swipeLayout.setRefreshing(false);
							ll_tianyi.setVisibility(View.GONE);
							return;
						}

						{
							list = entityDJAll.getList_a();
							if (list.size() == 0) {
								ll_wushuju.setVisibility(View.VISIBLE);
								ll_tianyi.setVisibility(View.GONE);
							} else {
								ll_wushuju.setVisibility(View.GONE);
								ll_tianyi.setVisibility(View.GONE);
							}

							list = entityDJAll.getList_a();
							adapter.setLb(list);
							adapter.notifyDataSetChanged();
						}
						// On success the refresh spinner stops only here.
						swipeLayout.setRefreshing(false);
						break;

					// Load-more has no success check; the new items are appended to the existing
					// list.
					case LOAD_DOWN:
						list_temp = entityDJAll.getList_a();
						if (list_temp.size() == 0)
							zSugar.toast(context, "没有更多数据了");
						list.addAll(list_temp);
						adapter.setLb(list);
						adapter.notifyDataSetChanged();
						swipeLayout.setLoading(false);
						break;
				}
			}
		});
	}


	/**
	 * 做异步请求，无网络时提示
	 */
	public void doAsync(CallEarliest<Integer> pCallEarliest,
	                        Callable<Integer> mCallable, Callback<Integer> mCallback) {
		// With no network a toast is shown and only mCallback runs, with -2.
		if (zhangZhen.sugar_getAPNType(context) != -1) {
			// Timeouts have a no-op handler, so the callback decides what the user sees.
			AsyncTaskUtils.doAsync(context, pCallEarliest, mCallable, mCallback, new AsyncTaskUtils.TimeOUT() {
				@Override
				public void time_out() {
				}
			});
		} else {
			zSugar.toast(context, getResources().getString(R.string.z_internet_error));
			// The callback runs directly with -2, so both spinners stop and the loading layer
			// hides.
			mCallback.onCallback(-2);
		}

	}

	//分页请求参数
	public Map<String, String> getMap_post(int currentPage) {
		Map<String, String> params = new HashMap<>();
		try {
			int limit;
			// When SheBei is true, dateConfig.limit_pad is used as the page size instead of
			// dateConfig.limit.
			if (brainApplication.SheBei)
				limit = dateConfig.limit_pad;
			else
				limit = dateConfig.limit;
			int[] skipLimit = jsonServer.getPageMessage(currentPage, limit);
			params.put("skip", skipLimit[0] + "");
			params.put("limit", skipLimit[1] + "");
			params.put("apikey", new User_date(this).getAPIkey());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return params;
	}

	/**
	 * Public entry that reloads page 1 in the same way as a pull-to-refresh.
	 */
	public void zz_sx() {
		this.execute(LOAD_UP);
	}

}
