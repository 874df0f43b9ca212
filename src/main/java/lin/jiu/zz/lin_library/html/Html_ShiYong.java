/*
 * Sets up a caller's WebView and loads a URL in it during construction. The two-argument
 * constructor turns on JavaScript, loads the page and keeps clicked links inside the view. The
 * four-argument one does the same, then exposes a JavaScriptInterface to page scripts under the
 * given name.
 */
package lin.jiu.zz.lin_library.html;

import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Html_ShiYong是网页浏览类
 *
 */
public class Html_ShiYong {
    private WebView webView;
    private String httpurl;
    private JavaScriptInterface javaScriptInterface;

    private String name;


    /**
     * 公共网页加载
     * @param webView 浏览器
     * @param httpurl 网址
     */
    public Html_ShiYong(WebView webView, String httpurl) {
        this.webView=webView;
        this.httpurl=httpurl;

        pt_HTMl();
    }

    /**
     * VIP加载
     * @param webView 浏览器
     * @param httpurl 网址
     * @param javaScriptInterface JS类
     * @param name 网页JS调用的参数名
     */
    public Html_ShiYong(WebView webView, String httpurl, JavaScriptInterface javaScriptInterface, String name) {
        this.webView = webView;
        this.httpurl = httpurl;
        this.javaScriptInterface = javaScriptInterface;
        this.name=name;

        // Runs only after all four fields are set, because the setup reads webView, httpurl,
        // javaScriptInterface and name.
        vip_HTMl();
    }

    private void pt_HTMl(){
        WebSettings webSettings = webView.getSettings();
        webSettings.setLightTouchEnabled(true);//打开支持触摸
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(httpurl);//加载网络网页
        webView.setWebViewClient(new WebViewClient()//是当前WebView覆写URL
        {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true after loading the link here keeps navigation in this WebView
                // instead of handing the URL to another app.
                view.loadUrl(url);
                return true;
            }
        });
    }

    /**
     *得到浏览器
     * @return 浏览器
     */
    public WebView getWebView() {
        return webView;
    }

    /**
     * VIP 加载JS
     */
    private void vip_HTMl(){
        pt_HTMl();
         webView.addJavascriptInterface(javaScriptInterface,name);/** 注册供网页调用的JS接口*/

    }
}
