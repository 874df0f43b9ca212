/*
 * Checks the installed version name against one fetched from the server and, when they differ,
 * builds a dialog offering to download the new APK. hello starts a HandlerThread whose handler
 * runs dialog off the caller's thread. The confirm button starts MyThreads, which streams the file
 * to PATH1 through down_file. down_file reports progress as messages to zyb_handler, which moves
 * two progress views and at the end opens the installer only if isSignedLikeThisApp accepts the
 * archive. The server's system value is also compared with the cached cms_info level, and LoadTask
 * refreshes that cache when they differ.
 */
package com.alroza.kernel.tool;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.util.Xml;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alroza.kernel.R;
import com.alroza.kernel.server.Json_Server;
import com.alroza.kernel.server.impl.Json_Server_Impl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import lin.jiu.zz.lin_library.giraffe.Giraffe_AlertDialog;
import lin.jiu.zz.lin_library.giraffe.Giraffe_RoundProgressBar;
import lin.jiu.zz.lin_library.server.ZhangZhen_;
import lin.jiu.zz.lin_library.server.impl.ZhangZhen_Impl;
import lin.jiu.zz.lin_library.tool.zSugar;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

/**
 * Compares the installed version with the server's. It offers an update dialog and downloads the
 * APK to PATH1, in the app's private files. The installer opens only if that archive carries this
 * app's signature.
 */
public class GX {
    private Context context;
    private View view;
    private Giraffe_RoundProgressBar grb;
    /**
     * Assigned only in the dialog's setAlertTitle callback, so progress messages expect that
     * dialog to have been built before a download runs.
     */
    private ProgressBar jcgx_pb;
    private QuanXian_6_0 quanXian_6_0;
    private GiraffeHandler giraffehandler = null;
    Json_Server js = new Json_Server_Impl();
    ZhangZhen_ zz_ = new ZhangZhen_Impl();
    /**
     * Total bytes from Content-Length, which is -1 when the server sends none, and bytes written
     * so far; written by the download thread and read by zyb_handler when a message arrives.
     */
    private int jcgx_fileSize, jcgx_downLoadFileSize;
    /**
     * Path of the downloaded archive, set in the constructor and read by MyThreads, down_file and
     * message 2.
     */
    public String PATH1;
    /**
     * Ignores the message contents: any message makes it run dialog on its looper's thread, and a
     * failure is logged through zSugar.log with the exception message.
     */
    class GiraffeHandler extends Handler {
        public GiraffeHandler() {
        }

        public GiraffeHandler(Looper l) {
            super(l);
        }

        public void handleMessage(Message msg) {
            try {
                dialog();
            } catch (Exception e) {
                zSugar.log(context, e.getMessage());
            }
        }
    }

    /**
     * url returns the version JSON, url_lm the data cached as cms_info, and url_gen is put in
     * front of the release url to form the download address.
     */
    private String url = "", url_lm = "",url_gen = "";

    /**
     * context must be an Activity whenever storage permission is missing, because qx_sd then casts
     * it to request the permission. An old archive at PATH1 is deleted here only when permission
     * is already granted.
     */
    public GX(Context context, View view, String url, String url_lm, String url_gen) {
        this.context = context;
        this.view = view;
        this.url = url;
        this.url_lm = url_lm;
        this.url_gen = url_gen;
        quanXian_6_0 = new QuanXian_6_0();
        // Private, so no other app can swap the archive between the signature check and the install
        PATH1 = new File(context.getFilesDir(), "dj.apk").getAbsolutePath();
        grb = view.findViewById(R.id.grb);
        // Without storage permission the folder is not prepared. qx_sd also asks for the
        // permission here.
        if (quanXian_6_0.qx_sd(context)) {
            File fl = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/.dangjian/client");
            if (!fl.exists()) {
                fl.mkdirs();
            }
            File fl1 = new File(PATH1);
            if (fl1.exists()) {
                fl1.delete();
            }
        }
    }

    /**
     * Each call starts a new HandlerThread and sends one empty message to it, so dialog, including
     * its blocking HTTP GET, runs on that thread rather than the caller's.
     */
    public void hello() {
        HandlerThread mThread = new HandlerThread("MyThread");
        mThread.start();
        giraffehandler = new GiraffeHandler(mThread.getLooper());
        Message msg = giraffehandler.obtainMessage();
        msg.sendToTarget();
    }

    /**
     * Returns the installed package's versionName, which dialog compares as a plain string.
     */
    private String getVersionName() throws Exception {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
        return packInfo.versionName;
    }

    /**
     * Built with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that constructs GX, and the view updates and installer launch run there. what is 0 once the
     * connection opens, 1 after each chunk and 2 when the stream ends.
     */
    private Handler zyb_handler = new Handler() {
        public void handleMessage(Message msg) {
            if (!Thread.currentThread().isInterrupted()) {
                switch (msg.what) {
                    case 0:
                        jcgx_pb.setMax(jcgx_fileSize);
                        // 512 of 2048 bytes gives 25. A size of 0 divides by zero, and -1 gives a
                        // negative value.
                        grb.setProgress((int) (jcgx_downLoadFileSize * 100L / jcgx_fileSize));
                        jcgx_pb.setProgress(jcgx_downLoadFileSize);
                        break;
                    case 1:
                        grb.setProgress((int) (jcgx_downLoadFileSize * 100L / jcgx_fileSize));
                        jcgx_pb.setProgress(jcgx_downLoadFileSize);
                        break;
                    case 2:
                        // The archive is checked first and deleted if the check fails, so the
                        // second exists test is then false and no installer starts.
                        File fl = new File(PATH1);
                        if (fl.exists() && !isSignedLikeThisApp(fl)) {
                            fl.delete();
                        }
                        if (fl.exists()) {
                            Intent intent = new Intent();
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setAction(Intent.ACTION_VIEW);
                            // The installer reads the private file through the app's FileProvider.
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            intent.setDataAndType(FileProvider.getUriForFile(context, "com.alroza.dangjian.fileprovider", fl), "application/vnd.android.package-archive");
                            context.startActivity(intent);
                        }
                        break;
                    case -1:
                        jcgx_pb.setVisibility(View.VISIBLE);
                        break;
                    case -2:
                        jcgx_pb.setVisibility(View.VISIBLE);
                        break;
                }
            }
            super.handleMessage(msg);
        }
    };

    /**
     * True only when the archive parses, names this app's package, carries at least one signature,
     * and its signature array equals the installed one element by element in the same order; any
     * exception gives false.
     */
    private boolean isSignedLikeThisApp(File apk) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archive == null || !context.getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            return archive.signatures != null && archive.signatures.length > 0
                    && Arrays.equals(archive.signatures, installed.signatures);
        } catch (Exception e) {
            return false;
        }
    }

    private void sendMsg(int flag) {
        Message msg = new Message();
        msg.what = flag;
        zyb_handler.sendMessage(msg);
    }

    /**
     * Blocks the calling thread until the stream ends. An exception is printed and stops the loop,
     * so message 2 is not sent and no installer opens; the connection is disconnected either way.
     */
    public void down_file(String url) {
        HttpsURLConnection conn = null;
        try {
            conn = zz_.downFileConnection(url);
            InputStream is = conn.getInputStream();
            jcgx_fileSize = conn.getContentLength();// 根据响应获取文件大小
            FileOutputStream fos = new FileOutputStream(PATH1);// 设置本地路径
            byte[] buf = new byte[1024];
            int ch = -1;
            jcgx_downLoadFileSize = 0;
            // Sent before any read, with the count at zero, so the bar's maximum is set before
            // progress arrives.
            sendMsg(0);

            while ((ch = is.read(buf)) != -1) {
                fos.write(buf, 0, ch);
                // Three reads of 1024, 1024 and 512 bytes leave 2560 and send three progress
                // messages.
                jcgx_downLoadFileSize += ch;
                sendMsg(1);
            }
            sendMsg(2);
            is.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * 版本控制
     */
    public List<String[]> banbenkongzhi(String xml) throws Exception {
        // Collects one array of version, url and miaoshu for each PlateformVersion start tag, in
        // document order, with !{}! in miaoshu turned into a newline. XML with no such tag returns
        // an empty list; a tag without miaoshu makes replace throw out of the method.
        List<String[]> listEntityXml = null;// 获取xml信息返回实体
        XmlPullParser xmlPullParser = Xml.newPullParser();// 获取xmlpullParser解析对象
        xmlPullParser.setInput(new StringReader(xml));// 设置输入流
        String[] detailEntity = null;// 要返回的实体
        int event = xmlPullParser.getEventType();// 获取事件类型
        while (event != XmlPullParser.END_DOCUMENT)// 开始进行解析
        {
            switch (event) {
                case XmlPullParser.START_DOCUMENT:// 文档开始
                    listEntityXml = new ArrayList<String[]>();// 文档开始加载一次即可
                    break;
                case XmlPullParser.START_TAG:// 标签开始
                    if ("PlateformVersion".equals(xmlPullParser.getName())) {
                        detailEntity = new String[]{
                                xmlPullParser.getAttributeValue("",
                                        "version"),
                                xmlPullParser.getAttributeValue("", // 获取下载地址
                                        "url"),
                                xmlPullParser.getAttributeValue("", // 获取描述
                                        "miaoshu").replace("!{}!", "\n")};
                        listEntityXml.add(detailEntity);//添加到返回String[]
                    }
                    break;
                case XmlPullParser.END_TAG:// 标签结束
                    break;
            }
            event = xmlPullParser.next();// 执行下一步
        }
        return listEntityXml;// 返回实体
    }

    /**
     * Reads data.system and data.Android.release url, version and describe into a new GX_Entity
     * through the callback; a missing key throws JSONException inside it, and the entity is
     * returned as the callback left it.
     */
    public GX_Entity jx_apk_url(String json) throws Exception {
        final GX_Entity entity = new GX_Entity();
        zz_.sugar_getJson_ONE(json, new ZhangZhen_.sugar_JsonCallback() {
            @Override
            public void sugar_getJSON(JSONObject jsonObject) throws JSONException {
                JSONObject data = jsonObject.getJSONObject("data");
                entity.setB_gc_system(data.getString("system"));
                JSONObject release = data.getJSONObject("Android").getJSONObject("release");
                entity.setB_gx_url(release.getString("url"));
                entity.setB_gx_version(release.getString("version"));
                entity.setB_gx_describe(release.getString("describe"));
            }
        });
        return entity;
    }

    /**
     * Does nothing without network. Otherwise it fetches url, runs syetem_v, and builds the dialog
     * whenever the names differ at all: installed 1.2 with server 1.10 is offered, and so is
     * installed 1.3 with server 1.2, since only equals is used.
     */
    protected void dialog() throws Exception {
        final String versionName = getVersionName();
        if (zz_.isNetworkAvailable(context.getApplicationContext())) {
            String json = zz_.sugar_HttpGet(url);
            final GX_Entity brick = jx_apk_url(json);
            syetem_v(brick);
            if (!versionName.equals(brick.getB_gx_version())) {
                // url_gen and the release url are joined with no separator added.
                final String downloadUrl = url_gen+brick.getB_gx_url();
                final Giraffe_AlertDialog grad = new Giraffe_AlertDialog(context,
                        new Giraffe_AlertDialog.Giraffe_AlertCallback() {
                            @Override
                            public void setAlertTitle(TextView titleView, ProgressBar progressBar) {
                                titleView.setText("更新");
                                titleView.setTextSize(30);
                                titleView.setTextColor(Color.WHITE);
                                jcgx_pb = progressBar;
                            }

                            @Override
                            public void setAlertMessage(TextView messageView) {
                                messageView.setTextSize(20);
                                messageView.setTextColor(Color.WHITE);
                                String describe = brick.getB_gx_describe().replace("!{}!", "\n");
                                messageView.setText("当前版本为" + versionName + "，最新版本为" + brick.getB_gx_version() + "，是否更新？\n" +describe);
                            }
                        });

                grad.setPositiveButton(new Giraffe_AlertDialog.Giraffe_AlertButtonCallback() {
                    @Override
                    public void setButtonAttribute(Button button) {
                        button.setText("确定");
                    }

                }, new Giraffe_AlertDialog.Giraffe_setPositiveButton() {
                    @Override
                    public void setPositiveButton(final LinearLayout buttonLayout, Button button, final ProgressBar progressBar) {
                        button.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Permission is checked again at click time; if missing, qx_sd
                                // asks for it, the dialog is dismissed and nothing downloads.
                                if (!quanXian_6_0.qx_sd(context)) {
                                    zSugar.toast(context, "需要SD卡读写权限，请在设置中赋予");
                                    grad.dismiss();
                                } else {
                                    // Hiding the buttons stops a second tap from starting another
                                    // download from this dialog.
                                    buttonLayout.setVisibility(View.INVISIBLE);
                                    progressBar.setVisibility(View.VISIBLE);
                                    GX.MyThreads asyncTask = new GX.MyThreads();
                                    asyncTask.execute(downloadUrl);
                                }

                            }
                        });
                    }
                });

                grad.setNegativeButton(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        grad.dismiss();
                    }
                }, new Giraffe_AlertDialog.Giraffe_AlertButtonCallback() {
                    @Override
                    public void setButtonAttribute(Button button) {
                        button.setText("取消");
                    }
                });
            }

        }
    }

    /**
     * Deletes any old file at PATH1, logs the address and downloads params[0] in the background;
     * the result is always null and there is no onPostExecute, so completion is reported only
     * through zyb_handler.
     */
    public class MyThreads extends AsyncTask<String, String, String> {


        @Override
        protected String doInBackground(String... params) {
            File fl = new File(PATH1);
            if (fl.exists()) {
                fl.delete();
            }
            zSugar.log(context, "版本更新地址:" + params[0]);
            down_file(params[0]);
            return null;
        }
    }


    /**
     * Starts LoadTask with the server's system value when it differs from the level cached under
     * cms_info; an exception from the lookup is printed and no refresh starts.
     */
    private void syetem_v(GX_Entity brick) {
        try {
            String lv = js.cache_json_get_one_lv(context, "cms_info");
            if (!lv.equals(brick.getB_gc_system())) {
                new LoadTask(brick.getB_gc_system()).execute();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches url_lm and stores it under cms_info tagged with lv; errors are printed, the result
     * is always -1, and onPostExecute does nothing with it.
     */
    class LoadTask extends AsyncTask<Integer, Void, Integer> {
        String lv;

        public LoadTask(String lv) {
            this.lv = lv;
        }

        @Override
        protected Integer doInBackground(Integer... params) {
            String json = "";
            try {
                json = zz_.sugar_HttpGet(url_lm);
                zSugar.log(context, "更新数据开始");
                js.cache_json(context, "cms_info", json, lv, true);
                zSugar.log(context, "更新数据结束");
            } catch (Exception e) {
               e.printStackTrace();
            }

            return -1;
        }

        protected void onPostExecute(Integer result) {
        }
    }
}
