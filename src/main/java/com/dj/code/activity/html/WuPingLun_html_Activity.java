/*
 * Same article screen as Html_Activity, except Un_pl leaves ll_jzdj untouched.
 */
package com.dj.code.activity.html;

public class WuPingLun_html_Activity extends Html_Activity {
    @Override
    public void Un_pl() {
        // 这里啥也不做
    }
}
