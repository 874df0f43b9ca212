/*
 * Implements the ZhangZhen_ helper contract: GET and form POST requests that return the body as
 * text, device identity and network queries, string lists kept in SharedPreferences, HTTPS
 * connection setup, JSON parsing into a callback, folder creation and asset reading. Both HTTP
 * methods drain responses through readStream. The identity method uses isNotEmpty to pick the
 * first usable source. The save and read preference methods share the static loginInfo field and a
 * z-plus-index key scheme, so a list saved under one file name is read back by index from that
 * same name.
 */
package lin.jiu.zz.lin_library.server.impl;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.WindowManager;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import lin.jiu.zz.lin_library.server.ZhangZhen_;

import org.json.JSONObject;
import org.json.JSONTokener;

public class ZhangZhen_Impl implements ZhangZhen_ {


    /**
     * Static, so every instance shares it; each save or read call replaces it with the preferences
     * file named by kname.
     */
    public static SharedPreferences loginInfo;
    private SharedPreferences.Editor loginEditor;

    /**
     * Returns one of three things: the body of a 2xx response, decoded with the platform default
     * charset; a fixed marker string for any other status; or the empty string when opening or
     * reading throws, since that exception is caught and only printed.
     */
    public String sugar_HttpGet(String webPath) throws Exception {

        String json = "";
        HttpURLConnection conn = null;
        try {
            // 创建一个URL对象
            URL url = new URL(webPath);
            conn = (HttpURLConnection) url.openConnection();// 打开URL链接
            conn.setRequestMethod("GET");// 设置请求的方式
            conn.setConnectTimeout(5000);// 设置超时时间
            conn.setUseCaches(false);
            int responseCode = conn.getResponseCode();// 获得服务器的响应码

            // Integer division groups status codes by hundreds: 200 and 204 give 2, while 304 and
            // 404 give 3 and 4 and take the marker branch.
            if (responseCode / 100 == 2) {// 服务器响应是2xx
                // 获得输入流
                InputStream in = new BufferedInputStream(conn.getInputStream());
                // 获得字节数组
                byte[] data = readStream(in);
                // 将字节数组转换为字符串
                json = new String(data);

            } else {// 服务器响应失败
                json = "{131452777}";
            }
        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            // 一定要在finally中释放
            if (conn != null) {
                conn.disconnect();
            }
        }
        return json;
    }


    /**
     * Unlike the GET method, exceptions from building the URL or from the exchange reach the
     * caller; only a non-2xx status becomes the marker string.
     */
    public String sugar_HttpPost(String webPath, Map<String, String> mss) throws Exception {
        URL url = new URL(webPath);
        HttpURLConnection httpURLConnection = (HttpURLConnection) url
                .openConnection();

        StringBuilder tempParams = new StringBuilder();
        int pos = 0;
        // Builds a form body in the map's iteration order, and pos keeps the ampersand off the
        // first pair: id=12345 and pass "a b" give id=12345&pass=a+b in that key order. Only
        // values are encoded, and a null value becomes the text null.
        for (String key : mss.keySet()) {
            if (pos == 0) {
                tempParams.append(key + "=");
                tempParams.append(URLEncoder.encode(mss.get(key) + "", "UTF-8"));
                pos++;
            } else {
                tempParams.append("&" + key + "=");
                tempParams.append(URLEncoder.encode(mss.get(key) + "", "UTF-8"));
            }
        }


        // The encoded body is ASCII, so its byte count matches the Content-Length set below; an
        // empty map gives a zero-length body.
        byte[] data = tempParams.toString().getBytes();

        httpURLConnection.setRequestMethod("POST");
        httpURLConnection.setConnectTimeout(5000);
        // Must be true before getOutputStream, which otherwise refuses to return a stream.
        httpURLConnection.setDoOutput(true);
        httpURLConnection.setRequestProperty("Content-Type",
                "application/x-www-form-urlencoded");
        httpURLConnection.setRequestProperty("Content-Length",
                String.valueOf(data.length));
        OutputStream outputStream = httpURLConnection.getOutputStream();
        outputStream.write(data);

        int responseCode = httpURLConnection.getResponseCode();
        String json;
        if (responseCode / 100 == 2) {// 请求成功
            InputStream in = new BufferedInputStream(
                    httpURLConnection.getInputStream());
            // 将输入流转换为字节数组
            byte[] xdata = readStream(in);
            // 将字节数组转换为字符串
            json = new String(xdata);
        } else {
            json = "{131452777}";
        }

        return json;
    }


    /**
     * 唯一标识
     */

    public String sugar_androidIdentityCard(Context context) throws Exception {

        // "S"+第一个可用的标识: android设备唯一标识、手机IMEI、手机WIFI地址码、SIM卡唯一标识、随机UUID
        StringBuilder sb = new StringBuilder();
        // The S prefix is followed by a tag naming the source used: ANDID, IMEI, WIFI, SN or UUID.
        // They are tried in that order, and the first non-empty one is returned.
        sb.append("S");

        // ANDROID_ID
        String str = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // isNotEmpty also rejects the literal text null, so such a value falls through to the next
        // source.
        if (isNotEmpty(str)) {
            sb.append("ANDID");
            sb.append(str);

            return sb.toString().replace(":", "");
        }

        // IMEI
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        str = tm.getDeviceId();
        if (isNotEmpty(str)) {
            sb.append("IMEI");
            sb.append(str);

            return sb.toString().replace(":", "");
        }

        // Wifi 地址码
        WifiManager wifi = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        str = info.getMacAddress();
        if (isNotEmpty(str)) {
            sb.append("WIFI");
            sb.append(str);

            // Colons are removed from every result, so a Wi-Fi address aa:bb:cc:dd:ee:ff yields
            // SWIFIaabbccddeeff.
            return sb.toString().replace(":", "");
        }

        // sim卡唯一标识
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        str = telephonyManager.getSimSerialNumber();
        if (isNotEmpty(str)) {
            sb.append("SN");
            sb.append(str);
            return sb.toString().replace(":", "");
        }

        // 随机UUID
        if ("".equals("")) {
            // A UUID like 123e4567-e89b-12d3-a456-426614174000 has hyphens at indexes 8, 13, 18
            // and 23. The substrings skip them, leaving 32 hex digits, and the value is new on
            // each call.
            str = UUID.randomUUID().toString();
            sb.append("UUID");
            sb.append(str.substring(0, 8) + str.substring(9, 13)
                    + str.substring(14, 18) + str.substring(19, 23)
                    + str.substring(24));
            return sb.toString().replace(":", "");
        }

        return sb.toString().replace(":", "");
    }


    /**
     * Both mobile constants are 0, so any mobile connection returns 0 whether or not the extra
     * info reads cmnet. Wi-Fi returns 2. No active network, or another type such as Ethernet,
     * returns -1.
     */
    public int sugar_getAPNType(Context context) {
        int netType = -1;
        int CMNET = 0;
        int CMWAP = 0;
        int WIFI = 2;
        ConnectivityManager connMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo == null) {
            return netType;
        }
        int nType = networkInfo.getType();
        if (nType == ConnectivityManager.TYPE_MOBILE) {
            if (networkInfo.getExtraInfo() != null
                    && networkInfo.getExtraInfo().toLowerCase().equals("cmnet")) {
                netType = CMNET;
            } else {
                netType = CMWAP;
            }
        } else if (nType == ConnectivityManager.TYPE_WIFI) {
            netType = WIFI;
        }
        return netType;
    }

    //文件中存入数据
    public boolean sugar_setSharedPreferencesEditor(Context context, String kname, List<String> lvalue) {
        boolean saved = false;
        loginInfo = context.getSharedPreferences(kname, Context.MODE_APPEND);
        loginEditor = loginInfo.edit();
        // List element i goes under key z plus i, so three elements write z0, z1 and z2; extra
        // keys from an earlier, longer list stay in the file.
        for (int i = 0; i < lvalue.size(); i++) {
            loginEditor.putString("z" + i, lvalue.get(i));
        }


        try {
            // commit writes synchronously, so the values are stored once it returns; saved turns
            // false only if it throws.
            loginEditor.commit();
            saved = true;
        } catch (Exception e) {
            saved = false;
        }

        return saved;

    }


    //文件中读取数据
    public String sugar_getSharedPreferences(Context context, String kname, int weizhi) {
        loginInfo = context.getSharedPreferences(kname, Context.MODE_APPEND);
        // weizhi is the index used when saving, so 1 reads key z1; an unsaved index or an
        // unwritten file yields the empty string.
        return loginInfo.getString("z" + weizhi, "");

    }

    /**
     * Replaces the process-wide default socket factory for HttpsURLConnection with one whose trust
     * manager delegates chain checks to systemTrust. If building the TLS context fails, the error
     * is printed and the old default stays.
     */
    private static void useSystemTrust() {

        // A trust manager that checks certificate chains as the platform's own does

        TrustManager[] trustManagers = new TrustManager[]{new X509TrustManager() {

            public java.security.cert.X509Certificate[] getAcceptedIssuers() {
                return new java.security.cert.X509Certificate[]{};
            }

            public void checkClientTrusted(X509Certificate[] chain,
                                           String authType) throws CertificateException {
                systemTrust().checkClientTrusted(chain, authType);
            }

            public void checkServerTrusted(X509Certificate[] chain,
                                           String authType) throws CertificateException {
                systemTrust().checkServerTrusted(chain, authType);
            }
        }};

        // Install that trust manager

        try {

            SSLContext sc = SSLContext.getInstance("TLS");

            sc.init(null, trustManagers, new java.security.SecureRandom());

            HttpsURLConnection
                    .setDefaultSSLSocketFactory(sc.getSocketFactory());


        } catch (Exception e) {

            e.printStackTrace();

        }

    }

    /** The platform's trust manager: a chain must lead to one of the system's trusted CAs. */
    private static X509TrustManager systemTrust() throws CertificateException {
        try {
            // A null KeyStore loads the system's trusted CA certificates. The first manager is
            // cast to X509TrustManager, and security exceptions are rewrapped as
            // CertificateException to fit the check methods.
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init((KeyStore) null);
            return (X509TrustManager) tmf.getTrustManagers()[0];
        } catch (GeneralSecurityException e) {
            throw new CertificateException(e);
        }
    }


    public int[] sugar_get_width_height(Context ctx) {

        // 得到当前屏幕的大小的值
        WindowManager wm = (WindowManager) ctx
                .getSystemService(Context.WINDOW_SERVICE);
        // Sizes are in pixels for the default display; the array holds width at index 0 and height
        // at index 1.
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();

        return new int[]{width, height};
    }


    public HttpsURLConnection downFileConnection(String strUrl)
            throws Exception {

        URL url = new URL(strUrl);
        // Must run before openConnection, because a new HttpsURLConnection takes the default
        // socket factory when it is created.
        useSystemTrust();
        // A non-https URL makes this cast throw ClassCastException, since openConnection then
        // returns a plain HttpURLConnection.
        HttpsURLConnection https = (HttpsURLConnection) url.openConnection();
        https.setHostnameVerifier(VERIFY_HOSTNAME);
        return https;
    }

    static HostnameVerifier VERIFY_HOSTNAME = new HostnameVerifier() {
        public boolean verify(String hostname, SSLSession session) {
            // The certificate must name the host, as the platform's default verifier checks
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    };

    public void sugar_getJson_ONE(String json, sugar_JsonCallback jsonCallback) throws Exception {
        JSONTokener jsonTokener = new JSONTokener(json);
        // nextValue returns whatever value the text starts with, so an array or number fails this
        // cast, and empty or malformed text throws JSONException before the callback runs.
        JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
        jsonCallback.sugar_getJSON(jsonObject);
    }


    public boolean isNetworkAvailable(Context ctx) {
        String proxy = "";
        final String PROXY_CTWAP = "10.0.0.200";
        final String PROXY_OTHER = "10.0.0.172";
        boolean isConnection = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) ctx
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info != null) {
                String typeName = info.getTypeName().toLowerCase();
                if (!typeName.equals("wifi")) {
                    if (info.getExtraInfo() != null) {
                        String wap = info.getExtraInfo().toLowerCase();
                        if (wap.equals("ctwap")) {
                            proxy = PROXY_CTWAP;
                        } else if (wap.endsWith("wap") && !wap.equals("ctwap")) {
                            proxy = PROXY_OTHER;
                        }

                    }
                }
                // The result depends only on whether the active network is both available and
                // connected; no active network, or any exception, gives false.
                if (info.isAvailable() && info.isConnected()) {
                    isConnection = true;
                } else {
                    isConnection = false;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isConnection;
    }

    public void sugar_createfile(String path) {
        try {
            File fl = new File(path);
            if (!fl.exists()) {
                // mkdirs also creates missing parents, so /sdcard/a/b makes both levels;
                // exceptions are swallowed.
                fl.mkdirs();
            }
        } catch (Exception e) {

        }
    }

    public String wifiName(Context context) throws Exception {
        String result = null;
        WifiManager wifiMgr = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);

        WifiInfo info = wifiMgr.getConnectionInfo();
        if (info != null) {
            result = info.getSSID();
        }

        return result;

    }


    private boolean isNotEmpty(String str) {
        if (str == null || str.equals("") || str.equals("null"))
            return false;
        else
            return true;
    }

    /**
     * Copies the stream in 1024-byte chunks until read returns -1, then closes both streams, so
     * the caller's input stream is closed on return.
     */
    private static byte[] readStream(InputStream inputStream) throws Exception {
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = 0;
        while ((len = inputStream.read(buffer)) != -1) {
            bout.write(buffer, 0, len);

        }
        bout.close();
        inputStream.close();

        return bout.toByteArray();

    }

    public String get_Assets(Context context, String fileName) throws Exception {
        String json = "";
        InputStream in = context.getAssets().open(fileName);
        // The buffer is sized by available() and filled with one read, then decoded as UTF-8; a
        // missing asset makes open throw to the caller.
        byte[] buffer = new byte[in.available()];
        in.read(buffer);
        json = new String(buffer, "utf-8");
        in.close();
        return json;
    }

}
