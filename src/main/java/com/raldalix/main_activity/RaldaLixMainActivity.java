/*
 * A Unity native activity that exposes static helpers for Unity scripts: screen brightness, IMEI,
 * zip extraction and free external storage. It also routes file-chooser results back to the
 * WebView callbacks that MyWebChromeClient holds in static fields.
 */
package com.raldalix.main_activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.raldalix.webview.MyWebChromeClient;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerNativeActivity;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class RaldaLixMainActivity extends UnityPlayerNativeActivity {
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode ,intent); 
		if(requestCode==1)
		{
			// Code 1 serves the single-Uri chooser callback. The callback is cleared after one
			// delivery, so a repeated result with no pending request returns here.
			if (null == MyWebChromeClient.mUploadMessage )
				return;
			Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
			MyWebChromeClient.mUploadMessage.onReceiveValue(result);
			MyWebChromeClient.mUploadMessage = null;
		} 
		
		if (requestCode == 2)
		{
			// Code 2 delivers only when the array-style callback mode (version type 2) is active
			// and a callback is waiting.
			if (MyWebChromeClient.m_nVersionType ==2 && MyWebChromeClient.mUploadMessageArray != null) 
			{
		           
				String dataString = intent == null || resultCode != RESULT_OK ? null : intent.getDataString();
	           
				// A cancelled or empty pick is delivered as null, so the page's file request is
				// completed.
				Uri[] dataUris = dataString == null ? null : new Uri[]{Uri.parse(dataString)};
				MyWebChromeClient.mUploadMessageArray.onReceiveValue(dataUris);
				MyWebChromeClient.mUploadMessageArray = null;
		          
				
			}	
		}
		
	}
	
	
	public static void setScreenBrightness(final int nParam)//nParam=0 - 255  
	{
		// Window attributes are changed inside runOnUiThread, so this can be called from Unity's
		// script thread.
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() 
		{
			public void run() 
			{  
				Window localWindow = UnityPlayer.currentActivity.getWindow();
				WindowManager.LayoutParams localLayoutParams = localWindow.getAttributes();
				      
				// Maps 0 to 255 onto 0.0 to 1.0; for example, 128 becomes about 0.502.
				localLayoutParams.screenBrightness = nParam / 255f;
				localWindow.setAttributes(localLayoutParams);
				      
		    }//END RUN
		});
		//END runOnUiThread
	}
	//END SET BRIGHT


	public static float getScreenBrightness() 
	{
		Window localWindow = UnityPlayer.currentActivity.getWindow();
		WindowManager.LayoutParams localLayoutParams = localWindow.getAttributes();
        // Gives the window's own override, which stays at -1 (BRIGHTNESS_OVERRIDE_NONE) until
        // setScreenBrightness has run.
        return localLayoutParams.screenBrightness;
    }
    
    public static String getIMEI()
    {
    	TelephonyManager mTm = (TelephonyManager) UnityPlayer.currentActivity.getSystemService(Context.TELEPHONY_SERVICE); 
        return mTm.getDeviceId();
    }
    
    
    
    public static void UnZipFiles(final InputStream zipFile,final File destination)
    {
    
	    byte[] buffer = new byte[4096];
	    
	    // Closing the ZipInputStream closes the caller's stream too. Any IOException, including
	    // the path check below, stops extraction, and files already written stay on disk.
	    try (ZipInputStream zis = new ZipInputStream(zipFile)) {
	    ZipEntry ze = zis.getNextEntry();
	    while(ze!=null){
	    String fileName = ze.getName();
	    File newFile = new File(destination, fileName);
    String destPath = destination.getCanonicalPath();
    // The trailing separator keeps a sibling such as "/data/outside" from passing a prefix test
    // against "/data/out".
    if (!destPath.endsWith(File.separator)) {
    destPath = destPath + File.separator;
    }
    if (!newFile.getCanonicalPath().startsWith(destPath)) {
    throw new IOException("Entry is outside of the target dir: " + fileName);
    }
    FileOutputStream fos = new FileOutputStream(newFile);
    BufferedOutputStream bufout = new BufferedOutputStream(fos);
    try {
    Log.d("OverrideActivity","1 file name is " + fileName);
    int len;
    // Copies in 4096-byte chunks until read reports the end of the current entry.
    while ((len = zis.read(buffer)) > 0) {
    bufout.write(buffer, 0, len);
    }
    zis.closeEntry();
    } finally {
    bufout.close();
    fos.close();
    }
    ze = zis.getNextEntry();
    }
    } catch (IOException ex) {
    ex.printStackTrace();
    }
}

	
	
	/**
	 * Returns -1 when external storage is not mounted; otherwise available bytes.
	 */
	public static long GetStorageFreeSize()
	{
		long lfree = -1;
		String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) 
        {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            // Both factors are long, so large volumes do not overflow: 1,000,000 blocks × 4096
            // bytes gives 4,096,000,000.
            lfree = availableBlocks * blockSize;
           
        }//END IF
		return lfree;
	}//END Storage
	

	
}//END CLASS
