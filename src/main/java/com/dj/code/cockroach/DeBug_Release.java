/*
 * Reports whether the running app is debuggable by testing the FLAG_DEBUGGABLE bit of its
 * ApplicationInfo flags, and returns false on any exception.
 */
package com.dj.code.cockroach;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public class DeBug_Release 
{
	public static boolean isApkDebugable(Context context) {
		try {
			ApplicationInfo info = context.getApplicationInfo();
			return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
		} catch (Exception e) {

		}
		return false;
	}

}
