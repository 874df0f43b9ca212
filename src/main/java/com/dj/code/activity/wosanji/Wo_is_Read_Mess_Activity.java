/*
 * Paged list of read or unread messages. onCreate wires the list, the pull-to-refresh layout and a
 * retry button, then loads page 1. mess_execute fetches a page in call(), parses it into
 * entityDJread and returns a code. onCallback turns that code into view changes: it replaces the
 * list on a first load or refresh, appends on LOAD_DOWN, and then clears both spinners.
 * currentPage holds the next page for load-more. Tapping an item opens Html_Activity only when a
 * network is available.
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

import com.dj.code.R;
import com.dj.code.activity.entity.EntityDJ;
import com.dj.code.activity.father.Father_Activity;
import com.dj.code.activity.html.Html_Activity;
import com.dj.code.adapter.yiduweudu_Adaptyer;
import com.dj.code.config.dateConfig;
import com.alroza.kernel.server.Json_Server;
import com.alroza.kernel.server.impl.Json_Server_Impl;
import com.alroza.kernel.tool.Adaptive_value;
import com.alroza.kernel.tool.AsyncTaskUtils;
import com.alroza.kernel.tool.CallEarliest;
import com.alroza.kernel.tool.Callback;
import com.dj.code.date.JSON_;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import lin.jiu.zz.lin_library.tool.zSugar;
import lin.jiu.zz.lin_library.view.UD_RefreshLayout;

/**
 * 已读 / 未读消息列表 (extra mess_flag "read" → /my/readeds, otherwise /my/unreads; mess_flag1 is
 * the title). Pull-down refreshes page 1 (LOAD_UP), pull-up appends the next page (LOAD_DOWN).
 */
public class Wo_is_Read_Mess_Activity extends Father_Activity implements SwipeRefreshLayout.OnRefreshListener, UD_RefreshLayout.OnLoadListener, UD_RefreshLayout.onScrollStateChangedListener {
    /**
     * This activity, used for toasts, intents and the async call.
     */
    private Context context = this;
    // 消息列表
    private ListView mess_list;
    /** Html_Activity reloads this list through zz_sx after a favourite change. */
    public static Wo_is_Read_Mess_Activity instance = null;
    /**
     * ll_tianyi is shown during the first load and on retry, and hidden when data arrives, when
     * there is no data, or after dateConfig.lsttime. ll_wushuju is shown on the -100 code or when
     * page 1 is empty.
     */
    private LinearLayout ll_tianyi, ll_wushuju;
    /**
     * Written in call() by the parse and read afterwards in onCallback. It always holds the last
     * parsed page.
     */
    private EntityDJ entityDJread;
    /**
     * The adapter's backing list. Page-1 results replace it with a new list object, while
     * load-more appends to it in place.
     */
    private List<EntityDJ> list;
    private yiduweudu_Adaptyer adapter;
    /**
     * "read" selects the read URL and the yidu cache key. Any other value, including null, selects
     * unread and weidu.
     */
    private String mess_flag;
    // 缓存
    private Json_Server jsonServer = new Json_Server_Impl();
    // 分页
    private int currentPage = 1;

    /**
     * Mode codes are also returned by call() on success. They must stay distinct from the error
     * codes -1 and -100 used in onCallback's switch.
     */
    private static final int LOAD_FIRST = 0x000;
    private static final int LOAD_UP = 0x110;
    private static final int LOAD_DOWN = 0x111;
    private UD_RefreshLayout swipeLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_is_read);
        instance = this;
        mess_flag = getIntent().getStringExtra("mess_flag");
        init_f();
        phoneOrPingban();
        tv_top_title.setText(getIntent().getStringExtra("mess_flag1"));
        iv_left.setVisibility(View.VISIBLE);
        iv_right.setVisibility(View.GONE);
        ll_tianyi = (LinearLayout) findViewById(R.id.ll_tianyi);
        ll_wushuju = (LinearLayout) findViewById(R.id.ll_wushuju);
        swipeLayout = (UD_RefreshLayout) findViewById(R.id.swipe_container);
        mess_list = (ListView) findViewById(R.id.mess_list);
        // The no-data view starts hidden, and only a later callback can show it.
        ll_wushuju.setVisibility(View.GONE);
        swipeLayout.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setOnLoadListener(this);
        swipeLayout.setMonScrollStateChangedListener(this);
        // Retry button: shows ll_tianyi and reloads page 1, the same as a pull-down.
        findViewById(R.id.wsj_tv_shuaixin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ll_tianyi.setVisibility(View.VISIBLE);
                mess_execute(LOAD_UP);
            }
        });

        // The adapter is bound to an empty list first, and loaded data arrives later through setLb
        // or addAll.
        adapter = new yiduweudu_Adaptyer(this);
        list = new ArrayList<EntityDJ>();
        adapter.setLb(list);
        mess_list.setAdapter(adapter);
        mess_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A type of -1 is treated as no network, the same check mess_execute uses.
                if (zz_.sugar_getAPNType(context) != -1) {
                    Bundle bundle = new Bundle();
                    bundle.putString("erjiname", list.get(position).getName());
                    bundle.putString("wzid", list.get(position).getId());// 进入参数
                    // parseBoolean is true only for "true" in any letter case, so a null or other
                    // viewed value passes false.
                    bundle.putBoolean("b_shoucang", Boolean.parseBoolean(list.get(position).getViewed()));
                    Intent intent = new Intent(context, Html_Activity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    // overridePendingTransition must follow startActivity to apply to that
                    // transition; animation set 0 is used, the same as on other list screens.
                    dateConfig.animEntity animEntity = dateConfig.getAnim(0);
                    overridePendingTransition(animEntity.getOne(), animEntity.getTwo());
                } else {
                    zSugar.toast(context, getResources().getString(R.string.z_internet_error));
                }
            }
        });
        ll_tianyi.setVisibility(View.VISIBLE);
        // Hides ll_tianyi after dateConfig.lsttime milliseconds, even if the first load has not
        // answered by then.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                ll_tianyi.setVisibility(View.GONE);
            }
        }, dateConfig.lsttime);
        mess_execute(LOAD_FIRST);
    }

    @Override
    public void onLoad() {
        // Waits 1000 ms before fetching the next page. The loading spinner stays on until
        // onCallback clears it.
        swipeLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                mess_execute(LOAD_DOWN);
            }
        }, 1000);
    }

    @Override
    public void onRefresh() {
        // Same 1000 ms delay, then reloads page 1.
        swipeLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                mess_execute(LOAD_UP);
            }
        }, 1000);
    }

    @Override
    public void onScrollStateChanged(AbsListView listView, int scrollState) {

    }

    /**
     * 加载已读/未读列表（首次、刷新、加载更多）
     */
    public void mess_execute(final int mode) {
        // 异步通信; offline only shows a toast
        if (zz_.sugar_getAPNType(context) == -1) {
            // Offline returns here before any request, so the spinner of a pull that triggered
            // this call is not cleared.
            zSugar.toast(context, getResources().getString(R.string.z_internet_error));
            return;
        }
        // Three callbacks: the first does nothing, call() does the request and parse and returns a
        // code, and onCallback applies that code to the views.
        AsyncTaskUtils.doAsync(context, new CallEarliest<Integer>() {
            @Override
            public void onCallEarliest() throws Exception {
            }
        }, new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                // Read or unread is decided on each call from mess_flag.
                boolean read = "read".equals(mess_flag);
                String url = dateConfig.URL_All + (read ? dateConfig.my_readed : dateConfig.my_unread);
                // Only LOAD_DOWN uses currentPage. LOAD_FIRST and LOAD_UP always request page 1.
                int page = mode == LOAD_DOWN ? currentPage : 1;
                try {
                    // The user_id/skip/limit map from getMap_post is combined with the URL by
                    // Adaptive_value.getMap_get for the GET.
                    String json = zz_.sugar_HttpGet(Adaptive_value.getMap_get(url, getMap_post(page)));
                    // Non-2xx: "no data"
                    if (json.equals("{131452777}")) {
                        // -100 sends onCallback to the no-data branch and leaves the list as it
                        // was.
                        return -100;
                    }
                    // The JSON_hd callback passed here does nothing.
                    entityDJread = json_.json_yidu(context, json, new JSON_.JSON_hd() {
                        @Override
                        public void other() {
                        }
                    });
                    // The counter changes only after a successful parse, so a failed load-more
                    // retries the same page next time. For example, with currentPage 3, a failure
                    // keeps it at 3.
                    if (mode == LOAD_DOWN) {
                        currentPage++;
                    } else {
                        // Any page-1 load resets the next page to 2 and caches its raw JSON under
                        // the yidu or weidu key. Pages from load-more are not cached.
                        currentPage = 2;
                        // 存入缓存
                        jsonServer.cache_json(getApplicationContext(), read ? dateConfig.yidu : dateConfig.weidu, json);
                    }
                    // Returning the mode tells onCallback whether to append (LOAD_DOWN) or replace
                    // (default branch).
                    return mode;
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception, including one thrown by json.equals on a null response,
                    // becomes -1.
                    return -1;
                }
            }
        }, new Callback<Integer>() {
            @Override
            public void onCallback(Integer pCallbackValue) {
                switch (pCallbackValue) {
                    // -1 changes no list state; only the spinners are cleared below.
                    case -1:
                        break;
                    // -100 shows the no-data view and hides ll_tianyi.
                    case -100:
                        ll_wushuju.setVisibility(View.VISIBLE);
                        ll_tianyi.setVisibility(View.GONE);
                        break;
                    // An empty page shows "no more data" but still falls through to addAll and
                    // notify, which leaves the list unchanged.
                    case LOAD_DOWN:
                        List<EntityDJ> list_temp = entityDJread.getList_a();
                        if (list_temp.size() == 0) {
                            zSugar.toast(context, "没有更多数据了");
                        }
                        list.addAll(list_temp);
                        adapter.notifyDataSetChanged();
                        break;
                    // Default handles LOAD_FIRST and LOAD_UP. A success value of "false" shows the
                    // server message and keeps the current list.
                    default:
                        if (entityDJread.getSuccess().equals("false")) {
                            zSugar.toast(context, entityDJread.getMessage());
                            break;
                        }
                        // list is reassigned to a new object, so setLb must hand it to the
                        // adapter. Otherwise the adapter keeps showing the old list.
                        list = entityDJread.getList_a();
                        ll_wushuju.setVisibility(list.size() == 0 ? View.VISIBLE : View.GONE);
                        ll_tianyi.setVisibility(View.GONE);
                        adapter.setLb(list);
                        adapter.notifyDataSetChanged();
                        break;
                }
                // Both refresh states are cleared whichever branch ran, ending either kind of
                // pull.
                swipeLayout.setLoading(false);
                swipeLayout.setRefreshing(false);
            }
        }, new AsyncTaskUtils.TimeOUT() {
            @Override
            public void time_out() {
            }
        });
    }

    /**
     * 获得MAP: user_id, skip, limit
     */
    public Map<String, String> getMap_post(int page) throws Exception {
        // skip and limit come from jsonServer.getPageMessage for the page number. The page size is
        // dateConfig.limit_pad when brainApplication.SheBei is true, otherwise dateConfig.limit.
        Map<String, String> params = new HashMap<String, String>();
        int[] skipLimit = jsonServer.getPageMessage(page, brainApplication.SheBei ? dateConfig.limit_pad : dateConfig.limit);
        params.put("user_id", dateConfig.getid(this));
        params.put("skip", skipLimit[0] + "");
        params.put("limit", skipLimit[1] + "");
        return params;
    }

    /**
     * Same as a pull-down refresh: reloads page 1.
     */
    public void zz_sx() {
        mess_execute(LOAD_UP);
    }
}
