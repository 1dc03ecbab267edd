/*
 * A message with a type, text, server name and role name that converts to and from a JSON object
 * with the keys type, msg, server_name and role_name. The parsing constructor and toBytes use the
 * same keys, so bytes decoded as UTF-8 text can be passed back to build an equal message. The type
 * travels as an int code and is mapped back through MsgType.fromValue.
 */
package com.dorvolin.live.message;

import android.text.TextUtils;

import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomMsg {

   private  MsgType type;
   private  String msg;
   private  String serverName;
   private  String roleName;

    public CustomMsg(MsgType type, String msg, String serverName, String roleName) {
        this.type = type;
        this.msg = msg;
        this.serverName = serverName;
        this.roleName = roleName;
    }

    /**
     * Null or empty text leaves every field null. Malformed JSON is printed and keeps any fields
     * assigned so far. A missing key falls back to type 0 (NORMAL_MSG) or an empty string, so
     * {"type":2,"msg":"hi"} gives LIKE_MSG, "hi", "" and "".
     */
    public CustomMsg(String msg) {
        try {
            if (!TextUtils.isEmpty(msg)) {
                JSONObject jsonObject = new JSONObject(msg);
                this.type = MsgType.fromValue(jsonObject.optInt("type", 0));
                this.msg = jsonObject.optString("msg");
                this.serverName = jsonObject.optString("server_name");
                this.roleName = jsonObject.optString("role_name");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Serializes the message as UTF-8 JSON.
     * @return the bytes, or null when msg is empty
     */
    public byte[] toBytes() {
        try {
            if (!TextUtils.isEmpty(msg)) {
                JSONObject jsonObject = new JSONObject();
                // Stores the enum as its int code, the form that fromValue reads back.
                jsonObject.put("type",type.getValue());
                jsonObject.put("msg", msg);
                jsonObject.put("server_name", serverName);
                jsonObject.put("role_name", roleName);
                return jsonObject.toString().getBytes(Charset.forName("utf-8"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public MsgType getType() {
        return type;
    }

    public void setType(MsgType type) {
        this.type = type;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    @Override
    public String toString() {
        // Only type and msg are printed. The server and role names are left out; a null type
        // prints as null.
        return "CustomMsg{" + "type=" + (type == null ? null : type.getValue()) + ", msg='" + msg + '\'' + '}';
    }


    /**
     * Message kinds with the int codes written in the JSON "type" field.
     */
    public enum MsgType {
        NORMAL_MSG(0),SYSTEM_MSG(1),LIKE_MSG(2),ADMINISTRATOR_MSG(3),REFRESH_PLAY(4);

        int value;

        MsgType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Codes 1 to 4 map to their own kind. Any other value, negative ones included, falls to
         * the default and gives NORMAL_MSG, so 9 gives NORMAL_MSG just as 0 does.
         */
        public static MsgType fromValue(int value) {
            MsgType msgType;
            switch (value) {
                default: msgType = MsgType.NORMAL_MSG;
                break;
                case 1: msgType = MsgType.SYSTEM_MSG;
                break;
                case 2: msgType = MsgType.LIKE_MSG;
                break;
                case 3: msgType = MsgType.ADMINISTRATOR_MSG;
                break;
                case 4: msgType = MsgType.REFRESH_PLAY;
                break;
            }
            return msgType;
        }
    }
}
