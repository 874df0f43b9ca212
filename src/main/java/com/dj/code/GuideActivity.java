/*
 * Shows a swipeable pager with one centred TextView per PAGES entry, built by the anonymous
 * PagerAdapter. A start button opens ShouYe with dateConfig's transition 0 and then closes the
 * guide.
 */
package com.dj.code;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dj.code.config.dateConfig;

/**
 * First-run guide that Welcome opens once (it clears "isFirstRun" itself). Pages introduce the
 * three tabs; "立即体验" goes on to ShouYe.
 */
public class GuideActivity extends Activity {
	/** 引导页文字 */
	private static final String[] PAGES = {"首页\n\n党建要闻、各级栏目与置顶通知", "通知\n\n及时查看组织下发的通知", "我的\n\n收藏、发布、已读未读与我的二维码"};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide_activity);
		ViewPager pager = (ViewPager) findViewById(R.id.guide_pager);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				// The page count follows PAGES, so adding an entry adds a page without touching
				// the adapter.
				return PAGES.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the TextView itself as the key object, so an identity
				// test matches a page to its view and destroyItem can remove it directly.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				TextView tv = new TextView(GuideActivity.this);
				tv.setText(PAGES[position]);
				tv.setTextSize(22);
				tv.setGravity(Gravity.CENTER);
				container.addView(tv);
				return tv;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		findViewById(R.id.guide_start).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 进入主页
				startActivity(new Intent(GuideActivity.this, ShouYe.class));
				// overridePendingTransition only takes effect when called right after
				// startActivity, which is why it follows it here.
				dateConfig.animEntity animEntity = dateConfig.getAnim(0);
				overridePendingTransition(animEntity.getOne(), animEntity.getTwo());
				// Finishing keeps the guide off the back stack, so pressing Back in ShouYe does
				// not return here.
				finish();
			}
		});
	}
}
