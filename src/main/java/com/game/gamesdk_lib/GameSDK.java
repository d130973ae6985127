/*
 * Runs the game's account flows against its server: init, login, registration, account binding,
 * Google and Facebook sign-in, server selection, action reports and purchases. Each flow wraps one
 * LoginMod request in a ServerCall. Its call runs on a new thread and its done runs on the main
 * looper, where it updates Pref and reports to a listener. Pref carries state between flows: the
 * credentials that login, registration and binding store are what upgrade, setServerID,
 * actionReport and purchase read later. init has to run first, since it sets the activity that
 * each ServerCall gives LoginMod, along with the listeners, the game ids and the device ids.
 */
package com.game.gamesdk_lib;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.dataeye.telephony.TelephonyInfo;
import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * The account SDK: one shared instance that the game's activity and every SDK screen use. Each
 * call to the game's server goes through LoginMod off the UI thread, and its result is reported
 * to the listener on the UI thread.
 */
public class GameSDK {
	/**
	 * Status of a successful answer. A null result or any other status takes the failure path,
	 * where errcode turns the status into the listener's number.
	 */
	private static final String OK = "00000";
	/**
	 * Type codes passed to LoginMod.thirdRegister to say which sign-in supplied the id.
	 */
	private static final String GOOGLE = "2";
	private static final String FACEBOOK = "3";
	private static GameSDK instance;

	private Context context;
	/**
	 * Bound to the main looper, so every ServerCall's done, and each listener callback it makes,
	 * runs on the UI thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * At most one dialog is tracked, because showProgress closes the current one before opening
	 * another.
	 */
	private ProgressDialog progressDialog;

	public Activity activity;		// the game's activity, given to init
	public Activity now_activity;	// the SDK screen now shown
	/**
	 * Suffix appended to resource names: with "tw", "toast_message_error_login" becomes
	 * "toast_message_error_logintw".
	 */
	public String language = "";
	/**
	 * gameServerId stays empty until setServerID; every later register, report and purchase sends
	 * its current value.
	 */
	public String gameId = "", gameSubId = "", gameServerId = "", versionID = "";
	/**
	 * When isAuto is false, a successful login stores nothing in Pref, but registration stores the
	 * account either way. track mirrors the "track" flag in Pref.
	 */
	public boolean isAuto, isWeb, beWebPay, track;
	public int webNow;
	/**
	 * Filled by readDevice during init; nulls from the platform lookups become empty strings
	 * through orEmpty.
	 */
	public String device = "", osVersion = "", androidId = "", imei = "", imsi = "", idfa = "", wifiMac = "", carrierCode = "";
	/**
	 * All five listeners are the game's activity. registered reports its automatic login to
	 * mLoginListener, and purchase always reports to mPurchaseListener, whatever screen started
	 * them.
	 */
	public GameSDKInitListener mInitListener;
	public GameSDKLoginListener mLoginListener;
	public GameSDKRegisterListener mRegisterListener;
	public GameSDKBindListener mBindListener;
	public GameSDKPurchaseListener mPurchaseListener;
	public GoogleApiClient mGoogleApiClient;

	public static synchronized GameSDK getInstance(Context context) {
		if (instance == null) {
			instance = new GameSDK();
		}
		// Each call replaces the context with the caller's application context, so the singleton
		// never holds an activity through this field.
		instance.context = context.getApplicationContext();
		return instance;
	}

	/**
	 * Keeps the game's activity, which implements every listener, the language suffix of the
	 * resource names and the game's ids, reads the device's ids, starts install tracking while it
	 * has not succeeded on this install, and reports the server's init answer through onInit.
	 */
	public void init(Activity activity, boolean isAuto, String language) {
		this.activity = activity;
		this.isAuto = isAuto;
		this.language = language;
		// Each cast throws ClassCastException if the activity lacks that interface, which leaves
		// the game ids and device fields unset.
		mInitListener = (GameSDKInitListener) activity;
		mLoginListener = (GameSDKLoginListener) activity;
		mRegisterListener = (GameSDKRegisterListener) activity;
		mBindListener = (GameSDKBindListener) activity;
		mPurchaseListener = (GameSDKPurchaseListener) activity;
		gameId = Config.getProperty("gameId");
		gameSubId = Config.getProperty("gameSubId");
		versionID = Config.getProperty("versionID");
		// Must come before the params map below, which copies the device fields' values at this
		// moment.
		readDevice(activity);

		Pref pref = new Pref(context);
		pref.setData("isinit", "1");
		track = pref.getDataBoolean("track");
		// WebTrack opens on every init until webTrackSuccess stores true under "track".
		if (!track) {
			activity.startActivity(new Intent(activity, WebTrack.class));
		}

		// Final so the anonymous ServerCall can read it on its worker thread; later changes to the
		// fields don't reach this request.
		final HashMap<String, String> params = new HashMap<String, String>();
		params.put("gameId", gameId);
		params.put("gameSubId", gameSubId);
		params.put("versionID", versionID);
		params.put("device", device);
		params.put("osVersion", osVersion);
		params.put("androidId", androidId);
		params.put("imei", imei);
		params.put("wifiMac", wifiMac);
		params.put("carrierCode", carrierCode);
		new ServerCall<Boolean>() {
			Boolean call(LoginMod mod) {
				return mod.getInitInfo(params);
			}

			void done(Boolean result) {
				mInitListener.onInit(result);
			}
		}.start();
	}

	/**
	 * Reads the model, OS release, Android id, Wi-Fi MAC, first device and subscriber ids and SIM
	 * operator into the fields that init and the server calls send.
	 */
	private void readDevice(Activity activity) {
		device = Build.MODEL;
		osVersion = Build.VERSION.RELEASE;
		androidId = orEmpty(Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID));
		// A missing Wi-Fi service or a failing lookup throws at runtime; the catch leaves the MAC
		// empty rather than stopping init.
		try {
			WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			wifiMac = orEmpty(wifi.getConnectionInfo().getMacAddress());
		} catch (RuntimeException e) {
			wifiMac = "";
		}
		// Cleared before the try, so a SecurityException on the first lookup leaves both ids
		// empty. If only the second lookup throws, imei keeps its value and imsi stays empty.
		imei = "";
		imsi = "";
		try {
			imei = first(TelephonyInfo.getDeviceIds(activity));
			imsi = first(TelephonyInfo.getSubscriberIds(activity));
		} catch (SecurityException e) {
			Log.i("GameSDK", "phone ids refused: " + e.getMessage());
		}
		carrierCode = orEmpty(TelephonyInfo.getSimOperator(activity));
	}

	/** Opens Again when an account is stored on this device, else Login. */
	public void doLogin(Activity activity) {
		// Pref.getData yields an empty string for a key never set, as the tests expect, so a new
		// install opens Login.
		boolean stored = !new Pref(context).getData("account").isEmpty();
		activity.startActivity(new Intent(activity, stored ? Again.class : Login.class));
	}

	/** Logs in with the account stored on this device. */
	public void login(GameSDKLoginListener listener, String account, String password) {
		// Reuses the pwMode stored with the account; login2 always sends "0", and registration
		// stores "0".
		login(listener, account, password, new Pref(context).getData("pwMode"));
	}

	/** Logs in with what the player typed. */
	public void login2(GameSDKLoginListener listener, String account, String password) {
		login(listener, account, password, "0");
	}

	private void login(final GameSDKLoginListener listener, final String account, final String password, final String pwMode) {
		new ServerCall<LoginInfo>() {
			LoginInfo call(LoginMod mod) {
				return mod.Login(account, password, pwMode);
			}

			void done(LoginInfo info) {
				// Null means LoginMod gave no answer, so errcode gets null and reports -1. A
				// status of "10002" would report 10002.
				if (info == null || !OK.equals(info.LoginStatus)) {
					String message = getStringResourceByName("toast_message_error_login" + language);
					listener.onLoginFail(errcode(info == null ? null : info.LoginStatus), message);
					makeToast(message);
					return;
				}
				if (isAuto) {
					Pref pref = new Pref(context);
					// Stores the account name the server returned, with the password and pwMode
					// this login sent, so the stored-account path can replay them.
					pref.setData("account", info.LoginAccount);
					pref.setData("password", password);
					pref.setData("pwMode", pwMode);
				}
				UserInfo userInfo = new UserInfo();
				userInfo.setUserID(info.LoginUserID);
				userInfo.setCheckCode(info.LoginCheckCode);
				listener.onLoginSuccess(userInfo);
				// Closes the SDK screen only after the listener has the user, and never finishes
				// the game's own activity.
				if (now_activity != null && now_activity != activity) {
					now_activity.finish();
				}
			}
		}.startWithProgress();
	}

	public void register(final GameSDKRegisterListener listener, final String account, final String password, final String email) {
		new ServerCall<UserInfoData>() {
			UserInfoData call(LoginMod mod) {
				// date() runs on the worker thread, so the timestamp is taken when the request is
				// sent.
				return mod.Register(account, password, androidId, imei, imsi, wifiMac, date(), device, gameId, gameServerId, email);
			}

			void done(UserInfoData result) {
				registered(listener, result);
			}
		}.startWithProgress();
	}

	/** A new account is kept on this device and the player is logged in with it. */
	private void registered(GameSDKRegisterListener listener, UserInfoData result) {
		// Shared by register and both third-party sign-ins, so the same failure message and error
		// codes apply to each.
		if (result == null || !OK.equals(result.getStatus())) {
			String message = getStringResourceByName("toast_message_error_register" + language);
			listener.onRegisterFail(errcode(result == null ? null : result.getStatus()), message);
			makeToast(message);
			return;
		}
		// Stored whatever isAuto is, and before the login call below, because the public login
		// overload reads "pwMode" back from Pref.
		Pref pref = new Pref(context);
		pref.setData("account", result.getAccount());
		pref.setData("password", result.getPassword());
		pref.setData("pwMode", "0");
		// Only status, account and password are filled here; the user id and check code come
		// through the login's onLoginSuccess.
		LoginInfo info = new LoginInfo();
		info.LoginStatus = result.getStatus();
		info.LoginAccount = result.getAccount();
		info.LoginPassword = result.getPassword();
		listener.onRegisterSuccess(info);
		// The automatic login reports to mLoginListener, not to the register listener passed here.
		login(mLoginListener, result.getAccount(), result.getPassword());
	}

	/** Binds the stored account to a new account name, password and email. */
	public void upgrade(final GameSDKBindListener listener, final String account, final String password, final String email) {
		// Read inside call, so the old credentials sent are the ones in Pref when the request
		// runs.
		final Pref pref = new Pref(context);
		new ServerCall<UserInfoData>() {
			UserInfoData call(LoginMod mod) {
				return mod.Upgrade(account, password, pref.getData("account"), pref.getData("password"), email);
			}

			void done(UserInfoData result) {
				if (result == null || !OK.equals(result.getStatus())) {
					String message = getStringResourceByName("toast_message_error_bind" + language);
					listener.onBindFail(errcode(result == null ? null : result.getStatus()), message);
					makeToast(message);
					return;
				}
				// On success the server's new name and password replace the stored ones; pwMode is
				// left as it was.
				pref.setData("account", result.getAccount());
				pref.setData("password", result.getPassword());
				listener.onResult(true);
			}
		}.startWithProgress();
	}

	public void initGoogleLogin(final GameSDKRegisterListener listener, Activity activity) {
		// Shown while connecting. On success, thirdRegister's startWithProgress replaces it; on
		// failure it is closed below.
		showProgress();
		mGoogleApiClient = new GoogleApiClient(new GoogleApiClient.ConnectionCallbacks() {
			public void onConnected(String accountId) {
				thirdRegister(listener, accountId, null);
			}

			public void onConnectionFailed() {
				closeProgress();
				listener.onRegisterCanceled();
			}
		});
		mGoogleApiClient.connect();
	}

	public void initFacebookLogin(final GameSDKRegisterListener listener, Activity activity) {
		showProgress();
		LoginManager.getInstance().logIn(activity, new LoginManager.Callback() {
			public void onSuccess(AccessToken token) {
				// Builds the one-element array [{"id": user id, "app": application id}] and passes
				// a null Google id, which sends thirdRegister down its Facebook branch.
				HashMap<String, String> appScoped = new HashMap<String, String>();
				appScoped.put("id", token.getUserId());
				appScoped.put("app", token.getApplicationId());
				thirdRegister(listener, null, new JSONArray().put(new JSONObject(appScoped)));
			}

			public void onCancel() {
				closeProgress();
				listener.onRegisterCanceled();
			}
		});
	}

	/** Registers, or finds, the account of a Google id or of Facebook's app-scoped ids. */
	private void thirdRegister(final GameSDKRegisterListener listener, final String googleId, final JSONArray appinfo) {
		new ServerCall<UserInfoData>() {
			UserInfoData call(LoginMod mod) {
				// A non-null Google id picks the Google call. Otherwise appinfo is sent with the
				// "facebook_app_id" string, which is empty when that resource is missing.
				if (googleId != null) {
					return mod.thirdRegister(googleId, GOOGLE, androidId, imei, imsi, wifiMac, date(), device, gameId, gameServerId);
				}
				return mod.thirdRegister(appinfo, FACEBOOK, androidId, imei, imsi, wifiMac, date(), device, gameId, gameServerId,
						getStringResourceByName("facebook_app_id"));
			}

			void done(UserInfoData result) {
				registered(listener, result);
			}
		}.startWithProgress();
	}

	public void setServerID(Activity activity, String serverID) {
		// Set at once on the caller's thread, so later calls send the new id even before the
		// server answers. The answer itself is only logged.
		gameServerId = serverID;
		final Pref pref = new Pref(context);
		final String packageName = Config.getPackageName(activity);
		new ServerCall<UserInfoData>() {
			UserInfoData call(LoginMod mod) {
				return mod.SetServerID(pref.getData("account"), pref.getData("password"), gameId, gameServerId,
						pref.getData("pwMode"), imei, device, packageName);
			}

			void done(UserInfoData result) {
				Log.i("GameSDK", "setServerID " + (result != null));
			}
		}.start();
	}

	public void actionReport(Activity activity, final String actionID) {
		// The account is read now on the caller's thread, not when the request runs; the result is
		// only logged.
		final String account = new Pref(context).getData("account");
		new ServerCall<UserInfoData>() {
			UserInfoData call(LoginMod mod) {
				return mod.actionReport(account, gameId, gameServerId, actionID);
			}

			void done(UserInfoData result) {
				Log.i("GameSDK", "actionReport " + actionID + " " + (result != null));
			}
		}.start();
	}

	/** Orders the item from the game's server, then buys it through Google Play billing. */
	public void purchase(final Activity activity, final String itemID) {
		// The server order must come back with status OK before billing starts. A failed order
		// reports the server's message, or an empty one when there is no answer.
		final Pref pref = new Pref(context);
		new ServerCall<UserInfoData>() {
			UserInfoData call(LoginMod mod) {
				return mod.SetPurchase(pref.getData("account"), pref.getData("password"), pref.getData("pwMode"), itemID,
						date(), gameId, gameServerId);
			}

			void done(final UserInfoData order) {
				if (order == null || !OK.equals(order.getStatus())) {
					mPurchaseListener.onTransactionError(errcode(order == null ? null : order.getStatus()),
							order == null ? "" : order.getMsg());
					return;
				}
				new BillingClient().launchBillingFlow(activity, itemID, new BillingClient.PurchasesUpdatedListener() {
					public void onPurchasesUpdated(int responseCode, Purchase purchase) {
						// Only an OK response that carries a purchase goes on to the server
						// report; every other outcome is reported as a cancel.
						if (responseCode == BillingClient.OK && purchase != null) {
							reportPurchase(pref.getData("account"), itemID, order, purchase);
						} else {
							mPurchaseListener.onPurchaseCanceled();
						}
					}
				});
			}
		}.startWithProgress();
	}

	/**
	 * Runs LogPurchase, then ReportPurchase, on one worker thread. LogPurchase's return is
	 * ignored; only ReportPurchase's JSON decides the outcome, and null is reported as error -1.
	 */
	private void reportPurchase(final String account, final String itemID, final UserInfoData order, final Purchase purchase) {
		new ServerCall<JSONObject>() {
			JSONObject call(LoginMod mod) {
				mod.LogPurchase(order.getOrderID(), account, gameId, itemID, purchase.getPurchaseToken(), purchase.getOrderId());
				return mod.ReportPurchase(order.getOrderID(), "", purchase.getOrderId(), String.valueOf(purchase.getPurchaseTime()),
						order.getMsg(), purchase.getPurchaseToken(), purchase.getOriginalJson(), purchase.getSignature(), account, gameSubId);
			}

			void done(JSONObject result) {
				if (result == null) {
					mPurchaseListener.onTransactionError(-1, "");
				} else {
					mPurchaseListener.onTransactionFinished(result);
				}
			}
		}.startWithProgress();
	}

	/** Opens the game's pay page, posted with the stored account; Service posts it once. */
	public void showPayWeb(Activity activity) {
		Pref pref = new Pref(context);
		// Service reads url and urlmode from Pref, so both must be written before the screen
		// starts.
		pref.setData("url", getStringResourceByName("domain" + language) + "/pay/index");
		pref.setData("urlmode", "1");
		beWebPay = true;
		webNow = 3;
		isWeb = true;
		activity.startActivity(new Intent(activity, Service.class));
	}

	/** Install tracking has succeeded on this install; a later init starts none. */
	public void webTrackSuccess() {
		track = true;
		new Pref(context).setDataBoolean("track", true);
	}

	/**
	 * category becomes the Firebase event name, and action its single "action" parameter.
	 */
	public void setGATrackingHit(String category, String action) {
		Bundle bundle = new Bundle();
		bundle.putString("action", action);
		FirebaseAnalytics.getInstance(context).logEvent(category, bundle);
	}

	public void makeToast(String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	private void showProgress() {
		closeProgress();
		// Shows on the current SDK screen unless it is missing or finishing; otherwise on the
		// game's activity.
		Activity shown = now_activity != null && !now_activity.isFinishing() ? now_activity : activity;
		progressDialog = ProgressDialog.show(shown, "", getStringResourceByName("dialog_message_loading" + language), true);
	}

	public void closeProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		// Cleared even when the dialog was not showing, so a later call never dismisses a stale
		// one.
		progressDialog = null;
	}

	public String getStringResourceByName(String name) {
		// getIdentifier returns 0 when no such resource exists, and an empty string is returned
		// instead of failing.
		int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
		return id == 0 ? "" : context.getString(id);
	}

	public int getMipmapResourceByName(String name) {
		return context.getResources().getIdentifier(name, "mipmap", context.getPackageName());
	}

	public boolean netWorkConnected(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	private static String date() {
		// A new formatter per call, because SimpleDateFormat is not thread-safe and date runs on
		// worker threads. Locale.US keeps ASCII digits in the 24-hour timestamp.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
	}

	/**
	 * parseInt("00003") gives 3. Null or non-numeric text throws NumberFormatException and gives
	 * -1.
	 */
	private static int errcode(String status) {
		try {
			return Integer.parseInt(status);
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	private static String orEmpty(String value) {
		return value == null ? "" : value;
	}

	private static String first(List ids) {
		// An empty list gives an empty string; otherwise the first element is cast to String.
		return ids.isEmpty() ? "" : (String) ids.get(0);
	}

	/** A blocking LoginMod call run off the UI thread; its result is handed to done on the UI thread. */
	private abstract class ServerCall<T> implements Runnable {
		/**
		 * Set by startWithProgress before the thread starts, so the posted runnable sees it and
		 * closes the dialog.
		 */
		private boolean progress;

		abstract T call(LoginMod mod);

		abstract void done(T result);

		public void run() {
			// A new LoginMod per call, built with the game's activity, which init must already
			// have set.
			final T result = call(new LoginMod(activity));
			handler.post(new Runnable() {
				public void run() {
					// The dialog closes before done so that done can open a new one, as registered
					// does when it starts the automatic login.
					if (progress) {
						closeProgress();
					}
					done(result);
				}
			});
		}

		void start() {
			// Each call gets its own thread with no queue, so two requests may run at once and
			// finish in either order.
			new Thread(this).start();
		}

		/** Shows the progress dialog until the result is handed on. */
		void startWithProgress() {
			progress = true;
			showProgress();
			start();
		}
	}
}
