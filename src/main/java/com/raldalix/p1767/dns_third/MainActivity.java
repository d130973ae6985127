/*
 * Bridges a Unity game to a game SDK, push messaging and analytics. Unity calls static methods
 * such as InitSDK, Pay and Switch, which post work to the UI thread and lazily fetch the GameSDK
 * bound to the first MainActivity created. The SDK callbacks implemented here report back through
 * UnityPlayer.UnitySendMessage to the _GameRoot object, joining fields with semicolons. onCreate
 * must run first, since it sets the static activity and push helper that these methods read. The
 * activity also holds itself in landscape and passes new intents to the push helper.
 */
package com.raldalix.p1767.dns_third;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.raldalix.main_activity.RaldaLixMainActivity;
import com.facebook.appevents.AppEventsLogger;
import com.game.gamesdk_lib.GameSDK;
import com.game.gamesdk_lib.GameSDKBindListener;
import com.game.gamesdk_lib.GameSDKInitListener;
import com.game.gamesdk_lib.GameSDKListener;
import com.game.gamesdk_lib.GameSDKLoginListener;
import com.game.gamesdk_lib.GameSDKPurchaseListener;
import com.game.gamesdk_lib.GameSDKRegisterListener;
import com.game.gamesdk_lib.LoginInfo;
import com.game.gamesdk_lib.UserInfo;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends RaldaLixMainActivity implements GameSDKLoginListener, GameSDKInitListener, GameSDKListener, GameSDKRegisterListener,
        GameSDKBindListener, GameSDKPurchaseListener {
    /**
     * Static so that the static entry points called from Unity can reach the SDK, the activity and
     * the push helper without an instance.
     */
    private static GameSDK mSDK = null;
    private static MainActivity mActivity = null;
    private static XgPush mXgpush = null;
    private FirebaseAnalytics mFirebaseAnalytics = null;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only the first instance is kept; a recreated activity does not replace it, so SDK calls
        // keep using the first one.
        if(mActivity == null){
            mActivity = this;
        }
        if(mXgpush == null){
            mXgpush = XgPush.getInstance(this);
        }

        // Firebase is fetched per instance; the LogEvent methods skip logging while it is still
        // null.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

    }

    public void onInit(boolean result){
        //result：是否初始化成功。
    }
    /**
     * 点击取消会调用。
     */
    public void onLoginCanceled(){
        // Cancel and failure send the same empty-string message, so Unity cannot tell them apart.
        UnityPlayer.UnitySendMessage("_GameRoot", "OnLoginSDKFail", "");
    }

	/**
	 * 账号登录错误会调用
	 * @param errcode：通用错误码
	 * @param errmsg：通用错误描述信息
	 */
    public void onLoginFail(int errcode, String errmsg){
        UnityPlayer.UnitySendMessage("_GameRoot", "OnLoginSDKFail", "");
    }

	/**
	 * 账号登录成功会调用。
	 * @param userinfo
	 */
    public void onLoginSuccess(UserInfo userinfo){
        // 账号
        int userID = userinfo.getUserID();
        // checkCode CP验证服务器使用。
		String code = userinfo.getCheckCode();
        // For example, check code "abc" and user ID 42 give "abc;42", with the code first.
        String loginInfo = code + ";" + userID;

        UnityPlayer.UnitySendMessage("_GameRoot", "OnLoginSDK", loginInfo);
    }

    /**
     * 注册成功会调用。
     * @param loginInfo
     */
    @Override
    public void onRegisterSuccess(LoginInfo loginInfo){

    }

    /**
     * 注册失败会调用。
     * @param errcode
     * @param errmsg
     */
    @Override
    public void onRegisterFail(int errcode, String errmsg){

    }

    /**
     * 关闭注册界面并回到登录界面会调用。
     */
    @Override
    public void onRegisterCanceled(){

    }

    @Override
    public void onBindFail(int errcode, String errmsg){

    }

    /**
     * 验证结果。
	 * @param result
     */
    @Override
    public void onResult(boolean result){

    }



    @Override
    public void onClose(){

    }

    /**
     * 交易完成并成功会调用。
     * @param json：json字符串。
	{
		"userID":"",
		"authCode","",
		"googleProductID":"",
		"googleOrderID":"",
		"payTime":"",
		"orderID":"",
	}：
     */
    @Override
	public void onTransactionFinished(JSONObject json) {
        String authCode = "";
        String googleProductID = "";
        String googleOrderID = "";
        String orderID = "";
        String payTime = "";
        String userID = "";

        // JSONObject.getString throws JSONException for a missing key, so if any of the six keys
        // is absent, nothing is sent to Unity and only a stack trace is printed.
        try {
            userID = json.getString("userID");
            authCode = json.getString("authCode");
            googleProductID = json.getString("googleProductID");
            googleOrderID = json.getString("googleOrderID");
            payTime = json.getString("payTime");
            orderID = json.getString("orderID");

            // Fields are joined in a fixed order: userID, authCode, googleProductID,
            // googleOrderID, payTime, orderID, e.g. "7;a;gem_1;g1;t;o1".
            String strSend = userID + ";" + authCode +";" +googleProductID +";" +googleOrderID +";" +payTime +";" +orderID;
            UnityPlayer.UnitySendMessage("_GameRoot", "BuyIAPIOSp1767Success", strSend);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 交易失败会调用。
     * @param errcode
     * @param errmsg
     */
    @Override
    public void onTransactionError(int errcode, String errmsg){

        // The error code and message are dropped; Unity always receives "0".
        UnityPlayer.UnitySendMessage("_GameRoot", "BuyIAPFail", "0");
    }

    /**
     * 内购物品取消会调用。
     */
    @Override
    public void onPurchaseCanceled(){

    }
    @Override
    public void onCanceled(){
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Logs 'app activate' App Event.
        AppEventsLogger.activateApp(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reads the current resources configuration rather than newConfig; any non-landscape state
        // requests landscape again, matching onCreate.
        if(getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE){

            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    @Override
    protected void onNewIntent(Intent intent){

        super.onNewIntent(intent);
        // Lets the push helper store the intent on this activity, so getIntent returns the latest
        // one.
        mXgpush.setNewIntent(intent);
    }

    /**
     * Called from Unity; the work runs on the UI thread, so the SDK calls made here may run after
     * this method returns.
     */
    public static void InitSDK()
    {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable(){
            public void run(){
                if (mSDK==null)
                {
                    // The same lazy fetch repeats in every entry point, so whichever is called
                    // first creates the instance; mActivity must already be set by onCreate.
                    mSDK = GameSDK.getInstance(mActivity);
                }
                mSDK.init(mActivity, true, "tw");

            }
        });
    }

    public static void Switch()
    {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable(){
            public void run(){
                if (mSDK==null)
                {
                    mSDK = GameSDK.getInstance(mActivity);
                }
                mSDK.doLogin(mActivity);
                // Sent right after doLogin is called, without waiting for the login outcome.
                UnityPlayer.UnitySendMessage("_GameRoot", "OnSwitchAccount", "1");
            }
        });
    }

    public static void SetServerID(final String serverID)
    {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable(){
            public void run(){
                if (mSDK==null)
                {
                    mSDK = GameSDK.getInstance(mActivity);
                }
                mSDK.setServerID(mActivity, serverID);
            }
        });
    }

    public static void ActionReport(final String ActionID)
    {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable(){
            public void run(){
                if (mSDK==null)
                {
                    mSDK = GameSDK.getInstance(mActivity);
                }
                mSDK.actionReport(mActivity, ActionID);
            }
        });
    }

	/**
	 * 充值功能
     *
	 * @param strItemID
	 */
	public static void Pay(final String strItemID)	{
        Log.d("pay===", strItemID);
		UnityPlayer.currentActivity.runOnUiThread(new Runnable(){
            public void run(){
                if (mSDK==null)
                {
                    mSDK = GameSDK.getInstance(mActivity);
                }
                mSDK.purchase(mActivity, strItemID);
            }
        });
	}

	public static void ShowPayWeb()
	{
		UnityPlayer.currentActivity.runOnUiThread(new Runnable(){
            public void run(){
                if (mSDK==null)
                {
                    mSDK = GameSDK.getInstance(mActivity);
                }
                mSDK.showPayWeb(mActivity);
            }
        });
	}

	public static void XgPush(String account)
	{
	    // Runs on the calling thread, and the XgPush helper posts to the UI thread itself; needs
	    // onCreate to have set mXgpush.
	    mXgpush.RegisterXgPush(account);
	}

	public static void XgSetTag(String tag)
    {
        mXgpush.XgSetTag(tag);
    }

    public static void XgDelTag(String tag)
    {
        mXgpush.XgDeleteTag(tag);
    }

    public void LogEvent(String str)
    {
        if(mFirebaseAnalytics != null)
        {
            Bundle bundle = new Bundle();
            // Uses the event name as both key and value: LogEvent("level_up") logs the event
            // level_up with level_up="level_up".
            bundle.putString(str, str);
            mFirebaseAnalytics.logEvent(str,bundle);
        }
    }

    public void LogEventEPV(String str, String p, String v)
    {
        if(mFirebaseAnalytics != null)
        {
            // Fixed parameter names: LogEventEPV("buy", "item", "gem") logs buy with param="item"
            // and value="gem".
            Bundle bundle = new Bundle();
            bundle.putString("param", p);
            bundle.putString("value", v);
            mFirebaseAnalytics.logEvent(str,bundle);
        }
    }

    public void LogEventUserId(String str)
    {
        if(mFirebaseAnalytics != null)
        {
            // Sets the analytics user ID for later events; it does not log an event itself.
            mFirebaseAnalytics.setUserId(str);
        }
    }
}
