/*
 * Object handed to a WebView so page scripts can show short toasts through the stored Context.
 */
package lin.jiu.zz.lin_library.html;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

/**
 * JavaScriptInterface是事先准备JS网页调用的类
 */
public class JavaScriptInterface {

    public Context mContext;

    /**
     * Each toast from alert_pt uses this Context.
     */
    public JavaScriptInterface(Context c) {
        this.mContext = c;

    }

    /**
     * 网页用此调用方法
     * @param webMessage 返回文字
     */
    @JavascriptInterface  //这个注解必须要有，不然会错误
    public void alert_pt(String webMessage) {
        Toast.makeText(mContext, webMessage,Toast.LENGTH_SHORT).show();
    }


}
