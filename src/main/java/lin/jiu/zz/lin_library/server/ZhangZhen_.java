package lin.jiu.zz.lin_library.server;

import android.content.Context;

import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public interface ZhangZhen_ {

    /**
     * get方式请求接口
     *
     * @param webPath 网址 例如 "http://api.example/Line/?id=67891234&pass=&o=12"
     * @return String
     */
    public String sugar_HttpGet(String webPath) throws Exception;
    /**
     * Post 方式请求接口
     *
     * @param webPath 网址
     * @param mss     Map参数
     *                Map<String, String> mss = new HashMap<String, String>();
     *                mss.put("id","12345");
     *                mss.put("pass","password");
     *                mss.put("o","12");
     * @return String
     */
    public String sugar_HttpPost(String webPath, Map<String, String> mss) throws Exception;

    /**
     * 唯一标识
     */
    public String sugar_androidIdentityCard(Context context) throws Exception;

    /**
     * 检测网络类型
     */
    public int sugar_getAPNType(Context context);

    /**
     * @param context 设备
     * @param kname   key值
     * @param lvalue  List<String> lvalue = new ArrayList<String>();
     *                lvalue.add("我的发送内容");
     * @return boolean
     */
    public boolean sugar_setSharedPreferencesEditor(Context context, String kname, List<String> lvalue);


    /**
     * @param context 设备
     * @param kname   key值
     * @param weizhi  位置 对应lvalue的add属性值
     * @return String
     */
    public String sugar_getSharedPreferences(Context context, String kname, int weizhi);

    /**
     * 得到当前屏幕的大小
     *
     * @param ctx 设备
     * @return int[] width height 0-1
     */
    public int[] sugar_get_width_height(Context ctx);

    /**
     * HTTPS 请求
     */
    public HttpsURLConnection downFileConnection(String path)
            throws Exception;

    /**
     * 获得返回JSON 转换为JSON格式，方便读取
     *
     * @param json 得到JSON格式
     */
    public void sugar_getJson_ONE(String json, sugar_JsonCallback jsonCallback) throws Exception;
    public static interface sugar_JsonCallback {
        public void sugar_getJSON(JSONObject jsonObject) throws JSONException;
    }


    /**
     * 判断是否有网络
     */
    public boolean isNetworkAvailable(Context ctx);
    /**
     * 创建文件夹
     *
     * @param path "/sdcard/123"
     */
    public void sugar_createfile(String path);

    /**
     * 获取连接Wifi名称
     */
    public String wifiName(Context context) throws Exception;



    /**
     * 获得返回JSON 读取Assets下的json文件并转换为JSON格式，方便读取
     *
     * @param context 设备
     * @param fileName JSON文件名
     * @return 得到JSON格式
     */
    public String get_Assets(Context context, String fileName) throws Exception;


}
