/*
 * Shows a paged list of entries for one content id passed in the starting intent, fetched as JSON
 * from the server and bound to a ListView through PL_Adapter. onCreate looks up the views, then
 * setData binds the adapter and starts a first load. Pull-to-refresh and the refresh text reload
 * page 1, and the load-more event fetches the next page. Every load goes through execute: its
 * background call fetches and parses into the shared field entityDJAll and returns a mode code,
 * and the callback switches on that code to update the list, the empty panel and the spinners.
 * currentPage is the shared paging cursor, and list is the same object the adapter is given.
 */
package com.dj.code.activity.pl;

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
import com.dj.code.adapter.PL_Adapter;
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
 * Listens to the custom refresh layout for pull-to-refresh, load-more and scroll-state events; the
 * scroll-state handler does nothing.
 */
public class Pl_list_Activity extends Father_Activity implements SwipeRefreshLayout.OnRefreshListener, UD_RefreshLayout.OnLoadListener, UD_RefreshLayout.onScrollStateChangedListener {
    private Context context = this;
    /**
     * Mode codes passed to execute and returned by its background call; they must stay distinct
     * from -1 (request failed) and -2 (no network), which the callback switches on too.
     */
    private final static int LOAD_FIRST = 0;
    private final static int LOAD_UP = 0X110;
    private final static int LOAD_DOWN = 0X111;
    /**
     * Content id from the intent extras; it replaces {ContentID} in the URL, is sent as ContentID,
     * and forms the cache key hc_er + wzid.
     */
    private String wzid = "";
    private String wzname = "";
    private UD_RefreshLayout swipeLayout;
    private ListView listView;
    private PL_Adapter adapter;
    /**
     * The adapter's backing list: load-more appends to it in place, while a first load or refresh
     * replaces it with the parser's new list; list_temp holds only the latest page.
     */
    private List<EntityDJ> list;
    private List<EntityDJ> list_temp;
    private TextView wsj_tv_shuaixin;
    private Json_Server jsonCacheServer = new Json_Server_Impl();
    private String Url = dateConfig.URL_All_ErJi;
    private JSON_ json_ = new JSON_Impl();
    private LinearLayout ll_tianyi;
    private LinearLayout ll_wushuju;
    /**
     * Next page number for LOAD_DOWN. It starts at 1, first() moves it to 2, and each successful
     * first load or refresh resets it to 2 because they fetch page 1.
     */
    private int currentPage = 1;
    private LinearLayout ll_qingdaobg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pl_list);
        // init must run before setData, because setData and first() use swipeLayout, listView and
        // ll_tianyi, which init looks up.
        init_f();
        init();
        // Assigned before setData so getMap_post, reached through execute, can read
        // brainApplication.SheBei to choose the page size.
        brainApplication = (brainApplication) getApplication();
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light);
        setData();
        setListener();
    }


    private void init() {
        Intent inte = getIntent();
        Bundle bundle = inte.getExtras();
        // Both values come from the starting intent's extras; a missing key gives null here.
        wzid = bundle.getString("wzid");
        wzname = bundle.getString("wzname");
        tv_top_title.setText(wzname);
        // The right button is hidden, so its handler below, which opens PL_fb_Activity with the
        // same wzid, cannot be tapped while it stays GONE.
        iv_right.setVisibility(View.GONE);
        iv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                Bundle mBundle = new Bundle();
                // getAnim(0) supplies the enter and exit animation pair applied right after
                // startActivity.
                dateConfig.animEntity animEntity1 = dateConfig.getAnim(0);
                intent.setClass(Pl_list_Activity.this, PL_fb_Activity.class);
                mBundle.putString("wzid", wzid);
                intent.putExtras(mBundle);
                startActivity(intent);
                overridePendingTransition(animEntity1.getOne(), animEntity1.getTwo());
            }
        });
        iv_left.setVisibility(View.VISIBLE);
        ll_tianyi = (LinearLayout) findViewById(R.id.ll_tianyi);
        ll_qingdaobg = (LinearLayout) findViewById(R.id.ll_qingdaobg);
        ll_wushuju = (LinearLayout) findViewById(R.id.ll_wushuju);

        swipeLayout = (UD_RefreshLayout) findViewById(R.id.swipe_container);
        listView = (ListView) findViewById(R.id.list);
        wsj_tv_shuaixin = (TextView) findViewById(R.id.wsj_tv_shuaixin);
        // The empty-data panel starts hidden; the callbacks show it only when a first load or
        // refresh returns zero items.
        ll_wushuju.setVisibility(View.GONE);
    }

    private void setData() {
        // The adapter and an empty list must exist before first() binds them and before execute's
        // callback fills them.
        adapter = new PL_Adapter(this);
        list = new ArrayList<>();
        first();
        execute(LOAD_FIRST);
        // Tapping the refresh text shows the ll_tianyi panel and reloads page 1; the LOAD_UP
        // callback hides the panel again on success and on a false success flag.
        wsj_tv_shuaixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ll_tianyi.setVisibility(View.VISIBLE);
                execute(LOAD_UP);
            }

        });
    }

    private void first() {
        // Stays empty if reading the cache throws.
        String json_hc = "";
        try {
            // Same key that execute writes after a first load or refresh.
            json_hc = jsonCacheServer.cache_json_get_one(getApplicationContext(), dateConfig.hc_er + wzid);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The cached text is only tested for length and not parsed here; both branches bind
            // the still-empty list, move currentPage from 1 to 2, and show ll_tianyi for
            // dateConfig.lsttime milliseconds.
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
            } else {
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
            // The adapter is attached once here; later loads only call setLb and
            // notifyDataSetChanged.
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // A result of -1 from getAPNType is treated as no connection: a toast is shown
                    // and nothing opens.
                    if (sugarServer.sugar_getAPNType(context) != -1) {
                        try {
                            // The id and title for Html_Activity are read back from the tapped
                            // row's TextViews, so they are whatever PL_Adapter rendered into
                            // tv_erji and tv_items_title.
                            TextView tv_erji = (TextView) view.findViewById(R.id.tv_erji);
                            TextView tv_items_title = (TextView) view.findViewById(R.id.tv_items_title);
                            Intent intent = new Intent();
                            intent.setClass(Pl_list_Activity.this, Html_Activity.class);
                            Bundle mBundle = new Bundle();
                            mBundle.putString("erjiname", tv_items_title.getText().toString());
                            mBundle.putString("wzid", tv_erji.getText().toString());
                            // Reads the item at the tapped position in the current list;
                            // parseBoolean gives true only for the text true in any letter case,
                            // and false otherwise, including null.
                            mBundle.putBoolean("b_shoucang", Boolean.parseBoolean(list.get(position).getViewed()));
                            intent.putExtras(mBundle);
                            startActivity(intent);
                            dateConfig.animEntity animEntity1 = dateConfig.getAnim(0);
                            overridePendingTransition(animEntity1.getOne(), animEntity1.getTwo());
                        } catch (Exception e) {
                        }
                    } else {
                        zSugar.toast(context, getResources().getString(R.string.z_internet_error));
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Setting the refresh listener again replaces the one set in onCreate with the same object.
     */
    private void setListener() {
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setOnLoadListener(this);
        swipeLayout.setMonScrollStateChangedListener(this);
    }


    @Override
    public void onLoad() {
        // Waits 1000 ms before fetching the next page; the loading state is cleared in the
        // callback for every code a LOAD_DOWN run can produce (LOAD_DOWN, -1, -2).
        swipeLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                execute(LOAD_DOWN);
            }
        }, 1000);
    }


    @Override
    public void onRefresh() {
        // Same one-second delay before reloading page 1; setRefreshing(false) follows a LOAD_UP
        // result, success or not, and also -1 and -2.
        swipeLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                execute(LOAD_UP);
            }
        }, 1000);
    }


    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {

    }


    /**
     * Parsed result handed from the background call to the callback; each request overwrites it.
     */
    EntityDJ entityDJAll;

    /**
     * Runs one load in the background and applies the result; mode picks the page requested and
     * whether the new items replace or extend list.
     */
    public void execute(final int mode) {
        doAsync(new CallEarliest<Integer>() {
                    @Override
                    public void onCallEarliest() throws Exception {
                    }
                }, new Callable<Integer>() {
                    @Override
                    public Integer call() throws Exception {
                        // Base URL plus list endpoint, with the {ContentID} placeholder replaced
                        // by the content id.
                        String url = dateConfig.URL_All + dateConfig.wzpl_lb;
                        url = url.replace("{ContentID}", wzid);
                        String json;
                        // Network is checked again inside the task; with no connection it returns
                        // -2 without a request.
                        if (sugarServer.sugar_getAPNType(context) != -1) {
                            try {
                                switch (mode) {
                                    case LOAD_FIRST:
                                        // Page 1 request: getMap_post(1) builds the query values,
                                        // Adaptive_value.getMap_get combines them with the URL,
                                        // and json_plliebiao parses the body into entityDJAll.
                                        json = sugarServer.sugar_HttpGet(Adaptive_value.getMap_get(url, getMap_post(1)));
                                        entityDJAll = json_.json_plliebiao(context, json, new JSON_.JSON_hd() {
                                            @Override
                                            public void other() {

                                            }
                                        });
                                        // With page 1 loaded the next load-more must ask for page
                                        // 2; the raw JSON is then cached under the key first()
                                        // reads.
                                        currentPage = 2;
                                        jsonCacheServer.cache_json(getApplicationContext(), dateConfig.hc_er + wzid, json);
                                        return LOAD_FIRST;
                                    case LOAD_UP:
                                        json = sugarServer.sugar_HttpGet(Adaptive_value.getMap_get(url, getMap_post(1)));
                                        entityDJAll = json_.json_plliebiao(context, json, new JSON_.JSON_hd() {
                                            @Override
                                            public void other() {

                                            }
                                        });
                                        currentPage = 2;
                                        // This gives the adapter list as it was before the
                                        // callback replaces it with the fresh page.
                                        adapter.setLb(list);
                                        jsonCacheServer.cache_json(getApplicationContext(), dateConfig.hc_er + wzid, json);
                                        return LOAD_UP;
                                    case LOAD_DOWN:
                                        // Requests the page at the cursor. Example: after a first
                                        // load currentPage is 2, so this asks for page 2 and moves
                                        // the cursor to 3; the next load-more asks for page 3 and
                                        // leaves 4. Pages fetched here are not cached.
                                        json = sugarServer.sugar_HttpGet(Adaptive_value.getMap_get(url, getMap_post(currentPage)));
                                        list_temp = new ArrayList<EntityDJ>();
                                        entityDJAll = json_.json_plliebiao(context, json, new JSON_.JSON_hd() {
                                            @Override
                                            public void other() {

                                            }
                                        });
                                        // Reached only when the request and parse did not throw,
                                        // so a failed load-more asks for the same page next time.
                                        currentPage++;
                                        return LOAD_DOWN;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // An exception, or a mode that matches no case, ends here, and the
                            // callback then only stops both spinners.
                            return -1;
                        } else {
                            return -2;
                        }
                    }
                }, new Callback<Integer>() {
                    @Override
                    public void onCallback(Integer pCallbackValue) {
                        switch (pCallbackValue) {
                            case LOAD_FIRST:
                                // A success flag with the text false shows the server's message
                                // and leaves the list unchanged.
                                if (entityDJAll.getSuccess().equals("false")) {
                                    zSugar.toast(context, entityDJAll.getMessage());
                                } else {
                                    list = entityDJAll.getList_a();
                                    // Zero items shows the empty-data panel; in both cases the
                                    // loading panel ll_tianyi is hidden.
                                    if (list.size() == 0) {
                                        ll_wushuju.setVisibility(View.VISIBLE);
                                        ll_tianyi.setVisibility(View.GONE);
                                    } else {
                                        ll_wushuju.setVisibility(View.GONE);
                                        ll_tianyi.setVisibility(View.GONE);
                                    }
                                    // list becomes the parser's new list and goes to the adapter,
                                    // so later load-more appends land in that object.
                                    list = entityDJAll.getList_a();
                                    adapter.setLb(list);
                                    adapter.notifyDataSetChanged();
                                }
                                break;
                            case LOAD_UP:
                                if (entityDJAll.getSuccess().equals("false")) {
                                    zSugar.toast(context, entityDJAll.getMessage());
                                    // Also hides the panel that the refresh text showed, since the
                                    // success branch is skipped.
                                    ll_tianyi.setVisibility(View.GONE);
                                    swipeLayout.setRefreshing(false);
                                } else {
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
                                    swipeLayout.setRefreshing(false);
                                }
                                break;
                            case LOAD_DOWN:
                                // No success flag is checked here: the page's items are appended
                                // to list, and an empty page shows a toast saying there is no more
                                // data while the loading state is still cleared.
                                list_temp = entityDJAll.getList_a();
                                if (list_temp.size() == 0) {
                                    zSugar.toast(context, "没有更多数据了");
                                }
                                // Appends in place to the list the adapter already holds, then
                                // hands it over again and redraws.
                                list.addAll(list_temp);
                                adapter.setLb(list);
                                adapter.notifyDataSetChanged();
                                swipeLayout.setLoading(false);
                                break;
                            // -1 (exception in the task) shows no message and only stops both
                            // spinners; for -2 the no-network toast appears only when doAsync
                            // itself found no connection.
                            case -1:
                                swipeLayout.setRefreshing(false);
                                swipeLayout.setLoading(false);
                                break;
                            case -2:
                                swipeLayout.setRefreshing(false);
                                swipeLayout.setLoading(false);
                                break;
                        }
                    }
                }
        );
    }

    public <T> void doAsync(CallEarliest<Integer> pCallEarliest, Callable<Integer> mCallable, Callback<Integer> mCallback) {
        // With no network no task is started: a toast is shown and the callback gets -2. call()
        // checks again and returns -2 if the network drops before it runs.
        if (sugarServer.sugar_getAPNType(context) != -1) {
            // The timeout hook is empty, so this class adds no handling of its own when
            // AsyncTaskUtils reports a timeout.
            AsyncTaskUtils.doAsync(context, pCallEarliest, mCallable, mCallback, new AsyncTaskUtils.TimeOUT() {
                @Override
                public void time_out() {
                }
            });
        } else {
            zSugar.toast(context, getResources().getString(R.string.z_internet_error));
            // The callback runs at once on the calling thread, so the spinners are cleared without
            // starting a task.
            mCallback.onCallback(-2);
        }
    }

    /**
     * Network helper used for the connection check and the HTTP GET; as a field initializer it is
     * set before onCreate runs, though declared down here.
     */
    ZhangZhen_ sugarServer = new ZhangZhen_Impl();


    /**
     * Builds the query values for one page; the parameter shadows the field currentPage, so
     * callers pass the page explicitly.
     */
    public Map<String, String> getMap_post(int currentPage) {
        // 上传的map值
        Map<String, String> params = new HashMap<String, String>();
        try {
            int limit;
            // Page size is dateConfig.limit_pad when brainApplication.SheBei is true, otherwise
            // dateConfig.limit.
            if (brainApplication.SheBei) {
                limit = dateConfig.limit_pad;
            } else {
                limit = dateConfig.limit;
            }
            // getPageMessage turns page number and page size into sl[0], sent as skip, and sl[1],
            // sent as limit.
            int[] sl = jsonCacheServer.getPageMessage(currentPage, limit);
            params.put("ContentID", wzid);
            params.put("is_reviewed", dateConfig.is_reviewed + "");
            params.put("skip", sl[0] + "");
            params.put("limit", sl[1] + "");
            params.put("user_id", dateConfig.getid(this));
        } catch (Exception e) {
            // On any exception the map is returned with only the keys put before the failure.
            e.printStackTrace();
        }
        return params;
    }

}
