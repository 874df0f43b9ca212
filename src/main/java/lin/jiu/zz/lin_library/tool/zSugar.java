/*
 * Static helpers: an email format check, one reused Toast, debug output gated by a manifest flag,
 * HTML-to-Spanned conversion, MD5 delegation and string-resource lookup. The cached Toast is the
 * only shared state, and toast and tiaoShi both reuse it. tiaoShi and log read the GTR meta-data
 * on every call and do nothing when it is absent or false.
 */
package lin.jiu.zz.lin_library.tool;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.widget.Toast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**这是一个糖 将常用的功能作为一个糖直接使用 这里最常用的就是吐丝了*/
public class zSugar {
	/**
	 * Created on the first toast call and reused afterwards, so a new message replaces the shown
	 * text instead of queueing another toast.
	 */
	private static Toast toast = null;
	public zSugar() {
	}
	   	 
			
//*******************************************************************************************
//   								邮箱验证
//*******************************************************************************************
	public static boolean yz_Email(Context mContext,String strM) { //邮箱验证
		Pattern p = Pattern.compile("^([a-zA-Z0-9_+-])+(\\.([a-zA-Z0-9_+-])+)*@([a-zA-Z0-9_-])+(\\.([a-zA-Z0-9_-])+)+$");
		Matcher m = p.matcher(strM);
		return m.matches();
	}
			
//*******************************************************************************************
// 								Toast弹出
//*******************************************************************************************
	public static void toast(Context mContext,String strM){
		if(toast==null){
			// The Toast lives in a static field beyond the caller, so it is built from the
			// application context rather than the passed one.
			toast = Toast.makeText(mContext.getApplicationContext(), strM, Toast.LENGTH_SHORT);
		}else {
			toast.setText(strM);
			toast.setDuration(Toast.LENGTH_SHORT);
		}
		toast.show();
	}
	
	public static void tiaoShi(Context mContext,String strM){
		if(getGTR(mContext)){
			toast(mContext, strM);
		}
	}

//*******************************************************************************************	
//                                 调试打印日志，输出信息
//*******************************************************************************************	
	public static void log(Context mContext,String strM){
		if(getGTR(mContext)){
			Log.e("EE", strM);
		}
	}
//********************************************************************************************
//                               下面是常用帮助函数
//********************************************************************************************	
	public static Spanned html(String strM){ //将html 字符串转为带样式的 Spanned 文本
		return Html.fromHtml(strM);
	}
	
	public static String getStringMD5(String str){
		return MD5.strToMd5(str);
	}
	
	public static String R_String(Context mContext,int src_int){
		return mContext.getResources().getString(src_int);
	}
	
//********************************************************************************************
//                       下面是常用判断函数	
//********************************************************************************************

	/**
	 * 读取清单 meta-data 中的 GTR 开关，读取失败时为 false
	 * @return Boolean
	 */	        
	private static Boolean getGTR(Context mContext){
		boolean GTR=false;
		try {
			ApplicationInfo appInfo = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(),android.content.pm.PackageManager.GET_META_DATA);
			// metaData is null when the manifest declares none. That exception, like a missing
			// package, is swallowed and leaves GTR false, and a missing key also yields false.
			GTR = appInfo.metaData.getBoolean("GTR");
		} catch (Exception e) {
		}
		return GTR;
	}
	
	
}
