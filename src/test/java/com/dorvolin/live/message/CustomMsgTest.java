/*
 * Checks the chat message type that turns into JSON bytes and is parsed back from a JSON string. A
 * full round trip keeps every field. Null, empty or broken input leaves all fields null, so
 * toBytes yields null. Parsed input with missing keys or an unknown type code falls back to
 * NORMAL_MSG with empty strings.
 */
package com.dorvolin.live.message;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CustomMsgTest {

    @Test
    public void roundTripsThroughJsonBytes() {
        CustomMsg sent = new CustomMsg(CustomMsg.MsgType.ADMINISTRATOR_MSG, "hi", "s1", "role");
        // The bytes are decoded as UTF-8, so the string constructor sees exactly the JSON that
        // toBytes produced.
        CustomMsg got = new CustomMsg(new String(sent.toBytes(), StandardCharsets.UTF_8));
        assertEquals(CustomMsg.MsgType.ADMINISTRATOR_MSG, got.getType());
        assertEquals("hi", got.getMsg());
        assertEquals("s1", got.getServerName());
        assertEquals("role", got.getRoleName());
        // toString prints the numeric type value, 3 for ADMINISTRATOR_MSG, and only msg, not the
        // server or role name.
        assertEquals("CustomMsg{type=3, msg='hi'}", got.toString());
    }

    @Test
    public void emptyOrMalformedInputLeavesFieldsNull() {
        for (String in : new String[]{null, "", "{not json"}) {
            CustomMsg msg = new CustomMsg(in);
            assertNull(msg.getType());
            assertNull(msg.getMsg());
            assertNull(msg.toBytes());
            assertEquals("CustomMsg{type=null, msg='null'}", msg.toString());
        }
    }

    @Test
    public void missingKeysAndUnknownTypesFallBackToNormal() {
        // Type code 42 matches no constant, so it falls back to NORMAL_MSG, and the absent msg and
        // roleName keys become empty strings rather than null.
        CustomMsg msg = new CustomMsg("{\"type\":42}");
        assertEquals(CustomMsg.MsgType.NORMAL_MSG, msg.getType());
        assertEquals("", msg.getMsg());
        assertEquals("", msg.getRoleName());
        assertEquals(CustomMsg.MsgType.NORMAL_MSG, new CustomMsg("{\"msg\":\"x\"}").getType());
        assertEquals(CustomMsg.MsgType.NORMAL_MSG, CustomMsg.MsgType.fromValue(-1));
        // Every constant must map back to itself through its value, so two constants sharing a
        // value would fail here.
        for (CustomMsg.MsgType type : CustomMsg.MsgType.values()) {
            assertEquals(type, CustomMsg.MsgType.fromValue(type.getValue()));
        }
        // an empty msg is not sent at all
        assertArrayEquals(null, new CustomMsg(CustomMsg.MsgType.SYSTEM_MSG, "", "s", "r").toBytes());
    }
}
