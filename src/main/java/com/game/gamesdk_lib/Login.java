/*
 * Shows the login screen and sends each tap to the shared GameSDK object, with every widget sized
 * by hand from a fixed design grid. onCreate runs init, initView, resolutionChange,
 * autoLoginSetting and newsSetting in that order. init must run first because the later steps read
 * sdk and pref. initView must run before resolutionChange, which resizes the view fields it fills.
 * Account login, Google and Facebook sign-in go to sdk with its listeners, while register, news,
 * service and forget open other activities. State shared with other screens lives on sdk (isAuto,
 * isWeb, now_activity) and in Pref keys such as isinit, url and urlmode.
 */
package com.game.gamesdk_lib;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.appevents.AppEventsLogger;

public class Login extends Activity implements View.OnClickListener{
	int isLock = 0;
	GameSDK sdk;
	RelativeLayout layout;
	/**
	 * bglogin, logo, login_frame and via are sized and given images only in the landscape branch
	 * of resolutionChange; in portrait they keep whatever the layout XML gives them.
	 */
	ImageView bg, login, register, news, google, fb, service, autoLogin, forget, lock, bglogin,logo,login_frame,via;
	EditText accountText, password;
	Pref pref;
	/**
	 * isInit holds the stored "isinit" flag, which newsSetting compares with "1".
	 */
	String Account,Password,isInit;
	
	/**
	 * Screen pixels per design unit, set by resolutionChange from a 720x1280 portrait grid or a
	 * 1920x1080 landscape grid, and multiplied into every size and margin.
	 */
	double xradio, yradio;

	@Override
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		// Order matters: init fills sdk and pref, initView fills the view fields, and
		// resolutionChange and the two settings methods use both.
		init();
		initView();
		resolutionChange();
		autoLoginSetting();
		newsSetting();

	}

	private void init() {
		// sdk is a single shared instance, and this activity is recorded on it as now_activity.
		sdk = GameSDK.getInstance(this);
		sdk.now_activity = this;
		pref = new Pref(this);
		Account=pref.getData("account");
		Password = pref.getData("password");
		// Each value is read from Pref once at creation and not reloaded on resume.
		isInit=pref.getData("isinit");
		
	}

	private void initView() {
		layout = findViewById(R.id.layout1);
		bg = findViewById(R.id.back);
		login = findViewById(R.id.login);
		register = findViewById(R.id.register);
		news = findViewById(R.id.news);
		google = findViewById(R.id.google);
		fb = findViewById(R.id.fb);
		service = findViewById(R.id.service);
		autoLogin = findViewById(R.id.remeber);
		forget = findViewById(R.id.forget);
		accountText = findViewById(R.id.editID);
		password = findViewById(R.id.editPassword);
		bglogin = findViewById(R.id.bglogin);
		logo = findViewById(R.id.logo);
		login_frame = findViewById(R.id.login_frame);
		via = findViewById(R.id.via);
	}
	
	

	/**
	 * Picks portrait when height is greater than width, so a square screen takes the landscape
	 * branch. Each widget's params are cast to RelativeLayout.LayoutParams, so every resized view
	 * must be a child of a RelativeLayout.
	 */
	private void resolutionChange() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		// densityDpi is used only to scale the two text fields' font size.
		int dpi = dm.densityDpi;
		if(height>width){
			// Portrait layout is designed on a 720x1280 reference; each design coordinate is
			// multiplied by these ratios. For example, on a 1080x1920 screen both ratios are
			// 1.5, so a design width of 589 becomes (int)(589*1.5) = 883 px. The int cast
			// truncates rather than rounds.
			xradio = width / 720.0;
			yradio = height / 1280.0;
			RelativeLayout.LayoutParams para2;
			para2 = (RelativeLayout.LayoutParams) layout.getLayoutParams();
			// Multiplying back by the ratio gives roughly the full screen width and height, less
			// at most a pixel from the int truncation.
			para2.width = (int) (720 * xradio);
			para2.height = (int) (1280 * yradio);
			layout.setLayoutParams(para2);
	
			RelativeLayout.LayoutParams para;
			para = (RelativeLayout.LayoutParams) bg.getLayoutParams();
			para.width = (int) (720 * xradio);
			para.height = (int) (1280 * yradio);
			bg.setImageResource(sdk.getMipmapResourceByName("bg_a"));
			bg.setLayoutParams(para);
	
			RelativeLayout.LayoutParams para1;
			para1 = (RelativeLayout.LayoutParams) login.getLayoutParams();
			para1.width = (int) (589 * xradio);
			para1.height = (int) (106 * yradio);
			para1.leftMargin = (int) (72 * xradio);
			para1.topMargin = (int) (668 * yradio);
			// Image names get sdk.language appended, so each language needs its own mipmap, e.g.
			// "login" plus the language suffix.
			login.setImageResource(sdk.getMipmapResourceByName("login"+sdk.language));
			login.setLayoutParams(para1);
			login.setOnClickListener(this);
			
			RelativeLayout.LayoutParams para_1;
			para_1 = (RelativeLayout.LayoutParams) register.getLayoutParams();
			para_1.width = (int) (288 * xradio);
			para_1.height = (int) (80 * yradio);
			para_1.leftMargin = (int) (72 * xradio);
			para_1.topMargin = (int) (780 * yradio);
			register.setImageResource(sdk.getMipmapResourceByName("apply"+sdk.language));
			register.setLayoutParams(para_1);
			register.setOnClickListener(this);
	
			RelativeLayout.LayoutParams para_2;
			para_2 = (RelativeLayout.LayoutParams) news.getLayoutParams();
			para_2.width = (int) (294 * xradio);
			para_2.height = (int) (80 * yradio);
			para_2.leftMargin = (int) (366* xradio);
			para_2.topMargin = (int) (780 * yradio);
			news.setImageResource(sdk.getMipmapResourceByName("info"));
			news.setLayoutParams(para_2);
			news.setOnClickListener(this);
	
			RelativeLayout.LayoutParams para_3;
			para_3 = (RelativeLayout.LayoutParams) google.getLayoutParams();
			para_3.width = (int) (92 * xradio);
			para_3.height = (int) (112 * yradio);
			para_3.leftMargin = (int) (178 * xradio);
			para_3.topMargin = (int) (1015* yradio);
			google.setImageResource(sdk.getMipmapResourceByName("google"));
			google.setLayoutParams(para_3);
			google.setOnClickListener(this);
	
			RelativeLayout.LayoutParams para_4;
			para_4 = (RelativeLayout.LayoutParams) fb.getLayoutParams();
			para_4.width = (int) (92 * xradio);
			para_4.height = (int) (112 * yradio);
			para_4.leftMargin = (int) (300 * xradio);
			para_4.topMargin = (int) (1015 * yradio);
			fb.setImageResource(sdk.getMipmapResourceByName("fb"));
			fb.setLayoutParams(para_4);
			fb.setOnClickListener(this);
	
			RelativeLayout.LayoutParams para_5;
			para_5 = (RelativeLayout.LayoutParams) service.getLayoutParams();
			para_5.width = (int) (92 * xradio);
			para_5.height = (int) (112 * yradio);
			para_5.leftMargin = (int) (416 * xradio);
			para_5.topMargin = (int) (1015 * yradio);
			service.setImageResource(sdk.getMipmapResourceByName("service"+sdk.language));
			service.setLayoutParams(para_5);
			service.setOnClickListener(this);
	
			// In portrait, autoLogin and forget sit in the icon row beside google, fb and service.
			RelativeLayout.LayoutParams para_6;
			para_6 = (RelativeLayout.LayoutParams) autoLogin.getLayoutParams();
			para_6.width = (int) (92 * xradio);
			para_6.height = (int) (112 * yradio);
			para_6.leftMargin = (int) (56 * xradio);
			para_6.topMargin = (int) (1015 * yradio);
			autoLogin.setLayoutParams(para_6);
			autoLogin.setOnClickListener(this);
	
			RelativeLayout.LayoutParams para_7;
			para_7 = (RelativeLayout.LayoutParams) forget.getLayoutParams();
			para_7.width = (int) (92 * xradio);
			para_7.height = (int) (112 * yradio);
			para_7.leftMargin = (int) (538 * xradio);
			para_7.topMargin = (int) (1015 * yradio);
			forget.setImageResource(sdk.getMipmapResourceByName("forget"+sdk.language));
			forget.setLayoutParams(para_7);
			forget.setOnClickListener(this);
	
			RelativeLayout.LayoutParams para_8;
			para_8 = (RelativeLayout.LayoutParams) accountText.getLayoutParams();
			para_8.width = (int) (407 * xradio);
			para_8.height = (int) (78 * yradio);
			para_8.leftMargin = (int) (247 * xradio);
			para_8.topMargin = (int) (405 * yradio);
			accountText.setLayoutParams(para_8);
			// The hint is a string resource looked up by name with the language suffix.
			accountText.setHint(sdk.getStringResourceByName("accent"+sdk.language));
			accountText.setTypeface(Typeface.DEFAULT);
			// 5 * 1024 / dpi is integer division done before the ratio is applied. At 480 dpi,
			// 5120 / 480 truncates to 10, times yradio 1.5 gives 15, passed to setTextSize, whose
			// unit is sp.
			accountText.setTextSize((int)(5 * 1024 / dpi * yradio));

			RelativeLayout.LayoutParams para_9;
			para_9 = (RelativeLayout.LayoutParams) password.getLayoutParams();
			para_9.width = (int) (407 * xradio);
			para_9.height = (int) (78 * yradio);
			para_9.leftMargin = (int) (247 * xradio);
			para_9.topMargin = (int) (535 * yradio);
			password.setLayoutParams(para_9);
			password.setTypeface(Typeface.DEFAULT);
			password.setHint(sdk.getStringResourceByName("password_login"+ sdk.language));
			password.setTextSize((int)(5 * 1024 / dpi * yradio));
			
			//若切換橫式螢幕
		}else{
			xradio = width / 1920.0;
			// Height is derived from width as if the screen were 16:9, but never exceeds the real
			// height. At 1920x1080 this gives 1080/1080 = 1.0; a wider-than-16:9 screen gets a
			// layout as tall as the screen.
			yradio = Math.min(width / 16.0 * 9.0, height) / 1080.0;
			RelativeLayout.LayoutParams para2;
			para2 = (RelativeLayout.LayoutParams) layout.getLayoutParams();
			// With yradio limited by the 16:9 rule, this height can be less than the screen height
			// on a taller-than-16:9 landscape screen.
			para2.width = (int) (1920 * xradio);
			para2.height = (int) (1080 * yradio);
			layout.setLayoutParams(para2);
	
			RelativeLayout.LayoutParams para;
			para = (RelativeLayout.LayoutParams) bg.getLayoutParams();
			para.width = (int) (1920 * xradio);
			para.height = (int) (1080 * yradio);
			bg.setImageResource(sdk.getMipmapResourceByName("bg"));
			bg.setLayoutParams(para);
	
			RelativeLayout.LayoutParams para1;
			para1 = (RelativeLayout.LayoutParams) bglogin.getLayoutParams();
			para1.width = (int) (322 * xradio);
			para1.height = (int) (168* yradio);
			para1.leftMargin = (int) (448* xradio);
			// The banner is pinned to the top edge; 0 times any ratio stays 0.
			para1.topMargin = (int) (0 * yradio);
			bglogin.setImageResource(sdk.getMipmapResourceByName("bglogin"+sdk.language));
			bglogin.setLayoutParams(para1);
			bglogin.setOnClickListener(this);
			
			RelativeLayout.LayoutParams para_1;
			para_1 = (RelativeLayout.LayoutParams) logo.getLayoutParams();
			para_1.width = (int) (470 * xradio);
			para_1.height = (int) (109 * yradio);
			para_1.leftMargin = (int) (819 * xradio);
			para_1.topMargin = (int) (59 * yradio);
			logo.setImageResource(sdk.getMipmapResourceByName("logo"+sdk.language));
			logo.setLayoutParams(para_1);
			logo.setOnClickListener(this);
	
			RelativeLayout.LayoutParams para_2;
			para_2 = (RelativeLayout.LayoutParams) login.getLayoutParams();
			para_2.width = (int) (495 * xradio);
			para_2.height = (int) (107 * yradio);
			para_2.leftMargin = (int) (458 * xradio);
			para_2.topMargin = (int) (589 * yradio);
			login.setImageResource(sdk.getMipmapResourceByName("login"+sdk.language));
			login.setLayoutParams(para_2);
			login.setOnClickListener(this);
	
			RelativeLayout.LayoutParams para_3;
			para_3 = (RelativeLayout.LayoutParams) register.getLayoutParams();
			para_3.width = (int) (495 * xradio);
			para_3.height = (int) (107 * yradio);
			para_3.leftMargin = (int) (972* xradio);
			para_3.topMargin = (int) (589 * yradio);
			register.setImageResource(sdk.getMipmapResourceByName("apply"+sdk.language));
			register.setLayoutParams(para_3);
			register.setOnClickListener(this);
	
			RelativeLayout.LayoutParams para_4;
			para_4 = (RelativeLayout.LayoutParams) news.getLayoutParams();
			para_4.width = (int) (72 * xradio);
			para_4.height = (int) (71 * yradio);
			para_4.leftMargin = (int) (1389* xradio);
			para_4.topMargin = (int) (87 * yradio);
			news.setImageResource(sdk.getMipmapResourceByName("info"));
			news.setLayoutParams(para_4);
			news.setOnClickListener(this);
	
			RelativeLayout.LayoutParams para_5;
			para_5 = (RelativeLayout.LayoutParams) google.getLayoutParams();
			// In landscape, google and fb are full-width buttons the same size as login and
			// register, placed in a second row below them.
			para_5.width = (int) (495 * xradio);
			para_5.height = (int) (107 * yradio);
			para_5.leftMargin = (int) (458 * xradio);
			para_5.topMargin = (int) (820 * yradio);
			google.setImageResource(sdk.getMipmapResourceByName("google"));
			google.setLayoutParams(para_5);
			google.setOnClickListener(this);
	
			RelativeLayout.LayoutParams para_6;
			para_6 = (RelativeLayout.LayoutParams) fb.getLayoutParams();
			para_6.width = (int) (495 * xradio);
			para_6.height = (int) (107 * yradio);
			para_6.leftMargin = (int) (972 * xradio);
			para_6.topMargin = (int) (820 * yradio);
			fb.setImageResource(sdk.getMipmapResourceByName("fb"));
			fb.setLayoutParams(para_6);
			fb.setOnClickListener(this);
	
			RelativeLayout.LayoutParams para_7;
			para_7 = (RelativeLayout.LayoutParams) service.getLayoutParams();
			para_7.width = (int) (268 * xradio);
			para_7.height = (int) (28 * yradio);
			para_7.leftMargin = (int) (826 * xradio);
			para_7.topMargin = (int) (956 * yradio);
			service.setImageResource(sdk.getMipmapResourceByName("service"+sdk.language));
			service.setLayoutParams(para_7);
			service.setOnClickListener(this);
	
			RelativeLayout.LayoutParams para_8;
			para_8 = (RelativeLayout.LayoutParams) autoLogin.getLayoutParams();
			para_8.width = (int) (279 * xradio);
			para_8.height = (int) (53 * yradio);
			para_8.leftMargin = (int) (571 * xradio);
			para_8.topMargin = (int) (514 * yradio);
			// No image is set here; autoLoginSetting, which runs after this method, chooses it
			// from sdk.isAuto.
			autoLogin.setLayoutParams(para_8);
			autoLogin.setOnClickListener(this);
	
			RelativeLayout.LayoutParams para_9;
			para_9 = (RelativeLayout.LayoutParams) forget.getLayoutParams();
			para_9.width = (int) (280* xradio);
			para_9.height = (int) (54 * yradio);
			para_9.leftMargin = (int) (1069 * xradio);
			para_9.topMargin = (int) (511 * yradio);
			forget.setImageResource(sdk.getMipmapResourceByName("forget"+sdk.language));
			forget.setLayoutParams(para_9);
			forget.setOnClickListener(this);
			
			RelativeLayout.LayoutParams para_10;
			para_10 = (RelativeLayout.LayoutParams) login_frame.getLayoutParams();
			para_10.width = (int) (1009 * xradio);
			para_10.height = (int) (263 * yradio);
			para_10.leftMargin = (int) (458 * xradio);
			para_10.topMargin = (int) (218 * yradio);
			login_frame.setImageResource(sdk.getMipmapResourceByName("login_frame"+sdk.language));
			login_frame.setLayoutParams(para_10);
			login_frame.setOnClickListener(this);
			
			RelativeLayout.LayoutParams para_11;
			para_11 = (RelativeLayout.LayoutParams) via.getLayoutParams();
			para_11.width = (int) (1008 * xradio);
			para_11.height = (int) (74 * yradio);
			para_11.leftMargin = (int) (457* xradio);
			para_11.topMargin = (int) (721 * yradio);
			via.setImageResource(sdk.getMipmapResourceByName("via"+sdk.language));
			via.setLayoutParams(para_11);
			via.setOnClickListener(this);
	
			RelativeLayout.LayoutParams para_12;
			para_12 = (RelativeLayout.LayoutParams) accountText.getLayoutParams();
			para_12.width = (int) (614 * xradio);
			para_12.height = (int) (58 * yradio);
			para_12.leftMargin = (int) (600* xradio);
			para_12.topMargin = (int) (245 * yradio);
			accountText.setLayoutParams(para_12);
			accountText.setTypeface(Typeface.DEFAULT);
			accountText.setHint(sdk.getStringResourceByName("accent"+ sdk.language));
			// Same integer-first scaling as in portrait but with 15 * 512. At 320 dpi, 7680 / 320
			// = 24, times yradio 1.0 gives 24 sp.
			accountText.setTextSize((int)(15 * 512 / dpi * yradio));
			
			RelativeLayout.LayoutParams para_13;
			para_13 = (RelativeLayout.LayoutParams) password.getLayoutParams();
			para_13.width = (int) (614 * xradio);
			para_13.height = (int) (58 * yradio);
			para_13.leftMargin = (int) (600* xradio);
			para_13.topMargin = (int) (346 * yradio);
			password.setLayoutParams(para_13);
			password.setTypeface(Typeface.DEFAULT);
			password.setHint(sdk.getStringResourceByName("password_login"+ sdk.language));
			password.setTextSize((int)(15 * 512 / dpi * yradio));
		}
		
	}

	/**
	 * The checkbox image mirrors sdk.isAuto, and the "autologin_hover" image means on. The flag
	 * lives on the shared sdk, so it persists when this screen is recreated.
	 */
	private void autoLoginSetting() {
		if (sdk.isAuto == false) {
			autoLogin.setImageResource(sdk.getMipmapResourceByName("autologin"+sdk.language));
		} else {
			autoLogin.setImageResource(sdk.getMipmapResourceByName("autologin_hover"+sdk.language));
		}
	}
	
	private void newsSetting(){
		// When the stored flag is "1", it is set to "0" before News opens, so News opens
		// automatically on only one creation. The next login screen created skips it.
		if(isInit.equals("1")){
			pref.setData("isinit", "0");
			Intent intent = new Intent(this, News.class);
			startActivity(intent);
		}
	}
	
	

	@Override
	@SuppressLint("NewApi")
	public void onClick(View view) {
		// Branches compare view identity against the fields, so only the views assigned in
		// initView are recognised.
		if (view == login) {
			// Both fields must be non-empty; otherwise an error dialog is shown and sdk.login2 is
			// not called.
			if(accountText.getText().toString().isEmpty()||password.getText().toString().isEmpty()){
				openDialog(sdk.getStringResourceByName("dialog_message_title"+sdk.language),
						sdk.getStringResourceByName("dialog_message_text_no_information"+sdk.language));
			}else{
			// The outcome is delivered through sdk.mLoginListener, not returned here.
			sdk.login2(sdk.mLoginListener,accountText.getText().toString(),password.getText().toString());
			}

		} else if (view == register) {
			// "isbundle" is set to "0" before Register opens. FLAG_ACTIVITY_CLEAR_TOP plus
			// finish() means this login screen does not stay under Register on the back stack.
			pref.setData("isbundle", "0");
			Intent intent = new Intent(this, Register.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		} else if (view == news) {
			Intent intent = new Intent(this, News.class);
			startActivity(intent);
		} else if (view == google) {
			// Google and Facebook sign-in use sdk.mRegisterListener rather than mLoginListener,
			// and receive this activity as the host.
			sdk.initGoogleLogin(sdk.mRegisterListener,this);
		} else if (view == fb) {
			sdk.initFacebookLogin(sdk.mRegisterListener,this);
		} else if (view == service) {
			// Started from sdk.activity rather than this activity. The URL is written both to Pref
			// (with urlmode "2") and to the intent extras, and sdk.isWeb is set once the page is
			// launched.
			Intent intent = new Intent(sdk.activity, Service.class);
			// The page address is the per-language "domain" string resource with
			// "/service/privacy" appended.
			String url = sdk.getStringResourceByName("domain"+ sdk.language)+"/service/privacy";
			pref.setData("url", url);
			pref.setData("urlmode", "2");
			Bundle bundle = new Bundle();
			bundle.putString("url", url);
			intent.putExtras(bundle);
			sdk.activity.startActivity(intent);
			sdk.isWeb = true;
		} else if (view == autoLogin) {
			// Flips the shared sdk.isAuto and swaps the image to match, using the same two image
			// names as autoLoginSetting.
			if (sdk.isAuto == true) {
				sdk.isAuto = false;
				autoLogin.setImageResource(sdk.getMipmapResourceByName("autologin"+sdk.language));
			} else {
				sdk.isAuto = true;
				autoLogin.setImageResource(sdk.getMipmapResourceByName("autologin_hover"+sdk.language));
			}
		} else if (view == forget) {
			Intent intent = new Intent(sdk.activity, Service.class);
			// Same flow as the service button, but the path appended to the domain is
			// "/member/forgetpassword".
			String url = sdk.getStringResourceByName("domain"+ sdk.language)+"/member/forgetpassword";
			pref.setData("url", url);
			pref.setData("urlmode", "2");
			Bundle bundle = new Bundle();
			bundle.putString("url", url);
			intent.putExtras(bundle);
			sdk.activity.startActivity(intent);
			sdk.isWeb = true;
		}
	}
	
	/**
	 * Informational dialog whose OK button only dismisses it.
	 */
	private void openDialog(String title,String text){
		new AlertDialog.Builder(this)
		.setTitle(title)
		.setMessage(text)
		.setPositiveButton("OK",
		new DialogInterface.OnClickListener()
		{
		public void onClick(DialogInterface
		dialoginterface,
		int i){
		
		}
		})
		.show();
	}

	@Override
	protected void onResume() {
	    super.onResume();
	    // Reports an app activation to the Facebook SDK's app event logging on every resume,
	    // including the first.
	    AppEventsLogger.activateApp(this);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    // When the activity started for request 1001 comes back with any result other than
	    // RESULT_OK, sdk.closeProgress is called. A RESULT_OK result is left for the sdk to handle
	    // elsewhere.
	    if (requestCode == 1001) {
	       if (resultCode != RESULT_OK) {
	          sdk.closeProgress();
	       }
	    }
	}
	
	/**
	 * Exit confirmation. Yes calls mLoginListener.onClose and finishes this activity, while No
	 * calls onLoginCanceled and leaves the screen open.
	 */
	private void openDialog2(String title,String text){
		new AlertDialog.Builder(this)
		.setTitle(title)
		.setMessage(text)
		.setPositiveButton("Yes",
		new DialogInterface.OnClickListener()
		{
		public void onClick(DialogInterface
		dialoginterface,
		int i){
		sdk.mLoginListener.onClose();
		finish();

		
		}
		})
		.setNegativeButton("No", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					sdk.mLoginListener.onLoginCanceled();
				}
			})
		.show();
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		switch (keyCode) {
		// super.onKeyDown is not called for Back, so the default back handling is skipped and only
		// the dialog's Yes button closes the screen.
		case KeyEvent.KEYCODE_BACK:
			openDialog2(sdk.getStringResourceByName("dialog_message_title"+sdk.language),
					sdk.getStringResourceByName("dialog_message_text_exit"+sdk.language));
				result = false;
			break;

		default:
			// Every other key keeps the default Activity behaviour.
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The branch is empty and every touch returns false (not consumed).
		if (event.getAction() == MotionEvent.ACTION_UP) {
		}
		return false;
	}
	
}
