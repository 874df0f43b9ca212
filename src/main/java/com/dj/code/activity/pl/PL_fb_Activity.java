/*
 * Screen for posting a comment on an article whose id arrives as the wzid intent extra. A text
 * watcher keeps a remaining-characters counter and trims input beyond maxLength. The submit button
 * checks the trimmed text and then posts it in the background. The result is parsed by PL_JieXi
 * and handled on the callback: an error toast on null, a message on failure, and on success
 * clearing the field, hiding the keyboard and closing with a transition.
 */
package com.dj.code.activity.pl;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dj.code.R;
import com.dj.code.activity.entity.EntityDJ;
import com.dj.code.activity.father.Father_Activity;
import com.dj.code.config.dateConfig;
import com.dj.code.date.JSON_;
import com.alroza.kernel.tool.AsyncTaskUtils;
import com.alroza.kernel.tool.CallEarliest;
import com.alroza.kernel.tool.Callback;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import lin.jiu.zz.lin_library.tool.zSugar;

public class PL_fb_Activity extends Father_Activity {
	public EditText pl_et_comment;
	public TextView pl_tv_zs;
	public Button pl_btn_success;
	public TextView pl_tv_wzid;
	/**
	 * Shared limit for the counter, the overflow trimming in zishu and the submit check.
	 */
	public int maxLength = 50;
	public String wzid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pl_fb);
		yinyong();
	}
	public void yinyong(){
		init_f();
		init();
		// zishu must run after init, because it attaches to pl_et_comment, which init looks up.
		zishu();
	}
	public void init(){
		Intent inte = getIntent();
		// The launching intent must carry extras holding wzid; without extras getExtras() returns
		// null and this line throws.
		wzid = inte.getExtras().getString("wzid");
		pl_et_comment=(EditText)findViewById(R.id.pl_et_comment);
		pl_tv_zs=(TextView)findViewById(R.id.pl_tv_zs);
		pl_tv_wzid=(TextView)findViewById(R.id.pl_tv_wzid);
		pl_tv_wzid.setText(wzid);
		pl_btn_success=(Button)findViewById(R.id.pl_btn_success);
		pl_btn_success.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String comment = pl_et_comment.getText().toString().trim();
				// The trimmed text must be 1 to maxLength characters, so whitespace-only input counts as
				// empty.
				if(comment.length()==0||comment.length()>maxLength){
					zSugar.toast(PL_fb_Activity.this, "评论内容输入不正确");
				}else{
					 excuse();
				}
			}
		});
	}
	public void excuse(){
		doAsync(new CallEarliest<EntityDJ>() {
			@Override
			public void onCallEarliest() throws Exception {
			}
		}, new Callable<EntityDJ>() {
			@Override
			public EntityDJ call() throws Exception {
				// The address template's {ContentID} placeholder is replaced with the article id
				// before posting.
				String url = dateConfig.URL_All+dateConfig.wzpl_lb;
				url = url.replace("{ContentID}", wzid);
				// The form fields are read from the EditText again here, on the background thread,
				// not taken from the click handler's copy.
				String json = zz_.sugar_HttpPost(url, getMap_post());
				EntityDJ entityDJ = PL_JieXi.json_fbpl(PL_fb_Activity.this, json, new JSON_.JSON_hd() {
					@Override
					public void other() {
					}
				});
				return entityDJ;
			}
		}, new Callback<EntityDJ>() {
			@Override
			public void onCallback(EntityDJ pCallbackValue) {
				// A failed request hands null here. Any success other than "true" or "false" (a
				// re-login, which leaves it "") does nothing.
				if(pCallbackValue == null){
					zSugar.toast(PL_fb_Activity.this, zSugar.R_String(PL_fb_Activity.this, R.string.error_500));
				}else if(pCallbackValue.getSuccess().equals("false")){
					dateConfig.tiaoShi(PL_fb_Activity.this, pCallbackValue.getMessage());
				}else if(pCallbackValue.getSuccess().equals("true")){
					dateConfig.tiaoShi(PL_fb_Activity.this, pCallbackValue.getMessage());
					// On success the field is cleared and the keyboard hidden before finish, and
					// the exit animation pair comes from getAnim(1).
					pl_et_comment.setText("");
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(pl_et_comment.getWindowToken(), 0); 
					PL_fb_Activity.this.finish();
					dateConfig.animEntity animEntity1 = dateConfig.getAnim(1);
					PL_fb_Activity.this.overridePendingTransition(animEntity1.getOne(), animEntity1.getTwo());
				}
			}
		});
	}
	public Map<String, String> getMap_post(){
		Map<String, String> params = new HashMap<String, String>();
		// If building a field throws, the map returned holds only the entries added before the
		// failure.
		try {
			params.put("comment", pl_et_comment.getText().toString().trim());
			params.put("user_id", dateConfig.getid(this));
			params.put("is_reviewed", dateConfig.is_reviewed+"");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return params;
	}
	public <T> void doAsync(CallEarliest<EntityDJ> pCallEarliest,Callable<EntityDJ> mCallable,Callback<EntityDJ> mCallback){
		// Work is queued only when a network type other than -1 is reported; otherwise the user
		// gets the internet error toast and none of the three callbacks runs.
		int apnType = zz_.sugar_getAPNType(this);
		if (apnType != -1) {
			AsyncTaskUtils.doAsync(this, pCallEarliest, mCallable, mCallback, new AsyncTaskUtils.TimeOUT() {
				@Override
				public void time_out() {
				}
			});
		}else{
			zSugar.toast(this, getResources().getString(R.string.z_internet_error));
		}
	}
	public void zishu(){
		pl_et_comment.addTextChangedListener(new TextWatcher() {

			private CharSequence input;
			private int selectionStart;
			private int selectionEnd;

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				input = s;// 实时记录输入的内容
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Remaining characters; for example, 42 characters with maxLength 50 shows 8/50.
				int number = maxLength - s.length();
				selectionStart = pl_et_comment.getSelectionStart();
				selectionEnd = pl_et_comment.getSelectionEnd();
				pl_tv_zs.setText(number+"/"+maxLength);
				// input is the latest text recorded by onTextChanged.
				if (input.length() > maxLength) {
					// 删除多余输入的字（不会显示出来）
					s.delete(selectionStart - 1, selectionEnd);
					int tempSelection = selectionEnd;
					// setText runs this watcher again on the shortened text, refreshing the
					// counter, and then the cursor is put back at the saved end position.
					pl_et_comment.setText(s);
					pl_et_comment.setSelection(tempSelection);// 恢复光标位置
				}
			}
		});
	}
}
