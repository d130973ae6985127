/*
 * Plain holder of one login's user ID, account, password, check code and status.
 */
package com.game.gamesdk_lib;

public class LoginInfo {
	public int LoginUserID;
	public String LoginAccount;
	public String LoginPassword;
	public String LoginCheckCode;
	public String LoginStatus;
	
}
