/*
 * Shows the signed-in user's published items in a ListView with pull-to-refresh and load-more.
 * onCreate reads the "mess_flag" extra, binds the views, installs the adapter through first() and
 * then requests page 1 through mess_execute. mess_execute runs an HTTP GET off the UI thread
 * through doAsync, parses the reply into entityDJread and returns an integer code. A callback then
 * uses that code to replace or extend list, push it to the adapter and stop the spinners. The
 * background step writes entityDJread and currentPage, and the callback reads them, so the
 * callback must run after the callable finishes.
 */
package com.dj.code.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.dj.code.activity.html.Html_Activity;
import com.dj.code.activity.wosanji.fabuxiangxi;
import com.dj.code.adapter.wdfb;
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
 * Acts as its own refresh, load-more and scroll listener, so the swipe layout calls back into
 * onRefresh, onLoad and onScrollStateChanged below.
 */
public class Wo_is_fabu_Mess_Activity extends Father_Activity implements SwipeRefreshLayout.OnRefreshListener, UD_RefreshLayout.OnLoadListener, UD_RefreshLayout.onScrollStateChangedListener {
    private Context context = this;
    // 消息列表
    private ListView mess_list;
    /**
     * Holds the most recently created activity, assigned in onCreate; zz_sx can be reached through
     * it.
     */
    public static Wo_is_fabu_Mess_Activity instance = null;
    private LinearLayout ll_tianyi, ll_qingdaobg, ll_wushuju;
    EntityDJ entityDJread;
    /**
     * list is the list the adapter currently shows and the one item clicks index into; list_temp
     * holds a single fetched page before it is appended during load-more.
     */
    private List<EntityDJ> list_temp, list;
    private wdfb adapter;
    /**
     * Set from the intent in onCreate and compared with "read" in first(), mess_execute and the
     * inner adapter, so it must be non-null before any of them run; it picks the yidu or weidu
     * cache key and the read or unread icon.
     */
    private String mess_flag;
    // 缓存
    private Json_Server jsonServer = new Json_Server_Impl();
    // JSON
    private JSON_ json_ = new JSON_Impl();
    // 分页
    private int currentPage = 1;
    /**
     * Its sugar_getAPNType result is compared with -1 before every request; -1 leads to the
     * internet-error toast, so it is treated as offline.
     */
    ZhangZhen_ zz_ = new ZhangZhen_Impl();

    /**
     * These codes name the request type and are also returned by the background call, so the
     * callback's switch cases line up with them; LOAD_FIRST is 0, the same as the initial value of
     * back.
     */
    private static final int LOAD_UP = 0x110;
    private static final int LOAD_DOWN = 0x111;
    private UD_RefreshLayout swipeLayout;
    private static final int LOAD_FIRST = 0x000;
    private TextView wsj_tv_shuaixin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init() must run before the listener and colour calls because swipeLayout is only
        // assigned there.
        setContentView(R.layout.activity_is_read);
        instance = this;
        Intent listIntent = this.getIntent();
        mess_flag = listIntent.getStringExtra("mess_flag");
        init_f();
        phoneOrPingban();
        init();
        // Assigned before setData because the first request reaches getMap_post, which reads
        // brainApplication.SheBei.
        brainApplication = (brainApplication) this.getApplication();
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        setData();
        setListener();
    }

    /**
     * 初始化
     */
    private void init() {
        // Binds the title, back icon, loading banner (ll_tianyi), background, empty-state panel,
        // swipe layout and list; the empty-state panel starts hidden until a reply shows there is
        // no data.
        tv_top_title.setText("我的发布");
        iv_left.setVisibility(View.VISIBLE);
        ll_tianyi = (LinearLayout) this.findViewById(R.id.ll_tianyi);
        // 背景
        ll_qingdaobg = (LinearLayout) this.findViewById(R.id.ll_qingdaobg);
        ll_wushuju = (LinearLayout) this.findViewById(R.id.ll_wushuju);
        swipeLayout = (UD_RefreshLayout) this.findViewById(R.id.swipe_container);
        mess_list = (ListView) this.findViewById(R.id.mess_list);
        wsj_tv_shuaixin = (TextView) this.findViewById(R.id.wsj_tv_shuaixin);
        ll_wushuju.setVisibility(View.GONE);

    }

    /**
     * 赋值
     */
    private void setData() {
        // The adapter and an empty list are created before first(), which hands that list to the
        // adapter and attaches it to the ListView.
        adapter = new wdfb(this);
        list = new ArrayList<EntityDJ>();
        first();
        mess_execute(LOAD_FIRST);
        // Tapping the text in the empty-state panel shows the banner again and repeats a full
        // refresh of page 1.
        wsj_tv_shuaixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ll_tianyi.setVisibility(View.VISIBLE);
                mess_execute(LOAD_UP);
            }
        });
    }

    /**
     * 第一次启动
     */
    private void first() {
        // Reads the cached reply stored under the flag's key plus 0; if the read throws, json_hc
        // stays "" and the else branch runs.
        String json_hc = "";
        try {
            if (mess_flag.equals("read")) {
                json_hc = jsonServer
                        .cache_json_get_one(getApplicationContext(), dateConfig.yidu + 0);
            } else {
                json_hc = jsonServer.cache_json_get_one(getApplicationContext(), dateConfig.weidu
                        + 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // 放入适配器
            if (json_hc.length() > 0) {
                adapter.setLb(list);
                currentPage++;
                swipeLayout.setVisibility(View.VISIBLE);
                ll_tianyi.setVisibility(View.VISIBLE);
                // Hides the banner after dateConfig.lsttime milliseconds on the main looper,
                // whether or not the network reply has arrived by then.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        ll_tianyi.setVisibility(View.GONE);
                    }

                }, dateConfig.lsttime);
            } else {
                adapter.setLb(list);
                currentPage++;
                swipeLayout.setVisibility(View.VISIBLE);
                ll_tianyi.setVisibility(View.VISIBLE);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        ll_tianyi.setVisibility(View.GONE);
                    }

                }, dateConfig.lsttime);
            }
            mess_list.setAdapter(adapter);
            mess_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                    // 网络判断
                    String art_id = list.get(position).getId();
                    if (zz_.sugar_getAPNType(context) != -1) {
                        try {
                            zSugar.toast(context, art_id);
                            Bundle bundle = new Bundle();
                            bundle.putString("wzid", art_id);// 进入参数
                            // Boolean.parseBoolean gives true only for "true" ignoring case, and
                            // false for null or any other text, so b_shoucang defaults to false.
                            bundle.putBoolean("b_shoucang", Boolean.parseBoolean(list.get(position).getViewed()));// 收藏
                            Intent intent = new Intent();
                            // Items whose getUser_id1 text parses as true open Html_Activity; all
                            // others open fabuxiangxi, both with the same bundle.
                            if (!Boolean.parseBoolean(list.get(position).getUser_id1())) {
                                intent.setClass(context, fabuxiangxi.class);
                            } else {
                                // 跳转到详情列表
                                intent.setClass(context, Html_Activity.class);
                            }
                            intent.putExtras(bundle);
                            startActivity(intent);
                            // Applies the enter and exit animations held by dateConfig.getAnim(0)
                            // to the activity switch that was just started.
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
        // Registers the refresh listener a second time, plus the load-more and scroll listeners.
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setOnLoadListener(this);
        swipeLayout.setMonScrollStateChangedListener(this);
    }

    @Override
    public void onLoad() {
        // Waits 1000 ms before fetching the next page, so the load-more spinner stays visible for
        // at least that long.
        swipeLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 执行操作
                mess_execute(LOAD_DOWN);
            }
        }, 1000);
    }

    @Override
    public void onRefresh() {
        // Same 1000 ms delay, then reloads page 1 and replaces the list.
        swipeLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 执行操作
                mess_execute(LOAD_UP);
            }
        }, 1000);
    }

    @Override
    public void onScrollStateChanged(AbsListView listView, int scrollState) {

    }


    /**
     * 加载我的发布列表（首次、刷新、加载更多）
     *
     * @param ACTION
     */
    public void mess_execute(final int ACTION) {
        // 异步通信
        doAsync(new CallEarliest<Integer>() {
            @Override
            public void onCallEarliest() throws Exception {
            }
        }, new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                // Both flag values build the same "/my/publish" URL; the flag only affects which
                // cache key is written.
                String url = "";
                String json = "";
                int back = 0;
                if (mess_flag.equals("read")) {
                    url = dateConfig.URL_All + "/my/publish";
                } else {
                    url = dateConfig.URL_All + "/my/publish";
                }

                // Checks the network again inside the background call, because doAsync's own check
                // happens before the task is queued.
                if (zz_.sugar_getAPNType(context) != -1) {
                    try {
                        switch (ACTION) {
                            case LOAD_FIRST:
                                // Page 1 is requested; a reply equal to the sentinel string
                                // returns -100, which the callback shows as the empty state.
                                json = zz_.sugar_HttpGet(Adaptive_value.getMap_get(url, getMap_post(1)));
                                if (json.equals("{131452777}")) {
                                    return -100;
                                } else {
                                    entityDJread = json_.json_yidu(context, json, new JSON_.JSON_hd() {
                                        @Override
                                        public void other() {
                                        }
                                    });
                                    back = 0;
                                    // After page 1 succeeds, the next load-more asks for page 2;
                                    // the raw JSON is cached under the key matching the flag.
                                    currentPage = 2;
                                    // 存入缓存
                                    if (mess_flag.equals("read")) {
                                        jsonServer.cache_json(getApplicationContext(), dateConfig.yidu, json);
                                    } else {
                                        jsonServer.cache_json(getApplicationContext(), dateConfig.weidu, json);
                                    }
                                }

                                break;
                            case LOAD_UP:
                                // Refresh follows the same steps as the first load and also
                                // returns its own code, so the callback can also stop the refresh
                                // spinner.
                                json = zz_.sugar_HttpGet(Adaptive_value.getMap_get(url, getMap_post(1)));
                                if (json.equals("{131452777}")) {
                                    return -100;
                                } else {
                                    entityDJread = json_.json_yidu(context, json, new JSON_.JSON_hd() {
                                        @Override
                                        public void other() {
                                        }
                                    });
                                    back = LOAD_UP;
                                    currentPage = 2;
                                    adapter.setLb(list);
                                    // 存入缓存
                                    if (mess_flag.equals("read")) {
                                        jsonServer.cache_json(getApplicationContext(), dateConfig.yidu, json);
                                    } else {
                                        jsonServer.cache_json(getApplicationContext(), dateConfig.weidu, json);
                                    }
                                }
                                break;
                            case LOAD_DOWN:
                                // Load-more requests currentPage and advances it only after
                                // parsing; for example, after a first load currentPage is 2, so
                                // the first load-more fetches page 2 and leaves it at 3. This
                                // reply is not cached.
                                json = zz_.sugar_HttpGet(Adaptive_value.getMap_get(url, getMap_post(currentPage)));
                                if (json.equals("{131452777}")) {
                                    return -100;
                                } else {
                                    list_temp = new ArrayList<EntityDJ>();
                                    entityDJread = json_.json_yidu(context, json, new JSON_.JSON_hd() {
                                        @Override
                                        public void other() {
                                        }
                                    });
                                    back = LOAD_DOWN;
                                    currentPage++;
                                }
                                break;
                            default:
                                // An unknown action code returns -1, so the callback only stops
                                // the spinners.
                                back = -1;
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any exception during the request or parse is turned into -1, so the UI
                        // stops both spinners and does not crash.
                        back = -1;
                    }
                } else {
                    // Returned when the background check finds no network; handled like -1.
                    back = -2;
                }
                return back;
            }

        }, new Callback<Integer>() {
            @Override
            public void onCallback(Integer pCallbackValue) {

                // Runs with the code returned above; only the success codes read entityDJread,
                // which the callable set just before returning them.
                switch (pCallbackValue) {
                    case -2:
                        // 网络
                        swipeLayout.setRefreshing(false);
                        swipeLayout.setLoading(false);
                        break;
                    case -1:
                        // 异常
                        // UI结束
                        swipeLayout.setRefreshing(false);
                        swipeLayout.setLoading(false);
                        break;
                    case -100:
                        // No data: the empty-state panel appears, the banner hides and both the
                        // refresh and load-more spinners stop.
                        ll_wushuju.setVisibility(View.VISIBLE);
                        ll_tianyi.setVisibility(View.GONE);
                        // 下面
                        swipeLayout.setLoading(false);
                        // UI
                        swipeLayout.setRefreshing(false);
                        break;
                    // First load: a success text of "false" only shows the server message;
                    // otherwise list is replaced by the parsed items, the empty-state panel
                    // follows whether it is empty, and the adapter is refreshed.
                    case LOAD_FIRST:
                        // SUCCESS
                        if (entityDJread.getSuccess().equals("false")) {
                            // 消息
                            zSugar.toast(context, entityDJread.getMessage());
                        } else {
                            list = entityDJread.getList_a();
                            if (list.size() == 0) {
                                ll_wushuju.setVisibility(View.VISIBLE);
                                ll_tianyi.setVisibility(View.GONE);
                            } else {
                                ll_wushuju.setVisibility(View.GONE);
                                ll_tianyi.setVisibility(View.GONE);
                            }
                            // 第一次
                            list = entityDJread.getList_a();
                            adapter.setLb(list);
                            adapter.notifyDataSetChanged();
                        }
                        break;
                    // Refresh: same handling as the first load, plus stopping the refresh spinner
                    // in both branches.
                    case LOAD_UP:
                        // SUCCESS
                        if (entityDJread.getSuccess().equals("false")) {
                            // 消息
                            zSugar.toast(context, entityDJread.getMessage());
                            swipeLayout.setRefreshing(false);
                        } else {
                            list = entityDJread.getList_a();
                            if (list.size() == 0) {
                                ll_wushuju.setVisibility(View.VISIBLE);
                                ll_tianyi.setVisibility(View.GONE);
                            } else {
                                ll_wushuju.setVisibility(View.GONE);
                                ll_tianyi.setVisibility(View.GONE);
                            }
                            // 声明
                            list = entityDJread.getList_a();
                            // 加入
                            adapter.setLb(list);
                            adapter.notifyDataSetChanged();
                            // UI可用
                            swipeLayout.setRefreshing(false);
                        }
                        break;
                    // Load-more does not check the success flag; it appends the page to list,
                    // shows the "no more data" toast when the page is empty, and always stops the
                    // load-more spinner.
                    case LOAD_DOWN:
                        // 声明
                        list_temp = entityDJread.getList_a();
                        if (list_temp.size() == 0) {
                            zSugar.toast(context, "没有更多数据了");
                        }
                        list.addAll(list_temp);
                        // 加入
                        adapter.setLb(list);
                        adapter.notifyDataSetChanged();
                        // 下面
                        swipeLayout.setLoading(false);

                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * 异步
     *
     * @param pCallEarliest
     * @param mCallable
     * @param mCallback
     * @param <T>
     */
    public <T> void doAsync(CallEarliest<Integer> pCallEarliest, Callable<Integer> mCallable,
                            final Callback<Integer> mCallback) {
        // When offline a toast is shown and the callback gets -2, which stops the spinners.
        if (zz_.sugar_getAPNType(context) != -1) {
            // Hands the start hook, background callable and callback to AsyncTaskUtils with an
            // empty timeout handler; when offline, the callback runs on the calling thread and the
            // callable never runs.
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
     * 获得MAP
     *
     * @param page
     * @return
     */
    public Map<String, String> getMap_post(int page) {
        // Builds the query map: getPageMessage turns the page number and the page size (limit_pad
        // on tablets, limit on phones) into an array whose first element is sent as skip and
        // second as limit, together with user_id. If getPageMessage throws, the map is returned
        // empty.
        Map<String, String> params = new HashMap<String, String>();
        try {
            int[] sl;
            if (brainApplication.SheBei) {
                sl = jsonServer.getPageMessage(page, dateConfig.limit_pad);
            } else {
                sl = jsonServer.getPageMessage(page, dateConfig.limit);
            }
            // 用户ID
            params.put("user_id", dateConfig.getid(this));
            params.put("skip", sl[0] + "");
            params.put("limit", sl[1] + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * Public entry point that reloads page 1, the same as a pull-to-refresh.
     */
    public void zz_sx() {
        mess_execute(LOAD_UP);
    }

    /**
     * A BaseAdapter over mList; setmList must be called before the ListView asks for the count,
     * because getCount reads mList.size().
     */
    private class Wo_is_Read_Mess_Adapter extends BaseAdapter {

        public Context context;
        List<EntityDJ> mList;
        ViewHolder holder = null;

        public Wo_is_Read_Mess_Adapter(Context context) {
            this.context = context;
        }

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
            // A new row is inflated only when no recycled view is passed in; recycled rows reuse
            // the ViewHolder kept in their tag, which saves the findViewById lookups.
            if (convertView == null) {
                holder = new ViewHolder();
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                convertView = inflater.inflate(R.layout.listvitem_is_read, parent, false);
                holder.mess_content = (TextView) convertView.findViewById(R.id.tv_is_read);
                holder.is_read = (ImageView) convertView.findViewById(R.id.iv_is_read);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            EntityDJ model = (EntityDJ) mList.get(position);
            // The row text comes from getUser_readed, and the icon depends only on mess_flag, so
            // every row in one screen shows the same icon.
            holder.mess_content.setText(model.getUser_readed());
            if (mess_flag.equals("read")) {
                holder.is_read.setBackgroundResource(R.mipmap.read);
            } else {
                holder.is_read.setBackgroundResource(R.mipmap.unread);
            }
            return convertView;
        }

        private class ViewHolder {
            public TextView mess_content;
            public ImageView is_read;
        }

        /**
         * UI绘制
         *
         */
        public void UIHuiZhi(ViewHolder holder) {
            // Sizes the text view as a square whose side is sizes[0] times a per-device factor, so
            // for example a width of 1080 with a factor of 0.1 gives 108 pixels. Phones and
            // tablets differ only in that factor; both use text size 18 and margins of 10, 35, 10
            // and 35 pixels.
            int[] sizes = zz_.sugar_get_width_height(context);
            // 初始化
            brainApplication = (brainApplication) ((Activity) context).getApplication();
            LinearLayout.LayoutParams params_pic;
            if (brainApplication.SheBei) {
                holder.mess_content.setTextSize(18);
                int wh_pic = (int) (sizes[0] * Adaptive_key.er_liebiao_tubiao_pd);
                params_pic = new LinearLayout.LayoutParams(wh_pic,
                        wh_pic);
                // left, top, right, bottom
                params_pic.setMargins(10, 35, 10, 35);
            } else {
                // 手机
                holder.mess_content.setTextSize(18);
                int wh_pic = (int) (sizes[0] * Adaptive_key.er_liebiao_tubiao);
                params_pic = new LinearLayout.LayoutParams(wh_pic,
                        wh_pic);
                // left, top, right, bottom
                params_pic.setMargins(10, 35, 10, 35);
            }
            holder.mess_content.setLayoutParams(params_pic);
        }
    }
}
