/*
 * Detail screen opened from a tapped row of the sent-notice list; it sets its layout, runs init_f
 * and hides the right-side icon.
 */
package com.dj.code.activity.wosanji;

import android.os.Bundle;
import android.view.View;

import com.dj.code.R;
import com.dj.code.activity.father.Father_Activity;

/**
 * 我发送的通知状态详细信息
 */
public class TZZT_XiangXi_Activity extends Father_Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tzztxx);
		init_f();
		iv_right.setVisibility(View.GONE);
	}





}
