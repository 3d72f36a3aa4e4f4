package standin;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.util.EntityUtils;

/**
 * Starts the stand-ins for the servers this library talks to, each on 127.0.0.1 at the port of its
 * setting in connector.properties, and keeps them running until stopped: {@link WechatApiStandIn},
 * {@link MemberServiceStandIn} and {@link GatewayStandIn}. Also the small HTTP plumbing they share.
 */
public class StandIns {

    public static void main(String[] args) throws Exception {
        WechatApiStandIn.start();
        MemberServiceStandIn.start();
        GatewayStandIn.start();
        System.out.println("Stand-ins running on 127.0.0.1; stop with Ctrl-C.");
    }

    /**
     * Answers one request from its path below the served path, its query parameters and its body.
     */
    interface Handler {
        String handle(String path, Map<String, String> query, String body) throws Exception;
    }

    /**
     * Serves the handler on 127.0.0.1 at the port and below the path of url; an exception answers 500.
     */
    static HttpServer serve(String url, String contentType, Handler handler) throws IOException {
        URI uri = URI.create(url);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", uri.getPort()), 0);
        server.createContext(uri.getPath(), exchange -> {
            int status = 200;
            String reply;
            try {
                Map<String, String> query = new HashMap<>();
                for (NameValuePair pair : URLEncodedUtils.parse(exchange.getRequestURI(), StandardCharsets.UTF_8)) {
                    query.put(pair.getName(), pair.getValue());
                }
                String body = EntityUtils.toString(new InputStreamEntity(exchange.getRequestBody()), StandardCharsets.UTF_8);
                reply = handler.handle(exchange.getRequestURI().getPath().substring(uri.getPath().length()), query, body);
            } catch (Exception e) {
                status = 500;
                reply = String.valueOf(e);
            }
            byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", contentType + ";charset=UTF-8");
            exchange.sendResponseHeaders(status, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        return server;
    }
}
