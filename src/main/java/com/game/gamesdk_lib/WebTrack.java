/*
 * Opens a tracking URL built from device identifiers in a Chrome Custom Tab, then closes the tab
 * once the page finishes, fails or takes too long. onCreate checks sdk.track: if it is already
 * set, the activity reports success to the SDK and finishes; otherwise it sets the flag, binds the
 * Custom Tabs service and, on connection, opens a session whose navigation callback drives the
 * rest. Three booleans shared between that callback and a delayed check decide whether a hidden
 * tab ends the activity or the activity is brought back to close the tab. webTrackFinish calls
 * sdk.webTrackSuccess before finishing.
 */
package com.game.gamesdk_lib;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.customtabs.CustomTabsCallback;
import android.support.customtabs.CustomTabsClient;
import android.support.customtabs.CustomTabsIntent;
import android.support.customtabs.CustomTabsServiceConnection;
import android.support.customtabs.CustomTabsSession;
import android.util.Log;

import org.chromium.customtabsclient.shared.CustomTabsHelper;

public class WebTrack extends Activity {
	private String TAG = "TrackInfo";
	private GameSDK sdk;
	private CustomTabsClient mClient;
	private CustomTabsSession mCustomTabsSession;
	private CustomTabsServiceConnection mConnection;
	private String mPackageNameToBind;
	
	/**
	 * True until the page finishes, fails or times out; while it is true, a hidden tab counts as
	 * the user closing it.
	 */
	private boolean successLoad = true;
	/**
	 * True while the 1500 ms timeout may still close the tab; any outcome that already ends the
	 * load clears it.
	 */
	private boolean tooLongLoad = true;
	/**
	 * True until the first STARTED or TAB_SHOWN event schedules the timeout, so one instance posts
	 * at most one timeout.
	 */
	private boolean closeLoad = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webtrack);
		init();
		initTrack();
	}
	private void init(){
		sdk = GameSDK.getInstance(this);
	}
	private void initTrack(){
		// Setting sdk.track before binding makes tracking run once per SDK instance; any WebTrack
		// created afterwards finishes at once.
		if(sdk.track){
			Log.i(TAG, "Not Track");
			webTrackFinish();
		}else{
			Log.i(TAG, "Track");
			sdk.track = true;
			bindChromeCustomTabsService();
		}
	}
	private void webTrackFinish(){
		sdk.webTrackSuccess();
		finish();
	}
	
	private void bindChromeCustomTabsService() {
		if (mClient != null) {
			webTrackFinish();
			return;
		}
		mPackageNameToBind = CustomTabsHelper.getPackageNameToUse(WebTrack.this);
		// No browser supporting Custom Tabs was found, so the activity reports success and
		// finishes without opening a tab.
		if (mPackageNameToBind == null) {
			webTrackFinish();
		}else{
			mConnection = new CustomTabsServiceConnection() {
				@Override
				public void onCustomTabsServiceConnected(ComponentName name, CustomTabsClient client) {
					mClient = client;
					mCustomTabsSession =
							mClient.newSession(new CustomTabsCallback() {
								@Override
								public void onNavigationEvent(int navigationEvent, Bundle extras) {
									Log.i(TAG, "目前狀態 : " + String.valueOf(navigationEvent));
									switch (navigationEvent) {
									case CustomTabsCallback.NAVIGATION_STARTED:
										waitForLoading();
										break;
									case CustomTabsCallback.NAVIGATION_FINISHED:
										successLoad = false;
										tooLongLoad = false;
										Log.i(TAG, "讀取完成");
										sdk.setGATrackingHit("WebTrack", "Success");
										closeChromeCustomTabs();
										break;
									case CustomTabsCallback.NAVIGATION_FAILED:
										successLoad = false;
										tooLongLoad = false;
										closeChromeCustomTabs();
										break;
									default:
										break;
									case CustomTabsCallback.TAB_SHOWN:
										waitForLoading();
										break;
									case CustomTabsCallback.TAB_HIDDEN:
										// Still true means no outcome was reached, so the user
										// dismissed the tab and the activity finishes itself.
										if (successLoad){
											tooLongLoad = false;
											webTrackFinish();
											Log.i(TAG, "手動關閉");
										}else{
											Log.i(TAG, "自動關閉");
										}
										break;
									}
								}
							});
					// The tab launches only after the session exists, so its navigation events
					// reach the callback above.
					startChromeCustomTabs();
				}
				@Override
				public void onServiceDisconnected(ComponentName name) {
					mClient = null;
				}
			};

			CustomTabsClient.bindCustomTabsService(this, mPackageNameToBind,
					mConnection);
		}
	}
	

	
	private void startChromeCustomTabs(){
	// Warms up Chrome before launching; the tab itself uses whichever package CustomTabsHelper
	// picks below.
	CustomTabsClient.connectAndInitialize(sdk.activity,"com.android.chrome");
	CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder(mCustomTabsSession).build();
	String packageName = CustomTabsHelper.getPackageNameToUse(sdk.activity); 
		if (packageName == null){
			Log.i(TAG, "Not ChromeCustomTabs");
			tooLongLoad = false;
			webTrackFinish();
		}else{
			Log.i(TAG, "Use ChromeCustomTabs");
			sdk.makeToast("讀取中請稍後...");
			customTabsIntent.intent.setPackage(packageName);
			Log.d(TAG, "brand:" + sdk.device +
			           "/platform:Android" +
			           "/os:" + sdk.osVersion +
			           "/androidid:" + sdk.androidId +
			           "/imei:" + sdk.imei +
			           "/adid:" + sdk.idfa +
			           "/mac:" + sdk.wifiMac +
			           "/simcard:" + sdk.carrierCode);
			// The address is the language-specific "domain" string plus the installchk path, with
			// the device, OS version, Android id, IMEI, advertising id, Wi-Fi MAC and carrier code
			// the SDK holds as query values.
			customTabsIntent.launchUrl(this, Uri.parse(sdk.getStringResourceByName("domain"+sdk.language)+
			         							"/advertisement/cpi/installchk"+
			                                     "?device=" + sdk.device +
			                                     "&os=Android" +
			                                     "&osVersion=" + sdk.osVersion +
			                                     "&androidID=" + sdk.androidId +
			                                     "&imei=" + sdk.imei +
			                                     "&idfa=" + sdk.idfa +
			                                     "&macAddr=" + sdk.wifiMac +
			                                     "&carrierCode=" + sdk.carrierCode));
			}
	}
		/**
		 * Example: TAB_SHOWN at 0 ms posts a check for 1500 ms. If NAVIGATION_FINISHED arrives at
		 * 800 ms it clears tooLongLoad and the check does nothing; otherwise at 1500 ms
		 * successLoad is cleared and the tab is closed, so the TAB_HIDDEN that follows only logs.
		 */
		private void waitForLoading(){
	        if (closeLoad){
				new Handler().postDelayed(new Runnable(){  
				    public void run()
				    {
				    	if(tooLongLoad){
				    		Log.i(TAG, "讀取過久");
				    		successLoad = false;
				    		closeChromeCustomTabs();
				    	}
				    }
				}, 1500);
				closeLoad = false;
	        }
		}
		private void closeChromeCustomTabs(){
			sdk.closeProgress();
			// 重新帶回此頁面以關閉 Custom Tabs
			Intent startIntent = new Intent(WebTrack.this, WebTrack.class);
			// Starting this activity with FLAG_ACTIVITY_CLEAR_TOP removes the Custom Tab sitting
			// above it in the task, which is what closes the tab.
			startIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(startIntent);
			Log.i(TAG, "Close ChromeCustomTabs");
		}
		private void unbindCustomTabsService() {
			// When the activity finished before binding, no connection exists and there is nothing
			// to release.
			if (mConnection == null) return;
			unbindService(mConnection);
			mClient = null;
			mCustomTabsSession = null;
			Log.i(TAG, "Unbind ChromeCustomTabs Service");
		}
		
		@Override
		protected void onDestroy() {
	        unbindCustomTabsService();
	        super.onDestroy();
		}
		
		
}
