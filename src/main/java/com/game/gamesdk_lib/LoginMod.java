/*
 * Client for an account and purchase web service: each public method builds one HTTP POST, waits
 * for the reply and turns it into a small result object, a JSON object, a flag or null. Endpoint
 * roots come from the GameSDK object fetched in the constructor, as the string resource named
 * "domain" plus its language; getInitInfo instead uses Config.getServiceUrl and a JSON body. Most
 * requests carry sourceId, sdkVersion, a seconds timestamp and code1, a SHA1Utils digest of
 * enKey1, that timestamp and VKey, while fastRegister and LogPurchase send only their own fields.
 * Replies are cut to start at their first '{' and parsed as JSON, with errcode "00000" marking
 * success. No method changes a field, so calls need no set order, but each blocks on the network
 * and Android throws NetworkOnMainThreadException if one runs on the main thread.
 */
package com.game.gamesdk_lib;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginMod {
	public Activity parent=null;
	/**
	 * enKey1 and VKey are joined around the timestamp, in that order, to form the input of every
	 * code1 digest, so changing either one changes code1 on every signed request.
	 */
	private String enKey1="ENC_KEY_PLACEHOLDER";
	private String VKey="V_KEY_PLACEHOLDER";
	/**
	 * sdkVersion and sourceId are sent unchanged as form fields with every request that also
	 * carries code1.
	 */
	private String sdkVersion="1";
	private String sourceId="10002";	
	/**
	 * Supplies the string resource that gives each endpoint root, the language suffix of that
	 * resource name, and the gameId and versionID that Login sends.
	 */
	private GameSDK sdk;
	private ArrayList<UserInfo> RankList;
	public LoginMod(Activity activity) {
		// The activity is only used to obtain the GameSDK object; every request method depends on
		// it, so it must not be null when they run.
		sdk=GameSDK.getInstance(activity);
	}
	
	/**
	 * Copies a raw map into a JSONObject one entry at a time; keys and values are cast to String,
	 * so any other type throws ClassCastException, and a null value makes JSONObject.put drop that
	 * key instead of storing it.
	 */
	private static JSONObject getJsonObjectFromMap(Map params)
			throws JSONException {
		Iterator iter = params.entrySet().iterator();
		JSONObject holder = new JSONObject();
		while (iter.hasNext()) {
			Map.Entry pairs = (Map.Entry) iter.next();
			String key = (String) pairs.getKey();
			String val = (String) pairs.getValue();
			holder.put(key, val);
		}
		return holder;
	}
	/**
	 * Returns true only when the server answers 200 with a body that parses as a JSON object; any
	 * other status, an empty entity, a protocol or I/O error or an unparseable body all give
	 * false.
	 */
	public boolean getInitInfo (HashMap params){
		boolean result =false;
		JSONObject holder = null;
        try
        {
            holder = getJsonObjectFromMap(params);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }				 
		DefaultHttpClient mHttpClient = new DefaultHttpClient();
		// Unlike the other calls, the URL comes from Config.getServiceUrl and the body is JSON
		// built from the caller's map rather than a form.
		HttpPost mPost = new HttpPost(Config.getServiceUrl("/api/login.php"));
        StringEntity se = null;
		try {
			// The body is the map serialized as JSON text and encoded in UTF-8.
			se = new StringEntity(holder.toString(), "application/json", "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}			        
        mPost.setEntity(se);
        mPost.setHeader("Accept", "application/json");
        mPost.setHeader("Content-type", "application/json"); 
  
		try {
			// execute blocks until the full response status arrives; a new client is made per
			// call, so no connection or cookie state is shared between calls.
			HttpResponse response = mHttpClient.execute(mPost);
			
			int res = response.getStatusLine().getStatusCode();
			if (res == 200) {
				HttpEntity entity = response.getEntity();
				if (entity == null) {
					return result;
				}
				// EntityUtils.toString uses the charset named in the response Content-Type and
				// falls back to ISO-8859-1 when none is given.
				String info = EntityUtils.toString(entity);	
				try{					
					// The parsed object is thrown away; only whether parsing succeeds decides the
					// result, and since no leading text is trimmed here, a body with anything
					// before its '{' fails.
					new JSONObject(info);
					result=true;
				}catch(JSONException ex){
					Log.e("JSONException",ex.getMessage());
					ex.printStackTrace();
				}
			}
		} catch (ClientProtocolException e) {	
			Log.e("ClientProtocolException",e.getMessage());
			e.printStackTrace();	
		} catch (IOException e) {	
			Log.e("IOException",e.getMessage());
			e.printStackTrace();
		}
		
		
		return result;
	}
	
	/**
	 * Signs in with an account and password and returns null for a non-200 status, an empty entity
	 * or a transport error; a 200 reply always yields a LoginInfo, filled as far as the JSON
	 * allows.
	 */
	public LoginInfo Login(String loginAccount, String password,String pwMode) {
		LoginInfo loginInfoData = null;
				 
		DefaultHttpClient mHttpClient = new DefaultHttpClient();
		// The root is the string resource named "domain" followed by the SDK language; with
		// language "en" the lookup is "domainen", and "/api/member/login" is appended to its
		// value.
		HttpPost mPost = new HttpPost(sdk.getStringResourceByName("domain"+sdk.language)+"/api/member/login");
		List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();

		// Read once so the timeStamp field and the digest input are the same value; calling
		// getTimeStamp twice could straddle a second boundary and make them differ.
		String timeStamp = getTimeStamp();
		pairs.add(new BasicNameValuePair("gameID", sdk.gameId));
		pairs.add(new BasicNameValuePair("versionID", sdk.versionID));
		pairs.add(new BasicNameValuePair("sourceId", sourceId));
		pairs.add(new BasicNameValuePair("timeStamp", timeStamp));
		pairs.add(new BasicNameValuePair("sdkVersion", sdkVersion));		
		try {
			// If the digest throws, the exception is only printed and the request goes out without
			// a code1 field.
			pairs.add(new BasicNameValuePair("code1", SHA1Utils.SHA1(enKey1 + timeStamp + VKey)));
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		pairs.add(new BasicNameValuePair("loginAccount", loginAccount));
		pairs.add(new BasicNameValuePair("password", password));
		pairs.add(new BasicNameValuePair("pwMode", pwMode));
		try {
			// The pairs are sent form-encoded in UTF-8, a charset every Java platform must
			// support.
			mPost.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));			
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		try {
			HttpResponse response = mHttpClient.execute(mPost);
			
			int res = response.getStatusLine().getStatusCode();
			if (res == 200) {
				HttpEntity entity = response.getEntity();
				if (entity == null) {					 
					return loginInfoData;
				}
				String info = EntityUtils.toString(entity);	
				// Created before parsing, so a body that is not valid JSON still returns a
				// non-null LoginInfo whose fields are all unset, which callers can tell apart from
				// the null of a failed request.
				loginInfoData = new LoginInfo();
				try{
					int startIndex = 0;
					int endIndex = info.length();
					// Text before the first '{' is dropped: for "ok{\"errcode\":\"00000\"}"
					// indexOf gives 2 and parsing starts at the brace; with no brace indexOf gives
					// -1, Math.max turns it into 0, the whole text is kept and the JSON parse then
					// fails.
					startIndex = info.indexOf("{", startIndex);
					info = info.substring(Math.max(startIndex, 0), endIndex);	
					JSONObject jsonObject = new JSONObject(info);					
					// getString throws JSONException when errcode is missing, which lands in the
					// catch and leaves the object empty.
					if (jsonObject.getString("errcode").equals("00000")) {	
						loginInfoData.LoginStatus = jsonObject.getString("errcode");
						loginInfoData.LoginCheckCode = jsonObject.getString("checkCode");
						// Fields are filled in order, so if userID is missing or not an integer,
						// LoginStatus and LoginCheckCode are already set while the later fields
						// stay unset.
						loginInfoData.LoginUserID = jsonObject.getInt("userID");
						loginInfoData.LoginAccount = jsonObject.getString("loginAccount");
						// The stored password is the caller's argument, not a value from the
						// response.
						loginInfoData.LoginPassword = password;
						return loginInfoData;
					} else {	
						// On a non-success code only LoginStatus is set, holding the server's
						// errcode.
						loginInfoData.LoginStatus = jsonObject.getString("errcode");
						return loginInfoData;
					}
				}catch(JSONException ex){
					Log.i("JSONException",ex.getMessage());
					ex.printStackTrace();
				}
			}else return loginInfoData;
		} catch (ClientProtocolException e) {			 
			Log.i("ClientProtocolException",e.getMessage());
			e.printStackTrace();
		} catch (IOException e) {
			Log.i("IOException",e.getMessage());
			e.printStackTrace();
		}
		return loginInfoData;
	}
	
	/**
	 * Posts account, game, server and device details to the dailylog endpoint; returns an empty
	 * UserInfoData when errcode is "00000" or when the body cannot be parsed, and null for any
	 * other errcode, a non-200 status, an empty entity or a transport error.
	 */
	@SuppressLint({ "NewApi", "LongLogTag" })
	public UserInfoData SetServerID (String loginAccount, String password,String gameId,String gameServerId,String pwMode,String DeviceId,String Model,String PackageName){
		DefaultHttpClient mHttpClient = new DefaultHttpClient();
		HttpPost mPost = new HttpPost(sdk.getStringResourceByName("domain"+sdk.language)+"/api/member/dailylog");
		List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();

		String timeStamp = getTimeStamp();
		// gameId here is the caller's argument, not the SDK's gameId that Login sends, and no
		// versionID is sent.
		pairs.add(new BasicNameValuePair("sourceId", sourceId));
		pairs.add(new BasicNameValuePair("timeStamp", timeStamp));
		pairs.add(new BasicNameValuePair("sdkVersion", sdkVersion));		
		try {
			pairs.add(new BasicNameValuePair("code1", SHA1Utils.SHA1(enKey1 + timeStamp + VKey)));
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		pairs.add(new BasicNameValuePair("loginAccount", loginAccount));
		pairs.add(new BasicNameValuePair("password", password));
		pairs.add(new BasicNameValuePair("gameId", gameId));
		pairs.add(new BasicNameValuePair("gameServerId", gameServerId));
		pairs.add(new BasicNameValuePair("pwMode", pwMode));		
		pairs.add(new BasicNameValuePair("deviceId", DeviceId));
		pairs.add(new BasicNameValuePair("model", Model));
		pairs.add(new BasicNameValuePair("packageName", PackageName));		
		try {
			mPost.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));			
		} catch (UnsupportedEncodingException e) {
			Log.e("UnsupportedEncodingException",e.getMessage());
			e.printStackTrace();
		}

		try {
			HttpResponse response = mHttpClient.execute(mPost);
			
			int res = response.getStatusLine().getStatusCode();
			if (res == 200) {
				HttpEntity entity = response.getEntity();
				if (entity == null) {					
					return null;
				}
				String info = EntityUtils.toString(entity);	
				// Carries no data; callers only test it against null.
				UserInfoData userInfoPost = new UserInfoData();
				try{
					// Logs the length and full reply body under the "Login" tag at error level
					// before parsing.
					Log.e("Login","長度:"+String.valueOf(info.length())+
								  "Data:"+
								  info);
					int startIndex = 0;
					int endIndex = info.length();
					startIndex = info.indexOf("{", startIndex);
					// Same first-brace trim as Login; a body with no '{' is parsed whole.
					info = info.substring(Math.max(startIndex, 0), endIndex);	
					JSONObject jsonObject = new JSONObject(info);					
					if (jsonObject.getString("errcode").equals("00000")) {	 						 
						return userInfoPost;
					} else {	 						 
						return null;
					}
				}catch(JSONException ex){
					Log.e("JSONException",ex.getMessage());
					ex.printStackTrace();
					// A parse failure returns the same empty object as success, so callers cannot
					// tell the two apart from the result.
					return userInfoPost;
				}
			}else return null;
		} catch (ClientProtocolException e) {			 
			Log.e("ClientProtocolException",e.getMessage());
			e.printStackTrace();
		} catch (IOException e) {
			Log.e("IOException",e.getMessage());
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Creates an account with credentials, device details and email; returns null for a non-200
	 * status, an empty entity or a transport error, and otherwise a UserInfoData whose status
	 * holds errcode.
	 */
	@SuppressLint({ "NewApi", "LongLogTag" })
	public UserInfoData Register (String loginAccount, String password,String androidId,String imei,String imsi,String wifiMac,String date,String model,String gameId, String gameServerId,String email){
		UserInfoData user_info_post = null;
				 
		DefaultHttpClient mHttpClient = new DefaultHttpClient();
		HttpPost mPost = new HttpPost(sdk.getStringResourceByName("domain"+sdk.language)+"/api/member/register");
		List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();

		String timeStamp = getTimeStamp();
		pairs.add(new BasicNameValuePair("sourceId", sourceId));
		pairs.add(new BasicNameValuePair("timeStamp", timeStamp));
		pairs.add(new BasicNameValuePair("sdkVersion", sdkVersion));		
		try {
			pairs.add(new BasicNameValuePair("code1", SHA1Utils.SHA1(enKey1 + timeStamp + VKey)));
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		pairs.add(new BasicNameValuePair("loginAccount", loginAccount));
		pairs.add(new BasicNameValuePair("password", password));
		pairs.add(new BasicNameValuePair("androidId", androidId));
		pairs.add(new BasicNameValuePair("imei", imei));
		pairs.add(new BasicNameValuePair("imsi", imsi));
		pairs.add(new BasicNameValuePair("wifiMac", wifiMac));
		pairs.add(new BasicNameValuePair("date", date));
		pairs.add(new BasicNameValuePair("model", model));
		pairs.add(new BasicNameValuePair("gameId", gameId));
		pairs.add(new BasicNameValuePair("gameServerId", gameServerId));
		pairs.add(new BasicNameValuePair("email", email));
		Log.d("SDKemail", email);
		try {
			mPost.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));			
		} catch (UnsupportedEncodingException e) {
			Log.e("UnsupportedEncodingException",e.getMessage());
			e.printStackTrace();
		}

		try {
			HttpResponse response = mHttpClient.execute(mPost);
			
			int res = response.getStatusLine().getStatusCode();
			if (res == 200) {
				HttpEntity entity = response.getEntity();
				if (entity == null) {					
					return user_info_post;
				}
				String info = EntityUtils.toString(entity);		
				int startIndex = 0;
				int endIndex = info.length();
				// indexOf("{") with no start index searches from 0, the same as the two-argument
				// form used in Login; this trim sits outside the try because it cannot throw
				// JSONException.
				startIndex = info.indexOf("{");
				info = info.substring(Math.max(startIndex, 0), endIndex);
				// Made before parsing, so unparseable JSON yields a UserInfoData with nothing set
				// rather than null.
				user_info_post = new UserInfoData();
				try{
					JSONObject jsonObject = new JSONObject(info);					
					if (jsonObject.getString("errcode").equals("00000")) {
						// The account is read from the lowercase key "loginaccount" and the
						// password from the reply, not from the arguments.
						user_info_post.setAccount(jsonObject.getString("loginaccount"));
						user_info_post.setPassword(jsonObject.getString("password"));
						user_info_post.setStatus(jsonObject.getString("errcode"));
					} else {
						user_info_post.setStatus(jsonObject.getString("errcode"));
					}
				}catch(JSONException ex){
					Log.e("JSONException",ex.getMessage());
					ex.printStackTrace();
				}
			}
		} catch (ClientProtocolException e) {			 
			Log.e("ClientProtocolException",e.getMessage());
			e.printStackTrace();
		} catch (IOException e) {
			Log.e("IOException",e.getMessage());
			e.printStackTrace();
		}
		return user_info_post;
	}
	
	/**
	 * Sends only device and game details, with no sourceId, timestamp or code1, and returns null
	 * for a non-200 status, an empty entity or a transport error.
	 */
	@SuppressLint({ "NewApi", "LongLogTag" })
	public UserInfoData fastRegister(String androidId, String imei,String imsi,String wifiMac,String date,String model,String gameId,String gameServerId) {
		UserInfoData user_info_post = null;
		DefaultHttpClient mHttpClient = new DefaultHttpClient();
		// This path has no "/api" prefix, unlike the other endpoints in this class.
		HttpPost mPost = new HttpPost(sdk.getStringResourceByName("domain"+sdk.language)+"/member/sdk/fastregister");
		List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();

		pairs.add(new BasicNameValuePair("androidId", androidId));
		pairs.add(new BasicNameValuePair("imei", imei));
		pairs.add(new BasicNameValuePair("imsi", imsi));
		pairs.add(new BasicNameValuePair("wifiMac", wifiMac));
		pairs.add(new BasicNameValuePair("date", date));
		pairs.add(new BasicNameValuePair("model", model));
		pairs.add(new BasicNameValuePair("gameId", gameId));
		pairs.add(new BasicNameValuePair("gameServerId", gameServerId));
		try {
			mPost.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));			
		} catch (UnsupportedEncodingException e) {
			Log.e("UnsupportedEncodingException",e.getMessage());
			e.printStackTrace();
		}

		try {
			HttpResponse response = mHttpClient.execute(mPost);
			
			int res = response.getStatusLine().getStatusCode();
			if (res == 200) {
				HttpEntity entity = response.getEntity();
				if (entity == null) {
					return user_info_post;
				}
				String info = EntityUtils.toString(entity);		
				int startIndex = 0;
				int endIndex = info.length();
				startIndex = info.indexOf("{");
				info = info.substring(Math.max(startIndex, 0), endIndex);
				user_info_post = new UserInfoData();
				try{
					JSONObject jsonObject = new JSONObject(info);					 
						user_info_post.setAccount(jsonObject.getString("loginaccount"));
						user_info_post.setPassword(jsonObject.getString("password"));
						// Status is set to "00000" whenever both keys are present, without reading
						// any errcode from the reply; if "password" is missing, the account is
						// already set but the status stays unset.
						user_info_post.setStatus("00000");
				}catch(JSONException ex){
					Log.e("JSONException",ex.getMessage());
					ex.printStackTrace();
				}
			}
		} catch (ClientProtocolException e) {			 
			Log.e("ClientProtocolException",e.getMessage());
			e.printStackTrace();
		} catch (IOException e) {
			Log.e("IOException",e.getMessage());
			e.printStackTrace();
		}
		return user_info_post;
	}	
	
	/**
	 * Whole seconds since the epoch as a decimal string: 12345678 ms gives 12345678 / 1000 = 12345
	 * after integer division, sent as "12345".
	 */
	private String getTimeStamp() {
		return String.valueOf(System.currentTimeMillis() / 1000);
	}

	/**
	 * Registers through an external identity given as a plain idcode string plus a user type;
	 * results follow the same rules as Register.
	 */
	@SuppressLint({ "NewApi", "LongLogTag" })
	public UserInfoData thirdRegister(String idcode, String usertypeid,
			String androidId, String imei, String imsi, String wifiMac,
			String date, String model, String gameId, String gameServerId) {
		UserInfoData user_info_post = null;
		DefaultHttpClient mHttpClient = new DefaultHttpClient();
		HttpPost mPost = new HttpPost(sdk.getStringResourceByName("domain"+sdk.language)+"/api/member/thirdpartregister");
		List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
		String timeStamp = getTimeStamp();
		pairs.add(new BasicNameValuePair("sourceId", sourceId));
		pairs.add(new BasicNameValuePair("timeStamp", timeStamp));
		pairs.add(new BasicNameValuePair("sdkVersion", sdkVersion));		
		try {
			pairs.add(new BasicNameValuePair("code1", SHA1Utils.SHA1(enKey1
					+ timeStamp + VKey)));
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		pairs.add(new BasicNameValuePair("androidId", androidId));
		pairs.add(new BasicNameValuePair("imei", imei));
		pairs.add(new BasicNameValuePair("imsi", imsi));
		pairs.add(new BasicNameValuePair("wifiMac", wifiMac));
		pairs.add(new BasicNameValuePair("date", date));
		pairs.add(new BasicNameValuePair("model", model));
		// idcode and usertypeid are passed through exactly as given, unlike the JSONArray
		// overload, which wraps idcode.
		pairs.add(new BasicNameValuePair("idcode", idcode));
		pairs.add(new BasicNameValuePair("usertypeid", usertypeid));
		pairs.add(new BasicNameValuePair("gameId", gameId));
		pairs.add(new BasicNameValuePair("gameServerId", gameServerId));
			
		try {
			mPost.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));			
		} catch (UnsupportedEncodingException e) {
			Log.e("UnsupportedEncodingException",e.getMessage());
			e.printStackTrace();
		}

		try {
			HttpResponse response = mHttpClient.execute(mPost);
			
			int res = response.getStatusLine().getStatusCode();
			if (res == 200) {
				HttpEntity entity = response.getEntity();
				if (entity == null) {					
					return user_info_post;
				}
				String info = EntityUtils.toString(entity);		
				int startIndex = 0;
				int endIndex = info.length();
				startIndex = info.indexOf("{");
				info = info.substring(Math.max(startIndex, 0), endIndex);
				user_info_post = new UserInfoData();
				try{
					JSONObject jsonObject = new JSONObject(info);					
					if (jsonObject.getString("errcode").equals("00000")) {
						user_info_post.setAccount(jsonObject.getString("loginaccount"));
						user_info_post.setPassword(jsonObject.getString("password"));
						user_info_post.setStatus(jsonObject.getString("errcode"));
					} else {
						user_info_post.setStatus(jsonObject.getString("errcode"));
					}
				}catch(JSONException ex){
					Log.e("JSONException",ex.getMessage());
					ex.printStackTrace();
				}
			}
		} catch (ClientProtocolException e) {			 
			Log.e("ClientProtocolException",e.getMessage());
			e.printStackTrace();
		} catch (IOException e) {
			Log.e("IOException",e.getMessage());
			e.printStackTrace();
		}
		return user_info_post;
	}
	
	/**
	 * Overload chosen when the first argument has compile-time type JSONArray; it sends the same
	 * fields as the String version, but idcode carries a JSON object built from the array and
	 * appid.
	 */
	@SuppressLint({ "NewApi", "LongLogTag" })
	public UserInfoData thirdRegister(JSONArray idcode, String usertypeid,
			String androidId, String imei, String imsi, String wifiMac,
			String date, String model, String gameId, String gameServerId,String appid) {
		UserInfoData user_info_post = null;
		DefaultHttpClient mHttpClient = new DefaultHttpClient();
		HttpPost mPost = new HttpPost(sdk.getStringResourceByName("domain"+sdk.language)+"/api/member/thirdpartregister");
		// With idcode ["a"] and appid "x" the idcode field becomes
		// {"appinfo":["a"],"loginscopeid":"x"}; if a put throws, the exception is only printed and
		// the object keeps whatever was added before it.
		JSONObject obj = new JSONObject();
		try
        {   
            obj.put("appinfo", idcode);
            obj.put("loginscopeid", appid);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
		List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
		String timeStamp = getTimeStamp();
		pairs.add(new BasicNameValuePair("sourceId", sourceId));
		pairs.add(new BasicNameValuePair("timeStamp", timeStamp));
		pairs.add(new BasicNameValuePair("sdkVersion", sdkVersion));		
		try {
			pairs.add(new BasicNameValuePair("code1", SHA1Utils.SHA1(enKey1
					+ timeStamp + VKey)));
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		pairs.add(new BasicNameValuePair("androidId", androidId));
		pairs.add(new BasicNameValuePair("imei", imei));
		pairs.add(new BasicNameValuePair("imsi", imsi));
		pairs.add(new BasicNameValuePair("wifiMac", wifiMac));
		pairs.add(new BasicNameValuePair("date", date));
		pairs.add(new BasicNameValuePair("model", model));
		// The object is sent as its JSON text inside one form field; appid is not sent as a field
		// of its own.
		pairs.add(new BasicNameValuePair("idcode", obj.toString()));
		pairs.add(new BasicNameValuePair("usertypeid", usertypeid));
		pairs.add(new BasicNameValuePair("gameId", gameId));
		pairs.add(new BasicNameValuePair("gameServerId", gameServerId));
			
		try {
			mPost.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));			
		} catch (UnsupportedEncodingException e) {
			Log.e("UnsupportedEncodingException",e.getMessage());
			e.printStackTrace();
		}

		try {
			HttpResponse response = mHttpClient.execute(mPost);
			
			int res = response.getStatusLine().getStatusCode();
			if (res == 200) {
				HttpEntity entity = response.getEntity();
				if (entity == null) {					
					return user_info_post;
				}
				String info = EntityUtils.toString(entity);	
				int startIndex = 0;
				int endIndex = info.length();
				startIndex = info.indexOf("{");
				info = info.substring(Math.max(startIndex, 0), endIndex);
				user_info_post = new UserInfoData();
				try{
					JSONObject jsonObject = new JSONObject(info);					
					if (jsonObject.getString("errcode").equals("00000")) {
						user_info_post.setAccount(jsonObject.getString("loginaccount"));
						user_info_post.setPassword(jsonObject.getString("password"));
						user_info_post.setStatus(jsonObject.getString("errcode"));
					} else {
						user_info_post.setStatus(jsonObject.getString("errcode"));
					}
				}catch(JSONException ex){
					Log.e("JSONException",ex.getMessage());
					ex.printStackTrace();
				}
			}
		} catch (ClientProtocolException e) {			 
			Log.e("ClientProtocolException",e.getMessage());
			e.printStackTrace();
		} catch (IOException e) {
			Log.e("IOException",e.getMessage());
			e.printStackTrace();
		}		
		return user_info_post;
	}
	
	/**
	 * Replaces a current account and password with new ones plus an email; returns null for a
	 * non-200 status, an empty entity or a transport error, and otherwise a UserInfoData whose
	 * status holds errcode.
	 */
	@SuppressLint({ "NewApi", "LongLogTag" })
	public UserInfoData Upgrade(String newLoginAccount, String newPassword,	String loginAccount, String password,String email) {
		UserInfoData user_info_post = null;
		DefaultHttpClient mHttpClient = new DefaultHttpClient();
		HttpPost mPost = new HttpPost(sdk.getStringResourceByName("domain"+sdk.language)+"/api/member/upgrade");
		List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
		
		String timeStamp = getTimeStamp();
		pairs.add(new BasicNameValuePair("sourceId", sourceId));
		pairs.add(new BasicNameValuePair("timeStamp", timeStamp));
		pairs.add(new BasicNameValuePair("sdkVersion", sdkVersion));		
		try {
			pairs.add(new BasicNameValuePair("code1", SHA1Utils.SHA1(enKey1
					+ timeStamp + VKey)));
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		// New credentials go first and the current ones after, each under its own key, so swapping
		// the arguments swaps the account being changed.
		pairs.add(new BasicNameValuePair("newLoginAccount", newLoginAccount));
		pairs.add(new BasicNameValuePair("newPassword", newPassword));
		pairs.add(new BasicNameValuePair("loginAccount", loginAccount));
		pairs.add(new BasicNameValuePair("password", password));
		pairs.add(new BasicNameValuePair("email", email));
		
		try {
			mPost.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));			
		} catch (UnsupportedEncodingException e) {
			Log.e("UnsupportedEncodingException",e.getMessage());
			e.printStackTrace();
		}

		try {
			HttpResponse response = mHttpClient.execute(mPost);
			
			int res = response.getStatusLine().getStatusCode();
			if (res == 200) {
				HttpEntity entity = response.getEntity();
				if (entity == null) {					
					return user_info_post;
				}
				String info = EntityUtils.toString(entity);	
				user_info_post = new UserInfoData();
				try{
					int startIndex = 0;
					int endIndex = info.length();
					startIndex = info.indexOf("{", startIndex);
					info = info.substring(Math.max(startIndex, 0), endIndex);
					
					JSONObject jsonObject = new JSONObject(info);					
					if (jsonObject.getString("errcode").equals("00000")) {
						// This endpoint's reply is read with the camelCase key "loginAccount",
						// unlike Register, which reads "loginaccount".
						user_info_post.setAccount(jsonObject.getString("loginAccount"));
						user_info_post.setPassword(jsonObject.getString("password"));
						user_info_post.setStatus(jsonObject.getString("errcode"));
					} else {
						user_info_post.setStatus(jsonObject.getString("errcode"));
					}
				}catch(JSONException ex){
					Log.e("JSONException",ex.getMessage());
					ex.printStackTrace();
				}
			}
		} catch (ClientProtocolException e) {			 
			Log.e("ClientProtocolException",e.getMessage());
			e.printStackTrace();
		} catch (IOException e) {
			Log.e("IOException",e.getMessage());
			e.printStackTrace();
		}
		return user_info_post;
	}

	/**
	 * Asks the server to open a purchase order for a product; returns null for a non-200 status,
	 * an empty entity or a transport error, and otherwise a UserInfoData with the outcome.
	 */
	@SuppressLint({ "NewApi", "LongLogTag" })
	public UserInfoData SetPurchase(String loginAccount, String passWord,String pwMode,String googleProductID,String orderTime,String gameID,String serverID){
		UserInfoData user_info_post = null;

		DefaultHttpClient mHttpClient = new DefaultHttpClient();
		HttpPost mPost = new HttpPost(sdk.getStringResourceByName("domain"+sdk.language)+"/api/google/ingame_request");
		List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();

		String timeStamp = getTimeStamp();
		pairs.add(new BasicNameValuePair("sourceId", sourceId));
		pairs.add(new BasicNameValuePair("timeStamp", timeStamp));
		pairs.add(new BasicNameValuePair("sdkVersion", sdkVersion));		
		try {
			pairs.add(new BasicNameValuePair("code1", SHA1Utils.SHA1(enKey1
					+ timeStamp + VKey)));
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		pairs.add(new BasicNameValuePair("loginAccount", loginAccount));
		// The password goes under the key "passWord", spelled differently from the "password" key
		// used by the other requests.
		pairs.add(new BasicNameValuePair("passWord", passWord));
		pairs.add(new BasicNameValuePair("pwMode", pwMode));
		pairs.add(new BasicNameValuePair("googleProductID", googleProductID));
		pairs.add(new BasicNameValuePair("orderTime", orderTime));
		pairs.add(new BasicNameValuePair("gameID", gameID));
		pairs.add(new BasicNameValuePair("serverID", serverID));			
		try {
			mPost.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));			
		} catch (UnsupportedEncodingException e) {
			Log.e("UnsupportedEncodingException",e.getMessage());
			e.printStackTrace();
		}

		try {
			HttpResponse response = mHttpClient.execute(mPost);
			
			int res = response.getStatusLine().getStatusCode();
			if (res == 200) {
				HttpEntity entity = response.getEntity();
				if (entity == null) {					
					return user_info_post;
				}
				String info = EntityUtils.toString(entity);		
				user_info_post = new UserInfoData();

				try{
					int startIndex = 0;
					int endIndex = info.length();
					startIndex = info.indexOf("{", startIndex);
					info = info.substring(Math.max(startIndex, 0), endIndex);	
					JSONObject jsonObject = new JSONObject(info);					
					// On success msg holds the reply's authCode and orderID is also stored; on
					// failure msg holds retmsg, and if that key is missing only the status is set.
					if (jsonObject.getString("errcode").equals("00000")) {
						user_info_post.setStatus(jsonObject.getString("errcode"));
						user_info_post.setMsg(jsonObject.getString("authCode"));
						user_info_post.setOrderID(jsonObject.getString("orderID"));
					} else {
						user_info_post.setStatus(jsonObject.getString("errcode"));
						user_info_post.setMsg(jsonObject.getString("retmsg"));
					}
				}catch(JSONException ex){
					Log.e("JSONException",ex.getMessage());
					ex.printStackTrace();
				}
			}
		} catch (ClientProtocolException e) {			 
			Log.e("ClientProtocolException",e.getMessage());
			e.printStackTrace();
		} catch (IOException e) {
			Log.e("IOException",e.getMessage());
			e.printStackTrace();
		}
		
		return user_info_post;
	}
	
	/**
	 * Appends one line of text to a log file, opening and closing the file on every call.
	 */
	public void appendLog(String text)
	{       
	   // The path has no leading slash, so it is resolved against the process's working directory.
	   File logFile = new File("sdcard/log.file");
	   if (!logFile.exists())
	   {
	      try
	      {
	         // A creation failure is only printed; the append writer below still creates the file
	         // itself when it can.
	         logFile.createNewFile();
	      } 
	      catch (IOException e)
	      {
	         e.printStackTrace();
	      }
	   }
	   try
	   {
	      //BufferedWriter for performance, true to set append to file flag
	      BufferedWriter buf = new BufferedWriter(new FileWriter(logFile, true)); 
	      buf.append(text);
	      buf.newLine();
	      // Closing flushes the buffer; without it the appended text could stay in memory and
	      // never reach the file.
	      buf.close();
	   }
	   catch (IOException e)
	   {
	      e.printStackTrace();
	   }
	}
	
	/**
	 * Reports a completed payment with its order, token, original payload and signature; returns
	 * the whole reply object only when errcode is "00000", and null in every other case, including
	 * a parse failure.
	 */
	@SuppressLint({"NewApi", "LongLogTag"})
	public JSONObject ReportPurchase(String orderID, String amount, String googleOrderID,String payTime,String key,
										String googleToken, String originalObj, String signature, String loginAccount, String gameSubId) {
		
		Log.d(" after purchase google order id (in loginmod) ", googleOrderID);

		DefaultHttpClient mHttpClient = new DefaultHttpClient();
		HttpPost mPost = new HttpPost(sdk.getStringResourceByName("domain"+sdk.language)+"/api/google/ingame_after_pay");
		List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();

		String timeStamp = getTimeStamp();
		pairs.add(new BasicNameValuePair("sourceId", sourceId));
		pairs.add(new BasicNameValuePair("timeStamp", timeStamp));
		pairs.add(new BasicNameValuePair("sdkVersion", sdkVersion));		
		try {
			pairs.add(new BasicNameValuePair("code1", SHA1Utils.SHA1(enKey1
					+ timeStamp + VKey)));
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		pairs.add(new BasicNameValuePair("orderID", orderID));
		pairs.add(new BasicNameValuePair("amount", amount));
		pairs.add(new BasicNameValuePair("googleOrderID", googleOrderID));
		pairs.add(new BasicNameValuePair("payTime", payTime));
		pairs.add(new BasicNameValuePair("key", key));
		pairs.add(new BasicNameValuePair("googleToken", googleToken));
		pairs.add(new BasicNameValuePair("originalObj", originalObj));
		// The signature goes under the form key "signture" exactly as spelled, so changing this
		// key changes the request.
		pairs.add(new BasicNameValuePair("signture", signature));		
		pairs.add(new BasicNameValuePair("loginAccount", loginAccount));
		// The parameter gameSubId is sent under the key "gameSubID".
		pairs.add(new BasicNameValuePair("gameSubID", gameSubId));

		try {
			mPost.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));			
		} catch (UnsupportedEncodingException e) {
			Log.e("UnsupportedEncodingException",e.getMessage());
			e.printStackTrace();
		}

		try {
			HttpResponse response = mHttpClient.execute(mPost);
			
			int res = response.getStatusLine().getStatusCode();
			if (res == 200) {
				HttpEntity entity = response.getEntity();
				if (entity == null) {					
					return null;
				}
				String info = EntityUtils.toString(entity);	
				try{
					int startIndex = 0;
					int endIndex = info.length();
					startIndex = info.indexOf("{", startIndex);
					info = info.substring(Math.max(startIndex, 0), endIndex);	
					
					JSONObject jsonObject = new JSONObject(info);					
					if (jsonObject.getString("errcode").equals("00000")) {	
						// Callers get the full parsed reply, so every field the server returns is
						// available to them, not just errcode.
						return jsonObject;
					} else {	
						return null;
					}
				}catch(JSONException ex){
					Log.e("JSONException",ex.getMessage());
					ex.printStackTrace();
				}
			}else return null;
		} catch (ClientProtocolException e) {			 
			Log.e("ClientProtocolException",e.getMessage());
			e.printStackTrace();
		} catch (IOException e) {
			Log.e("IOException",e.getMessage());
			e.printStackTrace();
		}
		// Also reached after a JSONException, which falls out of the catch with no return of its
		// own.
		return null;
	}	
	
	/**
	 * Records one action for an account on a game server; returns an empty UserInfoData when
	 * errcode is "00000" and null in every other case.
	 */
	@SuppressLint({ "NewApi", "LongLogTag" })
	public UserInfoData actionReport(String loginAccount,
			String gameId, String gameServerId, String actionId) {
		DefaultHttpClient mHttpClient = new DefaultHttpClient();
		HttpPost mPost = new HttpPost(sdk.getStringResourceByName("domain"+sdk.language)+"/api/action/actionReport");
		List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();

		String timeStamp = getTimeStamp();
		pairs.add(new BasicNameValuePair("sourceId", sourceId));
		pairs.add(new BasicNameValuePair("timeStamp", timeStamp));
		pairs.add(new BasicNameValuePair("sdkVersion", sdkVersion));		
		try {
			pairs.add(new BasicNameValuePair("code1", SHA1Utils.SHA1(enKey1
					+ timeStamp + VKey)));
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}		
		pairs.add(new BasicNameValuePair("loginAccount", loginAccount));
		pairs.add(new BasicNameValuePair("gameId", gameId));
		pairs.add(new BasicNameValuePair("gameServerId", gameServerId));
		pairs.add(new BasicNameValuePair("actionId", actionId));

		try {
			mPost.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));			
		} catch (UnsupportedEncodingException e) {
			Log.e("UnsupportedEncodingException",e.getMessage());
			e.printStackTrace();
		}
		// Declared before the try so every branch sets this one variable and a single return
		// covers both success and failure.
		UserInfoData userInfoActionID = null;
		try {
			HttpResponse response = mHttpClient.execute(mPost);
			
			int res = response.getStatusLine().getStatusCode();
			if (res == 200) {
				HttpEntity entity = response.getEntity();
				if (entity == null) {					
					return userInfoActionID;
				}
				String info = EntityUtils.toString(entity);	
				
				// Starts as the success marker and is cleared back to null by any branch that
				// fails.
				userInfoActionID = new UserInfoData();
				// Logs the raw body and its length at info level before trimming.
				Log.i("actionReport",info+"size : "+info.length());
				try{
					int startIndex = 0;
					int endIndex = info.length();
					startIndex = info.indexOf("{", startIndex);
					info = info.substring(Math.max(startIndex, 0), endIndex);
					JSONObject jsonObject = new JSONObject(info);					
					// Only errcode is checked; nothing from the reply is copied into the result.
					if (!jsonObject.getString("errcode").equals("00000"))userInfoActionID = null;
					
				}catch(JSONException ex){
					Log.e("JSONException",ex.getMessage());
					ex.printStackTrace();
					userInfoActionID = null;
				}
			}else userInfoActionID = null;
		} catch (ClientProtocolException e) {			 
			Log.e("ClientProtocolException",e.getMessage());
			e.printStackTrace();
			userInfoActionID = null;
		} catch (IOException e) {
			Log.e("IOException",e.getMessage());
			e.printStackTrace();
			userInfoActionID = null;
		}
		return userInfoActionID;
	}

	/**
	 * Posts purchase details to a log endpoint with no timestamp or code1 fields.
	 */
	@SuppressLint({"NewApi", "LongLogTag"})
	public JSONObject LogPurchase(String orderID, String loginAccount, String gameID,String productID,
			String googleToken, String googleOrderID) {
		DefaultHttpClient mHttpClient = new DefaultHttpClient();
		HttpPost mPost = new HttpPost(sdk.getStringResourceByName("domain"+sdk.language)+"/api/google/purchase_log");
		List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();

		pairs.add(new BasicNameValuePair("orderID", orderID));
		pairs.add(new BasicNameValuePair("loginAccount", loginAccount));
		pairs.add(new BasicNameValuePair("gameID", gameID));
		pairs.add(new BasicNameValuePair("productID", productID));
		pairs.add(new BasicNameValuePair("googleToken", googleToken));
		pairs.add(new BasicNameValuePair("googleOrderID", googleOrderID));

		try {
			mPost.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));			
		} catch (UnsupportedEncodingException e) {
			Log.e("UnsupportedEncodingException",e.getMessage());
			e.printStackTrace();
		}
		try {
			HttpResponse response = mHttpClient.execute(mPost);
			
			int res = response.getStatusLine().getStatusCode();
			// A non-200 status or an empty entity is ignored and handled the same as success, so
			// nothing here tells the caller whether the log was accepted.
			if (res == 200) {
				HttpEntity entity = response.getEntity();
				if (entity == null) {					
					return null;
				}
				String info = EntityUtils.toString(entity);	
				try{
					int startIndex = 0;
					int endIndex = info.length();
					startIndex = info.indexOf("{", startIndex);
					info = info.substring(Math.max(startIndex, 0), endIndex);	
					
					// A malformed body only produces a JSONException log line; no value from the
					// reply is kept or returned.
					new JSONObject(info);										
				}catch(JSONException ex){
					Log.e("JSONException",ex.getMessage());
					ex.printStackTrace();
				}
			}
		} catch (ClientProtocolException e) {			 
			Log.e("ClientProtocolException",e.getMessage());
			e.printStackTrace();
		} catch (IOException e) {
			Log.e("IOException",e.getMessage());
			e.printStackTrace();
		}
		// The response is only parsed for validation; callers always get null.
		return null;
	}
	
}
