/*
 * Shows the online status list: one row per user, each marked online or offline. onCreate finds
 * the views, keeps the application object, attaches an adapter over an empty list and starts a
 * LOAD_FIRST request. Swipe refresh after a one-second delay and taps on the refresh text both
 * start LOAD_UP. execute passes doAsync a Callable that fetches and parses into the shared
 * entityDJAll and returns a code, and a Callback that switches on that code. The callback updates
 * batch_num, the adapter list and the empty-data and loading layouts. The adapter marks a row
 * online when its batch equals batch_num.
 */
package com.dj.code.activity.wosanji;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dj.code.R;
import com.dj.code.activity.entity.EntityDJ;
import com.dj.code.activity.father.Father_Activity;
import com.dj.code.activity.user.User_date;
import com.dj.code.config.brainApplication;
import com.dj.code.config.dateConfig;
import com.dj.code.date.JSON_;
import com.dj.code.date.JSON_Impl;
import com.alroza.kernel.server.Json_Server;
import com.alroza.kernel.server.impl.Json_Server_Impl;
import com.alroza.kernel.tool.Adaptive_key;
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
 * 在线状态
 *
 */
public class ZXZT_Activity extends Father_Activity implements SwipeRefreshLayout.OnRefreshListener,
		UD_RefreshLayout.OnLoadListener, UD_RefreshLayout.onScrollStateChangedListener {

	/**
	 * These mode constants are also the Callable's success results. The Callback tells them apart
	 * from the error codes -100, -1 and -2.
	 */
	private static final int LOAD_UP = 272;
	private static final int LOAD_DOWN = 273;
	private static final int LOAD_FIRST = 0;

	private Context context = ZXZT_Activity.this;
	private UD_RefreshLayout swipeLayout;
	private ListView listView;

	private List<EntityDJ> list;
	private List<EntityDJ> list_temp;

	private ZXZT_Adpater adapter;

	/**
	 * Static reference to the most recently created screen, assigned in init.
	 */
	public static ZXZT_Activity instance = null;

	private Json_Server jsonServer = new Json_Server_Impl();
	private JSON_ json_ = new JSON_Impl();
	/**
	 * Written by the Callable and read by the Callback, so the Callback only reads it after the
	 * matching Callable has assigned it.
	 */
	EntityDJ entityDJAll;
	/**
	 * first() raises this to 2 and each load sets it to 2 again. Every request itself passes page
	 * 1 to getMap_post.
	 */
	private int currentPage = 1;
	ZhangZhen_ zz_ = new ZhangZhen_Impl();
	private TextView wsj_tv_shuaixin;
	/**
	 * ll_wushuju is the empty-data layout, shown when a load brings no rows. ll_tianyi is the
	 * loading layout.
	 */
	private LinearLayout ll_wushuju, ll_tianyi, ll_qingdaobg;

	/**
	 * Taken from the response's belong value on each load that brings rows. The adapter calls
	 * equals on it for every row, so it must be set before any row is drawn.
	 */
	private String batch_num;
	private ListView zxzt_list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zxzt);
		init_f();
		phoneOrPingban();

		init();

		// Must be assigned before setData, because setData starts execute, and getMap_post reads
		// brainApplication.SheBei.
		brainApplication = (brainApplication) getApplication();

		swipeLayout.setOnRefreshListener(this);
		// The refresh spinner cycles through these four colors.
		swipeLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light,
				android.R.color.holo_orange_light, android.R.color.holo_green_light);

		setData();

		setListener();
	}

	private void init() {
		instance = this;

		tv_top_title.setText("在线状态");
		iv_right.setVisibility(View.VISIBLE);
		iv_left.setVisibility(View.VISIBLE);

		ll_tianyi = (LinearLayout) findViewById(R.id.ll_tianyi);
		ll_qingdaobg = (LinearLayout) findViewById(R.id.ll_qingdaobg);
		ll_wushuju = (LinearLayout) findViewById(R.id.ll_wushuju);
		swipeLayout = (UD_RefreshLayout) findViewById(R.id.swipe_container);

		listView = (ListView) findViewById(R.id.zxzt_list);
		wsj_tv_shuaixin = (TextView) findViewById(R.id.wsj_tv_shuaixin);

		// The empty-data layout stays hidden until a load result shows there are no rows.
		ll_wushuju.setVisibility(View.GONE);

	}

	private void setData() {

		adapter = new ZXZT_Adpater(this);
		list = new ArrayList<>();
		// first() must run before execute so the adapter already holds a non-null list when the
		// ListView first asks for its count.
		first();
		execute(LOAD_FIRST);

		wsj_tv_shuaixin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Shows the loading layout at once; the LOAD_UP callback hides it again in every
				// result case.
				ll_tianyi.setVisibility(View.VISIBLE);
				execute(LOAD_UP);
			}
		});

	}

	private void first() {
		try {
			// The empty list makes getCount return 0 until a load replaces it.
			adapter.setLb(list);
			currentPage++;

			swipeLayout.setVisibility(View.VISIBLE);

			ll_tianyi.setVisibility(View.VISIBLE);
			// The loading layout is hidden after dateConfig.lsttime milliseconds, whatever the
			// state of the first load.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					ll_tianyi.setVisibility(View.GONE);

				}
			}, dateConfig.lsttime);

			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// An APN type of -1 is treated as no network, as everywhere in this class.
					// Taps do nothing else.
					if (zz_.sugar_getAPNType(context) == -1) {
						zSugar.toast(context, getResources().getString(R.string.z_internet_error));
					}
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setListener() {
		this.swipeLayout.setOnRefreshListener(this);
		this.swipeLayout.setMonScrollStateChangedListener(this);
	}

	@Override
	public void onLoad() {
	}

	@Override
	public void onRefresh() {
		// The reload starts one second after the swipe; the callback later stops the spinner.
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

	public void execute(final int mode) {

		doAsync(new CallEarliest<Integer>() {
			@Override
			public void onCallEarliest() throws Exception {

			}
		}, new Callable<Integer>() {

			@Override
			public Integer call() throws Exception {

				// Both modes call the same URL with page 1 parameters, so a refresh reloads the
				// same first page rather than the next one.
				String url = dateConfig.URL_All + dateConfig.list_push_online;
				if (zz_.sugar_getAPNType(context) != -1) {
					try {
						String json;
						switch (mode) {
						case LOAD_FIRST:
							json = zz_.sugar_HttpGet(Adaptive_value.getMap_get(url, getMap_post(1)));

							// A response equal to this exact marker string is reported as -100,
							// and the callback shows the empty-data layout.
							if (json.equals("{131452777}"))
								return -100;

							entityDJAll = json_.json_myzaixianzhuangtai(context, json, new JSON_.JSON_hd() {

								@Override
								public void other() {

								}
							});

							currentPage = 2;

							return LOAD_FIRST;

						case LOAD_UP:

							json = zz_.sugar_HttpGet(Adaptive_value.getMap_get(url, getMap_post(1)));
							if (json.equals("{131452777}"))
								return -100;

							entityDJAll = json_.json_myzaixianzhuangtai(context, json, new JSON_.JSON_hd() {

								@Override
								public void other() {

								}
							});
							currentPage = 2;
							adapter.setLb(list);

							return LOAD_UP;

						default:
							break;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					return -2;
				}

				// Reached when an exception was thrown or the mode matched no case; the callback
				// then treats it as a failure.
				return -1;
			}
		}, new Callback<Integer>() {

			@Override
			public void onCallback(Integer pCallbackValue) {
				switch (pCallbackValue) {
				case -100:
					// For the marker response, both the loading and refreshing states of the swipe
					// layout are stopped.
					ll_wushuju.setVisibility(View.VISIBLE);
					ll_tianyi.setVisibility(View.GONE);
					swipeLayout.setLoading(false);
					swipeLayout.setRefreshing(false);

					break;
				case LOAD_FIRST:

					// On failure only a toast is shown; batch_num and the list keep their earlier
					// values.
					if (entityDJAll.getSuccess().equals("false")) {
						zSugar.toast(context, entityDJAll.getMessage());
					} else {
						// batch_num is set before notifyDataSetChanged, so the rows drawn next
						// compare against the batch of this same response.
						batch_num = entityDJAll.getBelong();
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
				case LOAD_DOWN:

					break;
				case LOAD_UP:

					if (entityDJAll.getSuccess().equals("false")) {
						zSugar.toast(context, entityDJAll.getMessage());
						// Unlike the first load, a failed refresh must stop the spinner that the
						// swipe or the tap started.
						swipeLayout.setRefreshing(false);
						ll_tianyi.setVisibility(View.GONE);
					} else {

						// A first load that failed left batch_num unset.
						batch_num = entityDJAll.getBelong();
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
						// The spinner stops only after the new list is set, so the rows are
						// redrawn before it disappears.
						swipeLayout.setRefreshing(false);
					}
					break;

				// Failure and no-network results stop the refresh spinner and hide the loading
				// layout; the empty-data layout stays as it is.
				case -1:
					swipeLayout.setRefreshing(false);
					ll_tianyi.setVisibility(View.GONE);
					break;
				case -2:
					swipeLayout.setRefreshing(false);
					ll_tianyi.setVisibility(View.GONE);
					break;
				}
			}
		});
	}

	/**
	 * Checks the network once more before starting. Without a network it shows a toast and gives
	 * mCallback -2. The timeout handler does nothing.
	 */
	public void doAsync(final CallEarliest<Integer> pCallEarliest, final Callable<Integer> mCallable,
			final Callback<Integer> mCallback) {
		if (zz_.sugar_getAPNType(context) != -1) {
			AsyncTaskUtils.doAsync(context, pCallEarliest, mCallable, mCallback, new AsyncTaskUtils.TimeOUT() {

				@Override
				public void time_out() {
				}
			});
		} else {
			zSugar.toast(context, getResources().getString(R.string.z_internet_error));
			mCallback.onCallback(-2);
		}
	}

	/**
	 * The limit is dateConfig.limit_pad on devices flagged SheBei and dateConfig.limit otherwise,
	 * and is passed with the page to jsonServer.getPageMessage. The returned map holds only the
	 * apikey entry, or stays empty if an exception is thrown first.
	 */
	public Map<String, String> getMap_post(int currentPage) {
		Map<String, String> params = new HashMap<String, String>();
		try {
			int limit;
			if (brainApplication.SheBei) {
				limit = dateConfig.limit_pad;
			} else {
				limit = dateConfig.limit;
			}


			jsonServer.getPageMessage(currentPage, limit);
			params.put("apikey", new User_date(this).getAPIkey());

		} catch (Exception e) {
			e.printStackTrace();
		}

		return params;
	}

	/**
	 * Adapter over the rows from the last successful load. setLb must be given a non-null list
	 * before the adapter is attached, because getCount and getView use lb directly.
	 */
	private class ZXZT_Adpater extends BaseAdapter {

		public List<EntityDJ> lb;
		public LayoutInflater layoutInflater;
		public ZhangZhen_ zz_ = new ZhangZhen_Impl();
		public int PD_ER_TV_SIZE = 14;
		public brainApplication brainApplication;
		private ViewHolder holder = null;

		public Context context;

		public ZXZT_Adpater(Context context) {
			this.context = context;
		}

		public void setLb(List<EntityDJ> lb) {
			this.lb = lb;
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

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// The row is taken before the view is inflated or reused, so the same entity fills
			// either kind of view.
			EntityDJ entityDJ = lb.get(position);

			if (convertView == null) {
				holder = new ViewHolder();
				LayoutInflater inflater = LayoutInflater.from(parent.getContext());
				convertView = inflater.inflate(R.layout.listitem_zxzt, parent, false);

				holder.zx_title = (TextView) convertView.findViewById(R.id.tv_is_online);
				holder.iv_is_online = (ImageView) convertView.findViewById(R.id.iv_is_online);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.zx_title.setText(entityDJ.getUsername());

			// batch_num is the receiver, so it has to be set before this runs. The entity's batch
			// may be null, which simply counts as offline.
			if (batch_num.equals(entityDJ.getBatch())) {
				holder.iv_is_online.setBackgroundResource(R.mipmap.online);
			} else {
				holder.iv_is_online.setBackgroundResource(R.mipmap.offline);
			}

			UIHuiZhi(holder);
			return convertView;
		}

		/**
		 * Sets the title to 18 sp on devices flagged SheBei and 14 sp otherwise. It also computes
		 * a square icon side as the screen width times the matching Adaptive_key factor. The cast
		 * requires context to be an Activity, which holds here because the screen passes itself.
		 */
		public void UIHuiZhi(ViewHolder holder) {

			int wh_pic;
			int[] widthHeight = zz_.sugar_get_width_height(context);

			brainApplication = (brainApplication) ((Activity) context).getApplication();

			if (brainApplication.SheBei) {
				holder.zx_title.setTextSize(18.0F);

				wh_pic = (int) (widthHeight[0] * Adaptive_key.er_liebiao_tubiao_pd);
				LinearLayout.LayoutParams params_pic = new LinearLayout.LayoutParams(wh_pic, wh_pic);
				params_pic.setMargins(0, 0, 5, 0);

			} else {
				holder.zx_title.setTextSize(14.0F);

				wh_pic = (int) (widthHeight[0] * Adaptive_key.er_liebiao_tubiao);
				LinearLayout.LayoutParams params_pic = new LinearLayout.LayoutParams(wh_pic, wh_pic);
				params_pic.setMargins(0, 0, 5, 0);
			}

		}

		private class ViewHolder {
			public TextView zx_title;
			public ImageView iv_is_online;
		}

	}

}
