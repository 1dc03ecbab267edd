package com.tencent.imsdk.v2;

/** Stand-in for Tencent IM's message, as a send callback returns it. */
public class V2TIMMessage {
    public static final int V2TIM_PRIORITY_DEFAULT = 0;
    public static final int V2TIM_PRIORITY_HIGH = 1;
    public static final int V2TIM_PRIORITY_NORMAL = 2;
    public static final int V2TIM_PRIORITY_LOW = 3;

    String msgID;
    String sender;
    String groupID;
    String userID;

    public String getGroupID() {
        return groupID;
    }
}
