/*
 * Shows a form that binds the stored account to a new account name, password and email, and lets
 * the user switch to other screens. onCreate runs four steps in order: init reads the SDK
 * singleton and saved values from Pref, initView looks up the views, resolutionChange sizes and
 * places them from fixed design coordinates, and newsSetting may open News once. onClick checks
 * the form in a fixed order and calls sdk.upgrade with the SDK's bind listener only when every
 * check passes. The other buttons open News, open the service page, go back to Again, or log in
 * with the saved credentials. The hardware back key asks for confirmation and reports the answer
 * through the same bind listener.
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
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.facebook.appevents.AppEventsLogger;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Apply extends Activity implements View.OnClickListener{
	
	/**
	 * Shared SDK object from GameSDK.getInstance. It supplies resource lookups by name, the
	 * language suffix, the listeners and the Google API client used throughout this activity.
	 */
	GameSDK sdk;
	EditText accountText,password,email,password2;
	TextView account;
	ImageView imageBg,imagePlay,imageApply,imageNews,imageService,imageBack,bundle_frame,bundle_info,personaccount,logo,bgbinding;
	/**
	 * Screen-to-design scale factors, set in resolutionChange. Each design coordinate is
	 * multiplied by one of them and truncated to int.
	 */
	double xradio,yradio;
	Pref pref;
	/**
	 * Copies of saved Pref values taken once in init. Later changes to Pref aren't seen here, so
	 * the play button logs in with the values read at creation.
	 */
	String Account,Password,isBundle,isInit;
	RelativeLayout layout;
	int isLock = 1;
	
	@SuppressLint("NewApi") @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bundle);	
		// init must run before initView and resolutionChange, because resolutionChange reads sdk
		// for resources and language, and dereferences every view that initView looks up.
		init();
		initView();
		resolutionChange();
		// Runs after the layout is set, so an automatic News screen opens on top of the finished
		// form.
		newsSetting();
	}
	private void init(){
		sdk = GameSDK.getInstance(this);
		sdk.now_activity = this;	
		pref = new Pref(this);
		Account = pref.getData("account");
		Password = pref.getData("password");
		isBundle = pref.getData("isbundle");
		isInit = pref.getData("isinit");
	}
	private void initView(){
		layout = findViewById(R.id.layout1);
		imageNews = findViewById(R.id.imageNews);
		imageBack = findViewById(R.id.imageBack);
		imageBg = findViewById(R.id.imageBg);
		imagePlay = findViewById(R.id.imagePlay);
		imageApply = findViewById(R.id.imageApply);
		imageService = findViewById(R.id.imageService);
		accountText = findViewById(R.id.editID);
		password = findViewById(R.id.editPassword);
		password2 = findViewById(R.id.editPassword2);
		email = findViewById(R.id.editEmail);
		account = findViewById(R.id.textID);
		bundle_frame = findViewById(R.id.bundle_frame);
		bundle_info = findViewById(R.id.bundle_info);
		personaccount = findViewById(R.id.personaccount);
		logo = findViewById(R.id.logo);
		bgbinding = findViewById(R.id.bgbinding);
	}
	private void resolutionChange(){
		DisplayMetrics dm = new DisplayMetrics();   
		getWindowManager().getDefaultDisplay().getMetrics(dm);   
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		int densityDpi = dm.densityDpi;
		// Portrait positions only the form fields and four buttons. The landscape-only views
		// (logo, bgbinding, imageService, bundle_info, personaccount, bundle_frame, the account
		// label) keep their XML layout params, and imageService gets no click listener in this
		// branch.
		if(height > width) {
			// Portrait maps a 720x1280 design onto the screen. Each axis is scaled on its own, so
			// on a screen that isn't 9:16 the shapes stretch.
			xradio = width / 720.0;
			yradio = height / 1280.0;
			LayoutParams layoutParams = (LayoutParams)layout.getLayoutParams();
			// Example on a 1080x1920 screen: both ratios are 1.5, so the layout is 1080x1920 and
			// imageApply below gets width (int)(407*1.5) = 610.
			layoutParams.width = (int)(720 * xradio);
			layoutParams.height = (int)(1280 * yradio);
			layout.setLayoutParams(layoutParams);
			LayoutParams imageBgParams = (LayoutParams)imageBg.getLayoutParams();
			imageBgParams.width = (int)(720 * xradio);
			imageBgParams.height = (int)(1280 * yradio);
			imageBg.setImageResource(sdk.getMipmapResourceByName("bg"));
			imageBg.setLayoutParams(imageBgParams);
			LayoutParams imageNewsParams = (LayoutParams)imageNews.getLayoutParams();
			imageNewsParams.width = (int)(99 * xradio);
			imageNewsParams.height = (int)(66 * yradio);
			imageNewsParams.leftMargin = (int)(566 * xradio);
			imageNewsParams.topMargin = (int)(378 * yradio);
			imageNews.setImageResource(sdk.getMipmapResourceByName("info"));
			imageNews.setLayoutParams(imageNewsParams);
			imageNews.setOnClickListener(this);
			LayoutParams imageBackParams = (LayoutParams)imageBack.getLayoutParams();
			imageBackParams.width = (int)(99 * xradio);
			imageBackParams.height = (int)(99 * yradio);
			imageBackParams.leftMargin = (int)(456 * xradio);
			imageBackParams.topMargin = (int)(378 * yradio);
			imageBack.setImageResource(sdk.getMipmapResourceByName("back"));
			imageBack.setLayoutParams(imageBackParams);
			imageBack.setOnClickListener(this);
			LayoutParams imagePlayParams = (LayoutParams)imagePlay.getLayoutParams();
			imagePlayParams.width = (int)(39 * xradio);
			imagePlayParams.height = (int)(38 * yradio);
			imagePlayParams.leftMargin = (int)(83 * xradio);
			imagePlayParams.topMargin = (int)(1010 * yradio);
			// The image name is a base name plus sdk.language, so each language needs its own
			// drawable, e.g. "play2" followed by the suffix.
			imagePlay.setImageResource(sdk.getMipmapResourceByName("play2" + sdk.language));
			imagePlay.setLayoutParams(imagePlayParams);
			imagePlay.setOnClickListener(this);	
			LayoutParams imageApplyParams = (LayoutParams)imageApply.getLayoutParams();
			imageApplyParams.width = (int)(407 * xradio);
			imageApplyParams.height = (int)(88 * yradio);
			imageApplyParams.leftMargin = (int)(247 * xradio);
			imageApplyParams.topMargin = (int)(979 * yradio);
			imageApply.setImageResource(sdk.getMipmapResourceByName("lock2" + sdk.language));
			imageApply.setLayoutParams(imageApplyParams);
			imageApply.setOnClickListener(this);	
			LayoutParams accountTextParams = (LayoutParams)accountText.getLayoutParams();
			accountTextParams.width = (int)(407 * xradio);
			accountTextParams.height = (int)(78 * yradio);
			accountTextParams.leftMargin = (int)(247 * xradio);
			accountTextParams.topMargin = (int)(481 * yradio);
			accountText.setLayoutParams(accountTextParams);
			accountText.setTypeface(Typeface.DEFAULT);
			accountText.setHint(sdk.getStringResourceByName("accent" + sdk.language));
			// 5120/densityDpi is integer division and is truncated before scaling. At 480 dpi it
			// gives 10 (not 10.67), and with yradio 1.5 the size is (int)15.0 = 15 sp.
			accountText.setTextSize((int)(5120/densityDpi * yradio));
			LayoutParams passwordParams = (LayoutParams)password.getLayoutParams();
			passwordParams.width = (int)(407 * xradio);
			passwordParams.height = (int)(78 * yradio);
			passwordParams.leftMargin = (int)(247 * xradio);
			passwordParams.topMargin = (int)(604 * yradio);
			password.setLayoutParams(passwordParams);
			password.setTypeface(Typeface.DEFAULT);
			password.setHint(sdk.getStringResourceByName("password_register" + sdk.language));
			password.setTextSize((int)(5120/densityDpi * yradio));
			LayoutParams password2Params = (LayoutParams)password2.getLayoutParams();
			password2Params.width = (int)(407 * xradio);
			password2Params.height = (int)(78 * yradio);
			password2Params.leftMargin = (int)(247 * xradio);
			password2Params.topMargin = (int)(729 * yradio);
			password2.setLayoutParams(password2Params);
			password2.setTypeface(Typeface.DEFAULT);
			password2.setHint(sdk.getStringResourceByName("password_register" + sdk.language));
			password2.setTextSize((int)(5120/densityDpi * yradio));
			LayoutParams emailParams = (LayoutParams)email.getLayoutParams();
			emailParams.width = (int)(407 * xradio);
			emailParams.height = (int)(78 * yradio);
			emailParams.leftMargin = (int)(247 * xradio);
			emailParams.topMargin = (int)(854 * yradio);
			email.setLayoutParams(emailParams);
			email.setTypeface(Typeface.DEFAULT);
			email.setHint(sdk.getStringResourceByName("email" + sdk.language));
			email.setTextSize((int)(5120/densityDpi * yradio));	
		}
		else{
			// Example: a 2400-pixel-wide landscape screen gives xradio 2400/1920 = 1.25.
			xradio = width / 1920.0;
			// Landscape height is derived from width at 16:9, capped at the real height, so the
			// layout keeps its aspect ratio where it fits. Example: 2400x1350 gives xradio 1.25
			// and yradio 1350/1080 = 1.25; 2400x1080 gives yradio 1.0.
			yradio = Math.min(width / 16.0 * 9.0, height) / 1080.0;
			LayoutParams layoutParams = (LayoutParams)layout.getLayoutParams();
			layoutParams.width = (int)(1920 * xradio);
			layoutParams.height = (int)(1080 * yradio);
			layout.setLayoutParams(layoutParams);
			LayoutParams imageBgParams = (LayoutParams)imageBg.getLayoutParams();
			imageBgParams.width = (int)(1920 * xradio);
			imageBgParams.height = (int)(1080 * yradio);
			imageBg.setImageResource(sdk.getMipmapResourceByName("bg"));
			imageBg.setLayoutParams(imageBgParams);
			LayoutParams bgbindingParams = (LayoutParams)bgbinding.getLayoutParams();
			bgbindingParams.width = (int)(322 * xradio);
			bgbindingParams.height = (int)(168 * yradio);
			bgbindingParams.leftMargin = (int)(448 * xradio);
			// A 0 top margin pins this banner to the top edge, whatever the scale.
			bgbindingParams.topMargin = (int)(0 * yradio);
			bgbinding.setImageResource(sdk.getMipmapResourceByName("bgbinding" + sdk.language));
			bgbinding.setLayoutParams(bgbindingParams);
			bgbinding.setOnClickListener(this);
			LayoutParams logoParams = (LayoutParams)logo.getLayoutParams();
			logoParams.width = (int)(470 * xradio);
			logoParams.height = (int)(109 * yradio);
			logoParams.leftMargin = (int)(819 * xradio);
			logoParams.topMargin = (int)(59 * yradio);
			logo.setImageResource(sdk.getMipmapResourceByName("logo" + sdk.language));
			logo.setLayoutParams(logoParams);
			logo.setOnClickListener(this);
			LayoutParams imageNewsParams = (LayoutParams)imageNews.getLayoutParams();
			imageNewsParams.width = (int)(72 * xradio);
			imageNewsParams.height = (int)(71 * yradio);
			imageNewsParams.leftMargin = (int)(1389 * xradio);
			imageNewsParams.topMargin = (int)(87 * yradio);
			imageNews.setImageResource(sdk.getMipmapResourceByName("info"));
			imageNews.setLayoutParams(imageNewsParams);
			imageNews.setOnClickListener(this);
			LayoutParams imageBackParams = (LayoutParams)imageBack.getLayoutParams();
			imageBackParams.width = (int)(72 * xradio);
			imageBackParams.height = (int)(72 * yradio);
			imageBackParams.leftMargin = (int)(1299 * xradio);
			imageBackParams.topMargin = (int)(87 * yradio);
			imageBack.setImageResource(sdk.getMipmapResourceByName("back"));
			imageBack.setLayoutParams(imageBackParams);
			imageBack.setOnClickListener(this);
			LayoutParams imagePlayParams = (LayoutParams)imagePlay.getLayoutParams();
			imagePlayParams.width = (int)(495 * xradio);
			imagePlayParams.height = (int)(107 * yradio);
			imagePlayParams.leftMargin = (int)(458 * xradio);
			imagePlayParams.topMargin = (int)(822 * yradio);
			imagePlay.setImageResource(sdk.getMipmapResourceByName("play2" + sdk.language));
			imagePlay.setLayoutParams(imagePlayParams);
			imagePlay.setOnClickListener(this);	
			LayoutParams imageApplyParams = (LayoutParams)imageApply.getLayoutParams();
			imageApplyParams.width = (int)(495 * xradio);
			imageApplyParams.height = (int)(107 * yradio);
			imageApplyParams.leftMargin = (int)(972 * xradio);
			imageApplyParams.topMargin = (int)(822 * yradio);
			imageApply.setImageResource(sdk.getMipmapResourceByName("lock2" + sdk.language));
			imageApply.setLayoutParams(imageApplyParams);
			imageApply.setOnClickListener(this);	
			LayoutParams imageServiceParams = (LayoutParams)imageService.getLayoutParams();
			imageServiceParams.width = (int)(268 * xradio);
			imageServiceParams.height = (int)(28 * yradio);
			imageServiceParams.leftMargin = (int)(826 * xradio);
			imageServiceParams.topMargin = (int)(956 * yradio);
			imageService.setImageResource(sdk.getMipmapResourceByName("service" + sdk.language));
			imageService.setLayoutParams(imageServiceParams);
			imageService.setOnClickListener(this);
			LayoutParams bundle_infoParams = (LayoutParams)bundle_info.getLayoutParams();
			bundle_infoParams.width = (int)(381 * xradio);
			bundle_infoParams.height = (int)(89 * yradio);
			bundle_infoParams.leftMargin = (int)(460 * xradio);
			bundle_infoParams.topMargin = (int)(293 * yradio);
			bundle_info.setImageResource(sdk.getMipmapResourceByName("bundle_info" + sdk.language));
			bundle_info.setLayoutParams(bundle_infoParams);
			bundle_info.setOnClickListener(this);
			LayoutParams personaccountParams = (LayoutParams)personaccount.getLayoutParams();
			personaccountParams.width = (int)(1008 * xradio);
			personaccountParams.height = (int)(81 * yradio);
			personaccountParams.leftMargin = (int)(457 * xradio);
			personaccountParams.topMargin = (int)(190 * yradio);
			personaccount.setImageResource(sdk.getMipmapResourceByName("personaccount"));
			personaccount.setLayoutParams(personaccountParams);
			personaccount.setOnClickListener(this);
			LayoutParams bundle_frameParams = (LayoutParams)bundle_frame.getLayoutParams();
			bundle_frameParams.width = (int)(1006 * xradio);
			bundle_frameParams.height = (int)(413 * yradio);
			bundle_frameParams.leftMargin = (int)(458 * xradio);
			bundle_frameParams.topMargin = (int)(396 * yradio);
			bundle_frame.setImageResource(sdk.getMipmapResourceByName("bundle_frame"));
			bundle_frame.setLayoutParams(bundle_frameParams);
			bundle_frame.setOnClickListener(this);
			LayoutParams accountTextParams = (LayoutParams)accountText.getLayoutParams();
			accountTextParams.width = (int)(614 * xradio);
			accountTextParams.height = (int)(58 * yradio);
			accountTextParams.leftMargin = (int)(600 * xradio);
			accountTextParams.topMargin = (int)(421 * yradio);
			accountText.setLayoutParams(accountTextParams);
			accountText.setTypeface(Typeface.DEFAULT);
			accountText.setHint(sdk.getStringResourceByName("accent" + sdk.language));
			// Text size uses the same truncated 5120/densityDpi base as portrait. At 420 dpi
			// 5120/420 = 12, and with yradio 1.25 the result is 15.
			accountText.setTextSize((int)(5120/densityDpi * yradio));
			LayoutParams passwordParams = (LayoutParams)password.getLayoutParams();
			passwordParams.width = (int)(614 * xradio);
			passwordParams.height = (int)(58 * yradio);
			passwordParams.leftMargin = (int)(600 * xradio);
			passwordParams.topMargin = (int)(524 * yradio);
			password.setLayoutParams(passwordParams);
			password.setTypeface(Typeface.DEFAULT);
			password.setHint(sdk.getStringResourceByName("password_register" + sdk.language));
			password.setTextSize((int)(5120/densityDpi * yradio));
			LayoutParams password2Params = (LayoutParams)password2.getLayoutParams();
			password2Params.width = (int)(614 * xradio);
			password2Params.height = (int)(58 * yradio);
			password2Params.leftMargin = (int)(600 * xradio);
			password2Params.topMargin = (int)(629 * yradio);
			password2.setLayoutParams(password2Params);
			password2.setTypeface(Typeface.DEFAULT);
			password2.setHint(sdk.getStringResourceByName("password_register" + sdk.language));
			password2.setTextSize((int)(5120/densityDpi * yradio));
			LayoutParams emailParams = (LayoutParams)email.getLayoutParams();
			emailParams.width = (int)(485 * xradio);
			emailParams.height = (int)(58 * yradio);
			emailParams.leftMargin = (int)(600 * xradio);
			emailParams.topMargin = (int)(734 * yradio);
			email.setLayoutParams(emailParams);
			email.setTypeface(Typeface.DEFAULT);
			email.setHint(sdk.getStringResourceByName("email" + sdk.language));
			email.setTextSize((int)(5120/densityDpi * yradio));	
			LayoutParams accountParams = (LayoutParams)account.getLayoutParams();
			accountParams.width = (int)(800 * xradio);
			accountParams.height = (int)(65 * yradio);
			accountParams.leftMargin = (int)(551 * xradio);
			accountParams.topMargin = (int)(190 * yradio);
			account.setLayoutParams(accountParams);
			// The account label uses a larger base, 7680/densityDpi. At 480 dpi that is 16, one
			// and a half times the 10 of the fields.
			account.setTextSize((int)(7680/densityDpi * yradio));	
			// Only landscape shows the saved account name; in portrait the TextView keeps its XML
			// text.
			account.setText(Account);
		}
	}
	private void newsSetting(){
		// isInit comes from Pref and is compared as a string. Only the exact value "1" opens News.
		if(isInit.equals("1")){
			// The flag is cleared before News starts, so the automatic News screen appears once
			// until something sets "isinit" back to "1".
			pref.setData("isinit", "0");
			Intent intent = new Intent(this, News.class);
			startActivity(intent);
		}
	}
	@SuppressLint("NewApi")
	@Override
	public void onClick(View view){
		if(view == imageNews){
			Intent intent = new Intent(this, News.class);
			startActivity(intent);
		}
		else if(view == imageBack){
			// finish removes this screen, so returning from Again doesn't come back to the form.
			Intent intent = new Intent(this, Again.class);
			startActivity(intent);
			finish();
		}
		else if(view == imageApply){
			// Only the account and both password fields must be non-empty. An empty email passes
			// every check and goes to sdk.upgrade as "".
			if(accountText.getText().toString().isEmpty() || password.getText().toString().isEmpty() || password2.getText().toString().isEmpty()){
				openDialog(sdk.getStringResourceByName("dialog_message_title" + sdk.language), sdk.getStringResourceByName("dialog_message_text_no_information" + sdk.language));	
			}
			else if(accountText.getText().toString().length() < 6 || accountText.getText().toString().length() > 16){
				openDialog(sdk.getStringResourceByName("dialog_message_title" + sdk.language), sdk.getStringResourceByName("dialog_message_text_error_length_accent" + sdk.language));
			}
			else if(!password.getText().toString().equals(password2.getText().toString())){
				openDialog(sdk.getStringResourceByName("dialog_message_title" + sdk.language), sdk.getStringResourceByName("dialog_message_text_error_password" + sdk.language));	
			}
			else {
				try{
					// getBytes() uses the platform default charset (UTF-8 on Android). Decoding as
					// ISO-8859-1 turns each byte into one char, so the lengths match only when
					// every char encodes to one byte. "abc" gives 3 and 3; "é" gives 2 bytes
					// against 1 char and is rejected.
					String idUTF = new String(accountText.getText().toString().getBytes(), "ISO-8859-1");
					if(accountText.getText().toString().length() != idUTF.length()){
						openDialog(sdk.getStringResourceByName("dialog_message_title" + sdk.language), sdk.getStringResourceByName("dialog_message_text_error_language_accent" + sdk.language));	
					}
					else{
						// The character class lists ASCII and full-width punctuation. Characters
						// not in it, such as underscore, hyphen, space and backslash, pass this
						// check.
						String regEx="[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";   
						Pattern p = Pattern.compile(regEx);   
			            Matcher m = p.matcher(accountText.getText().toString()); 							    
					    // find() matches anywhere in the string, so one listed symbol in any
					    // position rejects the account.
					    if(m.find()){
							openDialog(sdk.getStringResourceByName("dialog_message_title" + sdk.language), sdk.getStringResourceByName("dialog_message_text_error_abnormal_accent" + sdk.language));	
						}
						else{
							// Reached only after all five checks pass. The result is reported
							// through sdk.mBindListener, not handled here.
							sdk.upgrade(sdk.mBindListener, accountText.getText().toString(), password.getText().toString(), email.getText().toString());
						}
					}
				}
				catch(Exception e){
					// Any exception from the try block, including one thrown by sdk.upgrade, shows
					// the generic information-error dialog.
					openDialog(sdk.getStringResourceByName("dialog_message_title" + sdk.language), sdk.getStringResourceByName("dialog_message_text_error_information_accent" + sdk.language));	
				}	
			}
		}
		else if(view == imagePlay){
			// Uses the Account and Password fields read from Pref in init, not the text the user
			// typed into the form.
			sdk.login(sdk.mLoginListener, Account, Password);			
		}
		else if(view == imageService){
			Intent intent = new Intent(this, Service.class);
			// The service URL is the language-specific domain string with "/service/" appended;
			// Service loads the URL stored in Pref, and it is also passed in the "url" extra.
			String url = sdk.getStringResourceByName("domain" + sdk.language) + "/service/";
			pref.setData("url", url);
			pref.setData("urlmode", "2");
			Bundle bundle = new Bundle();
			bundle.putString("url", url);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}
	/**
	 * The OK listener is empty. Pressing the button only dismisses the dialog, so the user stays
	 * on the form to correct it.
	 */
	private void openDialog(String title, String text) {   
        new AlertDialog.Builder(this)      
            .setTitle(title)    
            .setMessage(text)    
            .setPositiveButton("OK",new DialogInterface.OnClickListener(){    	  
                @Override      
                public void onClick(DialogInterface dialog, int which){       
                }      
            })         
            .show();  
    }  

	@Override
	protected void onResume() {
		super.onResume();
		// Logs an app activation to AppEventsLogger each time this activity resumes, including
		// returns from News or Service.
		AppEventsLogger.activateApp(this);
	}
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Google Play services resolution result
        if (requestCode == 1001) {
           // Any result other than RESULT_OK, cancel included, closes the SDK's progress
           // indicator. The reconnect below runs in both cases.
           if(resultCode != Activity.RESULT_OK){
        	   sdk.closeProgress();
           }
            // connect() is skipped while a connection attempt is already in progress, so a second
            // attempt is not started.
            if (!sdk.mGoogleApiClient.isConnecting()) {
            	sdk.mGoogleApiClient.connect();            
            }
        }
    }
	private void openDialog2(String title,String text){
		// Yes reports onClose to the bind listener and finishes this activity; No reports
		// onCanceled and leaves the form open.
		new AlertDialog.Builder(this).setTitle(title).setMessage(text).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				sdk.mBindListener.onClose();
				Apply.this.finish();
			}
		}).setNegativeButton("No", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				sdk.mBindListener.onCanceled();
			}
		}).show();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key never reaches super.onKeyDown, so the activity closes only through the
			// dialog's Yes button.
			openDialog2(sdk.getStringResourceByName("dialog_message_title" + sdk.language), sdk.getStringResourceByName("dialog_message_text_exit" + sdk.language));
			flag = false;
		}
		else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event){
		if(event.getAction() == MotionEvent.ACTION_UP){
		}
		// Returns false for every event, including ACTION_UP, so touches that reach the activity
		// itself are reported as unhandled.
		return false;
	}
}
