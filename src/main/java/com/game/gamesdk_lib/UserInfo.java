/*
 * Holds one user's login record and flattens it into an Android Parcel. writeToParcel writes all
 * eight fields in declaration order, while CREATOR's fromParcel builds a new instance from just an
 * int, taken as the login account, and a string, taken as the check code. Only the login account
 * and check code have accessors; the other fields appear only in toString and the parcel.
 */
package com.game.gamesdk_lib;

import android.os.Parcel;
import android.os.Parcelable;

public class UserInfo implements Parcelable {

    private String id;              // 会员id
    private String system_account;   // 系统帐号
    private int login_account;      // 登入帐号
    private String check_code;        // 用户昵称
    private int user_type;
    private String session_id;
    private long time_stamp;
    private String sign;

    /**
     * The user id here is the login_account field, read by this getter and written by setUserID.
     */
    public int getUserID(){
        return this.login_account;
    }
    public void setUserID(int userID) { this.login_account = userID; }
    public String getCheckCode() {
        return this.check_code;
    }
    public void setCheckCode(String CheckCode) {
        this.check_code = CheckCode;
    }
    @Override
    public String toString() {
        // Labels follow the output format, not the field names: login_account prints as
        // loginAccount and check_code as nickName, and the session id and sign are printed as
        // stored.
        final StringBuilder sb = new StringBuilder("GameUserInfo{");
        sb.append("id=").append(this.id);
        sb.append(", systemAccount='").append(this.system_account).append('\'');
        sb.append(", loginAccount='").append(this.login_account).append('\'');
        sb.append(", nickName='").append(this.check_code).append('\'');
        sb.append(", userType='").append(this.user_type).append('\'');
        sb.append(", sessionId='").append(this.session_id).append('\'');
        sb.append(", timeStamp=").append(this.time_stamp);
        sb.append(", sign='").append(this.sign).append('\'');
        sb.append('}');
        return sb.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the parcel layout: string, string, int, string, int, string, long, string;
        // a reader must consume values in exactly this sequence.
        dest.writeString(this.id);
        dest.writeString(this.system_account);
        dest.writeInt(this.login_account);
        dest.writeString(this.check_code);
        dest.writeInt(this.user_type);
        dest.writeString(this.session_id);
        dest.writeLong(this.time_stamp);
        dest.writeString(this.sign);
    }


    public static final Creator<UserInfo> CREATOR = new Creator() {

        public UserInfo fromParcel(Parcel parcel) {
            // Reads only the next int and the next string; every other field stays null or zero.
            UserInfo gameUserInfo = new UserInfo();
            gameUserInfo.setUserID(parcel.readInt());
            gameUserInfo.setCheckCode(parcel.readString());
            return gameUserInfo;
        }

        @Override
        public Object createFromParcel(Parcel source) {
            return null;
        }

        @Override
        public Object[] newArray(int size) {
            return null;
        }
    };

}
