package com.tencent.imsdk.v2;

/** Stand-in for Tencent IM's message, as a send callback returns it. */
public class V2TIMMessage {
    public static final int V2TIM_PRIORITY_NORMAL = 2;

    String msgID;
    String groupID;

    public String getGroupID() {
        return groupID;
    }
}
