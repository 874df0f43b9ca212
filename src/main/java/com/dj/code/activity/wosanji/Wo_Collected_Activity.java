/*
 * Shows a paged list of the user's collected items: it fetches the my_favorites endpoint in the
 * background, fills a Wo_Collected_Adapter, and opens Html_Activity when a row is tapped.
 * Pull-down refresh and the refresh text call execute(LOAD_UP), pull-up calls execute(LOAD_DOWN),
 * and the first load uses LOAD_FIRST. execute hands a Callable to doAsync; the Callable fetches
 * and parses into the shared field entityDJAll and returns a mode code, then the Callback switches
 * on that code to update list, the adapter, the panels and the spinners. currentPage is shared
 * across these calls and sets which page a load-more requests.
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
import com.dj.code.activity.html.Html_Activity;
import com.dj.code.activity.pl.PL_fb_Activity;
import com.dj.code.adapter.Wo_Collected_Adapter;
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

public class Wo_Collected_Activity extends Father_Activity implements SwipeRefreshLayout.OnRefreshListener, UD_RefreshLayout.OnLoadListener, UD_RefreshLayout.onScrollStateChangedListener {


    /**
     * These constants are both the mode passed into execute and the code call() returns to
     * onCallback, so they must stay distinct from the error codes -1, -2 and -100.
     */
    private static final int LOAD_UP = 272;
    private static final int LOAD_DOWN = 273;
    private static final int LOAD_FIRST = 0;
    /**
     * Set in init to the most recently created instance, giving static access to it.
     */
    public static Wo_Collected_Activity instance = null;
    /**
     * The rows the adapter shows; first load and refresh replace it with the parsed list,
     * load-more appends to it.
     */
    private List<EntityDJ> list;
    private Context context = this;
    private Json_Server jsonServer = new Json_Server_Impl();// 分页
    private String Url = dateConfig.URL_All_ErJi;
    private JSON_ json_ = new JSON_Impl();
    private LinearLayout ll_qingdaobg, ll_tianyi, ll_wushuju;
    /**
     * Page number the next LOAD_DOWN requests; it starts at 1, first() raises it to 2 and both
     * LOAD_FIRST and LOAD_UP reset it to 2.
     */
    private int currentPage = 1;
    private UD_RefreshLayout swipeLayout;
    /**
     * Written by call() on the background thread and read by onCallback after it, so each callback
     * reads the result of the request that just finished.
     */
    EntityDJ entityDJAll;
    private Wo_Collected_Adapter adapter;
    private ListView listView;
    private TextView wsj_tv_shuaixin;

    private List<EntityDJ> list_temp;


    ZhangZhen_ zz_ = new ZhangZhen_Impl();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wo_collected);
        // init must run before the next lines because it looks up swipeLayout, which would still
        // be null when its listener and colours are set.
        init_f();
        init();

        brainApplication = (brainApplication) getApplication();
        //SwipeRefreshLayout
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        // setData starts the first load before setListener attaches the load and scroll listeners.
        setData();
        setListener();
    }

    private void init() {
        instance = this;

        // iv_right is hidden here and the shown code never shows it, so its click listener only
        // fires if another class makes it visible.
        iv_right.setVisibility(View.GONE);
        iv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳 评论发表界面 评论文章
                Intent intent = new Intent();
                Bundle mBundle = new Bundle();
                dateConfig.animEntity animEntity = dateConfig.getAnim(0);
                intent.setClass(Wo_Collected_Activity.this, PL_fb_Activity.class);
                intent.putExtras(mBundle);
                startActivity(intent);
                overridePendingTransition(animEntity.getOne(), animEntity.getTwo());
            }
        });
        iv_left.setVisibility(View.VISIBLE);

        ll_tianyi = (LinearLayout) findViewById(R.id.ll_tianyi);

        ll_qingdaobg = (LinearLayout) findViewById(R.id.ll_qingdaobg);
        ll_wushuju = (LinearLayout) findViewById(R.id.ll_wushuju);

        swipeLayout = (UD_RefreshLayout) findViewById(R.id.swipe_container);


        listView = (ListView) findViewById(R.id.list);
        wsj_tv_shuaixin = (TextView) findViewById(R.id.wsj_tv_shuaixin);
        ll_wushuju.setVisibility(View.GONE);

    }

    private void setData() {
        // The adapter and list must exist before first(), which binds them to the ListView.
        adapter = new Wo_Collected_Adapter(this);
        list = new ArrayList<>();
        first();
        execute(LOAD_FIRST);
        wsj_tv_shuaixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the refresh text shows the ll_tianyi panel and runs the same LOAD_UP as
                // a pull-down; the callback hides the panel again.
                ll_tianyi.setVisibility(View.VISIBLE);
                execute(LOAD_UP);

            }
        });
    }

    /**
     * Binds the still-empty list to the ListView and shows ll_tianyi, which the Handler hides
     * after dateConfig.lsttime milliseconds unless a callback hides it sooner.
     */
    private void first() {
        try {
            adapter.setLb(list);
            // Moves currentPage from 1 to 2, so a load-more before the first response arrives asks
            // for page 2.
            currentPage++;
            swipeLayout.setVisibility(View.VISIBLE);
            ll_tianyi.setVisibility(View.VISIBLE);
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    ll_tianyi.setVisibility(View.GONE);
                }
            }, dateConfig.lsttime);
            listView.setAdapter(adapter);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    //点击事件
                    if (zz_.sugar_getAPNType(context) != -1) {
                        try {
                            // The article id and title come from the tapped row's TextViews rather
                            // than from list, so the Bundle carries what the row is displaying.
                            TextView tv_erji = (TextView) view.findViewById(R.id.tv_wosc_id);
                            TextView tv_items_title = (TextView) view.findViewById(R.id.tv_sc_tltle);

                            Intent intent = new Intent();
                            intent.setClass(Wo_Collected_Activity.this, Html_Activity.class);
                            Bundle mBundle = new Bundle();
                            mBundle.putString("erjiname", tv_items_title.getText().toString());
                            mBundle.putString("wzid", tv_erji.getText().toString());
                            // b_shoucang is always true here, since every row on this screen comes
                            // from the collection.
                            mBundle.putBoolean("b_shoucang", true);
                            intent.putExtras(mBundle);
                            startActivity(intent);
                            dateConfig.animEntity animEntity = dateConfig.getAnim(0);
                            overridePendingTransition(animEntity.getOne(), animEntity.getTwo());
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

    private void setListener() {
        swipeLayout.setOnRefreshListener(this);//刷新
        swipeLayout.setOnLoadListener(this);//加载
        swipeLayout.setMonScrollStateChangedListener(this);
    }

    @Override
    public void onLoad() {
        // The one-second delay comes before LOAD_DOWN starts; the loading spinner stays on until
        // the callback calls setLoading(false).
        swipeLayout.postDelayed(new Runnable() {
            public void run() {
                execute(LOAD_DOWN);
            }
        }, 1000);
    }

    @Override
    public void onRefresh() {
        // Refresh waits one second and then runs LOAD_UP; every LOAD_UP result path in onCallback
        // calls setRefreshing(false), and -1, -2 and -100 stop the spinner too.
        swipeLayout.postDelayed(new Runnable() {
            public void run() {
                execute(LOAD_UP);
            }
        }, 1000);
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {

    }

    /**
     * 异步处理 刷新和加载
     */
    public void execute(final int mode) {
        doAsync(new CallEarliest<Integer>() {

            @Override
            public void onCallEarliest() throws Exception {
            }
        }, new Callable<Integer>() {
            // 后台执行，UI等待
            @Override
            public Integer call() throws Exception {

                String json = "";
                // All three modes call the same endpoint and differ only in the page number passed
                // to getMap_post.
                String url_all = dateConfig.URL_All + dateConfig.my_favorites;
                if (zz_.sugar_getAPNType(context) != -1) {
                    try {
                        switch (mode) {
                            case LOAD_FIRST:
                                // 得到URL

                                json = zz_.sugar_HttpGet(Adaptive_value.getMap_get(url_all, getMap_post(1)));

                                // A response equal to this exact literal ends the request with
                                // -100, which shows the no-data panel instead of parsing.
                                if (json.equals("{131452777}")) {
                                    return -100;
                                }
                                // 对获取得到的json进行解析
                                entityDJAll = json_.json_myshoucang(context, json, new JSON_.JSON_hd() {
                                    @Override
                                    public void other() {

                                    }
                                });

                                // After a first page, the next load-more must request page 2.
                                currentPage = 2;
                                return LOAD_FIRST;
                            case LOAD_UP:
                                json = zz_.sugar_HttpGet(Adaptive_value.getMap_get(url_all, getMap_post(1)));

                                if (json.equals("{131452777}")) {
                                    return -100;
                                }
                                // 对获取得到的json进行解析
                                entityDJAll = json_.json_myshoucang(context, json, new JSON_.JSON_hd() {
                                    @Override
                                    public void other() {

                                    }
                                });

                                // Refresh also resets paging, so load-more after a pull-down
                                // starts again at page 2.
                                currentPage = 2;
                                adapter.setLb(list);
                                return LOAD_UP;
                            case LOAD_DOWN:

                                // Uses currentPage and raises it only after parsing: with
                                // currentPage 2 this fetches page 2 and leaves 3 for the next
                                // pull-up.
                                json = zz_.sugar_HttpGet(Adaptive_value.getMap_get(url_all, getMap_post(currentPage)));

                                if (json.equals("{131452777}")) {
                                    return -100;
                                }
                                // 对获取得到的json进行解析
                                list_temp = new ArrayList<>();
                                entityDJAll = json_.json_myshoucang(context, json, new JSON_.JSON_hd() {
                                    @Override
                                    public void other() {

                                    }
                                });
                                currentPage++;
                                return LOAD_DOWN;

                        }
                    } catch (Exception e) {
                        // An exception from the fetch or parse falls through to return -1, which
                        // only stops the spinners.
                        e.printStackTrace();
                    }
                } else {
                    // No network gives -2, the same code doAsync sends when it skips the task.
                    return -2;
                }
                return -1;
            }
        }, new Callback<Integer>() {
            @Override
            public void onCallback(Integer pCallbackValue) {
                // Runs after call() returns and switches on its code; only the three load modes
                // read entityDJAll.
                switch (pCallbackValue) {
                    case LOAD_FIRST:
                        // When success is "false" the server message is toasted and list and
                        // adapter are left as they were.
                        if (entityDJAll.getSuccess().equals("false")) {
                            zSugar.toast(context, entityDJAll.getMessage());
                            break;
                        }

                        // list now refers to the parsed list object, so a later load-more appends
                        // into that object.
                        list = entityDJAll.getList_a();
                        // An empty first page shows ll_wushuju, whose refresh text lets the user
                        // retry with LOAD_UP.
                        if (list.size() == 0) {
                            ll_wushuju.setVisibility(View.VISIBLE);
                            ll_tianyi.setVisibility(View.GONE);
                        } else {
                            ll_wushuju.setVisibility(View.GONE);
                            ll_tianyi.setVisibility(View.GONE);
                        }

                        adapter.setLb(list);
                        adapter.notifyDataSetChanged();

                        break;
                    case LOAD_DOWN:
                        //加载更多数据
                        list_temp = entityDJAll.getList_a();
                        if (list_temp.size() == 0) {
                            zSugar.toast(context, "没有更多数据了");
                        }

                        list.addAll(list_temp);

                        adapter.setLb(list);
                        adapter.notifyDataSetChanged();
                        swipeLayout.setLoading(false);
                        break;
                    case LOAD_UP:
                        // On a failed refresh the old rows stay shown, and the spinner and
                        // ll_tianyi are cleared before break.
                        if (entityDJAll.getSuccess().equals("false")) {
                            zSugar.toast(context, entityDJAll.getMessage());
                            swipeLayout.setRefreshing(false);
                            ll_tianyi.setVisibility(View.GONE);
                            break;
                        }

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
                        break;
                    // -1 and -2 stop both spinners and hide ll_tianyi.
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
                    // -100 shows the no-data panel and stops both spinners but leaves list and
                    // adapter as they were.
                    case -100:
                        ll_wushuju.setVisibility(View.VISIBLE);
                        ll_tianyi.setVisibility(View.GONE);
                        swipeLayout.setLoading(false);
                        swipeLayout.setRefreshing(false);
                        break;
                    // Any other code from call() changes nothing.
                    default:

                        break;
                }
            }
        });
    }

    /**
     * 异步处理
     */
    public void doAsync(CallEarliest<Integer> pCallEarliest, Callable<Integer> mCallable, Callback<Integer> mCallback) {
        // Without a network the task is never started: the toast is shown and mCallback gets -2,
        // as from call(), which also checks again.
        if (zz_.sugar_getAPNType(context) != -1) {
            // The time-out handler passed here is empty, so a time-out adds no UI change of its
            // own.
            AsyncTaskUtils.doAsync(context, pCallEarliest, mCallable, mCallback,
                    new AsyncTaskUtils.TimeOUT() {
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
     * 分页
     */
    public Map<String, String> getMap_post(int currentPage) {
        // Builds the query map; if an exception is thrown part way, the map is returned with only
        // the entries added so far.
        Map<String, String> params = new HashMap<String, String>();
        int limit;
        try {
            // brainApplication.SheBei picks the page size: dateConfig.limit_pad when true,
            // dateConfig.limit otherwise.
            if (brainApplication.SheBei) {
                limit = dateConfig.limit_pad;
            } else {
                limit = dateConfig.limit;
            }

            // jsonServer.getPageMessage turns page and page size into two ints: index 0 goes into
            // skip and index 1 into limit.
            int[] skipLimit = jsonServer.getPageMessage(currentPage, limit);
            params.put("skip", skipLimit[0] + "");
            params.put("limit", skipLimit[1] + "");
            // 添加userid
            params.put("user_id", dateConfig.getid(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * Runs the same LOAD_UP as a pull-down but with no one-second delay and without showing
     * ll_tianyi.
     */
    public void zz_sx() {
        execute(LOAD_UP);
    }
}
