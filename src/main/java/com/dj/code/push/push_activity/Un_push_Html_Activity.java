/*
 * Page screen built on WuPingLun_html_Activity. init_f keeps the base setup, then makes the left
 * icon finish this screen with transition 1 and start Welcome. The listener set after super.init_f
 * replaces any listener the base class set on iv_left.
 */
package com.dj.code.push.push_activity;

import android.content.Intent;
import android.view.View;

import com.dj.code.Welcome;
import com.dj.code.activity.html.WuPingLun_html_Activity;
import com.dj.code.config.dateConfig;

public class Un_push_Html_Activity extends WuPingLun_html_Activity {

	@Override
	public void init_f() {
		super.init_f();
		iv_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Un_push_Html_Activity.this.finish();
				dateConfig.animEntity animEntity = dateConfig
						.getAnim(1);
				Un_push_Html_Activity.this.overridePendingTransition(animEntity.getOne(),
						animEntity.getTwo());
				startActivity(
						new Intent(Un_push_Html_Activity.this, Welcome.class));
			}
		});
	}

}
