/*
 * Shows the signed-in user's profile fields, which arrive as Intent extras, and lets the user edit
 * them. Tapping a row starts a per-field edit screen with startActivityForResult and a request
 * code. onActivityResult then writes the returned extra back into the matching label. Sex is
 * edited in place instead: the inner pop_choose_sex dialog tracks the checked radio button in the
 * shared selectedSex field. Its button posts that value to the server through an AsyncTask and
 * updates the label only when the reply reports success. The password row opens its own screen and
 * expects no result.
 */
package com.dj.code.activity.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dj.code.R;
import com.dj.code.activity.entity.EntityDJ;
import com.dj.code.activity.father.Father_Activity;
import com.dj.code.activity.wosanji.CheckDepart_Activity;
import com.dj.code.activity.wosanji.CheckName_Activity;
import com.dj.code.activity.wosanji.CheckPhone_Activity;
import com.dj.code.activity.wosanji.Checkage_Activity;
import com.dj.code.config.YHQX;
import com.dj.code.config.dateConfig;
import com.dj.code.date.JSON_;
import com.dj.code.date.JSON_Impl;

import java.util.HashMap;
import java.util.Map;

import lin.jiu.zz.lin_library.tool.zSugar;

/**
 * 个人设置界面
 * 
 */
public class GeRenSheZhi_activity extends Father_Activity implements
		View.OnClickListener {

	/**
	 * Set to the running screen in onCreate so other code can reach it statically; it keeps
	 * pointing at the most recently created instance.
	 */
	public static GeRenSheZhi_activity instance;

	/**
	 * selectedSex starts as 男, so submitting the sex dialog before any radio button is checked
	 * sends that value.
	 */
	private String the_username, true_name, the_sex, the_belong, the_phone,
			selectedSex = "男";

	/**
	 * Text size that UIHuiZhi applies on tablet-type devices; setTextSize(float) treats it as
	 * scaled pixels.
	 */
	private static int PD_ER_TV_SIZE = 20;

	private String age;
	/**
	 * 获取上下文对象
	 */
	private Context mContext = null;
	private LinearLayout ll_grsz_yhm, ll_grsz_nicheng, ll_grsz_xingbie,
			ll_grsz_xingbie1, ll_grsz_danwei, ll_grsz_xgmm, ll_grsz_dianhua,
			ll_top_gaodu;

	private TextView tv_grsz_yhm_a, tv_grsz_xgmm_a, tv_grsz_nicheng_a,
			tv_grsz_xingbie_a, tv_grsz_xingbie_a1, tv_grsz_danwei_a,
			tv_grsz_yhm_b, tv_grsz_nicheng_b, tv_grsz_xingbie_b,
			tv_grsz_xingbie_b11, tv_grsz_danwei_b, tv_grsz_dianhau_a,
			tv_grsz_dianhua_b;

	private TextView tv_nan, tv_nv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gerenshezhi1);
		instance = GeRenSheZhi_activity.this;
		this.mContext = GeRenSheZhi_activity.this;
		init_f();
		phoneOrPingban();
		// init must run before UIHuiZhi, because UIHuiZhi resizes the TextViews that init looks up
		// and would otherwise hit null fields.
		init();
		UIHuiZhi();// 对界面进行回执
	}

	private void init() {
		tv_top_title.setText("个人设置");
		iv_left.setVisibility(View.VISIBLE);

		// Every value shown on this screen comes from the launching Intent's extras and is read
		// only once, here.
		Intent intent = getIntent();
		the_username = intent.getStringExtra("the_username");
		true_name = intent.getStringExtra("true_name");
		the_sex = intent.getStringExtra("the_sex"); // male female
		the_belong = intent.getStringExtra("the_belong");
		age = intent.getStringExtra("age");
		the_phone = intent.getStringExtra("the_phone");

		ll_grsz_yhm = (LinearLayout) findViewById(R.id.ll_grsz_yhm);
		ll_grsz_nicheng = (LinearLayout) findViewById(R.id.ll_grsz_nicheng);
		ll_grsz_xingbie = (LinearLayout) findViewById(R.id.ll_grsz_xingbie);
		ll_grsz_danwei = (LinearLayout) findViewById(R.id.ll_grsz_danwei);
		ll_grsz_xgmm = (LinearLayout) findViewById(R.id.ll_grsz_xgmm);
		ll_grsz_dianhua = (LinearLayout) findViewById(R.id.ll_grsz_dianhua);
		ll_grsz_xingbie1 = (LinearLayout) findViewById(R.id.ll_grsz_xingbie1);

		// All seven rows send their clicks to onClick below, which dispatches on the view id.
		ll_grsz_yhm.setOnClickListener(this);
		ll_grsz_nicheng.setOnClickListener(this);
		ll_grsz_xingbie.setOnClickListener(this);
		ll_grsz_danwei.setOnClickListener(this);
		ll_grsz_xgmm.setOnClickListener(this);
		ll_grsz_dianhua.setOnClickListener(this);
		ll_grsz_xingbie1.setOnClickListener(this);

		tv_grsz_yhm_a = (TextView) findViewById(R.id.tv_grsz_yhm_a);
		tv_grsz_xgmm_a = (TextView) findViewById(R.id.tv_grsz_xgmm_a);
		tv_grsz_nicheng_a = (TextView) findViewById(R.id.tv_grsz_nicheng_a);
		tv_grsz_xingbie_a = (TextView) findViewById(R.id.tv_grsz_xingbie_a);
		tv_grsz_danwei_a = (TextView) findViewById(R.id.tv_grsz_danwei_a);
		tv_grsz_yhm_b = (TextView) findViewById(R.id.tv_grsz_yhm_b);
		tv_grsz_xingbie_a1 = (TextView) findViewById(R.id.tv_grsz_xingbie_a1);
		tv_grsz_yhm_b.setText(the_username);
		tv_grsz_nicheng_b = (TextView) findViewById(R.id.tv_grsz_nicheng_b);
		tv_grsz_nicheng_b.setText(true_name);
		tv_grsz_xingbie_b = (TextView) findViewById(R.id.tv_grsz_xingbie_b);
		// Only the exact string female shows 女; any other value shows 男.
		if (the_sex.equals("female")) {
			tv_grsz_xingbie_b.setText("女");
		} else {
			tv_grsz_xingbie_b.setText("男");
		}
		tv_grsz_danwei_b = (TextView) findViewById(R.id.tv_grsz_danwei_b);
		tv_grsz_danwei_b.setText(the_belong);

		tv_grsz_dianhau_a = (TextView) findViewById(R.id.tv_grsz_dianhau_a);
		tv_grsz_dianhua_b = (TextView) findViewById(R.id.tv_grsz_dianhua_b);

		tv_grsz_xingbie_b11 = (TextView) findViewById(R.id.tv_grsz_xingbie_b11);
		tv_grsz_dianhua_b.setText(the_phone);
		tv_grsz_xingbie_b11.setText(age);

	}

	private void UIHuiZhi() {

		// Only the tablet case resizes; the phone case keeps the layout's sizes. The phone value
		// label and the age value label are not resized here.
		if (brainApplication.SheBei) {
			/**
			 * 平板
			 */
			tv_grsz_yhm_a.setTextSize(GeRenSheZhi_activity.PD_ER_TV_SIZE);
			tv_grsz_xgmm_a.setTextSize(GeRenSheZhi_activity.PD_ER_TV_SIZE);
			tv_grsz_dianhau_a.setTextSize(GeRenSheZhi_activity.PD_ER_TV_SIZE);
			tv_grsz_nicheng_a.setTextSize(GeRenSheZhi_activity.PD_ER_TV_SIZE);
			tv_grsz_xingbie_a.setTextSize(GeRenSheZhi_activity.PD_ER_TV_SIZE);
			tv_grsz_danwei_a.setTextSize(GeRenSheZhi_activity.PD_ER_TV_SIZE);
			tv_grsz_yhm_b.setTextSize(GeRenSheZhi_activity.PD_ER_TV_SIZE);
			tv_grsz_xingbie_a1.setTextSize(GeRenSheZhi_activity.PD_ER_TV_SIZE);
			tv_grsz_nicheng_b.setTextSize(GeRenSheZhi_activity.PD_ER_TV_SIZE);
			tv_grsz_xingbie_b.setTextSize(GeRenSheZhi_activity.PD_ER_TV_SIZE);
			tv_grsz_danwei_b.setTextSize(GeRenSheZhi_activity.PD_ER_TV_SIZE);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The back key closes an edit screen without a result, so there is no data.
		if (data == null) {
			return;
		}
		// All four extras are read up front, whichever screen answered. The age is read under
		// the_phone, the same key onClick uses when it sends the current age to the age screen.
		String check_name = data.getStringExtra("check_name");
		String true_depart = data.getStringExtra("the_belong");
		String the_phone = data.getStringExtra("the_phone");
		String age = data.getStringExtra("the_phone");

		// Codes 0, 1, 4 and 5 are the ones onClick sends, and each shares a branch with a larger
		// code. For example, a result for code 4 falls through to the 4000 case and sets the phone
		// label. Unknown codes are ignored, and resultCode is not checked, so any returned Intent
		// updates its label.
		switch (requestCode) {
		case 0:
		case 2000: // 昵称
			tv_grsz_nicheng_b.setText(check_name);
			break;
		case 1:
		case 3000: // 单位
			tv_grsz_danwei_b.setText(true_depart);
			break;
		case 4:
		case 4000: // 电话
			tv_grsz_dianhua_b.setText(the_phone);
			break;
		case 5:
		case 5000: // 年龄
			tv_grsz_xingbie_b11.setText(age);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// intent and entity are reused across cases; entity holds the enter and exit animation ids
		// passed to overridePendingTransition right after each launch.
		Intent intent = null;
		dateConfig.animEntity entity = null;
		switch (v.getId()) {

		case R.id.ll_grsz_yhm: // 用户名不响应点击
			break;
		case R.id.ll_grsz_nicheng: // 用户昵称
			intent = new Intent();
			intent.setClass(this, CheckName_Activity.class);
			intent.putExtra("true_name", tv_grsz_nicheng_b.getText().toString());
			startActivityForResult(intent, 0);
			entity = dateConfig.getAnim(0);
			overridePendingTransition(entity.getOne(), entity.getTwo());
			break;
		case R.id.ll_grsz_xingbie: // 用户性别
			// The constructor already shows the dialog, so creating it is enough; no activity
			// result is involved, because the dialog's own task updates the label.
			final pop_choose_sex pop = new pop_choose_sex(this);

			pop.setNegativeButton(new View.OnClickListener() {
				public void onClick(View view) {
					pop.cancel();
				}
			});
			break;
		case R.id.ll_grsz_dianhua://用户电话
			Intent phoneIntent = new Intent();
			phoneIntent.setClass(this, CheckPhone_Activity.class);
			phoneIntent.putExtra("the_phone", tv_grsz_dianhua_b.getText().toString());
			startActivityForResult(phoneIntent, 4);
			entity = dateConfig.getAnim(0);
			overridePendingTransition(entity.getOne(), entity.getTwo());
			break;
		case R.id.ll_grsz_xingbie1: //年龄
			Intent ageIntent = new Intent();
			ageIntent.setClass(this, Checkage_Activity.class);
			ageIntent.putExtra("the_phone", tv_grsz_xingbie_b11.getText().toString());
			startActivityForResult(ageIntent, 5);
			entity = dateConfig.getAnim(0);
			overridePendingTransition(entity.getOne(), entity.getTwo());
			break;
		case R.id.ll_grsz_danwei: // 所在单位界面
			intent = new Intent();
			intent.setClass(this, CheckDepart_Activity.class);
			intent.putExtra("the_belong", tv_grsz_danwei_b.getText().toString());
			startActivityForResult(intent, 1);
			entity = dateConfig.getAnim(0);
			overridePendingTransition(entity.getOne(), entity.getTwo());
			break;
		case R.id.ll_grsz_xgmm: // 修改密码界面
			intent = new Intent(this, Update_Password_activity.class);
			// This screen is started with startActivity, not for a result, so it never reaches
			// onActivityResult.
			startActivity(intent);
			entity = dateConfig.getAnim(0);
			overridePendingTransition(entity.getOne(), entity.getTwo());
			break;

		}

	}

	/**
	 * Full-width sex picker anchored to the bottom of the screen. It writes the outer activity's
	 * selectedSex, tv_nan and tv_nv fields, and its button submits the choice through
	 * LoadTask_checksex.
	 */
	class pop_choose_sex implements View.OnClickListener {
		private Button iv_cancel;
		private Context context;
		private AlertDialog dialog;

		public pop_choose_sex(Activity context) {
			super();
			this.context = context;
			dialog = new AlertDialog.Builder(context, R.style.mDialogTheme)
					.create();

			// show() runs before the window is sized and given its layout, because AlertDialog
			// builds its own content when it is shown and would replace content set earlier.
			dialog.show();
			Window window = dialog.getWindow();
			WindowManager.LayoutParams p = dialog.getWindow()
					.getAttributes(); // 获取对话框当前的参数值

			DisplayMetrics dm = new DisplayMetrics();
			context.getWindowManager().getDefaultDisplay().getMetrics(dm);
			p.width = dm.widthPixels; // 宽度为屏幕宽度
			p.gravity = Gravity.BOTTOM;
			p.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度随内容
			dialog.getWindow().setAttributes(p); // 设置生效
			window.setContentView(R.layout.pop_choose_sex);

			iv_cancel = (Button) window.findViewById(R.id.iv_cancel);
			iv_cancel.setOnClickListener(this);
			RadioButton radioMale = (RadioButton) window
					.findViewById(R.id.radioMale);

			RadioButton radioFemale = (RadioButton) window
					.findViewById(R.id.radioFemale);
			tv_nan = (TextView) window.findViewById(R.id.tv_nan);
			tv_nv = (TextView) window.findViewById(R.id.tv_nv);

			// Each listener copies the text of the label beside its radio button into selectedSex.
			// What gets submitted and later shown is that label's text, not a fixed code.
			radioMale
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							if (isChecked) {
								selectedSex = tv_nan.getText().toString();
							}

						}
					});
			radioFemale
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							if (isChecked) {
								selectedSex = tv_nv.getText().toString();
							}
						}
					});
		};

		public void setNegativeButton(View.OnClickListener listener) {
				
		}

		public void cancel() {
			dialog.cancel();
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_cancel:
				// The button with id iv_cancel submits the current selectedSex; a new task is
				// created for every click.
				new LoadTask_checksex().execute();
				break;
			}
		}

		/**
		 * 提交性别修改
		 * 
		 */
		public class LoadTask_checksex extends
				AsyncTask<String, Void, EntityDJ> {
			@Override
			protected EntityDJ doInBackground(String... params) {
				// Posts user_id and the value YHQX.getSex derives from selectedSex to the profile
				// endpoint, then parses the reply with json_geren. Any exception thrown by the
				// request or the parsing leaves entityMy null.
				String url = dateConfig.URL_All + dateConfig.geren_shizhi;
				EntityDJ entityMy = null;
				try {

					JSON_ jsonParser = new JSON_Impl();
					String json;

					Map<String, String> post = new HashMap<String, String>();

					post.put("user_id", dateConfig.getid(GeRenSheZhi_activity.this));
					
					post.put("sex", YHQX
							.getSex(selectedSex));
					
					json = zz_.sugar_HttpPost(url, post);
					entityMy = jsonParser.json_geren(json);
					zSugar.log(GeRenSheZhi_activity.this,json);
				} catch (Exception e) {
					e.printStackTrace();
				}

				return entityMy;
			}

			@Override
			protected void onPostExecute(EntityDJ result) {
				super.onPostExecute(result);
				// Null when the request or parsing threw: the dialog stays open.
				if (result == null) {
					zSugar.toast(GeRenSheZhi_activity.this, zSugar.R_String(GeRenSheZhi_activity.this, R.string.error_500));
					return;
				}
				// On success the label takes selectedSex and the dialog closes. On a failed reply
				// the server's message is shown and the dialog stays open for another try.
				if (result.is_success()) {
					tv_grsz_xingbie_b.setText(selectedSex);
					zSugar.toast(GeRenSheZhi_activity.this, result.getMessage());
					dialog.dismiss();
				} else {
					zSugar.toast(GeRenSheZhi_activity.this, result.getMessage());
				}
			}
		}

	}

}
