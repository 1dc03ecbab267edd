package com.tencent.imsdk.v2;

/** Stand-in for Tencent IM's group member profile. */
public class V2TIMGroupMemberInfo extends V2TIMUserInfo {
}
