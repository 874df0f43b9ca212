/*
 * Shows a paged, pull-to-refresh list of entries fetched over HTTP for the organisation whose
 * number and name arrive in the launching intent, and opens a tapped entry in Html_Activity. Every
 * fetch goes through rongyushi_item_execute. It builds the URL and query map, downloads and parses
 * through AsyncTaskUtils.doAsync, then passes an integer result code to a callback that updates
 * list, the adapter and the no-data and loading views. The Callable writes entityDJread and
 * currentPage and the callback reads them, so those fields carry data between the two stages.
 * Pulling down reloads page 1, and reaching the end appends the page at currentPage.
 */
package com.dj.code.activity;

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
import com.dj.code.activity.html.Html_Activity;
import com.dj.code.activity.user.User_date;
import com.dj.code.adapter.All_Adapter;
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

public class RongYuShi_Item_Activity extends Father_Activity implements SwipeRefreshLayout.OnRefreshListener,UD_RefreshLayout.OnLoadListener,UD_RefreshLayout.onScrollStateChangedListener {

	
	private   RongYuShi_Item_Adapter adapter;
	
	private Context context				 = this;
	private ListView rys_item_list;
	/**
	 * The load types double as the Callable's success return codes, so they must stay distinct
	 * from the result codes -100, -2 and -1 that the callback also switches on.
	 */
	private static final int LOAD_FIRST   = 0;
	private static final int LOAD_UP      = 272;
	private static final int LOAD_DOWN    = 273;
	private Json_Server jsonServer  	 = new Json_Server_Impl();
	private JSON_ json_					 = new JSON_Impl();
	EntityDJ entityDJread; 
	/**
	 * Next page to request on load-more. first() and every page-1 fetch leave it at 2, and each
	 * parsed load-more raises it by one, so successive loads ask for pages 2, then 3.
	 */
	private int currentPage				 = 1 ;
	
	/**
	 * list is bound to the adapter and read by item clicks; list_temp holds one appended page
	 * during load-more.
	 */
	private List<EntityDJ>  list,list_temp;
	
	private LinearLayout ll_qingdaobg,ll_wushuju,ll_tianyi;
	private TextView wsj_tv_shuaixin;
	private UD_RefreshLayout swipeLayout;
	ZhangZhen_ sugarServer				 = new ZhangZhen_Impl();
	
	private String org_num,org_name;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_rongyushi_item);
		//接收getExtras()得到数据,类型为Bundle  
		Intent inte = getIntent();
		Bundle bundle = inte.getExtras();
		// org_num is substituted into the request URL and org_name becomes the title.
		org_num = bundle.getString("org_num"); 
		org_name= bundle.getString("org_name"); 
		init_f();
		phoneOrPingban();
		init();
		brainApplication 	= (brainApplication) getApplication();
		swipeLayout.setOnRefreshListener(this); //这里用不用这句话都行
		swipeLayout.setColorSchemeResources(android.R.color.holo_blue_light,   
				android.R.color.holo_red_light, android.R.color.holo_orange_light,   
		        android.R.color.holo_green_light);
		// setData must run after init(), since first() uses swipeLayout, ll_tianyi and
		// rys_item_list bound there.
		setData();
		setListener();
	}
	private void init(){
		tv_top_title.setText(org_name);
		iv_right.setVisibility(View.VISIBLE);
		iv_left.setVisibility(View.VISIBLE);
		ll_tianyi     = (LinearLayout) findViewById(R.id.ll_tianyi);
		ll_qingdaobg  = (LinearLayout) findViewById(R.id.ll_qingdaobg);
		ll_wushuju= (LinearLayout) findViewById(R.id.ll_wushuju);
		swipeLayout = (UD_RefreshLayout) findViewById(R.id.swipe_container);
		rys_item_list = (ListView) findViewById(R.id.rys_item_list);
		wsj_tv_shuaixin= (TextView)findViewById(R.id.wsj_tv_shuaixin);
		ll_wushuju.setVisibility(View.GONE);
	}
	private void setData(){
		adapter 	= new RongYuShi_Item_Adapter(RongYuShi_Item_Activity.this);
		list		= new ArrayList<EntityDJ>();
		first();
		// first() only binds an empty list; this network fetch fills it.
		rongyushi_item_execute(LOAD_FIRST); 
		wsj_tv_shuaixin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ll_tianyi.setVisibility(View.VISIBLE);
				// The refresh text on the no-data view runs a page-1 reload, like a pull-down.
				rongyushi_item_execute(LOAD_UP);
			}
		});
	}
	private void first(){
		String json_hc;
		try {
			// A failed cache read is treated as an empty result.
			json_hc = jsonServer.cache_json_get_one(getApplicationContext(), dateConfig.rongyushi_item);
		} catch (Exception e1) {
			e1.printStackTrace();
			json_hc="";
		}
		try {
			// Both branches do the same work: the empty list is bound and ll_tianyi is shown for
			// dateConfig.lsttime; the cached text is not parsed here.
			if(json_hc.length()>0){
				adapter.setLb(list);
				currentPage+=1;
				swipeLayout.setVisibility(View.VISIBLE);
				ll_tianyi.setVisibility(View.VISIBLE);
				new Handler().postDelayed(new Runnable() {
					public void run() {
						ll_tianyi.setVisibility(View.GONE);
					}
				}, dateConfig.lsttime); 
			}else{
				adapter.setLb(list);
				currentPage+=1;
				swipeLayout.setVisibility(View.VISIBLE);
				ll_tianyi.setVisibility(View.VISIBLE);
				new Handler().postDelayed(new Runnable() {
					public void run() {
						ll_tianyi.setVisibility(View.GONE);
					}
				}, dateConfig.lsttime); 
			}
			rys_item_list.setAdapter(adapter);
			rys_item_list.setOnItemClickListener(new AdapterView.OnItemClickListener() 
			 { 
				 @Override 
				 public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) { 
					 // Reads the list field at click time, so it reflects the latest list assigned
					 // by a load.
					 String cont_id 		= list.get(position).getId();
					 String cont_tit 		= list.get(position).getName(); 
					 if(sugarServer.sugar_getAPNType(context)==-1){
						 zSugar.toast(context,getResources().getString(R.string.z_internet_error));
					 }else{
						 try {
							 //用Bundle携带数据
							 Bundle bundle=new Bundle();
							 bundle.putString("erjiname", cont_tit);
							 bundle.putString("wzid"	, cont_id); 
							 // parseBoolean gives true only for the text "true" in any letter
							 // case; anything else, including null, gives false.
							 bundle.putBoolean("b_shoucang"	, Boolean.parseBoolean(list.get(position).getViewed())); 
							 Intent intent = new Intent();
							 intent.setClass(context, Html_Activity.class);
							 intent.putExtras(bundle); 
							 startActivity(intent); 
							 // overridePendingTransition must follow startActivity directly to
							 // apply to this launch.
							 dateConfig.animEntity animEntity1 = dateConfig.getAnim(0);
							 overridePendingTransition(animEntity1.getOne(), animEntity1.getTwo());
						 } catch (Exception e) { 
						 }  
					 }
				} 
			 });  
		} catch (Exception e) { 
			e.printStackTrace();
		}
	} 
	
	private void setListener(){
		swipeLayout.setOnRefreshListener(this);
		// onScrollStateChanged is registered but does nothing.
		swipeLayout.setOnLoadListener(this);  
		swipeLayout.setMonScrollStateChangedListener(this);
	}
	@Override
	public void onLoad() {
		// Each trigger waits 1000 ms on the layout's queue before fetching; repeated triggers
		// within that time each schedule their own fetch.
		swipeLayout.postDelayed(new Runnable() {  
		    @Override  
		    public void run() {    
		    	rongyushi_item_execute(LOAD_DOWN);
		    }  
		}, 1000);
	}
	@Override
	public void onRefresh() {
		swipeLayout.postDelayed(new Runnable() {  
		    @Override  
		    public void run() {  
		    	rongyushi_item_execute(LOAD_UP);
		    }  
		}, 1000);
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
	
	public void rongyushi_item_execute(final int loadType){
		
		doAsync(new CallEarliest<Integer>() {
			@Override
			public void onCallEarliest() throws Exception {
			}
		}, new Callable<Integer>() {
			@Override
			public Integer call() throws Exception { 
				// The URL is dateConfig.URL_All followed by columns_honors with {OrgNum} replaced
				// by org_num; paging goes in the query map from getMap_post.
				String url = dateConfig.URL_All+(dateConfig.columns_honors.replace("{OrgNum}", org_num));
				// Result codes: -2 means no connection, -1 means an exception during fetch or
				// parse, which falls through to the final return, -100 means the fixed marker
				// response, and any other code is the load type.
				if(sugarServer.sugar_getAPNType(context)!=-1){
					try {
						String json; 
						switch (loadType) {
						case LOAD_FIRST:  
							json = sugarServer.sugar_HttpGet(Adaptive_value
									.getMap_get(url, getMap_post(1)));
							 
							// A response equal to this fixed marker text is reported as -100,
							// which the callback shows as the no-data view.
							if(json.equals("{131452777}")){
								return -100;
							} 
							entityDJread = json_.json_rongyushi_item(context, json,new JSON_.JSON_hd() {
								@Override
								public void other() {  
								}
							}); 
							// Page 1 has been read, so the next load-more asks for page 2.
							currentPage = 2;
							jsonServer.cache_json(getApplicationContext(), dateConfig.rongyushi_item, json);
							return LOAD_FIRST; 
						case LOAD_UP:  
							
							json = sugarServer.sugar_HttpGet(Adaptive_value
									.getMap_get(url, getMap_post(1)));
							if(json.equals("{131452777}")){
								return -100;
							} 
							entityDJread = json_.json_rongyushi_item(context, json,new JSON_.JSON_hd() {
								@Override
								public void other() {  
								}
							});
							currentPage = 2;
							adapter.setLb(list);
							jsonServer.cache_json(getApplicationContext(), dateConfig.rongyushi_item, json);
							return LOAD_UP;     
						case LOAD_DOWN: 
							json = sugarServer.sugar_HttpGet(Adaptive_value
									.getMap_get(url, getMap_post(currentPage))); 
							if(json.equals("{131452777}")){
								return -100;
							} 
							list_temp = new ArrayList<EntityDJ>();   
							entityDJread = json_.json_rongyushi_item(context, json,new JSON_.JSON_hd() {
								@Override
								public void other() {  
								}
							});  
							currentPage+=1;
							return LOAD_DOWN; 
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else{
					return -2;
				}
				return -1;
			}
		}, new Callback<Integer>() {
			@Override
			public void onCallback(Integer pCallbackValue) {   
				switch (pCallbackValue) {
				case -100: 
					ll_wushuju.setVisibility(View.VISIBLE);
					ll_tianyi.setVisibility(View.GONE);
					// The marker response stops both the refresh and load-more indicators and
					// hides ll_tianyi.
					swipeLayout.setLoading(false);
					swipeLayout.setRefreshing(false);
					break;
				// -1 and -2 clear the refresh and loading indicators.
				case -1: 
					swipeLayout.setRefreshing(false);
					swipeLayout.setLoading(false);
					break;
				case -2: 
					swipeLayout.setRefreshing(false);
					swipeLayout.setLoading(false);
					break;
				case LOAD_FIRST:    
					// When the parsed success text is "false", only the server message is toasted
					// and the current list stays.
					if(entityDJread.getSuccess().equals("false")){
		    			 zSugar.toast(context, entityDJread.getMessage());
		    			 break;
		    		 }
					list 	= entityDJread.getList_a();
					// An empty page 1 shows the no-data view; either way ll_tianyi is hidden.
					if(list.size()==0){
						ll_wushuju.setVisibility(View.VISIBLE);
		    			ll_tianyi.setVisibility(View.GONE);
					}else{
						ll_wushuju.setVisibility(View.GONE);
		    			ll_tianyi.setVisibility(View.GONE);
					}
					list 	= entityDJread.getList_a();
					adapter.setLb(list);   
					adapter.notifyDataSetChanged();
					break;
				case LOAD_UP:
					 if(entityDJread.getSuccess().equals("false")){
		    			 zSugar.toast(context, entityDJread.getMessage());
		    			 swipeLayout.setRefreshing(false);
		    			 break;
		    		 }
					 list 	= entityDJread.getList_a();
					 if(list.size()==0){
						ll_wushuju.setVisibility(View.VISIBLE);
						ll_tianyi.setVisibility(View.GONE);
					 }else{
						ll_wushuju.setVisibility(View.GONE);
						ll_tianyi.setVisibility(View.GONE);
					 }
					 list 	= entityDJread.getList_a(); 
					 adapter.setLb(list);  
					 adapter.notifyDataSetChanged();
					 // Only LOAD_UP stops the pull-down spinner here; LOAD_FIRST is started
					 // without one.
					 swipeLayout.setRefreshing(false);
					 break;
				case LOAD_DOWN:
					// Load-more skips the success check and appends the parsed page. An empty page
					// shows a toast and appends nothing, while currentPage has already moved on.
					list_temp 	= entityDJread.getList_a(); 
					if(list_temp.size()==0){
						zSugar.toast(context, "没有更多数据了");
					}
					list.addAll(list_temp);
					adapter.setLb(list);
					adapter.notifyDataSetChanged(); 
					swipeLayout.setLoading(false); 
				}
			} 
		});
	}
	/**
	 * Without a connection, a toast is shown and the task never runs; the callback gets -2.
	 */
	public <T> void doAsync(CallEarliest<Integer> pCallEarliest, Callable<Integer> mCallable, Callback<Integer> mCallback){
		if(sugarServer.sugar_getAPNType(context)!=-1){
			// With a connection, the three stages are handed to AsyncTaskUtils.doAsync with a
			// timeout handler that does nothing.
			AsyncTaskUtils.doAsync(context, pCallEarliest, mCallable, mCallback, new AsyncTaskUtils.TimeOUT() {
				@Override
				public void time_out() {
				}
			});
		}else{
			zSugar.toast(context,getResources().getString(R.string.z_internet_error)); 
			// The callback runs here synchronously on the caller's thread.
			mCallback.onCallback(-2);
		} 
	}
 
	/**
	 * The parameter hides the currentPage field; reloads pass 1 and load-more passes the field.
	 */
	public Map<String, String> getMap_post(int currentPage){
		Map<String, String> params = new HashMap<String, String>();
		try {
			int limit ;
			// Page size is dateConfig.limit_pad when brainApplication.SheBei is set, else
			// dateConfig.limit.
			if(brainApplication.SheBei){
				limit = dateConfig.limit_pad;
			}else{
				limit = dateConfig.limit;
			} 
			// getPageMessage turns the page and page size into the skip and limit values sent as
			// query parameters.
			int[] skipLimit = jsonServer.getPageMessage(currentPage, limit);
			params.put("apikey", new User_date(this).getAPIkey());
			params.put("skip", skipLimit[0]+"");
			params.put("limit", skipLimit[1]+""); 
		} catch (Exception e) {
			e.printStackTrace();
		}
		return params;
	}
	
	/**
	 * Adds nothing to All_Adapter; rows come from the list passed in through setLb.
	 */
	private class RongYuShi_Item_Adapter extends All_Adapter{

		public RongYuShi_Item_Adapter(Context context) {
			super(context);
		} 
	}
}
