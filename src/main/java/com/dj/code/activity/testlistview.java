/*
 * Shows a refreshable, pageable list for one category, whose id and name come from the "erjiid"
 * and "erjiname" extras. setData fills the list with ten placeholder EntityDJ items. first() then
 * checks the cache, binds the adapter and wires item clicks, and a LOAD_FIRST task runs.
 * Pull-to-refresh and load-more each start LoadTask_SecondPage one second later with LOAD_UP or
 * LOAD_DOWN. The task builds a GET URL from skip, limit, apikey and is_reviewed, fetches it,
 * caches first-page replies and moves currentPage. Its onPostExecute notifies the adapter and
 * stops the matching spinner.
 */
package com.dj.code.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dj.code.R;
import com.dj.code.activity.entity.EntityDJ;
import com.dj.code.activity.father.Father_Activity;
import com.dj.code.activity.html.Html_Activity;
import com.dj.code.activity.user.User_date;
import com.dj.code.adapter.All_Adapter;
import com.dj.code.config.dateConfig;
import com.alroza.kernel.server.Json_Server;
import com.alroza.kernel.server.impl.Json_Server_Impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lin.jiu.zz.lin_library.server.ZhangZhen_;
import lin.jiu.zz.lin_library.server.impl.ZhangZhen_Impl;
import lin.jiu.zz.lin_library.tool.zSugar;
import lin.jiu.zz.lin_library.view.UD_RefreshLayout;

public class testlistview extends Father_Activity implements
		SwipeRefreshLayout.OnRefreshListener, UD_RefreshLayout.OnLoadListener {

	private Context context = this;
	/**
	 * Category id from the intent; it is used in the request path, the cache key and the
	 * placeholder item ids.
	 */
	private String erJI = "";
	private String erjiname = "";

	private ListView listView;
	private All_Adapter adapter;
	private List<EntityDJ> list;
	private UD_RefreshLayout swipeLayout;

	private LinearLayout ll_tianyi;
	private LinearLayout ll_qingdaobg;
	private Json_Server jsonServer = new Json_Server_Impl();

	private String Url = dateConfig.URL_All_ErJi;
	/**
	 * Request codes passed to the task and returned as its result; -1 (failure) and -2 (no
	 * network) are also task results, so these codes must not take those values.
	 */
	private final static int LOAD_FIRST = 0;
	private final static int LOAD_UP = 272;
	private final static int LOAD_DOWN = 273;

	/**
	 * Next page for load-more; set to 2 after a first-page load or refresh, and incremented after
	 * each load-more.
	 */
	private int currentPage = 1;
	ZhangZhen_ httpServer = new ZhangZhen_Impl();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_items);
		init_f();
		init();
		swipeLayout.setOnRefreshListener(this);
		swipeLayout.setColorSchemeResources(android.R.color.holo_blue_light,
				android.R.color.holo_red_light, android.R.color.holo_orange_light,
				android.R.color.holo_green_light);
		setData();
		setListener();
	}

	private void init() {
		// 获取信息
		Intent inte = this.getIntent();
		Bundle bundle = inte.getExtras();
		// Assumes the launching intent has extras; a null bundle would throw here.
		erJI = bundle.getString("erjiid");
		erjiname = bundle.getString("erjiname");
		tv_top_title.setText(erjiname);
		iv_left.setVisibility(View.VISIBLE);
		iv_right.setVisibility(View.GONE);
		ll_tianyi = (LinearLayout) findViewById(R.id.ll_tianyi);
		ll_qingdaobg = (LinearLayout) findViewById(R.id.ll_qingdaobg);
		swipeLayout = (UD_RefreshLayout) findViewById(R.id.swipe_container);
		listView = (ListView) findViewById(R.id.list);

	}

	private void setData() {
		adapter = new All_Adapter(this);
		list = new ArrayList<EntityDJ>();
		// Ten placeholders whose ids are the category id with the index appended, e.g. erJI "5"
		// gives ids "50" through "59".
		for (int i = 0; i < 10; i++) {
			EntityDJ o = new EntityDJ();
			o.setId(erJI + i);
			list.add(o);
		}
		first();
		new LoadTask_SecondPage().execute(LOAD_FIRST);

	}

	private void first()

	{
		String json_hc = "";
		try {
			// On an exception json_hc stays "" and a debug message naming the cache key is shown.
			json_hc = jsonServer.cache_json_get_one(getApplicationContext(),
					dateConfig.hc_er + erJI);
		} catch (Exception e1) {

			e1.printStackTrace();
			zSugar.tiaoShi(context,
					"没有缓存数据" + dateConfig.hc_er + erJI);
		}

		try {
			// Both branches do the same thing: bind the list, advance currentPage from 1 to 2,
			// show the layout and show ll_tianyi for dateConfig.lsttime ms.
			if (json_hc.length() > 0) {
				adapter.setLb(list);
				currentPage++;
				swipeLayout.setVisibility(View.VISIBLE);
				ll_tianyi.setVisibility(View.VISIBLE);
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						ll_tianyi.setVisibility(View.GONE);
					}
				}, dateConfig.lsttime);
			}else{
				adapter.setLb(list);
				currentPage++;
				swipeLayout.setVisibility(View.VISIBLE);
				ll_tianyi.setVisibility(View.VISIBLE);
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						ll_tianyi.setVisibility(View.GONE);
					}
				}, dateConfig.lsttime);
			}
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Opens the article only when sugar_getAPNType does not return -1, passing the
					// clicked item's id as "wzid"; otherwise it toasts the internet-error string.
					if (httpServer.sugar_getAPNType(context) != -1) {
						Intent intent = new Intent();
						intent.setClass(context, Html_Activity.class);
						Bundle mBundle = new Bundle();
						mBundle.putString("erjiname", "文章名字");
						mBundle.putString("wzid", list.get(position).getId());
						intent.putExtras(mBundle);
						startActivity(intent);
						dateConfig.animEntity animEntity = dateConfig.getAnim(0);
						overridePendingTransition(animEntity.getOne(),
								animEntity.getTwo());
					} else {
						zSugar.toast(context,
								getResources().getString(R.string.z_internet_error));
					}

				}
			});
		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	private void setListener() {

		swipeLayout.setOnRefreshListener(this);
		swipeLayout.setOnLoadListener(this);
	}

	@Override
	public void onLoad() {

		// Waits one second before starting the load-more task; the loading indicator is cleared in
		// onPostExecute.
		swipeLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				new LoadTask_SecondPage().execute(LOAD_DOWN);
			}
		}, 1000);
	}

	@Override
	public void onRefresh() {

		swipeLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				new LoadTask_SecondPage().execute(LOAD_UP);
			}
		}, 1000);
	}

	public Map<String, String> getMap_post(int page) {
		Map<String, String> params = new HashMap<String, String>();
		try {
			// getPageMessage yields {skip, limit} for the page; if anything here throws, the
			// partly filled map is still returned.
			int[] nums = jsonServer.getPageMessage(page, dateConfig.limit);
			params.put("skip", "" + nums[0]);
			params.put("limit", "" + nums[1]);
			params.put("apikey", new User_date(this).getAPIkey());
			params.put("is_reviewed", "" + dateConfig.is_reviewed);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return params;
	}

	/**
	 * Joins entries as key=value pairs separated by '&' and drops the trailing '&'. For example,
	 * {skip=0, limit=10} gives Url + "skip=0&limit=10", in HashMap order. An empty map makes
	 * substring(0, -1) throw.
	 */
	public String getMap_get(String Url, Map<String, String> params) {
		Set entry = params.entrySet();

		Iterator<Map.Entry<String, String>> it = entry.iterator();
		StringBuffer temp = new StringBuffer();
		while (it.hasNext()) {
			Map.Entry<String, String> me = it
					.next();
			String key = me.getKey();
			String value = me.getValue();
			temp.append(key + "=" + value);
			temp.append("&");
		}
		String canshu = temp.toString().substring(0, temp.toString().length() - 1);
		return Url + canshu;
	}

	class LoadTask_SecondPage extends AsyncTask<Integer, Void, Integer> {

		@Override
		protected Integer doInBackground(Integer... params) {
			// The path ends with the category id and "?", so getMap_get can append the query
			// directly.
			String Url = dateConfig.URL_All_ErJi + "/" + erJI + "?";
			// A return of -1 from sugar_getAPNType skips the request and reports -2.
			if (httpServer.sugar_getAPNType(context) != -1) {

				try {
					switch (params[0]) {
						case LOAD_FIRST:// 第一次进入
							String json = httpServer.sugar_HttpGet(getMap_get(Url,
									getMap_post(1)));
							// The first-page reply is cached under hc_er + erJI, the same key that
							// first() reads.
							jsonServer.cache_json(getApplicationContext(),
									dateConfig.hc_er + erJI, json);
							adapter.setLb(list);
							currentPage = 2;

							return LOAD_FIRST;

						case LOAD_DOWN:// 加载下一页
							httpServer.sugar_HttpGet(getMap_get(
									Url, getMap_post(currentPage)));
							// currentPage advances only after the fetch returns; an exception
							// skips this and the task reports -1.
							currentPage++;
							adapter.setLb(list);

							return LOAD_DOWN;

						case LOAD_UP:

							String json_up = httpServer.sugar_HttpGet(getMap_get(
									Url, getMap_post(1)));

							jsonServer.cache_json(getApplicationContext(),dateConfig.hc_er + erJI, json_up);

							currentPage = 2;
							adapter.setLb(list);

							return LOAD_UP;

					}
				} catch (Exception e) {
					e.printStackTrace();

				}

				// Reached after any exception, or for a code not handled above.
				return -1;
			} else {
				return -2;
			}
		}

		@Override
		protected void onPostExecute(Integer result) {
			// -1 and -2 both stop both spinners; LOAD_FIRST only notifies, since no spinner was
			// started for it.
			switch (result) {
				case -2:
					swipeLayout.setRefreshing(false);
					swipeLayout.setLoading(false);
					break;
				case -1:
					swipeLayout.setRefreshing(false);
					swipeLayout.setLoading(false);
					break;
				case LOAD_FIRST:
					adapter.notifyDataSetChanged();
					break;
				case LOAD_UP:
					adapter.notifyDataSetChanged();
					swipeLayout.setRefreshing(false);
					break;
				case LOAD_DOWN:
					adapter.notifyDataSetChanged();
					swipeLayout.setLoading(false);
					break;
			}
		}
	}

}
