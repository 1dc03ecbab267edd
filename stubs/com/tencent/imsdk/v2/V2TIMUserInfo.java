/*
 * Holds only a user ID and a nickname, which nothing here sets.
 */
package com.tencent.imsdk.v2;

/** Stand-in for Tencent IM's user profile. */
public class V2TIMUserInfo {
    String userID;
    String nickName;

    public String getUserID() {
        return userID;
    }

    public String getNickName() {
        return nickName;
    }

    @Override
    public String toString() {
        return "V2TIMUserInfo{userID='" + userID + "', nickName='" + nickName + "'}";
    }
}
