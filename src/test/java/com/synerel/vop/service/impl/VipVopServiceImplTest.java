/*
 * Tests VipVopServiceImpl against GatewayStandIn, an HTTP server that is started before each test
 * and stopped after it. The tests cover paged and filtered account lists, a batch update read back
 * through the next get, and orders by account. They also check that each call returns null when
 * nothing answers, and that each call closes its own connection.
 */
package com.synerel.vop.service.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpServer;
import com.synerel.vop.service.VipVopService;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.CompletableFuture;
import java.util.function.Function;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.GatewayStandIn;

public class VipVopServiceImplTest {

    /**
     * JUnit makes a new instance for each test method, so each test gets a fresh service.
     */
    private final VipVopService service = new VipVopServiceImpl();

    private HttpServer server;

    @Before
    public void startStandIn() throws Exception {
        server = GatewayStandIn.start();
    }

    @After
    public void stopStandIn() {
        // A delay of 0 stops the server at once, so the next test can start its own.
        server.stop(0);
    }

    /**
     * Asserts the returnCode "0" and returns only the result object, so each test checks only its
     * data.
     */
    private JSONObject accounts(String param) {
        JSONObject reply = service.getEnterpriseAccounts(JSONObject.parseObject(param));
        assertEquals("0", reply.getString("returnCode"));
        return reply.getJSONObject("result");
    }

    @Test
    public void getEnterpriseAccountsNarrowedAndPaged() {
        // An empty param lists all three accounts. Page 2 with pageSize 2 skips the first two, so
        // it holds only E1003 while total stays 3.
        assertEquals(3, accounts("{}").getJSONArray("accounts").size());
        JSONObject page = accounts("{\"page\":2,\"pageSize\":2}");
        assertEquals(3, page.getIntValue("total"));
        assertEquals("E1003", page.getJSONArray("accounts").getJSONObject(0).getString("accountId"));
        // Filtering by two ids counts only those two accounts.
        assertEquals(2, accounts("{\"accountIds\":[\"E1001\",\"E1002\"]}").getIntValue("total"));
    }

    @Test
    public void batchUpdateShowsInTheNextGet() {
        // E9999 matches no account, so only E1001 and E1002 come back as updated, in the order
        // they were given.
        JSONObject reply = service.batchUpdateEnterpriseAccount(JSONObject.parseObject(
                "{\"accounts\":[{\"accountId\":\"E1001\",\"status\":0},{\"accountId\":\"E1002\",\"name\":\"赵六\"},{\"accountId\":\"E9999\",\"status\":0}]}"));
        assertEquals(Arrays.asList("E1001", "E1002"), reply.getJSONObject("result").getJSONArray("updated"));
        JSONObject changed = accounts("{\"accountIds\":[\"E1001\",\"E1002\"]}");
        // The accounts come back in id order: E1001 first with the status set to 0, then E1002
        // with its new name.
        assertEquals(0, changed.getJSONArray("accounts").getJSONObject(0).getIntValue("status"));
        assertEquals("赵六", changed.getJSONArray("accounts").getJSONObject(1).getString("name"));
    }

    @Test
    public void getEnterpriseOrdersOfTheAccountsAskedFor() {
        // Of the orders, only the two for E1001 are asked for, and both carry that account id.
        JSONObject reply = service.getEnterpriseOrders(JSONObject.parseObject("{\"accountIds\":[\"E1001\"]}"));
        assertEquals(2, reply.getJSONObject("result").getJSONArray("orders").size());
        assertEquals("E1001", reply.getJSONObject("result").getJSONArray("orders").getJSONObject(1).getString("accountId"));
    }

    @Test
    public void eachCallReturnsNullWhenNoGatewayAnswers() {
        // With the server stopped, the connection is refused. Each call must then return null
        // instead of throwing.
        server.stop(0);
        JSONObject param = new JSONObject();
        assertNull(service.getEnterpriseAccounts(param));
        assertNull(service.batchUpdateEnterpriseAccount(param));
        assertNull(service.getEnterpriseOrders(param));
    }

    @Test
    public void eachCallClosesItsConnection() throws Exception {
        // The freed port is taken over by a raw ServerSocket on loopback, so the test controls
        // each connection directly.
        int port = server.getAddress().getPort();
        server.stop(0);
        try (ServerSocket listener = new ServerSocket(port, 0, InetAddress.getLoopbackAddress())) {
            for (Function<JSONObject, JSONObject> call : Arrays.<Function<JSONObject, JSONObject>>asList(
                    service::getEnterpriseAccounts, service::batchUpdateEnterpriseAccount, service::getEnterpriseOrders)) {
                // The call runs on another thread because accept below blocks this one until the
                // service connects.
                CompletableFuture<JSONObject> reply = CompletableFuture.supplyAsync(() -> call.apply(new JSONObject()));
                try (Socket socket = listener.accept()) {
                    // A 5-second timeout stops the drain loop from hanging forever. If the client
                    // holds the connection open, read throws and the test fails.
                    socket.setSoTimeout(5000);
                    BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                    // Reads the request headers up to the blank line. Any body is left in the
                    // stream and drained below.
                    while (!in.readLine().isEmpty()) {
                    }
                    // The smallest valid reply. Content-Length 2 marks the end of the body without
                    // closing the socket, so only the client can close it.
                    socket.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 2\r\n\r\n{}".getBytes(StandardCharsets.UTF_8));
                    // The body "{}" parses to an empty JSONObject, and get waits until the call
                    // returns it.
                    assertEquals(new JSONObject(), reply.get());
                    // Reading on times out while the client keeps the connection open.
                    while (in.read() != -1) {
                    }
                }
            }
        }
    }
}
