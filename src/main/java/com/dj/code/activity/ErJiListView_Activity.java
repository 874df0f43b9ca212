/*
 * Shows a paged list of entries for one second-level category, whose id and title come from the
 * launching intent's extras. The data comes from dateConfig.URL_All_ErJi plus "/" plus that id.
 * LoadTask_SecondPage does each fetch in one of three modes. LOAD_FIRST and LOAD_UP load page 1
 * and replace the rows, and LOAD_DOWN appends the next page. The fields list, list_temp and
 * currentPage are written in doInBackground and read in onPostExecute. A filter list from
 * User_date can set str_serial_id, which getMap_post sends with every later request and which
 * starts a page-1 reload. onCreate must run init before setData, because setData and first use the
 * views and the category id that init sets up.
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
import com.dj.code.activity.wosanji.FBTZ_Activity;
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
 * @功能 二级页面列表
 */
public class ErJiListView_Activity extends Father_Activity implements SwipeRefreshLayout.OnRefreshListener, UD_RefreshLayout.OnLoadListener, UD_RefreshLayout.onScrollStateChangedListener {

    /**
     * ll_tianyi is shown while a load is pending and hidden when a LOAD_FIRST or LOAD_UP result
     * arrives; ll_wushuju is shown only when such a result has no rows.
     */
    private LinearLayout ll_tianyi,ll_qingdaobg,ll_wushuju;
    private Context context = this;
    /**
     * erJI is used in the request URL, in the cache key, and to decide whether the post button
     * shows.
     */
    private String erJI = "",erjiname = "";

    private Json_Server jsonServer = new Json_Server_Impl();
    private String Url = dateConfig.URL_All_ErJi;
    private JSON_ json_ = new JSON_Impl();
    /**
     * list holds the rows the adapter shows and is replaced by page-1 loads; list_temp holds only
     * the latest LOAD_DOWN page until onPostExecute appends it.
     */
    private List<EntityDJ> list, list_temp;
    private UD_RefreshLayout swipeLayout;
    private TextView wsj_tv_shuaixin;
    private ListView listView;
    private All_Adapter adapter;

    private TextView tv_right;

    /**
     * These codes are passed to execute and also returned from doInBackground, so they must stay
     * distinct from each other and from the error returns -1 and -2.
     */
    private static final int LOAD_FIRST = 0;
    private static final int LOAD_UP = 272;
    private static final int LOAD_DOWN = 273;
    /**
     * The next page LOAD_DOWN will request, 1-based. A page-1 load sets it to 2, and each
     * load-more raises it by one: refresh gives 2, load-more fetches page 2 and leaves 3.
     */
    private int currentPage = 1 ;

    ZhangZhen_ zhangZhenServer = new ZhangZhen_Impl();

    //筛选项 start
    private LinearLayout ll_serial_numbers;
    /**
     * The filter overlay lists choices from User_date; picking one sets str_serial_id.
     */
    private ListView lv_serial_numbers;
    private List<EntityDJ> list_serial_numbers;
    private serial_numbers_Adapter serial_numbers_adapter;
    /**
     * Created in onCreate before init, since the filter callback goes through it.
     */
    private User_date user_date;
    //筛选项 end

    //筛选参数 start
    private String str_serial_id = "";
    //筛选参数 end


    /**
     * 界面初始化
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.erjiyemian_lv_activity);
        user_date = new User_date(this);



        init_f();
        // Reads the extras and finds the views; setData and first use them, so this must come
        // first.
        init();
        // getMap_post reads SheBei from this object, so it must be set before setData starts the
        // first load.
        brainApplication = (brainApplication) getApplication();


        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(
                android.R.color.holo_blue_light, android.R.color.holo_red_light,
                android.R.color.holo_orange_light, android.R.color.holo_green_light);
        /* 设置数据 */
        setData();

        // Registers this activity for the refresh, load-more and scroll callbacks.
        setListener();


    }

    /**
     * 初始化
     */
    private void  init(){

        Intent inte = getIntent();
        Bundle bundle = inte.getExtras();
        // The launching intent must carry extras with an "erjiid" string; erJI is compared with
        // equals below, so a null value would throw.
        erJI = bundle.getString("erjiid");
        erjiname = bundle.getString("erjiname");

        tv_right = (TextView) findViewById(R.id.tv_right);
        tv_right.setText("＋");
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty user id or "-100" counts as not logged in: a toast shows and the
                // compose screen is not opened.
                if (dateConfig.getid(ErJiListView_Activity.this).length() == 0 || dateConfig.getid(ErJiListView_Activity.this).equals("-100")){
                    dateConfig.tiaoShi(ErJiListView_Activity.this, "请登录");
                    return;
                }


                    Intent inte = new Intent();
                    /* 用Intent连结每个Activity ,并传送值到下一个画面*/
                    inte.setClass(context, FBTZ_Activity.class);
                    //用 Bundle 携带数据
                    Bundle mBundle = new Bundle();
                    // The compose screen gets the same category id this list shows.
                    mBundle.putString("erjiid", erJI);
                    inte.putExtras(mBundle);
                    context.startActivity(inte);
            }
        });
        //只有二级id为6-01或6-02时可以发帖
        if (erJI.equals("6-01") || erJI.equals("6-02") ){
            tv_right.setVisibility(View.VISIBLE);
        }else {
            tv_right.setVisibility(View.GONE);
        }
        //二级名称
        tv_top_title.setText(erjiname);
        //显示左右角标
        iv_left.setVisibility(View.VISIBLE);
        iv_right.setVisibility(View.GONE);

        ll_tianyi = (LinearLayout) findViewById(R.id.ll_tianyi);
        ll_qingdaobg = (LinearLayout) findViewById(R.id.ll_qingdaobg);
        ll_wushuju = (LinearLayout) findViewById(R.id.ll_wushuju);
        // These views must be found here, because onCreate sets listeners on swipeLayout right
        // after init returns.
        swipeLayout = (UD_RefreshLayout) findViewById(R.id.swipe_container);
        listView = (ListView) findViewById(R.id.list);
        wsj_tv_shuaixin = (TextView) findViewById(R.id.wsj_tv_shuaixin);
        // The empty-state view stays hidden until a load returns no rows.
        ll_wushuju.setVisibility(View.GONE);

        //筛选项 start
        ll_serial_numbers = (LinearLayout) findViewById(R.id.ll_serial_numbers);
        lv_serial_numbers = (ListView) findViewById(R.id.list_serial_numbers);
        serial_numbers_adapter = new serial_numbers_Adapter(ErJiListView_Activity.this);
        list_serial_numbers = new ArrayList<EntityDJ>();
        // getCount calls lb.size(), so the adapter gets an empty list before any filter data
        // arrives.
        serial_numbers_adapter.setLb(list_serial_numbers);
        lv_serial_numbers.setAdapter(serial_numbers_adapter);
        //筛选项 end

    }


    //筛选 start
    public void item_shaixuan_date(){
        // The filter choices arrive through a callback. A failure result shows its message and
        // leaves the previous choices in place.
        user_date.getChoose_tags(new User_date.choose_tags() {
            @Override
            public void ok(EntityDJ entityDJ) {
                if (entityDJ.getSuccess().equals("false")){
                    zSugar.toast(ErJiListView_Activity.this,entityDJ.getMessage());
                    return;
                }
                // The click listeners below read this field when clicked, so they always use the
                // latest choices.
                list_serial_numbers = entityDJ.getList_c();

                serial_numbers_adapter.setLb(list_serial_numbers);
                serial_numbers_adapter.notifyDataSetChanged();

                // Tapping the overlay outside the list closes it without changing the filter.
                ll_serial_numbers.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ll_serial_numbers.setVisibility(View.GONE);
                    }
                });
                lv_serial_numbers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                        ll_serial_numbers.setVisibility(View.GONE);
                        // The chosen item's score becomes the app_serial request parameter, and
                        // LOAD_UP reloads page 1 with it, replacing the rows.
                        str_serial_id = list_serial_numbers.get(position).getScore();
                        new LoadTask_SecondPage().execute(LOAD_UP);
                    }
                });
            }
        });
    }
    //筛选 end

    /**
     * 设置数据
     */
    private void setData() {

        // The adapter and an empty list must exist before first(), which binds them to the
        // ListView.
        adapter = new All_Adapter(this);
        list = new ArrayList<EntityDJ>();
        // Page 1 is then fetched in the background with LOAD_FIRST.
        first();//加载缓存用
        /* 开始加载数据 */
        new LoadTask_SecondPage().execute(LOAD_FIRST);

        wsj_tv_shuaixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The retry link shows the loading overlay again and reloads page 1.
                ll_tianyi.setVisibility(View.VISIBLE);
                new LoadTask_SecondPage().execute(LOAD_UP);
            }
        });

    }

    /**
     * 默认值
     */
    private void first (){
        /* 获取缓存数据 */
        String json_hc = "";
        try {
            // Reads the JSON saved by the last page-1 load under the key dateConfig.hc_er plus the
            // category id; on an exception json_hc stays "".
            json_hc = jsonServer.cache_json_get_one(getApplicationContext(), dateConfig.hc_er + erJI);//本地文件
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Both branches take the same steps. The adapter gets the still-empty list,
            // currentPage goes from 1 to 2, and ll_tianyi shows for dateConfig.lsttime
            // milliseconds. The cached text only picks the branch.
            if (json_hc.length()>0){
                adapter.setLb(list);
                ++currentPage;
                swipeLayout.setVisibility(View.VISIBLE);
                ll_tianyi.setVisibility(View.VISIBLE);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ll_tianyi.setVisibility(View.GONE);
                    }
                }, dateConfig.lsttime);
            }else {
                adapter.setLb(list);
                ++currentPage;
                swipeLayout.setVisibility(View.VISIBLE);
                ll_tianyi.setVisibility(View.VISIBLE);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ll_tianyi.setVisibility(View.GONE);
                    }
                }, dateConfig.lsttime);
            }



            /* 点击事件 */
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // A result of -1 takes the no-network path and shows an error toast instead of
                    // opening the entry.
                    if (zhangZhenServer.sugar_getAPNType(context) != -1) {

                        try {

                            // The entry id and title are read from the tapped row's views rather
                            // than from the list.
                            TextView tv_erji = (TextView) view.findViewById(R.id.tv_erji);//id
                            TextView tv_items_title = (TextView) view.findViewById(R.id.tv_items_title);//标题
                            Intent intent = new Intent();
                            /* 用Intent连接每个Activity ,并传送值到下一个画面*/
                            intent.setClass(ErJiListView_Activity.this, Html_Activity.class);
                            //用 Bundle 携带数据
                            Bundle mBundle = new Bundle();
                            mBundle.putString("erjiname", tv_items_title.getText().toString());
                            mBundle.putString("wzid", tv_erji.getText().toString());
                            // Boolean.parseBoolean gives true only for "true" in any case; null or
                            // any other text gives false.
                            mBundle.putBoolean("b_shoucang", Boolean.parseBoolean(list.get(position).getViewed()));
                            intent.putExtras(mBundle);
                            ErJiListView_Activity.this.startActivity(intent);
                            // getAnim(0) supplies the enter and exit animation pair for the
                            // transition.
                            dateConfig.animEntity anim = dateConfig.getAnim(0);
                            overridePendingTransition(anim.getOne(),anim.getTwo());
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


    // 往上拉加载
    @Override
    public void onLoad() {
        // Waits one second on the layout's handler before fetching the next page with LOAD_DOWN.
        swipeLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                new LoadTask_SecondPage().execute(LOAD_DOWN);
            }
        }, 1000);// 延迟1s
    }
    // 往下拉刷新
    @Override
    public void onRefresh() {
        // Waits one second, then reloads page 1 with LOAD_UP, which replaces the rows and ends the
        // refresh spinner.
        swipeLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                /* 给控件加载数据 */
                new LoadTask_SecondPage().execute(LOAD_UP);
            }
        }, 1000);// 延迟1s

    }
    /**
     * Required by the listener interface; scroll state changes are ignored.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /**
     * 下载数据
     */
    class LoadTask_SecondPage extends AsyncTask<Integer, Void, Integer> {


        @Override
        protected Integer doInBackground(Integer... params) {


            // The category id is appended as a path segment, for example base URL + "/6-01".
            String url =  dateConfig.URL_All_ErJi + "/" + erJI;
            // A result of -1 means no network: no request is made and -2 is returned.
            if (zhangZhenServer.sugar_getAPNType(context) != -1) {

                try {
                    String json = "";
                    // LOAD_FIRST and LOAD_UP run the same fetch here. They differ only in
                    // onPostExecute, where LOAD_UP also stops the refresh spinner.
                    switch (params[0]) {
                        case LOAD_FIRST:
                            json = zhangZhenServer.sugar_HttpGet(Adaptive_value.getMap_get(url, getMap_post(1)));
                            // The callback passed to the parser starts a fresh LOAD_UP task
                            // whenever the parser calls it.
                            list = json_.json_erjiliebiaoxin1(context, json,new JSON_.JSON_hd() {
                                @Override
                                public void other() {
                                    new LoadTask_SecondPage().execute(LOAD_UP);
                                }
                            });
                            // After page 1, the next load-more must ask for page 2.
                            currentPage = 2;
                            // Saves the raw JSON under the key first() reads, so the next launch
                            // finds a cache entry.
                            jsonServer.cache_json(getApplicationContext(), dateConfig.hc_er + erJI, json);

                            return LOAD_FIRST;
                        case LOAD_UP:
                            json = zhangZhenServer.sugar_HttpGet(Adaptive_value.getMap_get(url, getMap_post(1)));
                            list = json_.json_erjiliebiaoxin1(context, json,new JSON_.JSON_hd() {
                                @Override
                                public void other() {
                                    new LoadTask_SecondPage().execute(LOAD_UP);
                                }
                            });
                            currentPage = 2;
                            jsonServer.cache_json(getApplicationContext(), dateConfig.hc_er + erJI, json);
                            return LOAD_UP;
                        case LOAD_DOWN:
                            // Fetches currentPage into list_temp, leaving the shown list untouched
                            // until onPostExecute appends it on the UI thread.
                            json = zhangZhenServer.sugar_HttpGet(Adaptive_value.getMap_get(url, getMap_post(currentPage)));
                            list_temp = new ArrayList<EntityDJ>();
                            list_temp = json_.json_erjiliebiaoxin1(context, json,new JSON_.JSON_hd() {
                                @Override
                                public void other() {
                                    new LoadTask_SecondPage().execute(LOAD_UP);
                                }
                            });
                            // Raised even when the page came back empty; an empty page 3 leaves
                            // currentPage at 4.
                            ++currentPage;

                            return LOAD_DOWN;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Any exception, or an unknown mode, ends here with -1.
                return -1;

            } else {
                return -2;
            }
        }

        // 这里的Result对应AsyncTask中的第三个参数
        @Override
        protected void onPostExecute(Integer result) {
            // The adapter's rows change only here, on the UI thread, right before the list is
            // told. Both -1 and -2 clear the refresh and loading indicators.
            switch (result) {
                case LOAD_FIRST:

                    // An empty page 1 shows the empty-state view. The loading overlay is hidden
                    // either way.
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
                case LOAD_UP:
                    if (list.size() == 0) {
                        ll_wushuju.setVisibility(View.VISIBLE);
                        ll_tianyi.setVisibility(View.GONE);
                    } else {
                        ll_wushuju.setVisibility(View.GONE);
                        ll_tianyi.setVisibility(View.GONE);

                    }
                    adapter.setLb(list);
                    adapter.notifyDataSetChanged();
                    swipeLayout.setRefreshing(false);
                    break;
                case LOAD_DOWN:
                    // An empty page only adds a toast; the append below then adds nothing.
                    if (list_temp.size() == 0){
                        zSugar.toast(context,"没有更多数据了");
                    }
                    list.addAll(list_temp);
                    adapter.setLb(list);
                    adapter.notifyDataSetChanged();

                    // Clears the load-more indicator so another pull-up can start a load.
                    swipeLayout.setLoading(false);
                    break;

                case -2:
                    swipeLayout.setRefreshing(false);
                    swipeLayout.setLoading(false);
                    break;
                case -1:
                    swipeLayout.setRefreshing(false);
                    swipeLayout.setLoading(false);
                    break;
            }
        }

    }

    /**
     * @return 设置post提交参数
     */
    public Map<String, String> getMap_post(int page) {

        // page is 1-based, as the callers use it. getPageMessage turns it and the
        // page size into the skip and limit values.
        Map<String, String> params = new HashMap<String, String>();
        try {
            // The page size is dateConfig.limit, or dateConfig.limit_pad when
            // brainApplication.SheBei is true.
            int limit = dateConfig.limit;
            if (brainApplication.SheBei){
                limit = dateConfig.limit_pad;
            }
            // sl[0] is sent as skip and sl[1] as limit.
            int[] sl = jsonServer.getPageMessage(page, limit);
            params.put("skip", sl[0] + "");
            params.put("limit", sl[1] + "");

            //子项id
            if (!str_serial_id.equals("")) {
                // Sent only after a filter item has been chosen; until then no app_serial key
                // exists.
                params.put("app_serial", str_serial_id);
            }
            //审核状态
            params.put("is_reviewed", dateConfig.is_reviewed + "");
            //用户id
            params.put("user_id", dateConfig.getid(this));
            // String concatenation turns a null registration id into the text "null".
            params.put("device_id", "" +JPushInterface.getRegistrationID(this));
        } catch (Exception e) {
            // On an exception the map keeps only the entries put before the failure.
            e.printStackTrace();
        }
        return params;
    }


    /**
     * 筛选项适配器
     */
    private class serial_numbers_Adapter extends BaseAdapter {

        /**
         * Must be set through setLb before the list view asks for getCount or getView.
         */
        public List<EntityDJ> lb;
        public Context context;
        /**
         * One holder field is reused across getView calls; each call points it at the current
         * row's holder.
         */
        private ViewHolder holder = null;
        public brainApplication brainApplication;
        //内置服务
        public ZhangZhen_ zz_ = new ZhangZhen_Impl();
        //字体大小
        public int PD_ER_TV_SIZE = 14;
        /**
         * context must be an Activity, because UIHuiZhi casts it to reach the application object.
         */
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
            // The position doubles as the row id, since the entities carry no id used here.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            // The row's entity is read by position from lb, so lb must not shrink between getCount
            // and this call.
            EntityDJ entityDJ = lb.get(position);

            // A row layout is inflated only when no recycled view is passed in, and its holder is
            // stored in the view's tag. Recycled views reuse that holder.
            if (convertView == null) {
                holder = new ViewHolder();
                LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
                //这个流程将xml文件中定义的布局转换正View对象。
                convertView = inflater.inflate(R.layout.items_orgs, viewGroup, false);
                holder.tv_orgs = (TextView) convertView.findViewById(R.id.tv_orgs);


                convertView.setTag(holder);
            } else {
                //View都是从容器中拿出来的
                holder = (ViewHolder) convertView.getTag();
            }

            // Each row shows only the entity's name.
            holder.tv_orgs.setText(entityDJ.getName());

            // Text size is applied on every bind, since a recycled view may come from either size
            // setting.
            UIHuiZhi(holder);

            return convertView;
        }

        /**
         * Chooses the text size from brainApplication.SheBei. wh_pic is the screen width from
         * sizes[0] times an Adaptive_key factor.
         */
        public void UIHuiZhi(ViewHolder holder) {
            int[] sizes = zz_.sugar_get_width_height(context);
            /* 是否平板电脑 */
            brainApplication = (brainApplication) ((Activity) context)
                    .getApplication();

            // Both branches build a square LayoutParams of wh_pic with a right margin of 5.
            if (brainApplication.SheBei) {
                holder.tv_orgs.setTextSize(18);

                int wh_pic = (int)( sizes[0]* Adaptive_key.er_liebiao_tubiao_pd);
                LinearLayout.LayoutParams params_pic = new LinearLayout.LayoutParams(wh_pic, wh_pic);
                params_pic.setMargins(0, 0, 5, 0);


            } else {
                holder.tv_orgs.setTextSize(PD_ER_TV_SIZE);
                int wh_pic = (int)( sizes[0]* Adaptive_key.er_liebiao_tubiao);
                LinearLayout.LayoutParams params_pic = new LinearLayout.LayoutParams(wh_pic, wh_pic);
                params_pic.setMargins(0, 0, 5, 0);

            }
        }

        /* 内钉子View提高效率 */
        private class ViewHolder {
            /**
             * Filled once at inflation, so getView skips findViewById for recycled rows.
             */
            public TextView tv_orgs;
        }
    }


}
