/*
 * Runs the account registration screen. onCreate calls init, initView, resolutionChange and
 * serviceSet in that order: the SDK handle and stored values come first, then the view lookups,
 * then the sizing that needs both, and last the privacy page is opened on top. onClick checks the
 * form in a fixed order and passes a valid account to sdk.register, whose outcome goes to
 * sdk.mRegisterListener. The back key and the confirmation dialog report to the same listener, and
 * GameSDK state such as now_activity, language and isWeb is shared with the rest of the SDK.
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

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Register extends Activity implements View.OnClickListener{

	
	/**
	 * Shared SDK object from GameSDK.getInstance. It supplies image and string resource ids, the
	 * language suffix added to every resource name, network checks and the register call.
	 */
	GameSDK sdk;
	Pref pref;

	int isLock = 1;
	
	/**
	 * Copies of stored values read from Pref in init.
	 */
	String Account;
	String Password;
	String isBundle;
	String isInit;
	
	RelativeLayout layout;

	ImageView imageNews;
	ImageView imageBack;
	ImageView imagePlay;
	ImageView imageBg;
	EditText accountText;
	EditText password;
	EditText password2;
	EditText email;
	ImageView register_frame;
	ImageView line;
	ImageView bgregister;
	ImageView logo;
	
	/**
	 * Scale factors from the design canvas to real screen pixels, set in resolutionChange. Every
	 * size and margin is multiplied by one of them and then cast to int, which truncates.
	 */
	double xradio;
	double yradio;
	
	@SuppressLint("NewApi") 
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		
		// The order matters. resolutionChange uses sdk from init and the view fields from
		// initView, so moving it earlier would throw a NullPointerException. serviceSet runs last,
		// so the privacy page opens every time this screen is created.
		init();
		initView();
		resolutionChange();
		serviceSet();
	}
	
	private void init()
	{
		sdk = GameSDK.getInstance(this);
		// Points the SDK at this screen; serviceSet builds and starts its intent through
		// now_activity, so this assignment must come before it.
		sdk.now_activity = this;
		pref = new Pref(this);
		
		Account = pref.getData("account");
		Password = pref.getData("password");
		isBundle = pref.getData("isbundle");
		isInit = pref.getData("isinit");
	}
	
	private void initView()
	{
		layout = findViewById(R.id.layout1);
		
		imageNews = findViewById(R.id.imageNews);
		imageBack = findViewById(R.id.imageBack);
		imageBg = findViewById(R.id.imageBg);
		imagePlay = findViewById(R.id.imagePlay);
		accountText = findViewById(R.id.editID);
		password = findViewById(R.id.editPassword);
		password2 = findViewById(R.id.editPassword2);
		email = findViewById(R.id.editEmail);
		register_frame = findViewById(R.id.register_frame);
		line = findViewById(R.id.line);
		bgregister =  findViewById(R.id.bgregister);
		logo = findViewById(R.id.logo);
	}
	
	/**
	 * Each widget's LayoutParams is cast to RelativeLayout.LayoutParams, so every widget must sit
	 * directly in a RelativeLayout in the register layout, or a ClassCastException is thrown.
	 * Positions are design-canvas pixel values multiplied by xradio or yradio.
	 */
	private void resolutionChange()
	{
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		int dpi = dm.densityDpi;
		
		// Only a strictly taller screen counts as portrait, so a square screen takes the landscape
		// branch.
		if(height>width) //Portrait
		{
			// The portrait layout is designed on a 720×1280 canvas, and each axis is scaled on
			// its own. For example, 1080×1920 gives 1.5 on both axes.
			xradio = width / 720.0;
			yradio = height / 1280.0;
		
		RelativeLayout.LayoutParams para2 = (RelativeLayout.LayoutParams) layout.getLayoutParams();
		para2.width = (int)(720*xradio);
		para2.height = (int)(1280*yradio);
		layout.setLayoutParams(para2);
		
		RelativeLayout.LayoutParams para21 = (RelativeLayout.LayoutParams) imageBg.getLayoutParams();
		para21.width = (int)(720*xradio);
		para21.height = (int)(1280*yradio);
		// Portrait uses the "bg_b" background and landscape uses "bg". The portrait branch never
		// sizes bgregister, logo, register_frame or line, so those keep their layout XML values.
		imageBg.setImageResource(sdk.getMipmapResourceByName("bg_b"));
		imageBg.setLayoutParams(para21);
		
		RelativeLayout.LayoutParams para22 = (RelativeLayout.LayoutParams) imageNews.getLayoutParams();
		para22.width = (int)(99*xradio);
		para22.height = (int)(66*yradio);
		// Margins scale like sizes. For example, on 1080×1920 the left margin of 566 becomes
		// 566*1.5 = 849 px.
		para22.leftMargin = (int)(566*xradio);
		para22.topMargin = (int)(378*yradio);
		imageNews.setImageResource(sdk.getMipmapResourceByName("info"));
		imageNews.setLayoutParams(para22);
		imageNews.setOnClickListener(this);
		
		
		RelativeLayout.LayoutParams para23 = (RelativeLayout.LayoutParams) imageBack.getLayoutParams();
		para23.width = (int)(99*xradio);
		para23.height = (int)(99*yradio);
		para23.leftMargin = (int)(456*xradio);
		para23.topMargin = (int)(378*yradio);
		imageBack.setImageResource(sdk.getMipmapResourceByName("back"));
		imageBack.setLayoutParams(para23);
		imageBack.setOnClickListener(this);
		
		RelativeLayout.LayoutParams para24 = (RelativeLayout.LayoutParams) imagePlay.getLayoutParams();
		para24.width = (int)(39*xradio);
		para24.height = (int)(38*yradio);
		para24.leftMargin = (int)(83*xradio);
		para24.topMargin = (int)(1010*yradio);
		// Image and hint names get sdk.language appended, which picks the art and text for the
		// current language.
		imagePlay.setImageResource(sdk.getMipmapResourceByName("play"+sdk.language));
		imagePlay.setLayoutParams(para24);
		imagePlay.setOnClickListener(this);
		
		RelativeLayout.LayoutParams para25 = (RelativeLayout.LayoutParams) accountText.getLayoutParams();
		para25.width = (int)(407*xradio);
		para25.height = (int)(78*yradio);
		para25.leftMargin = (int)(247*xradio);
		para25.topMargin = (int)(481*yradio);
		accountText.setLayoutParams(para25);
		accountText.setTypeface(Typeface.DEFAULT);
		accountText.setHint(sdk.getStringResourceByName("accent"+sdk.language));
		// 5*1024/dpi is integer division, so it truncates before the scale is applied. For
		// example, dpi 480 gives 5120/480 = 10, which times yradio 1.5 and cast to int gives 15.
		accountText.setTextSize((int) (5*1024/dpi*yradio));
		
		RelativeLayout.LayoutParams para26 = (RelativeLayout.LayoutParams) password.getLayoutParams();
		para26.width = (int)(407*xradio);
		para26.height = (int)(78*yradio);
		para26.leftMargin = (int)(247*xradio);
		para26.topMargin = (int)(604*yradio);
		password.setLayoutParams(para26);
		password.setTypeface(Typeface.DEFAULT);
		password.setHint(sdk.getStringResourceByName("password_register"+sdk.language));
		password.setTextSize((int) (5*1024/dpi*yradio));
		
		RelativeLayout.LayoutParams para27 = (RelativeLayout.LayoutParams) password2.getLayoutParams();
		para27.width = (int)(407*xradio);
		para27.height = (int)(78*yradio);
		para27.leftMargin = (int)(247*xradio);
		para27.topMargin = (int)(729*yradio);
		password2.setLayoutParams(para27);
		password2.setTypeface(Typeface.DEFAULT);
		password2.setHint(sdk.getStringResourceByName("password_register"+sdk.language));
		password2.setTextSize((int) (5*1024/dpi*yradio));
		
		RelativeLayout.LayoutParams para28 = (RelativeLayout.LayoutParams) email.getLayoutParams();
		para28.width = (int)(407*xradio);
		para28.height = (int)(78*yradio);
		para28.leftMargin = (int)(247*xradio);
		para28.topMargin = (int)(854*yradio);
		email.setLayoutParams(para28);
		email.setTypeface(Typeface.DEFAULT);
		email.setHint(sdk.getStringResourceByName("email"+sdk.language));
		email.setTextSize((int) (5*1024/dpi*yradio));
		}
		else	//Landscape
		{
			
			xradio = width / 1920.0;
			// The height scale is derived from the width as if the screen were 16:9, capped at the
			// real screen height. For example, width 2400 gives xradio 2400/1920 = 1.25 and
			// yradio (2400/16*9)/1080 = 1.25, or 1080/1080 = 1.0 on a 2400×1080 screen.
			yradio = Math.min(width / 16.0 * 9.0, height) / 1080.0;
			
		RelativeLayout.LayoutParams para2 = (RelativeLayout.LayoutParams) layout.getLayoutParams();
		// On a 2400×1080 screen the layout becomes 1920*1.25 = 2400 px wide and 1080*1.0 = 1080 px
		// tall, so it fills the screen.
		para2.width = (int)(1920*xradio);
		para2.height = (int)(1080*yradio);
		layout.setLayoutParams(para2);
		
		RelativeLayout.LayoutParams para21 = (RelativeLayout.LayoutParams) imageBg.getLayoutParams();
		para21.width = (int)(1920*xradio);
		para21.height = (int)(1080*yradio);
		imageBg.setImageResource(sdk.getMipmapResourceByName("bg"));
		imageBg.setLayoutParams(para21);
		
		RelativeLayout.LayoutParams para22 = (RelativeLayout.LayoutParams) bgregister.getLayoutParams();
		para22.width = (int)(322*xradio);
		para22.height = (int)(168*yradio);
		para22.leftMargin = (int)(448*xradio);
		para22.topMargin = (int)(0*yradio);
		bgregister.setImageResource(sdk.getMipmapResourceByName("bgregister"+sdk.language));
		bgregister.setLayoutParams(para22);
		bgregister.setOnClickListener(this);
		
		
		RelativeLayout.LayoutParams para23 = (RelativeLayout.LayoutParams) logo.getLayoutParams();
		para23.width = (int)(470*xradio);
		para23.height = (int)(109*yradio);
		para23.leftMargin = (int)(819*xradio);
		para23.topMargin = (int)(59*yradio);
		logo.setImageResource(sdk.getMipmapResourceByName("logo"+sdk.language));
		logo.setLayoutParams(para23);
		logo.setOnClickListener(this);
		
		RelativeLayout.LayoutParams para24 = (RelativeLayout.LayoutParams) imageNews.getLayoutParams();
		para24.width = (int)(72*xradio);
		para24.height = (int)(71*yradio);
		para24.leftMargin = (int)(1389*xradio);
		para24.topMargin = (int)(87*yradio);
		imageNews.setImageResource(sdk.getMipmapResourceByName("info"));
		imageNews.setLayoutParams(para24);
		imageNews.setOnClickListener(this);
		
		
		RelativeLayout.LayoutParams para25 = (RelativeLayout.LayoutParams) imageBack.getLayoutParams();
		para25.width = (int)(72*xradio);
		para25.height = (int)(72*yradio);
		para25.leftMargin = (int)(1290*xradio);
		para25.topMargin = (int)(87*yradio);
		imageBack.setImageResource(sdk.getMipmapResourceByName("back"));
		imageBack.setLayoutParams(para25);
		imageBack.setOnClickListener(this);
		
		RelativeLayout.LayoutParams para26 = (RelativeLayout.LayoutParams) imagePlay.getLayoutParams();
		para26.width = (int)(639*xradio);
		para26.height = (int)(107*yradio);
		para26.leftMargin = (int)(643*xradio);
		para26.topMargin = (int)(695*yradio);
		imagePlay.setImageResource(sdk.getMipmapResourceByName("play"+sdk.language));
		imagePlay.setLayoutParams(para26);
		imagePlay.setOnClickListener(this);
		
		RelativeLayout.LayoutParams para27 = (RelativeLayout.LayoutParams) register_frame.getLayoutParams();
		para27.width = (int)(1006*xradio);
		para27.height = (int)(413*yradio);
		para27.leftMargin = (int)(458*xradio);
		para27.topMargin = (int)(220*yradio);
		register_frame.setImageResource(sdk.getMipmapResourceByName("registerbk"));
		register_frame.setLayoutParams(para27);
		register_frame.setOnClickListener(this);
		
		RelativeLayout.LayoutParams para28 = (RelativeLayout.LayoutParams) line.getLayoutParams();
		para28.width = (int)(1008*xradio);
		para28.height = (int)(3*yradio);
		para28.leftMargin = (int)(457*xradio);
		para28.topMargin = (int)(658*yradio);
		line.setImageResource(sdk.getMipmapResourceByName("line"));
		line.setLayoutParams(para28);
		line.setOnClickListener(this);
		
		RelativeLayout.LayoutParams para29 = (RelativeLayout.LayoutParams) accountText.getLayoutParams();
		para29.width = (int)(614*xradio);
		para29.height = (int)(58*yradio);
		para29.leftMargin = (int)(600*xradio);
		para29.topMargin = (int)(245*yradio);
		accountText.setLayoutParams(para29);
		accountText.setTypeface(Typeface.DEFAULT);
		accountText.setHint(sdk.getStringResourceByName("accent"+sdk.language));
		accountText.setTextSize((int) (5*1024/dpi*yradio));
		
		RelativeLayout.LayoutParams para210 = (RelativeLayout.LayoutParams) password.getLayoutParams();
		para210.width = (int)(614*xradio);
		para210.height = (int)(58*yradio);
		para210.leftMargin = (int)(600*xradio);
		para210.topMargin = (int)(346*yradio);
		password.setLayoutParams(para210);
		password.setTypeface(Typeface.DEFAULT);
		password.setHint(sdk.getStringResourceByName("password_register"+sdk.language));
		password.setTextSize((int) (5*1024/dpi*yradio));
		
		RelativeLayout.LayoutParams para211 = (RelativeLayout.LayoutParams) password2.getLayoutParams();
		para211.width = (int)(614*xradio);
		para211.height = (int)(58*yradio);
		para211.leftMargin = (int)(600*xradio);
		para211.topMargin = (int)(453*yradio);
		password2.setLayoutParams(para211);
		password2.setTypeface(Typeface.DEFAULT);
		password2.setHint(sdk.getStringResourceByName("password_register"+sdk.language));
		password2.setTextSize((int) (5*1024/dpi*yradio));
		
		RelativeLayout.LayoutParams para212 = (RelativeLayout.LayoutParams) email.getLayoutParams();
		// In landscape the email field is 485 design pixels wide, narrower than the 614 of the
		// other three fields.
		para212.width = (int)(485*xradio);
		para212.height = (int)(58*yradio);
		para212.leftMargin = (int)(600*xradio);
		para212.topMargin = (int)(558*yradio);
		email.setLayoutParams(para212);
		email.setTypeface(Typeface.DEFAULT);
		email.setHint(sdk.getStringResourceByName("email"+sdk.language));
		email.setTextSize((int) (5*1024/dpi*yradio));
		
		}

	}
	
	/**
	 * Builds the privacy URL from the language's domain string plus "/service/privacy". It stores
	 * that URL and urlmode "2" in Pref, also passes the URL as an intent extra, then starts the
	 * Service screen and sets sdk.isWeb.
	 */
	private void serviceSet()
	{
		Intent intent = new Intent(sdk.now_activity, Service.class);
		
		String url = sdk.getStringResourceByName("domain"+sdk.language)+"/service/privacy";
		
		pref.setData("url", url);
		pref.setData("urlmode", "2");

		Bundle bundle=new Bundle();
		bundle.putString("url", url);
		intent.putExtras(bundle);
		
		sdk.now_activity.startActivity(intent);
		
		sdk.isWeb = true;
	}
	
	@SuppressLint("NewApi") 
	public void onClick(View view) 
	{
		// Buttons are told apart by reference against the view fields. Clicks on other views that
		// have this listener, such as logo or line, match no branch and do nothing.
		if(view == imageNews)
		{
			Intent intent = new Intent(this, News.class);
			startActivity(intent);
		}
		else if(view == imageBack)
		{
			// Finishing after starting Login takes Register off the back stack.
			Intent intent = new Intent(this, Login.class);
			startActivity(intent);
			finish();
		}
		else if(view == imagePlay)
		{
			// Checks run in this order: account and both passwords non-empty, account length 6 to
			// 16, passwords equal, password length 6 to 16, network, single-byte characters, no
			// listed symbols. The first check that fails shows one dialog and stops. Email is
			// never checked and may be empty. For example, account "player1" with "abc" typed
			// twice passes the match check, then fails on length.
			if (!accountText.getText().toString().isEmpty() && !password.getText().toString().isEmpty() && !password2.getText().toString().isEmpty()) 
			{
				if (accountText.getText().toString().length() >= 6 && accountText.getText().toString().length() <= 16)
				{
					if(!password.getText().toString().equals(password2.getText().toString()))
					{
						openDialog(sdk.getStringResourceByName("dialog_message_title"+sdk.language),sdk.getStringResourceByName("dialog_message_text_error_password"+sdk.language));
					}
					else 
					{
						if(password.getText().toString().length() >= 6 && password.getText().toString().length() <= 16)
						{
							if(sdk.netWorkConnected(this))
							{

								try {
									// getBytes uses the platform default charset, UTF-8 on
									// Android. Decoding as ISO-8859-1 gives one char per byte, so
									// the lengths match only when every character is one byte,
									// that is ASCII. For example, "abcdef" gives 6 and 6, while
									// "abcdé1" gives 7 bytes against 6 chars and shows the
									// language error.
									String idUTF = new String(accountText.getText().toString().getBytes(), "ISO-8859-1");
									
									if(accountText.getText().toString().length() != idUTF.length())
									{
										openDialog(sdk.getStringResourceByName("dialog_message_title"+sdk.language),sdk.getStringResourceByName("dialog_message_text_error_language_accent"+sdk.language));
									}
									else
									{
										// The regex is one character class, so find() succeeds if
										// any listed character appears anywhere in the account. It
										// lists ASCII punctuation and full-width symbols. Letters,
										// digits, '_', '-' and spaces are not in the class, so
										// they pass.
										String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
										Pattern p = Pattern.compile(regEx);     
										Matcher m = p.matcher(accountText.getText().toString());     

										if(m.find())
										{
											openDialog(sdk.getStringResourceByName("dialog_message_title"+sdk.language),sdk.getStringResourceByName("dialog_message_text_error_abnormal_accent"+sdk.language));
										}
										else
										{
											// pwMode is stored before the request is sent. The
											// result comes back through mRegisterListener, not
											// through this method.
											pref.setData("pwMode", "0");

											sdk.register(sdk.mRegisterListener, accountText.getText().toString(), password.getText().toString(),email.getText().toString());
										}
									}
								}
								catch(Exception e)
								{
									// Reached when the ISO-8859-1 decode throws its checked
									// UnsupportedEncodingException, or when a later step in the
									// try block throws.
									openDialog(sdk.getStringResourceByName("dialog_message_title"+sdk.language),sdk.getStringResourceByName("dialog_message_text_error_information_accent"+sdk.language));
								}
							}
							else 
							{
								sdk.makeToast(sdk.getStringResourceByName("toast_message_error_network_register"+sdk.language));
							}
						}
						
						else
						{
							openDialog(sdk.getStringResourceByName("dialog_message_title"+sdk.language),sdk.getStringResourceByName("dialog_message_text_error_length_password"+sdk.language));
						}
					}
				}
				else
				{
					openDialog(sdk.getStringResourceByName("dialog_message_title"+sdk.language),sdk.getStringResourceByName("dialog_message_text_error_length_accent"+sdk.language));
				}
			}
			else 
			{
				openDialog(sdk.getStringResourceByName("dialog_message_title"+sdk.language),sdk.getStringResourceByName("dialog_message_text_no_information"+sdk.language));
			}
		}
	}
	
	/**
	 * Shows a one-button message. The OK listener is empty, so the dialog just closes and the user
	 * stays on the form.
	 */
	private void openDialog(String title, String text)
	{
		new AlertDialog.Builder(this)
		.setTitle(title)
		.setMessage(text)
		.setPositiveButton("OK", new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int which) 
			{
			}
		}).show();
	} 
	
	@Override
	protected void onResume() {
	    // Called each time the screen comes back to the foreground, including when the privacy
	    // page opened by serviceSet is closed.
	    super.onResume();

	    // Log app activation.
	    AppEventsLogger.activateApp(this);
	}
	
	
	/**
	 * Handles only request code 1001. A non-OK result calls sdk.closeProgress. After that,
	 * whatever the result, the shared Google API client is told to connect unless a connection is
	 * already under way. Other request codes are passed to super and then ignored.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	  super.onActivityResult(requestCode, resultCode, data);

	  switch (requestCode) 
	  {
	    case 1001:
	    	 if (resultCode != RESULT_OK) {
	    		 	sdk.closeProgress();
	              }

	              if (!sdk.mGoogleApiClient.isConnecting()) {
	            	  sdk.mGoogleApiClient.connect();
	              }

	      break;
	  }
	}
	
	
	/**
	 * Asks before leaving. "Yes" tells the listener onClose and then finishes this screen. "No"
	 * reports onRegisterCanceled, and the dialog closes while the screen stays open.
	 */
	@SuppressLint("NewApi") private void openDialog2(String title, String text)
	{
		new AlertDialog.Builder(this)
		.setTitle(title)
		.setMessage(text)
		.setPositiveButton("Yes", new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int which) 
			{
				sdk.mRegisterListener.onClose();
				finish();
			}
		})
		.setNegativeButton("No", new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int which) 
			{
				sdk.mRegisterListener.onRegisterCanceled();
			}
		})
	.show();
	}
	
	@SuppressLint("NewApi") public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
        // The back key opens the confirmation dialog instead of going to super.onKeyDown, so
        // leaving depends on the dialog. All other keys fall through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) 
	    {
        	openDialog2(sdk.getStringResourceByName("dialog_message_title"+sdk.language),sdk.getStringResourceByName("dialog_message_text_exit"+sdk.language));

	        return false;
	    }
        return super.onKeyDown(keyCode, event);
    }

	/**
	 * The ACTION_UP case does nothing, and false is returned for every action, so this activity
	 * never consumes a touch here.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
			break;
		}
		return false;
	}
}
