/*
 * Shows a paged list of entries for one second-level category whose id and name arrive as intent
 * extras. onCreate reads the extras and wires the views. setData then calls first() to attach the
 * adapter and click handler before starting a LoadTask_SecondPage for page 1. Pull-to-refresh,
 * load-more, the empty-state text and the filter overlay each start a new task with LOAD_UP or
 * LOAD_DOWN. Each task builds its query with getMap_post, fetches and parses JSON in the
 * background, and onPostExecute hands the rows to the adapter and resets the indicators. The
 * fields currentPage and str_serial_id carry state from one request to the next.
 */
package com.dj.code.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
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

import cn.jpush.android.api.JPushInterface;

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
import com.alroza.kernel.tool.Adaptive_key;
import com.alroza.kernel.tool.Adaptive_value;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lin.jiu.zz.lin_library.server.ZhangZhen_;
import lin.jiu.zz.lin_library.server.impl.ZhangZhen_Impl;
import lin.jiu.zz.lin_library.tool.zSugar;
import lin.jiu.zz.lin_library.view.UD_RefreshLayout;

/**
 * The activity is its own listener for the swipe container's refresh, load-more and scroll
 * callbacks; setListener registers all three.
 */
public class TongZhiLieBiao extends Father_Activity implements SwipeRefreshLayout.OnRefreshListener,UD_RefreshLayout.OnLoadListener,UD_RefreshLayout.onScrollStateChangedListener{
    ///
    private UD_RefreshLayout swipeLayout;
    private ListView listView;
    /**
     * ll_tianyi is shown while a load is in flight; ll_wushuju is the empty-state panel, shown
     * only when a page-1 load returns zero rows.
     */
    private LinearLayout ll_tianyi,ll_wushuju,ll_qingdaobg;

    private All_Adapter adapter;
    /**
     * Rows currently shown. It is replaced by page-1 loads and appended to by load-more, and it is
     * only handed to the adapter in onPostExecute.
     */
    private List<EntityDJ> list;
    /**
     * Holds just the most recent load-more page until onPostExecute appends it to list.
     */
    private List<EntityDJ> list_temp;
    /**
     * Filter options from getChoose_tags; a tapped row's position indexes this list to find the
     * filter id.
     */
    private List<EntityDJ> list_serial_numbers;
    private serial_numbers_Adapter serial_numbers_adapter;//机构名称添加适配器

    /**
     * Used inside anonymous listeners and the async task, where this would not refer to the
     * activity.
     */
    private Context context=this;
    /**
     * Set from the "erjiid" extra. It is the URL path suffix, part of the cache key, and decides
     * whether the filter icon is shown.
     */
    private String erJI="";//字段2级目录ID
    private String erjiname = "";//2级目录名称
    /**
     * Used both to read and write the cached page-1 JSON and to turn a page number into skip/limit
     * values.
     */
    private Json_Server jsonServer = new Json_Server_Impl();

    private String Url=dateConfig.URL_All_ErJi;
    private JSON_ json_ = new JSON_Impl();

    private User_date user_date;
    private TextView wsj_tv_shuaixin;//无数据经常点击事件转换到刷新.
    private LinearLayout ll_serial_numbers;
    private ListView lv_serial_numbers;//查询服务器机构名称.
    ZhangZhen_ zz_ = new ZhangZhen_Impl();
    /**
     * Next page for load-more. It starts at 1, and first() raises it to 2 before any reply
     * arrives. Page-1 loads set it to 2 again, and each completed LOAD_DOWN adds one.
     */
    private int currentPage=1;//定义页码

    /**
     * Request kinds passed to execute and returned unchanged from doInBackground, so onPostExecute
     * can branch on them; they must stay distinct from the -1 and -2 failure results.
     */
    private static final int LOAD_FIRST = 0;
    private static final int LOAD_UP = 0x110;
    private static final int LOAD_DOWN = 0x111 ;
    /**
     * Empty means no filter; otherwise it is sent as app_serial in every later request, load-more
     * pages included.
     */
    private String str_serial_id = "";//机构ID.

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tongzhiliebiao);
        user_date = new User_date(this);

        /** 初始化Parent顶部按钮*/
        init_f();
        // init sets tv_top_title, iv_left and iv_right, so it runs after init_f; it also looks up
        // swipeLayout and listView, which the next lines and setData use.
        init();
        brainApplication = (brainApplication) getApplication();
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(android.R.color.holo_blue_light,android.R.color.holo_red_light,android.R.color.holo_orange_light,android.R.color.holo_green_light);
        // setData starts the first network request; the load-more and scroll listeners are
        // attached only afterwards in setListener.
        setData();
        setListener();
    }

    /**
     * Requires the intent to carry extras; with none, getExtras returns null and reading "erjiid"
     * throws.
     */
    private void init(){
        Intent inte = getIntent();
        Bundle bundle = inte.getExtras();
        erJI = bundle.getString("erjiid");
        erjiname = bundle.getString("erjiname");
        //parent 设置标题
        tv_top_title.setText(erjiname);
        iv_left.setVisibility(View.VISIBLE);
        iv_right.setVisibility(View.GONE);

        ll_tianyi = (LinearLayout)findViewById(R.id.ll_tianyi);
        ll_qingdaobg = (LinearLayout)findViewById(R.id.ll_qingdaobg);
        ll_wushuju = (LinearLayout)findViewById(R.id.ll_wushuju);
        swipeLayout = (UD_RefreshLayout)findViewById(R.id.swipe_container);
        listView = (ListView) findViewById(R.id.list);
        wsj_tv_shuaixin = (TextView)findViewById(R.id.wsj_tv_shuaixin);
        // Kept hidden until a page-1 load comes back empty.
        ll_wushuju.setVisibility(View.GONE);
        // lv_serial_numbers
        ll_serial_numbers = (LinearLayout)findViewById(R.id.ll_serial_numbers);
        lv_serial_numbers = (ListView)findViewById(R.id.list_serial_numbers);
        // The filter adapter gets an empty list up front because its getCount calls lb.size() and
        // would fail on a null list before options arrive.
        serial_numbers_adapter = new serial_numbers_Adapter(this);
        list_serial_numbers = new ArrayList<EntityDJ>();
        serial_numbers_adapter.setLb(list_serial_numbers);
        lv_serial_numbers.setAdapter(serial_numbers_adapter);
        if(erJI.equals("2-01") || erJI.equals("2-02") || erJI.equals("2-03")|| erJI.equals("2-04")|| erJI.equals("2-05")|| erJI.equals("2-06")){
            iv_right.setVisibility(View.VISIBLE);
            iv_right.setImageResource(R.mipmap.sx);
            iv_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The overlay is shown at once, and the options are fetched again on every
                    // tap.
                    ll_serial_numbers.setVisibility(View.VISIBLE);
                    item_shaixuan_date();//筛选状态.
                }
            });
        }
    }
    /**
     * 顶部的筛选条件的处理 和 listview 的设置
     */
    public void item_shaixuan_date() {
        // If the server reply has success "false", its message is toasted; otherwise the options
        // replace the list. Tapping the overlay background hides it. Choosing a row stores that
        // row's getScore() as the filter id and reloads page 1 with LOAD_UP.
        user_date.getChoose_tags(new User_date.choose_tags() {
            @Override
            public void ok(EntityDJ entityDJ) {
                if(entityDJ.getSuccess().equals("false")){
                    zSugar.toast(TongZhiLieBiao.this,entityDJ.getMessage());
                }else{
                    // This is a new list reference, so it must be passed to setLb again before
                    // notifyDataSetChanged.
                    list_serial_numbers = entityDJ.getList_c();
                    serial_numbers_adapter.setLb(list_serial_numbers);
                    serial_numbers_adapter.notifyDataSetChanged();
                    ll_serial_numbers.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ll_serial_numbers.setVisibility(View.GONE);
                        }
                    });
                    lv_serial_numbers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            ll_serial_numbers.setVisibility(View.GONE);
                            // The filter id persists for later refreshes and load-more pages until
                            // another row is chosen.
                            str_serial_id=list_serial_numbers.get(position).getScore();//机构ID.
                            new LoadTask_SecondPage().execute(LOAD_UP);
                        }
                    });
                }
            }
        });
    }


    private void setData() {
        adapter = new All_Adapter(this);
        list = new ArrayList<EntityDJ>();
        // first() must run before the task, because it creates list and attaches the adapter to
        // listView, which onPostExecute then updates.
        first();//先
        new LoadTask_SecondPage().execute(LOAD_FIRST);//后
        wsj_tv_shuaixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the loading panel and reloads page 1; onPostExecute decides whether the
                // empty-state panel stays.
                ll_tianyi.setVisibility(View.VISIBLE);
                new LoadTask_SecondPage().execute(LOAD_UP);
            }
        });
    }

    private void first() {
        String json_hc = "";
        try {
            // Reads the JSON cached under hc_er + erJI, the key the page-1 loads write. If the
            // read throws, json_hc stays "" and the else branch runs.
            json_hc = jsonServer.cache_json_get_one(getApplicationContext(), dateConfig.hc_er + erJI);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // The cached string's length is the only thing checked. Either way the adapter gets
            // the still-empty list, currentPage goes from 1 to 2, and the loading panel shows
            // until lsttime ms pass.
            if (json_hc.length() > 0) {
                adapter.setLb(list);
                currentPage++;
                swipeLayout.setVisibility(View.VISIBLE);
                ll_tianyi.setVisibility(View.VISIBLE);
                // The Handler is created on the UI thread, so the hide runs there, even if the
                // request has not finished yet.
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
            // 新闻，设置内容
            listView.setAdapter(adapter);
            // 设置listView 点击事件
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // A sugar_getAPNType result of -1 is treated as offline; the user gets a toast
                    // instead of the detail screen.
                    if (zz_.sugar_getAPNType(context) != -1) {
                        try {
                            // item_id  二级目录的
                            TextView tv_erji = (TextView) view.findViewById(R.id.tv_erji);
                            TextView tv_items_title = (TextView) view.findViewById(R.id.tv_items_title);
                            Intent intent = new Intent();
                            intent.setClass(TongZhiLieBiao.this, Html_Activity.class);
                            Bundle mBundle = new Bundle();
                            mBundle.putString("erjiname", tv_items_title.getText().toString());
                            mBundle.putString("wzid", tv_erji.getText().toString());
                            // Only the viewed flag comes from list. Boolean.parseBoolean gives
                            // true only for "true" in any case; null and any other text give
                            // false.
                            mBundle.putBoolean("b_shoucang", Boolean.parseBoolean(list.get(position).getViewed()));
                            intent.putExtras(mBundle);
                            startActivity(intent);
                            // 设置切换动画
                            dateConfig.animEntity anim = dateConfig.getAnim(0);
                            TongZhiLieBiao.this.overridePendingTransition(anim.getOne(), anim.getTwo());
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
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setOnLoadListener(this);
        swipeLayout.setMonScrollStateChangedListener(this);
    }

    @Override
    public void onLoad() {
        //实现上滑加载更多
        swipeLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                new LoadTask_SecondPage().execute(LOAD_DOWN);
            }
        }, 1000);
    }

    @Override
    public void onRefresh() {
        //实现下拉刷新
        swipeLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                new LoadTask_SecondPage().execute(LOAD_UP);
            }
        }, 1000);
    }

    /**
     * Required by the interface; scroll state is not used.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    /**
     * 设置一个存放参数的集合，需要添加到URL中进行访问（为访问网络做准备）
     *
     * @return 带参数的集合(post)
     */
    public Map<String, String> getMap_post(int currentPage) {
        // The parameter currentPage hides the field, so callers choose the page: 1 for first load
        // and refresh, the field for load-more. The limit comes from limit_pad or limit depending
        // on SheBei. getPageMessage returns [skip, limit]. If anything throws, the map is returned
        // with whatever was already put.
        Map<String, String> params = new HashMap<String, String>();
        try {
            int limit;
            if (brainApplication.SheBei) {
                limit = dateConfig.limit_pad;
            } else {
                limit = dateConfig.limit;
            }
            int[] sl = jsonServer.getPageMessage(currentPage,limit);
            /**
             * 在此处作参数的添加
             */
            params.put("skip", sl[0] + "");//把skip开始搜索的位置
            params.put("limit", sl[1] + "");//一次性取出多少
            // app_serial is added only once a filter row has been chosen.
            if(!str_serial_id.equals("")){
                params.put("app_serial",str_serial_id);
            }
            params.put("is_reviewed",dateConfig.is_reviewed + "");
            params.put("apikey",new User_date(this).getAPIkey());
            // Concatenating with "" turns a null registration id into the text "null".
            params.put("device_id",""+ JPushInterface.getRegistrationID(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }

    //ListView的适配器
    private class serial_numbers_Adapter extends BaseAdapter {
        /**
         * Binds each filter option's name into an items_orgs row; setLb must be called before the
         * ListView asks for getCount.
         */
        public Context context;
        public List<EntityDJ> lb;
        public ZhangZhen_ zz_ = new ZhangZhen_Impl();
        public brainApplication brainApplication;
        public int PD_ER_TV_SIZE = 14;//平板上第二个listview上TextView字体的大小

        public serial_numbers_Adapter(Context context) {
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
            // The row position doubles as the item id.
            return position;
        }

        private class ViewHolder {
            public TextView tv_orgs;
        }
        /**
         * Reassigned at the start of every getView, so it carries nothing from one row to the
         * next.
         */
        private serial_numbers_Adapter.ViewHolder holder = null;
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            EntityDJ entityDJ = lb.get(position);
            // New rows are inflated and tagged with their holder; recycled rows reuse the tagged
            // holder instead of calling findViewById again.
            if (convertView == null) {
                holder = new serial_numbers_Adapter.ViewHolder();
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                convertView = inflater.inflate(R.layout.items_orgs, parent, false);
                holder.tv_orgs = (TextView) convertView.findViewById(R.id.tv_orgs);
                convertView.setTag(holder);
            } else {
                holder = (serial_numbers_Adapter.ViewHolder) convertView.getTag();
            }
            /** 在此进行数据的绑定*/
            holder.tv_orgs.setText(entityDJ.getName());
            // Runs on every bind, so a recycled row always gets the text size for the current
            // device type.
            UIHuiZhi(holder);
            return convertView;
        }
        public void UIHuiZhi(serial_numbers_Adapter.ViewHolder holder) {
            // context is cast to Activity to reach the application, so this adapter must be built
            // with an Activity. SheBei selects text size 18, otherwise 14.
            int[] sizes =zz_.sugar_get_width_height(context);
            //平板设置
            brainApplication = (brainApplication) ((Activity)context).getApplication();
            if (brainApplication.SheBei) {
                //图标的大小
                holder.tv_orgs.setTextSize(18);
                int wh_pic =(int)(sizes[0]*Adaptive_key.er_liebiao_tubiao_pd);
                LinearLayout.LayoutParams params_pic = new LinearLayout.LayoutParams(wh_pic, wh_pic);
                params_pic.setMargins(0,0,5,0);//设置边距
            }
            //手机 字体的大小
            else {
                holder.tv_orgs.setTextSize(14);
                int wh_pic =(int)(sizes[0]*Adaptive_key.er_liebiao_tubiao);
                LinearLayout.LayoutParams params_pic = new LinearLayout.LayoutParams(wh_pic,wh_pic);
                params_pic.setMargins(0,0,5,0);//设置边距
            }
        }
    }

    /**
     * 第二级目录,异步线程
     */
    class LoadTask_SecondPage extends AsyncTask<Integer, Void, Integer> {
        @Override
        protected Integer doInBackground(Integer... params) {
            // Each category has its own endpoint, URL_All_ErJi + "/" + erJI.
            String url = dateConfig.URL_All_ErJi + "/" + erJI;
            // Offline returns -2 without any request.
            if (zz_.sugar_getAPNType(context) != -1) {
                try {
                    String json = "";
                    // execute must receive one of the three constants; any other value falls out
                    // of the switch and returns -1.
                    switch (params[0]) {
                        case LOAD_FIRST:// 初始第一次
                            //1.先设置参数
                            String requestUrl = Adaptive_value.getMap_get(url, getMap_post(1));
                            //2.传到网络访问服务器
                            json = zz_.sugar_HttpGet(requestUrl);
                            //3.解析头条数据
                            list = json_.json_erjiliebiaoxin(context, json, new JSON_.JSON_hd() {
                                    @Override
                                    public void other() {
                                        new LoadTask_SecondPage().execute(LOAD_UP);
                                    }
                            });
                            //5.第一页的下一页页码：2
                            currentPage = 2;
                            //6.存放第一页的数据
                            jsonServer.cache_json(getApplicationContext(), dateConfig.hc_er + erJI, json);
                            return LOAD_FIRST;
                        case LOAD_UP://下拉刷新事件。
                            requestUrl = Adaptive_value.getMap_get(url, getMap_post(1));
                            json = zz_.sugar_HttpGet(requestUrl);
                            list = json_.json_erjiliebiaoxin(context, json, new JSON_.JSON_hd() {
                                @Override
                                public void other() {
                                    new LoadTask_SecondPage().execute(LOAD_UP);
                                }
                            });
                            //5.第一页的下一页页码：2
                            currentPage = 2;
                            //6.存放第一页的数据
                            jsonServer.cache_json(getApplicationContext(), dateConfig.hc_er + erJI, json);
                            return LOAD_UP;
                        case LOAD_DOWN:
                            // Uses the field, so the sequence runs 2, 3, 4… across load-more
                            // calls.
                            requestUrl = Adaptive_value.getMap_get(url, getMap_post(currentPage));
                            json = zz_.sugar_HttpGet(requestUrl);
                            list_temp = new ArrayList<EntityDJ>();
                            //解析新闻数据
                            list_temp = json_.json_erjiliebiaoxin(context, json, new JSON_.JSON_hd() {
                                @Override
                                public void other() {
                                    new LoadTask_SecondPage().execute(LOAD_UP);
                                }
                            });
                            // 再添加页数
                            currentPage ++;
                            return LOAD_DOWN;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached when the request or parsing throws, or the request kind is unknown.
                return -1;
            } else {
                return -2;
            }
        }
        @Override
        protected void onPostExecute(Integer result) {
            // 根据参数来识别是第一次加载还是刷新
            // The adapter's rows change only here, on the UI thread, right before the list is told.
            switch (result) {
                // 未联网,影藏滚动布局的菊花转圈
                case -2:
                    // Both indicators are cleared; the list is left as it was.
                    swipeLayout.setRefreshing(false);
                    swipeLayout.setLoading(false);
                    break;
                // 请求出错
                case -1:
                    swipeLayout.setRefreshing(false);
                    swipeLayout.setLoading(false);
                    break;
                case LOAD_FIRST:
                   // An empty page 1 shows the empty-state panel; either way the loading panel is
                   // hidden.
                   if(list.size() ==0){
                       ll_wushuju.setVisibility(View.VISIBLE);
                       ll_tianyi.setVisibility(View.GONE);
                   }else {
                       ll_wushuju.setVisibility(View.GONE);
                       ll_tianyi.setVisibility(View.GONE);
                   }
                    //4.显示头条布局中的数据
                    adapter.setLb(list);
                    adapter.notifyDataSetChanged();
                    break;
                case LOAD_UP:
                    if(list.size() ==0){
                        ll_wushuju.setVisibility(View.VISIBLE);
                        ll_tianyi.setVisibility(View.GONE);
                    }else {
                        ll_wushuju.setVisibility(View.GONE);
                        ll_tianyi.setVisibility(View.GONE);
                    }
                    adapter.setLb(list);
                    adapter.notifyDataSetChanged();
                    // Only LOAD_UP clears the refresh spinner; LOAD_FIRST leaves it untouched.
                    swipeLayout.setRefreshing(false);
                    break;
                case LOAD_DOWN:
                    // An empty page means there is nothing more to load; currentPage still
                    // advances.
                    if(list_temp.size() == 0){
                        zSugar.toast(context,"没有更多数据了");
                    }
                    // The new page is appended in place, so the adapter keeps the same list
                    // reference with the extra rows.
                    list.addAll(list_temp);
                    adapter.setLb(list);
                    adapter.notifyDataSetChanged();
                    swipeLayout.setLoading(false);
                    break;
            }
        }
    }
}
