/*
 * Shows a full-screen WebView page whose address and request mode come from stored preferences,
 * with a close button scaled to the screen and an agreement checkbox that must stay ticked before
 * the page can be left. onCreate runs setup in a fixed order: SDK and preference objects first,
 * then view lookup, then layout scaling (which needs both the views and the SDK's language
 * strings), then WebView configuration and the first page request. That request is a form POST
 * carrying the stored account, password and pwMode, optionally with game and server ids, or a
 * plain GET. onResume repeats it unless the SDK's webNow flag is 3, and leaving through the close
 * button or Back clears the SDK's isWeb flag.
 */
package com.game.gamesdk_lib;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import org.apache.http.util.EncodingUtils;

public class Service extends Activity implements View.OnClickListener, View.OnTouchListener {
	private PackageManager pm;
									
	private RelativeLayout layout;	//添加页面属性
	private ImageView close = null;	//关闭按钮控件属性
	/**
	 * Shared SDK instance; supplies language-specific strings, toasts, game and server ids, and
	 * the isWeb, webNow and beWebPay flags this screen reads or sets.
	 */
	GameSDK sdk;		//SDK类属性
	private Handler Timer1handler = new Handler();	//定时器计时句柄
	boolean isPlay = true;	//判断定时器是否继续
	private String[] myfriendname  = null;		//属性数组 好友名称
	private String[] myfriendnickname  = null;		//属性数组 好友名称
	private String[] money  = null;		//属性数组 游戏赞助
	private String[] time  = null;			//属性数组 赞助时间
	private Drawable[] photo = null;		//属性数组 好友头像
	/**
	 * Scale factors from a 1920x1080 design layout to this screen; both are derived from the
	 * screen width in resolutionChange.
	 */
	double xradio;			//X轴分辨率比例属性
	double yradio;			//Y轴分辨率比例属性
	int width;				//屏幕宽度属性
	int height;				//屏幕高度属性
	public static final int FILTER_ALL_APP = 0; // 显示手机上所有应用程序的标记
	public static final int FILTER_SYSTEM_APP = 1; // 显示系统应用程序的标记
	public static final int FILTER_THIRD_APP = 2; // 显示第三方应用程序的标记
	public static final int FILTER_SDCARD_APP = 3; // 只显示安装到SDCard的应用程序的标记
	private int filter = FILTER_THIRD_APP; // 应用程序的显示过滤器
	private CheckBox checkbox;
	private Pref pref;
	
	/**
	 * Holds the dialog from showProgress so closeProgress can dismiss it later.
	 */
	ProgressDialog progressDialog = null;
	private Thread thread = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState){	//创建
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.webview);		//设置主要UI布局
		init();
		initView();
		resolutionChange();
		webviewSetting();	
	}
	
	private void init(){
		sdk = GameSDK.getInstance(this);
		pref = new Pref(this);
	}
	
    private void initView() {		//初始化View(UI)	
        checkbox = findViewById(R.id.checkBox1);			// 取得checkbox按键
        close = findViewById(R.id.close);				//取得控制项“关闭”实体
      	webView1 = findViewById(R.id.webView1);     // 取得WebView实体
    }
															
	/**
	 * Places the close button by scaling 1920x1080 design coordinates. yradio assumes a 16:9 area
	 * as wide as the screen instead of using the real height, so both ratios agree on any width: a
	 * 1280-pixel-wide screen gives 1280/1920 = 0.667 and (1280/16*9)/1080 = 720/1080 = 0.667.
	 */
	private void resolutionChange(){
        DisplayMetrics dm = new DisplayMetrics();			//分辨率偵測計算
        getWindowManager().getDefaultDisplay().getMetrics(dm);	//获取窗口显示
    	width = dm.widthPixels;	//获取设备宽
    	height = dm.heightPixels;	//获取设备高
    	int dpi = dm.densityDpi;		//获取设备DPI(分辨率)
    	xradio = width / 1920.0;
    	yradio = (width/16.0*9.0)/1080.0;
    	
    	//关闭按钮分辨率变更
        RelativeLayout.LayoutParams para2 = (RelativeLayout.LayoutParams) close.getLayoutParams();
    	// With both ratios at 0.667 the button sits 6 px from the top and 1191 px from the left
    	// and is 76 x 76 px; the int casts truncate.
    	para2.topMargin = (int)(9 * yradio);     //分辨率TOP计算
    	para2.leftMargin =  (int)(1787 * xradio);   //分辨率Left计算
        para2.width = (int)(115 * xradio);    //分辨率Width计算
        para2.height = (int)(115 * yradio);   //分辨率Height计算
    	close.setLayoutParams(para2);  
    	close.setOnClickListener(this);  
    	close.setOnTouchListener(this);  
    	
    	//同意按钮位置设定
        RelativeLayout.LayoutParams para21 = (RelativeLayout.LayoutParams) checkbox.getLayoutParams();
        para21.addRule(RelativeLayout.CENTER_HORIZONTAL);
        para21.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    	checkbox.setLayoutParams(para21);
    	// The label key is "agree" plus the SDK's language suffix, so each language needs its own
    	// string resource.
    	checkbox.setText(sdk.getStringResourceByName("agree"+sdk.language));
    	checkbox.setTextColor(Color.RED);
    	// Starts ticked, so the close button and Back work even on pages where the checkbox is
    	// hidden and cannot be changed.
    	checkbox.setChecked(true);
	}

  	private WebView webView1;		//WebView设置
    private String ServerUrl = "http://203.0.113.14/";

  	/**
  	 * Turns on JavaScript, script-opened windows, zoom controls, DOM storage and geolocation,
  	 * installs both clients, then sends the first request chosen by the stored urlmode.
  	 */
  	private void webviewSetting(){
    	webView1.getSettings().setJavaScriptEnabled(true);		
    	webView1.getSettings().setGeolocationEnabled(true);    // 设置启动地理位置
    	WebSettings webSettings = webView1.getSettings();
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDomStorageEnabled(true);
        String userAgentString = webSettings.getUserAgentString();
        WebChromeClient webChromeClient = new WebChromeClient(){
        	@Override
        	public void onGeolocationPermissionsShowPrompt(String origin,GeolocationPermissions.Callback callback) {
        		// Only the game's own site gets the location, and the grant is not kept.
        		callback.invoke(origin, News.isNewsOrigin(sdk, origin), false);
        	}

	        @Override
	        public void onProgressChanged(WebView view, int newProgress) {
	        }
    	};
    	webView1.setWebChromeClient(webChromeClient);
   		WebViewClient webViewClient =  new WebViewClient() {
       		@Override
       	    public boolean shouldOverrideUrlLoading(WebView view, String url) {
       	    	// Every link is loaded inside this WebView; returning true keeps the system from
       	    	// handing the URL to another app.
       	    	Log.d("My Webview", url);
       	    	view.loadUrl(url);
       	    	return true;
       	    }
   		};
      	webView1.setWebViewClient(webViewClient);
      	
      	Bundle extras = getIntent().getExtras();
      	
      	// urlmode "0" posts the stored login as form data, "1" also adds gameId and serverId, and
      	// any other value loads the URL with a GET. Account and password pass through Uri.encode
      	// so characters such as & or = cannot split the form fields; pwMode is appended as stored.
      	if (pref.getData("urlmode").equals("0")) {
      		String postData;
        	String url = pref.getData("url");
        	postData = "loginAccount="+Uri.encode(pref.getData("account"))+
        				"&password="+Uri.encode(pref.getData("password"))+
        				"&pwMode="+pref.getData("pwMode");
        	webView1.postUrl(url, EncodingUtils.getBytes(postData, "UTF-8"));  
        	// Login pages never show the checkbox; it stays ticked from resolutionChange.
        	checkbox.setVisibility(View.INVISIBLE);
      	} else if (pref.getData("urlmode").equals("1")) {
      		String postData;
        	String url = pref.getData("url");
        	postData = "loginAccount="+Uri.encode(pref.getData("account"))+
        				"&password="+Uri.encode(pref.getData("password"))+
        				"&pwMode="+pref.getData("pwMode")+
        				"&gameId="+sdk.gameId+"&serverId="+sdk.gameServerId;
        	webView1.postUrl(url, EncodingUtils.getBytes(postData, "UTF-8"));  
        	checkbox.setVisibility(View.INVISIBLE);
      	} else {
        	String url = pref.getData("url");
	        webView1.loadUrl(url);
	        
	        // Only an exact match with the privacy page for the current language, the "domain"
	        // string plus /service/privacy, shows the checkbox so the user can untick it.
	        if (url.equals(sdk.getStringResourceByName("domain"+sdk.language)+"/service/privacy")) {
	        	checkbox.setVisibility(View.VISIBLE);
	        } else {
	        	checkbox.setVisibility(View.INVISIBLE);
	        }
      	}      	
      	
    }

	public void onClick(View view) {	//按钮监听事件
		if(view == close)
		{
			// Leaving is gated on the checkbox; when unticked, the page stays and a localized
			// toast asks the user to agree.
			if (checkbox.isChecked()) {
				finish();
				sdk.isWeb = false;
			}else{
				sdk.makeToast(sdk.getStringResourceByName("toast_message_agree"+sdk.language));
			}
		}
	}

	/**
	 * Asks a yes/no question; Yes finishes this activity, No just lets the dialog close.
	 */
	private void openDialog(String title, String message, String buttons) {
		new AlertDialog.Builder(this)
		.setTitle(title)
		.setMessage(message)
		.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				finish();
		        }
		    })
		.setNegativeButton("No",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
		        }
		    })
		.show();
	}
	
    //回到此页面时重新载入网页
	@Override
    protected void onResume() {    
    	super.onResume();
    	// Android calls onResume right after onCreate, so on first start the page request is sent
    	// a second time here.
    	if(sdk.webNow!=3){
        	Bundle extras = getIntent().getExtras();
        	
          	if (pref.getData("urlmode").equals("0")) {
              	String postData;
            	String url = pref.getData("url");
            	postData = "loginAccount="+Uri.encode(pref.getData("account"))+
            				"&password="+Uri.encode(pref.getData("password"))+
            				"&pwMode="+pref.getData("pwMode");
            	webView1.postUrl(url, EncodingUtils.getBytes(postData, "UTF-8"));  
            	Log.d("GameSDK", url);
              	
          	} else if (pref.getData("urlmode").equals("1")) {
              	String postData;
            	String url = pref.getData("url");
            	postData = "loginAccount="+Uri.encode(pref.getData("account"))+
            				"&password="+Uri.encode(pref.getData("password"))+
            				"&pwMode="+pref.getData("pwMode")+
            				"&gameId="+sdk.gameId+"&serverId="+sdk.gameServerId;
            	webView1.postUrl(url, EncodingUtils.getBytes(postData, "UTF-8"));  
            	Log.d("GameSDK", url);
              	
          	} else {
            	String url = pref.getData("url");
      	    		webView1.loadUrl(url);
          	}
          	
    		// With beWebPay set, the first resume sets webNow to 3, and from then on returning to
    		// this screen keeps the current page instead of reloading it.
    		if (sdk.beWebPay) {
    			sdk.webNow = 3;
    		}
    	}
    }
    public boolean onTouch(View view, MotionEvent motionEvent) { 
    	if(view == close)
    	{
        	// Pressing shows the hover image and releasing restores the normal one.
        	if(motionEvent.getAction() == MotionEvent.ACTION_DOWN){//按下动作
        		close.setImageResource(R.mipmap.close_hover);
    		}else if(motionEvent.getAction() == MotionEvent.ACTION_UP){//松开动作
    			close.setImageResource(R.mipmap.close);
    		}
    	}
		// Returning false leaves the touch unconsumed, so the click still reaches onClick.
		return false;  
    }
    
    /**
     * Back follows the same checkbox gate as the close button and is never passed to the
     * superclass; every other key gets the default handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	boolean result= false;
			if (keyCode==KeyEvent.KEYCODE_BACK){
				if (checkbox.isChecked()) {
					finish();
					sdk.isWeb = false;
				}else{
					sdk.makeToast(sdk.getStringResourceByName("toast_message_agree"+sdk.language));
				}
				result = false;
			}
			else{
			  	result = super.onKeyDown(keyCode, event);
			}
     return result;
    }
    
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
	    public void handleMessage(Message msg){
	        super.handleMessage(msg);
	    	closeProgress();
	    	switch (msg.what){ //消息

	    	}
	    }
    };
    public void showProgress(Activity ctx, String msg) {
        // The dialog is indeterminate and kept in progressDialog so closeProgress can find it.
        progressDialog = ProgressDialog.show(ctx, "", msg,true);
    }
    public void closeProgress() {
        // Does nothing when no dialog was ever shown or it is already hidden.
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }
    
}
