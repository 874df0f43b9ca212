/*
 * Shows a list of entries fetched from two endpoints built from dateConfig.URL_All_ErJi, a main
 * one and a pinned one, with the pinned entries shown in their own top list and also prepended to
 * the main list. setData runs first(), which fills both adapters from cached responses, then
 * excuse(LOAD_FIRST) refetches page 1 of each endpoint and caches the raw JSON again.
 * Pull-to-refresh reruns page 1 (LOAD_UP), and reaching the end appends the next page of the main
 * endpoint only (LOAD_DOWN), with currentPage tracking which page comes next. Every load goes
 * through doAsync, which checks the network first, and a 401 response renews the key and reloads.
 */
package com.dj.code.fragment.yiji;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dj.code.R;
import com.dj.code.ShouYe;
import com.dj.code.activity.entity.EntityDJ;
import com.dj.code.activity.html.WuPingLun_html_Activity;
import com.dj.code.activity.shouye.BaseFragment;
import com.dj.code.activity.user.User_date;
import com.dj.code.adapter.XiaoXi_Adaptyer;
import com.dj.code.adapter.XiaoXi_Adaptyer_top;
import com.dj.code.buding.BuDing_;
import com.dj.code.buding.BuDing_impl;
import com.dj.code.config.brainApplication;
import com.dj.code.config.dateConfig;
import com.dj.code.date.JSON_;
import com.dj.code.date.JSON_Impl;
import com.alroza.kernel.server.Json_Server;
import com.alroza.kernel.server.impl.Json_Server_Impl;
import com.alroza.kernel.tool.AsyncTaskUtils;
import com.alroza.kernel.tool.CallEarliest;
import com.alroza.kernel.tool.Callback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import lin.jiu.zz.lin_library.server.ZhangZhen_;
import lin.jiu.zz.lin_library.server.impl.ZhangZhen_Impl;
import lin.jiu.zz.lin_library.tool.zSugar;
import lin.jiu.zz.lin_library.view.Sleep_NonScrollListView;
import lin.jiu.zz.lin_library.view.UD_RefreshLayout;

public class TongZhiFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, UD_RefreshLayout.OnLoadListener, UD_RefreshLayout.onScrollStateChangedListener {

	/**
	 * Its refreshing and loading spinners are stopped by the LOAD_UP, LOAD_DOWN and -1 callback
	 * paths, and by doAsync when there is no connection.
	 */
	private UD_RefreshLayout swipeLayout;

	/**
	 * The three load types are passed to excuse and returned by its worker, so they must stay
	 * distinct from each other, from 401 and from -1.
	 */
	private static final int LOAD_UP = 0x110;
	
	private static final int LOAD_DOWN = 0x111;
	
	private static final int LOAD_FIRST = 0x000;

	private XiaoXi_Adaptyer adapter;
	private XiaoXi_Adaptyer_top adapter_top;
	
	private ListView listView;
	
	/**
	 * Shows the pinned entries through adapter_top; its item clicks share the ItemClickListener
	 * logic with listView.
	 */
	private Sleep_NonScrollListView list_fd;
	

	/**
	 * ll_tianyi is shown for dateConfig.lsttime ms by first() and hidden by every page-1 load
	 * callback.
	 */
	private LinearLayout ll_tianyi,ll_qingdaobg;
	
	/**
	 * Shown only when a page-1 load returns no entries at all, pinned ones included.
	 */
	private LinearLayout first_load_null;
	
	private LinearLayout list_btn;
	
	/**
	 * Main entries with the pinned ones prepended, so its first list_top.size() items are the
	 * pinned ones; item clicks read from it.
	 */
	private List<EntityDJ> list;
	private List<EntityDJ> list_top;
	/**
	 * Holds only the last LOAD_DOWN page, handed from the worker to the callback, which appends it
	 * to list.
	 */
	private List<EntityDJ> list_temp;
	
	
	private User_date user_date;
	public brainApplication brainApplication;
	
	private Json_Server jsonServer = new Json_Server_Impl();
	

	
	private String Url = dateConfig.URL_All_ErJi;
	
	
  	/**
  	 * Path segment after URL_All_ErJi and suffix of the cache key: index 0 is the main feed, index
  	 * 1 the pinned one.
  	 */
  	private String [] tongX={"0","0-/pinned"};
	
	

	
	
	private JSON_ json_ = new JSON_Impl();
	
	BuDing_ buDing_ = new BuDing_impl();
	
	/**
	 * Next page for LOAD_DOWN. Page-1 loads set it to 2; each LOAD_DOWN requests it and then adds
	 * one, so successive loads ask for 2, then 3.
	 */
	private int currentPage = 1;
	
	/**
	 * sugar_getAPNType returning -1 is treated as no connection, here and in ItemClickListener.
	 */
	ZhangZhen_ networkChecker = new ZhangZhen_Impl();
	
	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container) {
		final View view = inflater.inflate(R.layout.tongzhi_f, null);
		
		
		ll_tianyi = (LinearLayout) view.findViewById(R.id.ll_tianyi);
		ll_qingdaobg = (LinearLayout) view.findViewById(R.id.ll_qingdaobg);
		
		
		first_load_null = (LinearLayout) view.findViewById(R.id.first_load_null);
		
		swipeLayout = (UD_RefreshLayout) view.findViewById(R.id.swipe_container);
		
		listView = (ListView) view.findViewById(R.id.list);
		
		list_fd= (Sleep_NonScrollListView) view.findViewById(R.id.list_fd);
		
		// getMap_post reads SheBei from it to choose the page size.
		brainApplication = (brainApplication)getActivity().getApplication();
		
		list_btn = (LinearLayout) view.findViewById(R.id.list_btn);
		

		list_btn.setVisibility(View.GONE);
		
		
		
		


		return view;
	}
	
	@Override
	public void initData(Bundle savedInstanceState) {
		init();
		
		swipeLayout.setOnRefreshListener(this);

		swipeLayout.setColorSchemeResources(android.R.color.holo_blue_light,
				android.R.color.holo_red_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_green_light);
		// setData shows cached data and starts the network load; setListener then adds the
		// load-more and scroll listeners.
		setData();
		setListener();
		
		
	

	}
	
	
	private void init() {



	
	}
	
	

	private void setData() {

		// Adapters and empty lists must exist before first(), which fills and attaches them even
		// when no cache exists.
		adapter = new XiaoXi_Adaptyer(getActivity());
		adapter_top = new XiaoXi_Adaptyer_top(getActivity());
		
		list = new ArrayList<EntityDJ>();
		list_top = new ArrayList<EntityDJ>();
		
		
		
		
		
		first();
		
		// Page 1 of both endpoints is then fetched; its callback replaces what first() showed.
		excuse(LOAD_FIRST);
		
		
	}
	
	
	/**
	 * type is LOAD_FIRST (0), LOAD_UP or LOAD_DOWN. call() returns that type, 401 when the key was
	 * rejected, or -1 for any other type, and onCallback switches on the result. call() runs off the
	 * UI thread, so the loaded lists reach the adapters only in onCallback.
	 */
	public void excuse(final int type) {
		doAsync(new CallEarliest<Integer>() {
		@Override
		public void onCallEarliest() throws Exception {
		
			
			
		}
		}, new Callable<Integer>() {
		@Override
		public Integer call() throws Exception {
			
			String json="";
			String json_t="";
			
		String url="",url_t="";
		// Each URL ends in '?' so getMap_get can append the query directly, e.g. URL_All_ErJi +
		// "/0?" for the main feed and URL_All_ErJi + "/0-/pinned?" for the pinned one.
		url= dateConfig.URL_All_ErJi+"/"+tongX[0]+"?";
		url_t= dateConfig.URL_All_ErJi+"/"+tongX[1]+"?";
			
	
		switch(type){
		case LOAD_UP:
			
			// A refresh always restarts at page 1 of both endpoints; a 401 from either returns
			// before any list is replaced.
			json=buDing_.sugar_HttpGet(getMap_get(url,getMap_post(1)));
			json_t=buDing_.sugar_HttpGet(getMap_get(url_t,getMap_post(1)));
			
			
			if (json.equals("401") || json_t.equals("401")) {
				return 401;
			}
			
			list = json_.json_erjiliebiaoxin(getActivity(), json,new JSON_.JSON_hd() {
				
				@Override
				public void other() {
		
					
				}
			});
			
			list_top = json_.json_erjiliebiaoxin(getActivity(), json_t,new JSON_.JSON_hd() {
				
				@Override
				public void other() {
		
					
				}
			});
			
		
			// Pinned entries go in front, so the first list_top.size() entries of list are the
			// pinned ones, the count later passed to setTopsize.
			list.addAll(0, list_top);
			
			
			// Raw responses are cached only after both are parsed, under the keys first() reads on
			// the next start.
			jsonServer.cache_json(getActivity(), dateConfig.hc_er+tongX[0], json);
			jsonServer.cache_json(getActivity(), dateConfig.hc_er+tongX[1], json_t);
			
			
			// Page 1 is done, so the next LOAD_DOWN asks for page 2.
			currentPage = 2;
			
			return LOAD_UP;
		// Does the same work as LOAD_UP; only the callback differs, in not touching the refresh
		// spinner.
		case LOAD_FIRST:
			
			json=buDing_.sugar_HttpGet(getMap_get(url,getMap_post(1)));
			json_t=buDing_.sugar_HttpGet(getMap_get(url_t,getMap_post(1)));
			
			
			if (json.equals("401") || json_t.equals("401")) {
				return 401;
			}
			
			list = json_.json_erjiliebiaoxin(getActivity(), json,new JSON_.JSON_hd() {
				
				@Override
				public void other() {
		
					
				}
			});
			
			list_top = json_.json_erjiliebiaoxin(getActivity(), json_t,new JSON_.JSON_hd() {
				
				@Override
				public void other() {
		
					
				}
			});
			
		
			list.addAll(0, list_top);
			
			jsonServer.cache_json(getActivity(), dateConfig.hc_er+tongX[0], json);
			jsonServer.cache_json(getActivity(), dateConfig.hc_er+tongX[1], json_t);
			
			currentPage = 2;
			
			return LOAD_FIRST;
		case LOAD_DOWN:
			
			// Only the main endpoint is paged; pinned entries are fetched just on page-1 loads.
			json = buDing_.sugar_HttpGet(getMap_get(url,getMap_post(currentPage)));
			if (json.equals("401")) {
				return 401;
			}

			// Parsed into list_temp rather than list, so the entries already shown stay untouched
			// until the callback appends them.
			list_temp = json_.json_erjiliebiaoxin(getActivity(), json,new JSON_.JSON_hd() {
				
				@Override
				public void other() {
		
					
				}
			});
			
			currentPage++;
			
			return LOAD_DOWN;
		}
			// An unknown type only stops the spinners.
			return -1;
		
		}
		}, new Callback<Integer>() {
		@Override
		public void onCallback(Integer pCallbackValue) {
			
		// A null result (the request or its parsing threw) is taken as -1.
		switch(pCallbackValue == null ? -1 : pCallbackValue){
		// Both adapters get the fresh lists; the empty view shows only when list, pinned entries
		// included, is empty.
		case LOAD_FIRST:
			
			adapter_top.setLb(list_top);
			adapter.setLb(list);
			adapter.setTopsize(list_top.size());
	         if (list.size()==0) {
				
	         
	        	 ll_tianyi.setVisibility(View.GONE);
				first_load_null.setVisibility(View.VISIBLE);
			    
			}else{
				
				
				 ll_tianyi.setVisibility(View.GONE);
				first_load_null.setVisibility(View.GONE);
			
			}		
	         adapter.notifyDataSetChanged();
	         
	         adapter_top.notifyDataSetChanged();
	         
			break;
		case LOAD_UP:
			adapter_top.setLb(list_top);
			adapter.setLb(list);
			adapter.setTopsize(list_top.size());
			if (list.size()==0) {
				
		         
	        	 ll_tianyi.setVisibility(View.GONE);
				first_load_null.setVisibility(View.VISIBLE);
			    
			}else{
				
			
				 ll_tianyi.setVisibility(View.GONE);
				first_load_null.setVisibility(View.GONE);
			}
			adapter.notifyDataSetChanged();
			adapter_top.notifyDataSetChanged();
		
			
			// Ends the pull-to-refresh spinner started by onRefresh.
			swipeLayout.setRefreshing(false);
			break;
		case LOAD_DOWN:
			
			// Appending keeps the pinned prefix and earlier pages; an empty page only shows a
			// toast and leaves list unchanged.
			list.addAll(list_temp);
			adapter.setLb(list);
			
			if (list_temp.size()==0) {
				
				zSugar.toast(getActivity(), "没有更多数据了");
				
			}
			
			adapter.notifyDataSetChanged();
			
			swipeLayout.setLoading(false);
			break;
		case -1:
			swipeLayout.setRefreshing(false);
			swipeLayout.setLoading(false);
			break;
		case 401:
			

			 // A 401 from any request renews the key through pt_APIkey; on success the first load
			 // reruns and ShouYe.shouye.erweima() is called, on failure nothing happens.
			 user_date = new User_date(getActivity());
			 user_date.pt_APIkey(new User_date.user_hd() {
					
					@Override
					public void ok() {
						excuse(LOAD_FIRST);
						ShouYe.shouye.erweima();
					
					}
					
					@Override
					public void no() {
					
					
					}
				},"0");
			 
			break;
		}
		}

		});
		}

	
	public <T> void doAsync(
			final CallEarliest<Integer> pCallEarliest,
			final Callable<Integer> mCallable,
			final Callback<Integer> mCallback) {
		
		// Without a network, neither the callable nor the callback runs; a toast is shown and the
		// spinners stop.
		if (networkChecker.sugar_getAPNType(getActivity()) != -1) {

			// The time_out hook here is empty, so a timeout triggers no action from this fragment.
			AsyncTaskUtils.doAsync(getActivity(), pCallEarliest, mCallable, mCallback,
					new AsyncTaskUtils.TimeOUT() {

				@Override
				public void time_out() {
					// 链接超时
				}
			});
			
		} else {
			zSugar.toast(getActivity(), getResources().getString(R.string.z_internet_error));
			swipeLayout.setRefreshing(false);
			swipeLayout.setLoading(false);
		}
	}
	


	
	/**
	 * Fills both lists from the cached responses before the network load, so cached data shows at
	 * once. The adapters and click listeners are attached here, so this must run before excuse(LOAD_FIRST).
	 */
	private void first() {
		
		
				
		
						
						// An empty json_hc means no usable cache; a failed read resets it so the
						// empty branch below runs.
						String json_hc = "";
						String json02 = "";
						
						try {
							json_hc = jsonServer.cache_json_get_one(getActivity(),dateConfig.hc_er+tongX[0]);
							json02 = jsonServer.cache_json_get_one(getActivity(),dateConfig.hc_er+tongX[1]);
								
						} catch (Exception e) {
							e.printStackTrace();
							json_hc = "";
						}
						
						
						try{
							
							// With cached data, list and list_top are rebuilt with
							// json_erjiliebiao and json_zhidingliebiao, parsers other than the
							// network path's json_erjiliebiaoxin.
							if (json_hc.length()>0) {
								
								list = json_.json_erjiliebiao(getActivity(), json_hc,new JSON_.JSON_hd() {
									
									@Override
									public void other() {
							
										
									}
								});
								
								list_top = json_.json_zhidingliebiao(getActivity(), json02,new JSON_.JSON_hd() {
									
									@Override
									public void other() {
							
										
									}
								});
								
								
								list.addAll(0, list_top);
								
								adapter.setLb(list);
								
								adapter.setTopsize(list_top.size());
							
								
								adapter_top.setLb(list_top);
							
								
								
								// currentPage goes from 1 to 2 here; excuse(LOAD_FIRST) sets 2
								// again once it finishes.
								currentPage++;
								
								swipeLayout.setVisibility(View.VISIBLE);
								
								
								ll_tianyi.setVisibility(View.VISIBLE);
								
								  // ll_tianyi stays visible for dateConfig.lsttime milliseconds,
								  // unless a page-1 load callback hides it sooner.
								  new Handler().postDelayed(new Runnable() {
								     
								    @Override
								    public void run() {
								    
								    	ll_tianyi.setVisibility(View.GONE);
								    }
								   }, dateConfig.lsttime);
								
							}else {
								
							
								
								// Without cache the adapters get the empty lists from setData, so
								// the views are attached either way.
								adapter.setLb(list);
								
								adapter.setTopsize(list_top.size());
							
								
								adapter_top.setLb(list_top);
							
								
								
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
							
							// These calls share the try with the parsing above, so an exception
							// while parsing the cache skips them too.
							listView.setAdapter(adapter);
							
							list_fd.setAdapter(adapter_top);
							
							// Each list gets its own ItemClickListener instance.
							listView.setOnItemClickListener(new ItemClickListener());
							list_fd.setOnItemClickListener(new ItemClickListener());
		                    

							
							
						}catch (Exception e) {
							e.printStackTrace();
						}

		

	
	}
	
	

	private void setListener() {

		swipeLayout.setOnRefreshListener(this);
		swipeLayout.setOnLoadListener(this);
		swipeLayout.setMonScrollStateChangedListener(this);

	}
	
	/**
	 * Called by UD_RefreshLayout when more entries are needed; the fetch starts 1000 ms later.
	 */
	@Override
	public void onLoad() {
		// start load data
		
		swipeLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				excuse(LOAD_DOWN);

			}
		}, 1000);
	}

	/**
	 * Pull-to-refresh waits 1000 ms before reloading page 1 of both endpoints; LOAD_UP's callback
	 * stops the spinner.
	 */
	@Override
	public void onRefresh() {
		
		 swipeLayout.postDelayed(new Runnable() { 
		      
		     @Override 
		     public void run() { 
		    	 excuse(LOAD_UP);
		     } 
		     
		    }, 1000);
		
	}
	@Override
	public void onScrollStateChanged(AbsListView absListView, int scrollState) {
	}
	
	
	/**
	 * Builds the query for page currentPage: the page size is limit_pad when
	 * brainApplication.SheBei is set and limit otherwise, and getPageMessage turns page and size
	 * into skip (sl[0]) and limit (sl[1]). Any exception is printed and the map filled so far is
	 * returned.
	 */
	public Map<String, String> getMap_post(int currentPage){
		
		
		Map<String, String> params = new HashMap<String, String>();
		
		try {
     
			int limit;
			
			if (brainApplication.SheBei) {
				
				limit = dateConfig.limit_pad;
			}else {
				limit = dateConfig.limit;
			}

			int[] sl = jsonServer.getPageMessage(currentPage, limit);
			params.put("skip", sl[0]+"");
			
			
			params.put("limit", sl[1]+"");
			
			params.put("user_id",dateConfig.getid(getActivity()));
			
			params.put("is_reviewed",dateConfig.is_reviewed+"");
			
		} catch (Exception e) {
			e.printStackTrace();
		}

	
		return params;
	}
	
	/**
	 * Joins params as key=value pairs separated by '&' and appends them to url, which must already
	 * end in '?'. Pair order follows HashMap iteration, so it is not fixed. params must hold at
	 * least one entry: with none, substring(0, -1) throws.
	 */
	public String getMap_get(String url,Map<String, String> params){
		
		//拼URL
		
		// 遍历map的key与value  
	    Set<Map.Entry<String,String>> entry=  params.entrySet();  
	   Iterator<Map.Entry<String,String>> it = entry.iterator();  
	   StringBuffer temp = new StringBuffer(); 
	   
	   while (it.hasNext()) {  
	           Map.Entry<String,String> me = it.next();  
	           String key = me.getKey();  
	           String value = me.getValue(); 
	           
	           temp.append(key + "=" + value);
	           temp.append("&");
	       
	   }
	   
	   // Drops the '&' left after the last pair.
	   String canshu = temp.toString().substring(0, temp.toString().length()-1);
	   
	 	

		 return url+canshu;
	}
	
	
	/**
	 * Opens WuPingLun_html_Activity for the clicked row, taking the title and id from the row's
	 * own TextViews and the viewed flag from list.
	 */
	class ItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			
			
			if (networkChecker.sugar_getAPNType(getActivity()) != -1) {
				
			TextView tv_erji=(TextView) view.findViewById(R.id.tv_erji);
			TextView tv_items_title=(TextView) view.findViewById(R.id.tv_items_title);
			
			
			
			 Intent intent = new Intent();  
  	         intent.setClass(getActivity(), WuPingLun_html_Activity.class);
  	         Bundle mBundle = new Bundle();
         	 mBundle.putString("erjiname", tv_items_title.getText().toString());
         	 mBundle.putString("wzid", tv_erji.getText().toString());
         	 // position indexes list; for list_fd clicks this relies on list starting with the
         	 // pinned entries in list_top's order. getViewed() text other than "true", ignoring
         	 // case, gives false.
         	 mBundle.putBoolean("b_shoucang", Boolean.parseBoolean(list.get(position).getViewed()));
         	 intent.putExtras(mBundle);
  	         startActivity(intent);
             // Transition animation 0 from dateConfig is applied right after startActivity, which
             // is when overridePendingTransition takes effect.
             dateConfig.animEntity anim = dateConfig.getAnim(0);
             getActivity().overridePendingTransition(anim.getOne(), anim.getTwo());
			
			
			
			
		    } else {
				
				
				zSugar.toast(getActivity(), getResources().getString(R.string.z_internet_error));
				
			}
			
		}
		
		
		
	}
	
	@Override
	protected void processClick(View v) {
		
	}



	
	
	

	
}
