/*
 * Shows the outcome of a scanned code. It reads the "result" string from the launching intent and
 * posts it, with the stored API key, to the configured qrcode endpoint on a background thread,
 * then parses the reply into an EntityDJ. On the main thread, a null entity or an honor of -1
 * shows a server-error toast and finishes both this screen and the CaptureActivity instance. Any
 * other entity has its message, success flag and error text stored in fields, which
 * showPopupWindow then reads to fill the dialog and label its button.
 */
package com.dj.code.activity.decoding;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dj.code.R;
import com.dj.code.activity.entity.EntityDJ;
import com.dj.code.activity.father.Father_Activity;
import com.dj.code.activity.user.User_date;
import com.dj.code.config.dateConfig;
import com.dj.code.date.JSON_;
import com.dj.code.date.JSON_Impl;

import java.util.HashMap;
import java.util.Map;

import lin.jiu.zz.lin_library.tool.zSugar;

public class jieguoActivity extends Father_Activity {

	private String result;
	private Context mContext = null;
	private boolean is_success;
	private String error;
	private String info;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_erweima);
		mContext = this;
		init_f();
		tv_top_title.setText("扫描结果");
		iv_left.setVisibility(View.VISIBLE);

		Intent intent = getIntent();
		// getExtras() must be non-null and carry "result"; it is read before the task starts
		// because doInBackground posts it as the qrcode parameter.
		result = intent.getExtras().getString("result");
		new LoadTask_qrcode().execute();

	}

	/**
	 * 信息窗
	 */
	private void showPopupWindow() {
		// 加载布局
		View contentView = LayoutInflater.from(mContext).inflate(
				R.layout.pop_call, null);
		// 设置宽高
		final PopupWindow popupWindow = new PopupWindow(contentView,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// 设置背景
		popupWindow.setBackgroundDrawable(new ColorDrawable(0x55000000));
		// Dims this activity's window to 30% opacity while the popup is up; the dismiss listener
		// below puts alpha back to 1.0 so the screen is not left dim.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 0.3f;
		getWindow().setAttributes(lp);

		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1.0f;
				getWindow().setAttributes(lp);
			}
		});

		popupWindow.dismiss();
		// 设置位置
		popupWindow.showAtLocation(contentView, Gravity.CENTER, 0, 0);
		// 设置允许在外点击消失
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});


		TextView tv_tishi = (TextView)(contentView.findViewById(R.id.tv_tishi));
		tv_tishi.setText(info);
		Button btn = (Button)(contentView.findViewById(R.id.button1));
		// The button label comes from the success flag first, then the exact error text. Success,
		// "The user has in the organization" and "QR code out of time limit." show "知道啦" and
		// finish the scanner at once. "UnableToResolve" keeps the scanner open and shows "重试". Any
		// other error text leaves the layout's own label.
		if(is_success == true){
			btn.setText("知道啦");
			CaptureActivity.instance.finish();
		}else if (error.equals("The user has in the organization")){
			btn.setText("知道啦");
			CaptureActivity.instance.finish();
		}else if (error.equals("UnableToResolve")){
			btn.setText("重试");
		}else if (error.equals("QR code out of time limit.")){
			btn.setText("知道啦");
			CaptureActivity.instance.finish();
		}
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(is_success == true){
					CaptureActivity.instance.finish();
				}
				// Every click closes this screen; on success the scanner instance is finished
				// again before it.
				finish();
				popupWindow.dismiss();

			}
		});
	}

	/**
	 * Runs the network request off the UI thread and hands the parsed entity to onPostExecute,
	 * which decides between the error toast and the popup.
	 */
	public class LoadTask_qrcode extends AsyncTask<String, Void, EntityDJ> {
		@Override
		protected EntityDJ doInBackground(String... params) {
			String Url = dateConfig.URL_All + dateConfig.turn_qrcode;
			EntityDJ entity = null;
			try {
				JSON_ jsonParser = new JSON_Impl();
				Map<String, String> map = new HashMap<String, String>();
				map.put("apikey", new User_date(jieguoActivity.this).getAPIkey());
				map.put("qrcode", result);
				String json = zz_
						.sugar_HttpPost(Url, map);
				// A reply equal to this fixed marker is not parsed; it becomes an entity with
				// honor -1, which onPostExecute treats as a server error.
				if(json.equals("{131452777}")){
					entity = new EntityDJ();
					entity.setHonor(-1);
				}else {
					entity = jsonParser
							.json_qrcode(json);
				}
				zSugar.log(jieguoActivity.this,json);
			} catch (Exception e) {

				// An exception before entity is assigned leaves it null, which onPostExecute also
				// reports as a server error.
				e.printStackTrace();
			}
			return entity;
		}

		@Override
		protected void onPostExecute(EntityDJ entity) {
			super.onPostExecute(entity);
			// 请求失败时 entity 为 null，按服务器错误处理
			if (entity == null || entity.getHonor() == -1) {
				zSugar.toast(
						jieguoActivity.this,
						zSugar.R_String(
								jieguoActivity.this,
								R.string.error_500));
				finish();
				CaptureActivity.instance.finish();
			}else {
				// These fields must be set before showPopupWindow, because it reads them to build
				// the dialog.
				info = entity.getMessage();
				is_success = entity.is_success();
				error = entity.getError();
				showPopupWindow();
			}

		}
	}

}
