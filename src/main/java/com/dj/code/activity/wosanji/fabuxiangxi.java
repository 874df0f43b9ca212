/*
 * Detail page built on Html_Activity; its weitongguo override hides the ll_jzdj layout.
 */
package com.dj.code.activity.wosanji;

import android.view.View;

import com.dj.code.activity.html.Html_Activity;

/**
 * 发布项详细页
 *
 */
public class fabuxiangxi extends Html_Activity {



	@Override
	public void weitongguo() {
		ll_jzdj.setVisibility(View.GONE);
	}
}
