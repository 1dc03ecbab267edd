package com.tencent.imsdk.v2;

/** Stand-in for Tencent IM's own profile, as setSelfInfo takes it. */
public class V2TIMUserFullInfo extends V2TIMUserInfo {
    String selfSignature;

    public void setNickname(String nickName) {
        this.nickName = nickName;
    }

    public void setSelfSignature(String selfSignature) {
        this.selfSignature = selfSignature;
    }
}
