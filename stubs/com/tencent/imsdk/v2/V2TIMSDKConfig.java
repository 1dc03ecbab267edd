package com.tencent.imsdk.v2;

/** Stand-in for Tencent IM's SDK settings; the defaults serve. */
public class V2TIMSDKConfig {
}
