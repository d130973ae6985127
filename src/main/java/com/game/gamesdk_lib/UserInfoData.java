/*
 * Mutable holder for eight account-related values: status, check code, account, password, order
 * id, message, invite-code check and a numeric user id. Each value has a plain setter and getter
 * with no checks or conversions; strings never set read back as null and the user id as 0.
 */
package com.game.gamesdk_lib;

public class UserInfoData {

    public void setStatus(String Status){
        this.Status = Status;
    }
    public void setCheckCode(String CheckCode){
        this.CheckCode = CheckCode;
    }
    public void setAccount(String Account){
        this.Account = Account;
    }
    public void setPassword(String Password){
        this.Password = Password;
    }
    /**
     * Stored in the Orderid field, which getOrderID reads back.
     */
    public void setOrderID(String Orderid){
        this.Orderid = Orderid;
    }
    public void setMsg(String Msg){
        this.Msg = Msg;
    }
    public void setInviteCodeCheck(String InviteCodeCheck){
        this.InviteCodeCheck = InviteCodeCheck;
    }
    public void setUserID(int UserID){
        this.UserID=UserID;
    }
    public String getStatus(){
        return this.Status;
    }
    public String getCheckCode(){
        return this.CheckCode;
    }
    public String getAccount(){
        return this.Account;
    }
    public String getPassword(){
        return this.Password;
    }
    public String getOrderID(){
        return this.Orderid;
    }
    public String getMsg(){
       return this.Msg;
    }
    public String getInviteCodeCheck(){
        return this.InviteCodeCheck;
    }
    public int getUserID(){
        return this.UserID;
    }

    private String Status;
    private String CheckCode;
    private String Account;
    private String Password;
    private String Orderid;
    private String Msg;
    private String InviteCodeCheck;
    private int UserID;
}
