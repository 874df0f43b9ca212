/*
 * Home page fragment that shows a loading layout, draws a placeholder page, and then fills it from
 * two background tasks. LoadTask fetches the main CMS content, falling back to a cached "cms_info"
 * JSON on failure, and draws it into two containers. LoadTask_lbt fetches the carousel images and
 * pinned notices. Its onPostExecute shows a default image, a single image or a cycling carousel,
 * and stores the notices in gd_tv_list. A background thread posts message 199 every 3 seconds, and
 * the handler rotates the notice text using the shared counter number. The click listener uses the
 * same counter, so a tap opens the notice on screen. A pull-down reruns only the carousel task, at
 * most once per second, and onDestroy ends the ticker thread.
 */
package com.dj.code.fragment.yiji;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.dj.code.R;
import com.dj.code.activity.html.Html_Activity;
import com.dj.code.activity.lunhuantu.CycleViewPager;
import com.dj.code.activity.lunhuantu.MoTo;
import com.dj.code.activity.shouye.BaseFragment;
import com.dj.code.activity.user.User_date;
import com.dj.code.config.dateConfig;
import com.dj.code.date.HomePage_Date;
import com.dj.code.date.ImagePic;
import com.dj.code.view.pullrefreshview.PullToRefreshBase;
import com.dj.code.view.pullrefreshview.PullToRefreshScrollView;
import com.alroza.kernel.db.DB_Dao;
import com.alroza.kernel.entity.CMS_Entity;
import com.alroza.kernel.server.Json_Server;
import com.alroza.kernel.server.impl.Json_Server_Impl;
import com.alroza.kernel.tool.Adaptive_key;
import com.alroza.kernel.view.AutoVerticalScrollTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lin.jiu.zz.lin_library.server.ZhangZhen_;
import lin.jiu.zz.lin_library.server.impl.ZhangZhen_Impl;
import lin.jiu.zz.lin_library.tool.zSugar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiYiGeYeMian_Fragment extends BaseFragment {
    /**
     * 适配器文件夹date新类：HomePage_Date
     * 有关JSON解析JSON_
     * 图片加载ImagePic
     */
    AutoVerticalScrollTextView verticalScrollTV;//公告
    /**首页数据加载类*/
    private HomePage_Date homePageDate;
    /**数据实体*/
    private CMS_Entity cms_entity_F;
    /** 下拉刷新插件 */
    private PullToRefreshScrollView sy_scrollView;
    /**
     * Shown instead of the carousel when there are zero or one banners, in which case
     * ll_luanhuantu is hidden.
     */
    private ImageView iv_default_lbt;
    private LinearLayout ll_default_lbt;
    /**
     * Loading layout, visible until LoadTask.onPostExecute swaps it with ll_all.
     */
    private LinearLayout ll_ing;
    private LinearLayout ll_all;
    /**
     * Second content container, filled only by HuiZhi_UI_web after the network or cache data
     * arrives.
     */
    private LinearLayout ll_all_WEB;
    /**公告*/
    private LinearLayout ll_gd;
    /**轮播图布局*/
    private LinearLayout ll_luanhuantu;
    /**
     * Rebuilt on each showCarousel call with the latest image URLs and target ids.
     */
    private MoTo moTo;
    private CycleViewPager cycleViewPager;
    /**轮播图的url*/
    private String url_lbt = dateConfig.URL_All + dateConfig.cms_lbt;
    /**
     * Provides the HTTP GET, network type check, screen size and JSON callback helpers used below.
     */
    private ZhangZhen_ zz_ = new ZhangZhen_Impl();
    /**
     * Used only in LoadTask's fallback path, to read the cached "cms_info" JSON.
     */
    private Json_Server js = new Json_Server_Impl();
    /**定义临时下拉刷新时间*/
    private long temp_time = 0;
    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.activty_homepage, null);
        /** 绑定控件 */
        sy_scrollView = (PullToRefreshScrollView) view.findViewById(R.id.ES_sy_scrollView);
        // The scroll content is a separate layout added into the refreshable ScrollView, so its
        // views are looked up through the same root view passed to init.
        View childView = View.inflate(getActivity(), R.layout.scroll_sy_item, null);
        sy_scrollView.getRefreshableView().addView(childView);
        sy_scrollView.setPullLoadEnabled(false);// 禁用滑动
        sy_scrollView.setPullRefreshEnabled(true);// 启用刷新
        // Registers an empty handler for the scroll view's sx10 callback.
        sy_scrollView.setSx_hd(new PullToRefreshScrollView.SX_HD() {
            @Override
            public void sx10() {
            }
        });
        //设置下拉刷新监听器
        sy_scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            /**只对轮播图进行更新*/
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                //记录当前时间
                long time = System.currentTimeMillis();
                //刷新之间超过1秒
                if(time - temp_time > 1000){
                    // Throttle example: pulls at 10000 ms and 10800 ms differ by 800, which is not
                    // over 1000, so only the first starts a task. temp_time moves only when a task
                    // starts.
                    new LoadTask_lbt().execute();
                    //将上次刷新时间更新真当前时间
                    temp_time = time;
                }

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
            }
        });
        ll_all = (LinearLayout) view.findViewById(R.id.ll_all);
        ll_ing = (LinearLayout) view.findViewById(R.id.ll_ing);
        ll_all_WEB = (LinearLayout) view.findViewById(R.id.ll_all_WEB);

        // Loading stays visible and content stays hidden until LoadTask.onPostExecute reverses
        // both.
        ll_ing.setVisibility(View.VISIBLE);
        ll_all.setVisibility(View.GONE);

        homePageDate = new HomePage_Date(getActivity());
        // The placeholder tree is one column with an empty title and no sub-columns, so HuiZhi_UI
        // can draw ll_all before any data arrives.
        cms_entity_F = new CMS_Entity();
        /**模拟一个空白的实体类，用于一般时候的展示*/
        List<CMS_Entity> placeholderColumns = new ArrayList<>();
        CMS_Entity cms_entity = new CMS_Entity();
        cms_entity.setCms_title("");
        List<CMS_Entity> noColumns = new ArrayList<>();
        cms_entity.setCms_columns(noColumns);
        placeholderColumns.add(cms_entity);
        cms_entity_F.setCms_columns(placeholderColumns);
        homePageDate.setCmsEntity(cms_entity_F);
        homePageDate.HuiZhi_UI(ll_all);
        // Runs after the placeholder is drawn; init only binds views and starts the notice ticker.
        init(view);
        return view;

    }
    private void init(View view) {
        /** 适配器动态改变*/
        iv_default_lbt = (ImageView) view.findViewById(R.id.iv_default_lbt);
        ll_default_lbt = (LinearLayout) view.findViewById(R.id.ll_default_lbt);
        ll_luanhuantu = (LinearLayout) view.findViewById(R.id.ll_luanhuantu);
        // Element 0 is used as the screen width. The carousel box is full width, and its height is
        // width times Adaptive_key.top_lht: a 1080 px width with a factor of 0.5 would give 540
        // px.
        int[] widthHeight = zz_.sugar_get_width_height(getActivity());
        int height = (int) (widthHeight[0] * Adaptive_key.top_lht);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(widthHeight[0], height);
        ll_luanhuantu.setLayoutParams(params);
        ll_gd = (LinearLayout) view.findViewById(R.id.ll_gd);
        verticalScrollTV = (AutoVerticalScrollTextView) view.findViewById(R.id.tv_auto_roll);//公告
        // Loop: sleep, post, then test isRunning. A flag cleared during the sleep still lets one
        // more 199 message through before the thread ends.
        new Thread() {
            public void run() {
                while (isRunning) {
                    SystemClock.sleep(3000);
                    handler.sendEmptyMessage(199);
                }

            }
        }.start();
        verticalScrollTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), Html_Activity.class);
                Bundle mBundle = new Bundle();
                // number % size is the same index the handler last displayed, so the tap opens the
                // visible notice. Its title goes as "erjiname" and its cms_creater, which holds
                // the notice's "_id", goes as "wzid".
                mBundle.putString("erjiname", gd_tv_list.get(number % gd_tv_list.size()).getCms_title());
                mBundle.putString("wzid", gd_tv_list.get(number % gd_tv_list.size()).getCms_creater());
                mBundle.putBoolean("b_shoucang", false);
                intent.putExtras(mBundle);
                startActivity(intent);
                // Animation set 0 from dateConfig supplies the enter and exit transitions for the
                // new activity.
                dateConfig.animEntity animEntity1 = dateConfig.getAnim(0);
                getActivity().overridePendingTransition(animEntity1.getOne(), animEntity1.getTwo());
            }
        });
    }
    private boolean isRunning = true;
    /**
     * Incremented on every tick and never reset; only its remainder modulo the list size is used.
     */
    private int number = 0;
    /**
     * Null until LoadTask_lbt finds at least one pinned notice; while it stays null, each tick
     * hides the notice bar.
     */
    private List<CMS_Entity> gd_tv_list;//公告列表变量
    /**
     * Each 199 tick advances the scroll view, then shows entry number % size. With 3 notices and
     * number at 4, entry 1 is shown.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 199) {
                verticalScrollTV.next();
                number++;
                if (gd_tv_list == null) {
                    ll_gd.setVisibility(View.GONE);
                } else {
                    ll_gd.setVisibility(View.VISIBLE);
                    verticalScrollTV.setText(gd_tv_list.get(number % gd_tv_list.size()).getCms_title());
                }
            }
        }
    };

    /**
     * 销毁
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the ticker loop started in init after its current sleep.
        isRunning = false;
    }
    @Override
    public void initData(Bundle savedInstanceState) {
        /**加载首页网络数据*/
        new LoadTask().execute();
        /** 轮播图 */
        new LoadTask_lbt().execute();
    }
    @Override
    protected void processClick(View v) {
    }
    /**
     * @param cms_entity 传好的实体类
     */
    private void showCarousel(CMS_Entity cms_entity) {
        /** 获取实体类里的轮播集合 */
        List<CMS_Entity> columns = cms_entity.getCms_columns();
        // Both arrays take their length from the column count, one slot per carousel image.
        String[] imageUrls = new String[columns.size()];
        String[] imageUrlstz = new String[columns.size()];
        if (cms_entity==null){
            for (int i = 0; i < 1; i++) {
                imageUrls[i] = "";
                imageUrlstz[i] = "";
            }
        }else {
            // Each column's title holds the image URL and its class id the linked content id, as
            // LoadTask_lbt filled them.
            for (int i = 0; i < columns.size(); i++) {
                imageUrls[i] = columns.get(i).getCms_title();
                imageUrlstz[i] = columns.get(i).getCms_class_id();
            }
        }
        /**轮播图构造方法*/
        moTo = new MoTo(getActivity(), imageUrls,ll_luanhuantu,imageUrlstz);
        /**轮播图生成方法*/
        cycleViewPager = (CycleViewPager) getActivity().getFragmentManager()
                .findFragmentById(R.id.fragment_cycle_viewpager_content);
        moTo.hello(cycleViewPager);
    }

    /**
     * 首页异步加载
     */
    public class LoadTask extends AsyncTask<String, Void, CMS_Entity> {
        /**
         * Stays null when both the network path and the cache path fail, and that null is what
         * onPostExecute then passes to homePageDate.
         */
        CMS_Entity cmsEntity;
        @Override
        protected CMS_Entity doInBackground(String... params) {
            try {
                String url = dateConfig.URL_All + dateConfig.cms_info;
                // Network path, parsed with json_cms_infoxin; the cache fallback below uses
                // json_cms_info instead.
                String json = zz_.sugar_HttpGet(url);
                /**解析首页json*/
                Json_Server jsonServer = new Json_Server_Impl();
                cmsEntity = jsonServer.json_cms_infoxin(json);
                /**将结果存入本地数据库*/
                User_date userDate = new User_date(getActivity());
                // The parsed entity is stored through User_date on success and again on the cache
                // path.
                userDate.set_setting(cmsEntity);
            } catch (Exception e) {
                //存入用户数据库表
                DB_Dao db_dao = new DB_Dao();
                // The DB_Dao insert runs before the cache read, on any exception from the network
                // path.
                db_dao.dao_insert_pt(getActivity());
                try {
                    String json = js.cache_json_get_one(getActivity(), "cms_info");
                    /**解析首页json*/
                    Json_Server jsonServer = new Json_Server_Impl();
                    cmsEntity = jsonServer.json_cms_info(json);
                    /**将结果存入本地数据库*/
                    User_date userDate = new User_date(getActivity());
                    userDate.set_setting(cmsEntity);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
            return cmsEntity;
        }
        @Override
        protected void onPostExecute(CMS_Entity cms_entity) {
            super.onPostExecute(cms_entity);
            // Replaces the placeholder with the loaded entity, redraws ll_all, fills ll_all_WEB,
            // then swaps the loading view for the content.
            cms_entity_F = cms_entity;
            homePageDate.setCmsEntity(cms_entity_F);
            homePageDate.HuiZhi_UI(ll_all);
            homePageDate.HuiZhi_UI_web(ll_all_WEB);
            ll_all.setVisibility(View.VISIBLE);
            ll_ing.setVisibility(View.GONE);
        }
    }
    /**
     * 轮播图异步加载
     */
    public class LoadTask_lbt extends AsyncTask<String, Void, CMS_Entity> {
        @Override
        protected CMS_Entity doInBackground(String... params) {
            // A fresh entity for every run. It is kept in the field below so the JSON callback can
            // fill it through LoadTask_lbt.this.cms_entity, because its local cms_entity variables
            // shadow the field.
            cms_entity = new CMS_Entity();
            try {
                //检查网络，如果无网络会报错
                if (zz_.sugar_getAPNType(getActivity()) != -1) {
                    //获得网络返回的json数据
                    String json = zz_.sugar_HttpGet(getMap_get(url_lbt, getMap_post()));
                    // This exact body skips parsing and sets only the status "-100", which
                    // onPostExecute checks.
                    if(json.equals("{131452777}")){
                        cms_entity.setCms_static("-100");
                    }else{
                        /** 读配置文件，并获得返回值 */
                        zz_.sugar_getJson_ONE(json, new ZhangZhen_.sugar_JsonCallback() {
                            /**回调，这里The sugar_getJSON is executed***/
                            @Override
                            public void sugar_getJSON(JSONObject jsonObject) throws JSONException {
                                JSONArray carousels = jsonObject.getJSONArray("carousels");
                                /**为了下面判断方便，获取json数组不为空，否则无法判断有轮播，或大于两个轮播*/
                                if(carousels.length()==0){
                                    List<CMS_Entity> lc = new ArrayList<>();
                                    CMS_Entity cms_entity = new CMS_Entity();
                                    cms_entity.setCms_title(dateConfig.URLRoot+"/static/app/banner/default_carousels.jpg");
                                    cms_entity.setCms_class_id("");
                                    lc.add(cms_entity);
                                    LoadTask_lbt.this.cms_entity.setCms_columns(lc);
                                }else if(carousels.length()<2){
                                    List<CMS_Entity> lc = new ArrayList<>();
                                    for(int i = 0;i<carousels.length();i++) {
                                        CMS_Entity cms_entity = new CMS_Entity();
                                        JSONObject date = carousels.getJSONObject(i);
                                        //这里的数据如果为更新内容数据
                                        cms_entity.setCms_title(dateConfig.URLRoot+"/source/image/"+date.getString("image_id"));
                                        cms_entity.setCms_class_id(date.getString("content_id"));
                                        lc.add(cms_entity);
                                    }
                                    LoadTask_lbt.this.cms_entity.setCms_columns(lc);
                                }else {
                                    List<CMS_Entity> lc = new ArrayList<>();
                                    for(int i = 0;i<carousels.length();i++) {
                                        CMS_Entity cms_entity = new CMS_Entity();
                                        JSONObject date = carousels.getJSONObject(i);
                                        //这里的数据如果为更新内容数据
                                        cms_entity.setCms_title(dateConfig.URLRoot+"/source/image/"+date.getString("image_id"));
                                        cms_entity.setCms_class_id(date.getString("content_id"));
                                        lc.add(cms_entity);
                                    }
                                    LoadTask_lbt.this.cms_entity.setCms_columns(lc);
                                }
                                // The columns are already set before this step, so a missing
                                // "pinned_contents" key, which makes getJSONArray throw
                                // JSONException, leaves the banners in place and the pinned list
                                // unset.
                                JSONArray pinnedContents = jsonObject.getJSONArray("pinned_contents");
                                List<CMS_Entity> pinned = new ArrayList<>();
                                for(int i = 0;i<pinnedContents.length();i++){
                                    CMS_Entity cms_entity = new CMS_Entity();
                                    JSONObject date = pinnedContents.getJSONObject(i);
                                    //这里的数据如果为更新内容数据
                                    cms_entity.setCms_title(date.getString("title"));
                                    cms_entity.setCms_class_id(date.getString("class_id"));
                                    // The notice's "_id" is kept in the creater field; the notice
                                    // click listener sends it as "wzid".
                                    cms_entity.setCms_creater(date.getString("_id"));
                                    pinned.add(cms_entity);
                                }
                                LoadTask_lbt.this.cms_entity.setCms_pinned(pinned);
                            }
                        });
                    }

                }
            } catch (Exception e) {
            }
            return cms_entity;
        }
        /**
         * Field holding the entity under construction, shared between doInBackground and its JSON
         * callback.
         */
        CMS_Entity cms_entity;

        @Override
        protected void onPostExecute(CMS_Entity cms_entity) {
            super.onPostExecute(cms_entity);
            String status = cms_entity.getCms_static();
            int bannerCount = cms_entity.getCms_columns().size();
            Log.d("ZZ",status);
            Log.d("ZZ",""+bannerCount);
            // "-100" is set only by the special response body in doInBackground. An entity with no
            // banner (no network, or a failed load) gets the same default banner.
            if(status.equals("-100") || bannerCount == 0){
                // The default banner replaces the carousel container and hides the notice bar.
                iv_default_lbt.setVisibility(View.VISIBLE);
                ll_luanhuantu.setVisibility(View.GONE);
                //启用默认
                String url = dateConfig.URLRoot+"/static/app/banner/default_carousels.jpg";
                ImagePic.loadImage(url,iv_default_lbt,R.mipmap.pic,R.mipmap.pic,250,250);
                ll_gd.setVisibility(View.GONE);
                // Both refresh indicators are stopped in this branch and in the other one, so a
                // pull-down always ends its spinner.
                sy_scrollView.onPullUpRefreshComplete();
                sy_scrollView.onPullDownRefreshComplete();
            }else{
                //少于2个时显示单张图
                if(bannerCount<2){
                    // Exactly one banner: it is shown in the single image view, and the columns
                    // list is captured final for the click handler.
                    iv_default_lbt.setVisibility(View.VISIBLE);
                    ll_luanhuantu.setVisibility(View.GONE);
                    final List<CMS_Entity> columns = cms_entity.getCms_columns();
                    String url = columns.get(0).getCms_title();
                    ImagePic.loadImage(url,iv_default_lbt,R.mipmap.pic,R.mipmap.pic,192,192);
                    iv_default_lbt.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // An empty class id, as the default banner has, means no linked
                            // article, so a toast is shown instead.
                            if (columns.get(0).getCms_class_id().length() != 0) {
                                //进入activity调到某个文章
                                Intent intent = new Intent();
                                intent.setClass(getActivity(), Html_Activity.class);
                                Bundle mBundle = new Bundle();
                                // The page title comes from the all_name string resource rather
                                // than from the banner.
                                mBundle.putString("erjiname", zSugar.R_String(getActivity(), R.string.all_name));
                                mBundle.putString("wzid",columns.get(0).getCms_class_id());
                                mBundle.putBoolean("b_shoucang",false);
                                intent.putExtras(mBundle);
                                startActivity(intent);
                            } else {
                                zSugar.toast(getActivity(), "未关联文章");
                            }
                        }
                    });
                }else{
                    //显示自动轮播页图
                    showCarousel(cms_entity);
                }

                //有多条公告
                if(cms_entity.getCms_pinned()!=null){
                    if(cms_entity.getCms_pinned().size()!=0){
                        gd_tv_list = cms_entity.getCms_pinned();
                    }else {
                        ll_gd.setVisibility(View.GONE);
                    }
                }
                //至此本方法对数据的刷新完毕

                //停止更新,更新设定
                sy_scrollView.onPullUpRefreshComplete();
                sy_scrollView.onPullDownRefreshComplete();
            }
        }
    }
    /**请求参数，带apikey*/
    public Map<String,String> getMap_post() {
        // Returns an empty map if reading the key from User_date throws.
        Map<String,String> params = new HashMap<>();
        try {
            User_date user = new User_date(getActivity());
            params.put("apikey", user.getAPIkey());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }
    /**根据参数map进行URL拼接即GET接口*/
    public String getMap_get(String url,Map<String, String> params) {
        String canshu = null;
        // Entries are joined as key=value pairs in the map's iteration order, each followed by
        // "&".
        Set<Map.Entry<String, String>> entry = params.entrySet();
        Iterator<Map.Entry<String, String>> it = entry.iterator();
        StringBuffer temp = new StringBuffer();
        while(it.hasNext()) {
            Map.Entry<String, String> me = it.next();
            String key = me.getKey();
            String value = me.getValue();
            temp.append(key+"="+value);
            temp.append("&");
        }
        // Drops the trailing "&": {apikey=K} gives "apikey=K", which is then appended after "?".
        canshu = temp.toString().substring(0, temp.toString().length()-1);
        return url+"?"+canshu;
    }
}
