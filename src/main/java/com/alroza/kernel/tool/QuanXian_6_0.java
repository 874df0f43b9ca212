/*
 * Checks external-storage write permission and, when it is missing, asks for it through the
 * support library with request code 1.
 */
package com.alroza.kernel.tool;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class QuanXian_6_0
{
	
	 /*
	     * 请求所有权限
	     */
	    public void run(Context context)
	    {
	        qxshenqing(context);
	    }

	    /*
	     * 权限申请
	     */
	    private void qxshenqing(Context context)
	    {
	        // Asks only when write permission is missing; the request also names
	        // MOUNT_UNMOUNT_FILESYSTEMS, and context must be an Activity for the cast.
	        if(ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
	        {
	            ActivityCompat.requestPermissions((Activity)context, new String[]{Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
	        }
	    }
	    public boolean qx_sd(Context context){
	    	// Returns true only when the permission is already granted; otherwise it starts the
	    	// request and returns false at once, so a caller sees a grant only on a later call.
	    	if(ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
	        {
	            ActivityCompat.requestPermissions((Activity)context, new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
	            return false;
	        }
	    	else{
	    		return true;
	    	}
	    }
}
