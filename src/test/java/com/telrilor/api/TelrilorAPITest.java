/*
 * Tests TelrilorAPI against MemberServiceStandIn. One server serves the whole class, so registered
 * members persist from test to test, and each test uses its own phone numbers. Replies are JSON in
 * which Error_spcCode 0 means success and 1 means refusal.
 */
package com.telrilor.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.sun.net.httpserver.HttpServer;
import com.telrilor.vo.TelrilorMember;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.MemberServiceStandIn;

public class TelrilorAPITest {

    private static HttpServer server;

    @BeforeClass
    public static void startStandIn() throws Exception {
        server = MemberServiceStandIn.start();
    }

    @AfterClass
    public static void stopStandIn() {
        server.stop(0);
    }

    private static int code(String reply) {
        // Parses with org.json, not fastjson, and fails if the code is missing.
        return new JSONObject(reply).getInt("Error_spcCode");
    }

    private static String register(String phone, String workGuid) {
        // The name, id, gender and birthday are fixed, so only the phone and the work guid vary
        // between calls.
        return TelrilorAPI.registerMember(new TelrilorMember("张三", 1001L, phone, "男", "1990-01-01", workGuid));
    }

    @Test
    public void registerWithWorkGuidOnce() {
        String workGuid = TelrilorAPI.getWorkGuid();
        assertFalse(workGuid.isEmpty());
        assertEquals(0, code(register("13900000001", workGuid)));
        // A refusal comes back to the caller as the service sent it.
        JSONObject again = new JSONObject(register("13900000001", workGuid));
        assertEquals(1, again.getInt("Error_spcCode"));
        assertEquals("手机号已注册", again.getString("Error_spcMessage"));
        // An unknown work guid is refused with code 1.
        assertEquals(1, code(register("13900000009", "unknown-work-guid")));
    }

    @Test
    public void changePhoneMovesTheMember() {
        String workGuid = TelrilorAPI.getWorkGuid();
        register("13900000002", workGuid);
        // Moving 13900000002 to 13900000003 succeeds. The second move from 02 fails because the
        // member left that number, and registering 03 fails because it is now taken.
        assertEquals(0, code(TelrilorAPI.changePhone("13900000003", "13900000002", workGuid)));
        assertEquals(1, code(TelrilorAPI.changePhone("13900000004", "13900000002", workGuid)));
        assertEquals(1, code(register("13900000003", workGuid)));
    }

    @Test
    public void cancelMemberOnce() {
        String workGuid = TelrilorAPI.getWorkGuid();
        register("13900000005", workGuid);
        assertEquals(0, code(TelrilorAPI.cancelMember("13900000005", workGuid)));
        // A second cancellation of the same phone is refused.
        assertEquals(1, code(TelrilorAPI.cancelMember("13900000005", workGuid)));
    }

    @Test
    public void registerWithoutWorkGuidReturnsEmpty() {
        // Without a work guid the API returns an empty string, not a JSON reply.
        assertEquals("", register("13900000006", null));
    }
}
