/*
 * Keeps the signed-in user's session details in static fields, so any code in the process can read
 * or change them through the static accessors without a reference to the Application object.
 * Because the fields are static they last for the life of the process, not of any one screen.
 * Android creates the Application before other components, and onCreate resets nine of the fields
 * to empty strings; clear() performs the same reset whenever it is called.
 */
package com.game.gamesdk_lib;

import android.app.Application;

public class UserSessionApplication extends Application {

    /**
     * Public as well as static, so writing the field directly has the same effect as calling its
     * setter.
     */
    public static String userId;
    public static String userName;
    public static String email;
    public static String password;
    public static String sharedKey;
    public static String tokenId;
    public static String subTenantName;
    public static String currentFolder;
    public static String preFolder;
    /**
     * Left out of both onCreate and clear, so it stays null until setUserScore runs and keeps its
     * value after clear.
     */
    public static String userScore;


    @Override
    public void onCreate() {
        super.onCreate();
        // Empty strings rather than null let callers compare or concatenate these values before
        // any setter runs.
        userId = "";
        userName = "";
        email = "";
        sharedKey = "";
        tokenId = "";
        subTenantName = "";
        password = "";
        currentFolder = "";
        preFolder = "";
    }

    public static String getCurrentFolder() {
        return currentFolder;
    }

    public static void setCurrentFolder(String currentFolder) {
        UserSessionApplication.currentFolder = currentFolder;
    }

    /**
     * Returns userId, the same field setUserId writes.
     */
    public static String getSessionUserId() {
        return userId;
    }

    public static void setUserId(String userId) {
        UserSessionApplication.userId = userId;
    }

    public static String getUserName() {
        return userName;
    }

    public static void setUserName(String userName) {
        UserSessionApplication.userName = userName;
    }
    public static String getUserScore() {
        return userScore;
    }
    public static void setUserScore(String userScore) {
        UserSessionApplication.userScore = userScore;
    }

    public static String getSharedKey() {
        return sharedKey;
    }


    public static void setSharedKey(String sharedKey) {
        UserSessionApplication.sharedKey = sharedKey;
    }

    public static String getTokenId() {
        return tokenId;
    }

    public static void setTokenId(String tokenId) {
        UserSessionApplication.tokenId = tokenId;
    }

    public static String getPreFolder() {

        return preFolder;
    }

    public static void setPreFolder(String preFolder) {
        UserSessionApplication.preFolder = preFolder;
    }

    public static String getSubTenantName() {

        return subTenantName;
    }

    public static void setSubTenantName(String subTenantName) {
        UserSessionApplication.subTenantName = subTenantName;
    }

    public static String getEmail() {

        return email;
    }

    public static void setEmail(String email) {
        UserSessionApplication.email = email;
    }



    public static String getPassword() {

        return password;
    }

    public static void setPassword(String password) {
        UserSessionApplication.password = password;
    }



    public static void clear() {
        userId = "";
        userName = "";
        email = "";
        sharedKey = "";
        tokenId = "";
        subTenantName = "";
        password = "";
        currentFolder = "";
        preFolder = "";
    }

}
