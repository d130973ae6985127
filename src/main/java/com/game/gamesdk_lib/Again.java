/*
 * Shows a returning-player screen with the stored account, where the player can log in again with
 * the saved credentials, switch account, bind the account, or open news or the privacy page.
 * onCreate runs init, initView, resolutionChange and newsSetting in that order. init loads the
 * shared GameSDK and the saved strings from Pref. resolutionChange then sizes and places every
 * view against a fixed design canvas and picks images per sdk.language. Clicks go through onClick
 * to the SDK or to other activities, and the back key opens a dialog whose buttons report to
 * sdk.mLoginListener.
 */
package com.game.gamesdk_lib;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.appevents.AppEventsLogger;

/**
 * The activity registers itself as the click listener of each laid-out view, and onClick tells
 * them apart by reference comparison against these fields.
 */
public class Again extends Activity implements View.OnClickListener  {

	ImageView bg, news, change, play, bundle, service, personaccount, claiming, bglogin, logo;
	RelativeLayout layout;
	EditText password;
	TextView account;
	GameSDK sdk;
	
	/**
	 * Scale factors from design pixels to screen pixels, set once in resolutionChange and
	 * multiplied into every width, height and margin.
	 */
	double xradio, yradio;
	int isLock = 0;
	/**
	 * Filled from Pref in init; Account chooses the layout branch and is shown in the account
	 * text, and Account and Password are handed to sdk.login.
	 */
	String Account, Password, isBundle, isInit;
	Pref pref;
	
    @SuppressLint("NewApi")
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.again);
        // init must run before resolutionChange, which reads sdk and Account; initView must also
        // run first so the view fields are bound before their layout params are changed.
        init();
        initView();
		resolutionChange();
		newsSetting();
	}

	private void init() {
		sdk = GameSDK.getInstance(this);
		// Records this activity as the SDK's now_activity before anything else uses the SDK.
		sdk.now_activity = Again.this;
		pref = new Pref(Again.this);
		Account = pref.getData("account");
		Password = pref.getData("password");
		isBundle = pref.getData("bundle");
		isInit = pref.getData("isinit");
	}
	
	private void initView() {
		layout = findViewById(R.id.layout1);
		news = findViewById(R.id.news);
		bg = findViewById(R.id.back);
		change = findViewById(R.id.change);
		bundle = findViewById(R.id.lock);
		play = findViewById(R.id.play);
		service = findViewById(R.id.service);
		account = findViewById(R.id.textID);
		personaccount = findViewById(R.id.personaccount);
		claiming = findViewById(R.id.claiming);
		bglogin = findViewById(R.id.bglogin);
		logo = findViewById(R.id.logo);
		// Hidden by default; only the landscape branch for third-party accounts makes it visible.
		claiming.setVisibility(View.INVISIBLE);
	}

	private void resolutionChange() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int w_screen = dm.widthPixels;
		int h_screen = dm.heightPixels;
		int density = dm.densityDpi;
		// Taller than wide counts as portrait; a square screen falls into the landscape branch.
		if(h_screen>w_screen)
		{
			// Portrait scaling is against a 720x1280 design, so the container fills the screen.
			// On a 1080x1920 screen both ratios are 1.5.
			xradio = w_screen/720.0;
			yradio = h_screen/1280.0;
			RelativeLayout.LayoutParams para2 = (RelativeLayout.LayoutParams)layout.getLayoutParams();
			// 720 times xradio gives back the screen width (up to truncation), so the container
			// spans the full screen.
			para2.width = (int)(720.0*xradio);
			para2.height = (int)(1280.0*yradio);
			layout.setLayoutParams(para2);
			RelativeLayout.LayoutParams para21 = (RelativeLayout.LayoutParams)bg.getLayoutParams();
			para21.width = (int)(720.0*xradio);
			para21.height = (int)(1280.0*yradio);
			bg.setImageResource(sdk.getMipmapResourceByName("bg"));
			bg.setLayoutParams(para21);
		
			RelativeLayout.LayoutParams para22 = (RelativeLayout.LayoutParams)news.getLayoutParams();
			para22.width = (int)(583.0*xradio);
			para22.height = (int)(104.0*yradio);
			para22.leftMargin = (int)(75.0*xradio);
			para22.topMargin = (int)(596.0*yradio);
			news.setImageResource(sdk.getMipmapResourceByName("info"));
			news.setLayoutParams(para22);
			news.setOnClickListener(this);
		
			RelativeLayout.LayoutParams para23 = (RelativeLayout.LayoutParams)change.getLayoutParams();
			para23.width = (int)(135.0*xradio);
			para23.height = (int)(68.0*yradio);
			para23.leftMargin = (int)(22.0*xradio);
			para23.topMargin = (int)(20.0*yradio);
			// Image names get sdk.language appended, so each language has its own set of button
			// images.
			change.setImageResource(sdk.getMipmapResourceByName("change"+sdk.language));
			change.setLayoutParams(para23);
			change.setOnClickListener(this);
			
			RelativeLayout.LayoutParams para24 = (RelativeLayout.LayoutParams)bundle.getLayoutParams();
			para24.width = (int)(583.0*xradio);
			para24.height = (int)(104.0*yradio);
			para24.leftMargin = (int)(75.0*xradio);
			para24.topMargin = (int)(733.0*yradio);
			bundle.setImageResource(sdk.getMipmapResourceByName("lock"+sdk.language));
			bundle.setLayoutParams(para24);
			bundle.setOnClickListener(this);
			
			// In portrait, an e-mail-like account hides the bind button and also gets a service
			// button; any other account keeps bind visible and gets no service button placed. Play
			// is placed the same way in both cases.
			if(Account.matches("[a-zA-Z0-9._]+@([a-zA-Z0-9_]+\\.[a-zA-Z0-9_]+)+")) //account looks like an e-mail address
			
			{
				bundle.setVisibility(View.INVISIBLE);
				RelativeLayout.LayoutParams para25 = (RelativeLayout.LayoutParams)play.getLayoutParams();
				para25.width = (int)(135.0*xradio);
				para25.height = (int)(68.0*yradio);
				para25.leftMargin = (int)(563.0*xradio);
				para25.topMargin = (int)(20.0*yradio);
				play.setImageResource(sdk.getMipmapResourceByName("play2"+sdk.language));
				play.setLayoutParams(para25);
				play.setOnClickListener(this);
				
				RelativeLayout.LayoutParams para26 = (RelativeLayout.LayoutParams)service.getLayoutParams();
				para26.width = (int)(135.0*xradio);
				para26.height = (int)(68.0*yradio);
				para26.leftMargin = (int)(22.0*xradio);
				para26.topMargin = (int)(1192.0*yradio);
				service.setImageResource(sdk.getMipmapResourceByName("service"+sdk.language));
				service.setLayoutParams(para26);
				service.setOnClickListener(this);
			}
			else
			{
				RelativeLayout.LayoutParams para25 = (RelativeLayout.LayoutParams)play.getLayoutParams();
				para25.width = (int)(135.0*xradio);
				para25.height = (int)(68.0*yradio);
				para25.leftMargin = (int)(563.0*xradio);
				para25.topMargin = (int)(20.0*yradio);
				play.setImageResource(sdk.getMipmapResourceByName("play2"+sdk.language));
				play.setLayoutParams(para25);
				play.setOnClickListener(this);
			}
		
			RelativeLayout.LayoutParams para25 = (RelativeLayout.LayoutParams)account.getLayoutParams();
			para25.width = (int)(496.0*xradio);
			para25.height = (int)(44.0*yradio);
			para25.leftMargin = (int)(224.0*xradio);
			para25.topMargin = (int)(447.0*yradio);
			account.setLayoutParams(para25);
			account.setText(Account);
			// The 16-unit text size is scaled by yradio and corrected by screen density, then
			// truncated: on a 1080x1920 screen at 480 dpi, 16*1.5*320/480 = 16.
			account.setTextSize((int)(16.0*yradio*320/density));
		}
		else{
			// Maps the 1920-pixel-wide design onto the real screen width, so a 2560-pixel screen
			// gives 1.333.
			xradio = w_screen/1920.0;
			// Landscape height scale comes from the width, assuming a 16:9 screen, but never exceeds
			// the real height. A 1920 px wide screen gives (1920/16*9)/1080 = 1.0 for both ratios;
			// a wider screen gets a layout as tall as the screen.
			yradio = (Math.min((w_screen/16.0)*9.0, h_screen)/1080.0);
		
			RelativeLayout.LayoutParams para2 = (RelativeLayout.LayoutParams)layout.getLayoutParams();
			para2.width = (int)(1920.0*xradio);
			para2.height = (int)(1080.0*yradio);
			layout.setLayoutParams(para2);
			RelativeLayout.LayoutParams para21 = (RelativeLayout.LayoutParams)bg.getLayoutParams();
			para21.width = (int)(1920.0*xradio);
			para21.height = (int)(1080.0*yradio);
			bg.setImageResource(sdk.getMipmapResourceByName("bg"));
			bg.setLayoutParams(para21);
		
			RelativeLayout.LayoutParams para22 = (RelativeLayout.LayoutParams)bglogin.getLayoutParams();
			para22.width = (int)(322.0*xradio);
			para22.height = (int)(168.0*yradio);
			para22.leftMargin = (int)(448.0*xradio);
			// The login banner sits flush against the top of the container.
			para22.topMargin = (int)(0.0*yradio);
			bglogin.setImageResource(sdk.getMipmapResourceByName("bglogin"+sdk.language));
			bglogin.setLayoutParams(para22);
			bglogin.setOnClickListener(this);
			
			RelativeLayout.LayoutParams para23 = (RelativeLayout.LayoutParams)logo.getLayoutParams();
			para23.width = (int)(470.0*xradio);
			para23.height = (int)(109.0*yradio);
			para23.leftMargin = (int)(819.0*xradio);
			para23.topMargin = (int)(59.0*yradio);
			logo.setImageResource(sdk.getMipmapResourceByName("logo"+sdk.language));
			logo.setLayoutParams(para23);
			logo.setOnClickListener(this);
		
			RelativeLayout.LayoutParams para24 = (RelativeLayout.LayoutParams)personaccount.getLayoutParams();
			para24.width = (int)(1008.0*xradio);
			para24.height = (int)(81.0*yradio);
			para24.leftMargin = (int)(457.0*xradio);
			para24.topMargin = (int)(272.0*yradio);
			personaccount.setImageResource(sdk.getMipmapResourceByName("personaccount"));
			personaccount.setLayoutParams(para24);
			personaccount.setOnClickListener(this);
		
			RelativeLayout.LayoutParams para25 = (RelativeLayout.LayoutParams)news.getLayoutParams();
			para25.width = (int)(72.0*xradio);
			para25.height = (int)(71.0*yradio);
			para25.leftMargin = (int)(1389.0*xradio);
			para25.topMargin = (int)(87.0*yradio);
			news.setImageResource(sdk.getMipmapResourceByName("info"));
			news.setLayoutParams(para25);
			news.setOnClickListener(this);
		
			RelativeLayout.LayoutParams para26 = (RelativeLayout.LayoutParams)change.getLayoutParams();
			para26.width = (int)(252.0*xradio);
			para26.height = (int)(59.0*yradio);
			para26.leftMargin = (int)(1206.0*xradio);
			para26.topMargin = (int)(279.0*yradio);
			change.setImageResource(sdk.getMipmapResourceByName("change"+sdk.language));
			change.setLayoutParams(para26);
			change.setOnClickListener(this);
			
			RelativeLayout.LayoutParams para27 = (RelativeLayout.LayoutParams)bundle.getLayoutParams();
			para27.width = (int)(495.0*xradio);
			para27.height = (int)(107.0*yradio);
			para27.leftMargin = (int)(458.0*xradio);
			para27.topMargin = (int)(427.0*yradio);
			bundle.setImageResource(sdk.getMipmapResourceByName("lock"+sdk.language));
			bundle.setLayoutParams(para27);
			bundle.setOnClickListener(this);
		
			// In landscape the rule differs from portrait: third-party accounts keep the bind
			// button, get a narrower play button placed beside it, and get the claiming image.
			// Every other account hides bind and gets a wider, centred "play" image.
			if(Account.contains("@facebook")||Account.contains("@google")||Account.contains("@fast")) //facebook, google or quick-start account
			{
				RelativeLayout.LayoutParams para28 = (RelativeLayout.LayoutParams)play.getLayoutParams();
				para28.width = (int)(495.0*xradio);
				para28.height = (int)(107.0*yradio);
				para28.leftMargin = (int)(972.0*xradio);
				para28.topMargin = (int)(427.0*yradio);
				play.setImageResource(sdk.getMipmapResourceByName("play2"+sdk.language));
				play.setLayoutParams(para28);
				play.setOnClickListener(this);
			
				RelativeLayout.LayoutParams para29 = (RelativeLayout.LayoutParams)service.getLayoutParams();
				para29.width = (int)(268.0*xradio);
				para29.height = (int)(28.0*yradio);
				para29.leftMargin = (int)(826.0*xradio);
				para29.topMargin = (int)(569.0*yradio);
				service.setImageResource(sdk.getMipmapResourceByName("service"+sdk.language));
				service.setLayoutParams(para29);
				service.setOnClickListener(this);
				
				claiming.setVisibility(View.VISIBLE);
				RelativeLayout.LayoutParams para210 = (RelativeLayout.LayoutParams)claiming.getLayoutParams();
				para210.width = (int)(907.0*xradio);
				para210.height = (int)(33.0*yradio);
				para210.leftMargin = (int)(464.0*xradio);
				para210.topMargin = (int)(373.0*yradio);
				claiming.setImageResource(sdk.getMipmapResourceByName("claiming"+sdk.language));
				claiming.setLayoutParams(para210);
				claiming.setOnClickListener(this);
			}
			else
			{
				// With bind hidden, play is widened to 639 and moved up to 383, and the service
				// link moves up to 514 to follow it.
				bundle.setVisibility(View.INVISIBLE);
				RelativeLayout.LayoutParams para28 = (RelativeLayout.LayoutParams)play.getLayoutParams();
				para28.width = (int)(639.0*xradio);
				para28.height = (int)(107.0*yradio);
				para28.leftMargin = (int)(643.0*xradio);
				para28.topMargin = (int)(383.0*yradio);
				play.setImageResource(sdk.getMipmapResourceByName("play"+sdk.language));
				play.setLayoutParams(para28);
				play.setOnClickListener(this);
			
				RelativeLayout.LayoutParams para29 = (RelativeLayout.LayoutParams)service.getLayoutParams();
				para29.width = (int)(268.0*xradio);
				para29.height = (int)(28.0*yradio);
				para29.leftMargin = (int)(826.0*xradio);
				para29.topMargin = (int)(514.0*yradio);
				service.setImageResource(sdk.getMipmapResourceByName("service"+sdk.language));
				service.setLayoutParams(para29);
				service.setOnClickListener(this);
			}
		
			RelativeLayout.LayoutParams para28 = (RelativeLayout.LayoutParams)account.getLayoutParams();
			para28.width = (int)(800.0*xradio);
			para28.height = (int)(65.0*yradio);
			para28.leftMargin = (int)(551.0*xradio);
			para28.topMargin = (int)(270.0*yradio);
			account.setLayoutParams(para28);
			account.setText(Account);
			// Same density correction as in portrait, but with 24 units: on a 1920x1080 screen at
			// 320 dpi, 24*1.0*320/320 = 24.
			account.setTextSize((int)(24.0*yradio*320/density));
		}
	}
	
    private void newsSetting()
    {
    	// The flag is reset to "0" before the news screen starts, so news opens automatically only
    	// once each time "isinit" is set to "1".
    	if(isInit.equals("1"))
    	{
    		pref.setData("isinit", "0");
    		Intent intent = new Intent(Again.this,News.class);
    	   	startActivity(intent);
    	}
    }
    @Override
	protected void onResume()
	{
		super.onResume();
		AppEventsLogger.activateApp(this);
	}
	
	@Override
	public void onClick(View v) {
		// Login reuses the stored credentials; the result is delivered to sdk.mLoginListener, not
		// handled here.
		if(v==play)
		{
			sdk.login(sdk.mLoginListener, Account, Password);
		}
		else if(v==change)
		{
			// Sets sdk.isAuto, then opens Login with FLAG_ACTIVITY_CLEAR_TOP and finishes this
			// screen, so back does not return here.
			sdk.isAuto = true;
			Intent intent = new Intent(Again.this,Login.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent); 
			finish();
		}
		else if(v==bundle)
		{
			// Stores "isbundle" as "1" before Apply starts, and this screen is finished so Apply
			// replaces it.
			pref.setData("isbundle","1");
			Intent intent = new Intent(Again.this,Apply.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent); 
			finish();
		}
		else if(v==this.news)
		{
			// News opens on top without finishing this activity, so back from news returns here.
			Intent intent = new Intent(Again.this,News.class);
	    	startActivity(intent);
		}
		else if(v==service)
		{
		    	// The intent is built on sdk.activity and started from it, not from this activity.
		    	Intent intent = new Intent(sdk.activity,
				Service.class);
				// The URL is the language-specific "domain" string resource followed by
				// "/service/privacy". It is saved in Pref with urlmode "2" and also passed as the
				// "url" extra.
				String moduleUrl = sdk.getStringResourceByName("domain"+sdk.language)+"/service/privacy";
				pref.setData("url", moduleUrl);
				pref.setData("urlmode","2");
				Bundle bundle = new Bundle();
				bundle.putString("url",moduleUrl);
				intent.putExtras(bundle);
				sdk.activity.startActivity(intent);
				// sdk.isWeb is set only after startActivity has been called.
				sdk.isWeb = true;
		}
	}
	
	/**
	 * "Yes" tells the listener onClose and finishes this screen; "No" reports onLoginCanceled, and
	 * the dialog closes while this screen stays open.
	 */
	private void openDialog(String title, String text)
	{
		new AlertDialog.Builder(this)
		.setTitle(title)
		.setMessage(text)
		.setPositiveButton("Yes",new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				sdk.mLoginListener.onClose();
				finish();
			}
		})
		.setNegativeButton("No",new 
		DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				sdk.mLoginListener.onLoginCanceled();
			}
		})
		.show();
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) { 
		// Every action, ACTION_UP included, returns false, so this activity never consumes a touch
		// event.
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			return false;
		}

		return false;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens the exit dialog with language-specific title and text and returns without
		// calling super, so the default back handling does not run. All other keys go to the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			openDialog(sdk.getStringResourceByName("dialog_message_title"+sdk.language),sdk.getStringResourceByName("dialog_message_text_exit"+sdk.language));

			return false;
		} else 
			return super.onKeyDown(keyCode, event);
	}
}
