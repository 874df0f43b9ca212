/*
 * Shows a paged list of organisation names fetched over HTTP. Pulling down reloads the first page,
 * pulling up loads the next page, and tapping a row opens a detail screen for that organisation.
 * onCreate wires the views, then setData attaches an empty adapter through first() and starts the
 * first fetch; swipe gestures and the no-data refresh button later call rongyushi_execute with
 * LOAD_UP or LOAD_DOWN. Each fetch runs a Callable through AsyncTaskUtils that downloads and
 * parses one page into entityDJread and updates currentPage; its Callback then reads entityDJread
 * to replace or extend list and to toggle the empty view, animation and spinners.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dj.code.R;
import com.dj.code.activity.decoding.CaptureActivity;
import com.dj.code.activity.entity.EntityDJ;
import com.dj.code.activity.father.Father_Activity;
import com.dj.code.activity.user.User_date;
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
 * 荣誉室
 */
public class RongYuShi_Activity extends Father_Activity implements
        SwipeRefreshLayout.OnRefreshListener, UD_RefreshLayout.OnLoadListener,
        UD_RefreshLayout.onScrollStateChangedListener {
    /**
     * 上拉加载下一页
     */
    private static final int LOAD_DOWN = 273;
    /**
     * 下拉刷新第一页
     */
    private static final int LOAD_UP = 272;
    /**
     * 第一页加载
     */
    private static final int LOAD_FIRST = 0;


    /**
     * Kept so the inner classes and async stages can pass the activity wherever a Context is
     * needed.
     */
    private Context context = this;
    /**
     * Reads and writes the cached JSON under dateConfig.rongyushi and turns a page number and
     * limit into skip/limit values.
     */
    private Json_Server jsonServer = new Json_Server_Impl();
    /**
     * Parses a page response into an EntityDJ that carries the success flag, the message and the
     * row list.
     */
    private JSON_ json_ = new JSON_Impl();
    /**
     * Rows currently shown; the adapter and the item click listener use this same reference, so
     * every callback branch sets both together.
     */
    private List<EntityDJ> list;

    private RongYuShi_Adapter adapter;
    /**
     * Holds only the rows of the latest LOAD_DOWN page until they are appended to list.
     */
    private List<EntityDJ> list_temp;
    /**
     * Next page number for load-more. A first load or refresh resets it to 2, and each parsed
     * LOAD_DOWN page raises it by one, e.g. 2 becomes 3.
     */
    private int currentPage = 1;
    /**
     * Used for the network-type check, where -1 means no connection, and for the HTTP GET itself.
     */
    ZhangZhen_ sugarServer = new ZhangZhen_Impl();

    /**
     * 帧动画
     */
    private LinearLayout ll_tianyi;
    /**
     * 青岛的背景
     */
    private LinearLayout ll_qingdaobg;
    /**
     * 没有数据初始化界面
     */
    private LinearLayout ll_wushuju;
    /**
     * 刷新布局
     */
    private UD_RefreshLayout swipeLayout;
    /**
     * 荣誉室的ListView
     */
    private ListView rys_list;
    /**
     * 点击刷新按钮
     */
    private TextView wsj_tv_shuaixin;

    /**
     * Order matters: init() looks up the views before listeners go on swipeLayout, and
     * brainApplication is assigned before setData() because getMap_post and the adapter read its
     * SheBei flag.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rongyushi);
        this.init_f();
        this.phoneOrPingban();
        this.init();

        brainApplication = (brainApplication) this.getApplication();
        /** 设置刷新时动画的颜色，可以设置4个 */
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);

        this.setData();
        this.setListener();
    }

    private void init() {

      /*
      头部的设置
       */
        tv_top_title.setText("荣誉室");


        // The right header icon starts CaptureActivity for result with request code 1, clearing
        // activities above it on the stack, and plays transition set 0.
        iv_right.setVisibility(View.VISIBLE);
        iv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(RongYuShi_Activity.this,
                        CaptureActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(intent, 1);
                /**
                 * 动画
                 */
                dateConfig.animEntity entity = dateConfig.getAnim(0);
                overridePendingTransition(entity.getOne(), entity.getTwo());
            }
        });
        iv_left.setVisibility(View.VISIBLE);

        ll_tianyi = (LinearLayout) this.findViewById(R.id.ll_tianyi);
        ll_qingdaobg = (LinearLayout) this.findViewById(R.id.ll_qingdaobg);
        ll_wushuju = (LinearLayout) this.findViewById(R.id.ll_wushuju);
        swipeLayout = (UD_RefreshLayout) this.findViewById(R.id.swipe_container);
        rys_list = (ListView) this.findViewById(R.id.rys_list);
        wsj_tv_shuaixin = (TextView) this.findViewById(R.id.wsj_tv_shuaixin);
        // The no-data view starts hidden; only a -100 result or an empty page from LOAD_FIRST or
        // LOAD_UP shows it again.
        ll_wushuju.setVisibility(View.GONE);

    }

    private void setData() {
        adapter = new RongYuShi_Adapter(this);
        list = new ArrayList<EntityDJ>();
        // first() must run before the fetch because it is where the adapter, holding the empty
        // list, is attached; the callback only swaps the adapter's list and notifies it.
        this.first();
        this.rongyushi_execute(LOAD_FIRST);
        // The no-data view's button shows the animation again and reloads page 1 exactly as a
        // pull-down would.
        wsj_tv_shuaixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_tianyi.setVisibility(View.VISIBLE);
                rongyushi_execute(LOAD_UP);
            }
        });

    }

    private void first() {

        // The cached JSON is only read here, and both branches below do the same thing, so the
        // screen starts empty either way and fills when the network fetch returns.
        String json_hc = "";

        try {
            json_hc = jsonServer.cache_json_get_one(getApplicationContext(), dateConfig.rongyushi);
        } catch (Exception e) {
            e.printStackTrace();

        }
        try {
            if (json_hc.length() > 0) {
                adapter.setmList(list);
                // Moves currentPage from 1 to 2; a successful LOAD_FIRST then sets it to 2 again.
                currentPage++;
                swipeLayout.setVisibility(View.VISIBLE);

                ll_tianyi.setVisibility(View.VISIBLE);
                // The animation layout stays visible for dateConfig.lsttime milliseconds and is
                // then hidden, regardless of when data arrives.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        ll_tianyi.setVisibility(View.GONE);
                    }
                }, dateConfig.lsttime);


            } else {
                adapter.setmList(list);
                currentPage++;
                swipeLayout.setVisibility(View.VISIBLE);

                ll_tianyi.setVisibility(View.VISIBLE);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        ll_tianyi.setVisibility(View.GONE);
                    }
                }, dateConfig.lsttime);
            }

            rys_list.setAdapter(adapter);
            rys_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Indexes list rather than the adapter, so position lines up only because list
                    // and the adapter's list are always the same object.
                    String org_num = list.get(position).getOrg_num();

                    String org_name = list.get(position).getOrg_name();

                    // With no connection only a toast appears; otherwise the organisation number
                    // and name are passed under "org_num" and "org_name" to
                    // RongYuShi_Item_Activity.
                    int internet = sugarServer.sugar_getAPNType(context);
                    if (internet != -1) {
                        try {
                            Bundle bundle = new Bundle();
                            bundle.putString("org_num", org_num);
                            bundle.putString("org_name", org_name);
                            Intent intent = new Intent();
                            intent.setClass(context,
                                    RongYuShi_Item_Activity.class);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            dateConfig.animEntity entity_anim = dateConfig.getAnim(0);
                            overridePendingTransition(entity_anim.getOne(),
                                    entity_anim.getTwo());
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
     * 设置监听
     */
    private void setListener() {
        // Registers the refresh, load-more and scroll-state callbacks; onScrollStateChanged is
        // empty, so only the first two act.
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setOnLoadListener(this);
        swipeLayout.setMonScrollStateChangedListener(this);
    }

    @Override
    public void onLoad() {
        // Waits one second before fetching the next page; the callback's setLoading(false) ends
        // the load-more state.
        swipeLayout.postDelayed(new Runnable() {
            public void run() {
                rongyushi_execute(LOAD_DOWN);
            }
        }, 1000);
    }

    @Override
    public void onRefresh() {
        // Same one-second delay before reloading page 1; every possible outcome of a LOAD_UP fetch
        // ends with setRefreshing(false).
        swipeLayout.postDelayed(new Runnable() {
            public void run() {
                rongyushi_execute(LOAD_UP);
            }
        }, 1000);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

/*
获取数据
 */

    EntityDJ entityDJread;

    /**
     * Encodes the outcome as an Integer for the callback: the mode constant on success, -100 for
     * the special response, -1 for a caught exception or an unknown mode, and -2 for no network.
     * The mode values 0, 272 and 273 must stay distinct from these negatives, because onCallback
     * switches on the value.
     */
    public void rongyushi_execute(final int mode) {
        doAsync(new CallEarliest<Integer>() {
            @Override
            public void onCallEarliest() throws Exception {
            }
        }, new Callable<Integer>() {
            public Integer call() throws Exception {

                String url = dateConfig.URL_All + dateConfig.honors;
                int type = sugarServer.sugar_getAPNType(context);
                if (type != -1) {
                    String json = null;
                    try {
                        switch (mode) {
                            case LOAD_FIRST:
                                // LOAD_FIRST and LOAD_UP always request page 1;
                                // Adaptive_value.getMap_get is given the URL together with the
                                // apikey, skip and limit map.
                                json = sugarServer.sugar_HttpGet(Adaptive_value.getMap_get(url, getMap_post(1)));
                                // A response equal to this exact string is not parsed; the fetch
                                // returns -100 so the callback shows the no-data view.
                                if (json.equals("{131452777}")) {
                                    return -100;
                                }
                                // The parsed result is stored in the entityDJread field rather
                                // than returned, so the callback reads whatever the latest fetch
                                // wrote there.
                                entityDJread = json_.json_rongyushi(context, json, new JSON_.JSON_hd() {
                                    @Override
                                    public void other() {

                                    }
                                });
                                currentPage = 2;
                                // Only page-1 responses are cached, and only after they parse;
                                // LOAD_DOWN pages are never cached.
                                jsonServer.cache_json(getApplicationContext(), dateConfig.rongyushi, json);
                                return LOAD_FIRST;

                            case LOAD_UP:
                                json = sugarServer.sugar_HttpGet(Adaptive_value.getMap_get(url, getMap_post(1)));
                                if (json.equals("{131452777}")) {
                                    return -100;
                                }
                                entityDJread = json_.json_rongyushi(context, json, new JSON_.JSON_hd() {
                                    @Override
                                    public void other() {

                                    }
                                });
                                currentPage = 2;
                                // Re-points the adapter at the current list; the callback later
                                // replaces both with the newly parsed rows.
                                adapter.setmList(list);
                                jsonServer.cache_json(getApplicationContext(), dateConfig.rongyushi, json);
                                return LOAD_UP;

                            case LOAD_DOWN:
                                // Requests currentPage, e.g. 2 right after a refresh. The page
                                // number rises only after a successful parse, so a failed request
                                // asks for the same page next time.
                                json = sugarServer.sugar_HttpGet(Adaptive_value.getMap_get(url, getMap_post(currentPage)));
                                if (json.equals("{131452777}")) {
                                    return -100;
                                }
                                list_temp = new ArrayList<EntityDJ>();
                                entityDJread = json_.json_rongyushi(context, json, new JSON_.JSON_hd() {
                                    @Override
                                    public void other() {

                                    }
                                });

                                currentPage++;
                                return LOAD_DOWN;

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Reached after a caught exception, including a null or unparseable response,
                    // and for any mode other than the three constants.
                    return -1;
                } else {
                    return -2;
                }
            }
        }, new Callback<Integer>() {
            public void onCallback(Integer pCallbackValue) {
                switch (pCallbackValue) {
                    // The special response hides the animation, shows the no-data view and stops
                    // both spinners, whatever the mode was.
                    case -100:
                        ll_wushuju.setVisibility(View.VISIBLE);
                        ll_tianyi.setVisibility(View.GONE);
                        swipeLayout.setLoading(false);
                        swipeLayout.setRefreshing(false);
                        break;
                    // These codes clear the refresh and the loading indicators.
                    case -1:
                        swipeLayout.setRefreshing(false);
                        swipeLayout.setLoading(false);
                        break;
                    case -2:
                        swipeLayout.setRefreshing(false);
                        swipeLayout.setLoading(false);
                        break;
                    case LOAD_FIRST:
                        // A "false" success flag shows the server's message as a toast and keeps
                        // the current rows.
                        if (entityDJread.getSuccess().equals("false")) {
                            zSugar.toast(context, entityDJread.getMessage());

                        } else {//首次发送数据,第一页  rongyushi_list  adapter
                            // The parsed rows replace list, and the animation is hidden in both
                            // branches; only an empty page shows the no-data view.
                            list = entityDJread
                                    .getList_a();
                            if (list.size() == 0) {
                                ll_wushuju.setVisibility(View.VISIBLE);
                                ll_tianyi.setVisibility(View.GONE);
                            } else {
                                ll_wushuju.setVisibility(View.GONE);
                                ll_tianyi.setVisibility(View.GONE);
                            }

                            list = entityDJread
                                    .getList_a();

                            adapter.setmList(list);
                            adapter.notifyDataSetChanged();


                        }
                        break;

                    case LOAD_UP:

                        // Unlike LOAD_FIRST, both refresh branches stop the pull-down spinner.
                        if (entityDJread.getSuccess().equals("false")) {
                            zSugar.toast(context, entityDJread.getMessage());
                            swipeLayout.setRefreshing(false);

                        } else {//刷新第一页  rongyushi_list  adapter
                            list = entityDJread
                                    .getList_a();
                            if (list.size() == 0) {
                                ll_wushuju.setVisibility(View.VISIBLE);
                                ll_tianyi.setVisibility(View.GONE);
                            } else {
                                ll_wushuju.setVisibility(View.GONE);
                                ll_tianyi.setVisibility(View.GONE);
                            }

                            list = entityDJread
                                    .getList_a();

                            adapter.setmList(list);
                            adapter.notifyDataSetChanged();

                            swipeLayout.setRefreshing(false);
                        }
                        break;

                    case LOAD_DOWN:
                        // The new rows are appended so earlier pages stay visible. An empty page
                        // only adds the "no more data" toast, because call() has already advanced
                        // currentPage.
                        list_temp = entityDJread.getList_a();
                        if (list_temp.size() == 0) {
                            zSugar.toast(context, "没有更多数据了");
                        }
                        list.addAll(list_temp);

                        adapter.setmList(list);
                        adapter.notifyDataSetChanged();
                        swipeLayout.setLoading(false);
                        break;
                }
            }
        });
    }


    /**
     * Runs its own network check before handing the three stages to AsyncTaskUtils.doAsync with an
     * empty time-out handler; the CallEarliest from rongyushi_execute does nothing.
     */
    public <T> void doAsync(CallEarliest<Integer> pCallEarliest,
                            Callable<Integer> mCallable, Callback<Integer> mCallback) {
        // When sugar_getAPNType reports -1, a toast is shown and the Callable never runs; the
        // Callback gets -2 (no network) so the spinners stop.
        int type = sugarServer.sugar_getAPNType(context);
        if (type != -1) {
            AsyncTaskUtils.doAsync(context, pCallEarliest, mCallable, mCallback,
                    new AsyncTaskUtils.TimeOUT() {
                        @Override
                        public void time_out() {

                        }
                    });
        } else {
            zSugar.toast(context,
                    getResources().getString(R.string.z_internet_error));
            mCallback.onCallback(-2);
        }

    }

    /**
     * Builds the query for one page from the parameter, not the field: the stored apikey plus skip
     * and limit from jsonServer.getPageMessage, using dateConfig.limit_pad when SheBei is true and
     * dateConfig.limit otherwise. On an exception it logs the error and returns the map with
     * whatever keys were already added.
     */
    public Map<String, String> getMap_post(int currentPage) {
        Map<String, String> params = new HashMap<String, String>();
        try {
            int[] sl;
            int limit;
            if (brainApplication.SheBei) {
                limit = dateConfig.limit_pad;
            } else {
                limit = dateConfig.limit;
            }
            sl = jsonServer.getPageMessage(
                    currentPage, limit);

            params.put("apikey",
                    new User_date(this).getAPIkey());
            // sl[0] is sent as skip and sl[1] as limit.
            params.put("skip", sl[0] + "");
            params.put("limit", sl[1] + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * Shows one organisation name per row; setmList must be called before the ListView queries
     * getCount, since mList starts null.
     */
    private class RongYuShi_Adapter extends BaseAdapter {
        List<EntityDJ> mList;
        ViewHolder holder = null;
        public Context context;

        public RongYuShi_Adapter(Context context) {
            this.context = context;
        }

        public void setmList(List<EntityDJ> mList) {
            this.mList = mList;
        }

        @Override
        public int getCount() {
            return this.mList.size();
        }

        @Override
        public Object getItem(int position) {
            return this.mList.get(position);
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row inflates listvitem_rongyushi and stores its ViewHolder as the tag; a
            // recycled row gets its holder back from that tag.
            if (convertView == null) {
                holder = new ViewHolder();

                LayoutInflater inflater = LayoutInflater.from(parent
                        .getContext());
                convertView = inflater.inflate(
                        R.layout.listvitem_rongyushi, parent,
                        false);

                holder.item_rys = (TextView) convertView
                        .findViewById(R.id.tv_item_rys);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            EntityDJ model = this.mList.get(position);

            holder.item_rys.setText(model.getOrg_name());

            // Styles the row again on every bind, since a recycled view is reused for other
            // positions.
            UIHuiZhi(holder);
            return convertView;
        }

        /**
         * Text size is 18 when SheBei is true and 14 otherwise (setTextSize(float) uses sp), with
         * the same full-width layout and 10/35 pixel margins in both cases.
         */
        public void UIHuiZhi(ViewHolder holder) {
            sugarServer.sugar_get_width_height(context);
            // Casts context to Activity, so the adapter has to be built with an Activity, as
            // setData does.
            brainApplication = (brainApplication) ((Activity) context).getApplication();
            LinearLayout.LayoutParams params_pic;
            if (brainApplication.SheBei) {
                holder.item_rys.setTextSize(18f);
                params_pic = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params_pic.setMargins(10, 35, 10, 35);
            } else {
                holder.item_rys.setTextSize(14f);
                params_pic = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params_pic.setMargins(10, 35, 10, 35);
            }
            holder.item_rys.setLayoutParams(params_pic);
        }

        private class ViewHolder {
            public TextView item_rys;
        }
    }
}
