/*
 * Page screen built on Html_Activity. init_f keeps the base setup, then makes the left icon finish
 * this screen with transition 1 and start Welcome. The listener set after super.init_f replaces
 * any listener the base class set on iv_left.
 */
package com.dj.code.push.push_activity;

import android.content.Intent;
import android.view.View;

import com.dj.code.Welcome;
import com.dj.code.activity.html.Html_Activity;
import com.dj.code.config.dateConfig;

public class push_Html_Activity extends Html_Activity {

	@Override
	public void init_f() {
		super.init_f();
		iv_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				push_Html_Activity.this.finish();
				dateConfig.animEntity animEntity = dateConfig
						.getAnim(1);
				push_Html_Activity.this.overridePendingTransition(animEntity.getOne(),
						animEntity.getTwo());
				startActivity(
						new Intent(push_Html_Activity.this, Welcome.class));
			}
		});
	}

}
