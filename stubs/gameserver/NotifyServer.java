// Stand-in for the game's server behind the order's notify url: it confirms a payment when its
// signature matches. An HTTP server on loopback, started with a port and the hash key.
package gameserver;

import com.kingnet.sdk.Md5Utils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class NotifyServer {

    public static HttpServer start(int port, final String hashKey) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> params = new HashMap<String, String>();
                for (String pair : new String(exchange.getRequestBody().readAllBytes(), "UTF-8").split("&")) {
                    String[] keyValue = pair.split("=", 2);
                    if (keyValue.length == 2) {
                        params.put(URLDecoder.decode(keyValue[0], "UTF-8"), URLDecoder.decode(keyValue[1], "UTF-8"));
                    }
                }
                String signed = params.get("orderId") + params.get("serverId") + params.get("roleId") + params.get("timestamp") + params.get("authCode");
                int errno = Md5Utils.sign(signed, hashKey).equals(params.get("signed")) ? 0 : 1;
                System.out.println("notify server: order " + params.get("orderId") + " -> err_no " + errno);

                byte[] answer = ("{\"err_no\":" + errno + "}").getBytes("UTF-8");
                exchange.getResponseHeaders().set("Content-Type", "application/json");
                exchange.sendResponseHeaders(200, answer.length);
                OutputStream out = exchange.getResponseBody();
                out.write(answer);
                out.close();
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), args[1]);
        System.out.println("notify server listening on http://127.0.0.1:" + args[0] + "/");
    }
}
