package com.elbeto.sdk.union.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Stand-in for the union login server, not its code: a small HTTP server on loopback, at the
 * verifyUrl of usdk_config.properties, started and stopped by a test or the example. Its token
 * check is computed from the posted username, token and logintime: a non-empty token succeeds
 * with the union user id u_username and a union token derived from the three values; an empty
 * one fails with a message.
 */
public class UnionLoginServer {
    private final HttpServer mServer;

    public UnionLoginServer() throws IOException {
        Properties settings = new Properties();
        try (InputStream in = UnionLoginServer.class.getClassLoader().getResourceAsStream("usdk_config.properties")) {
            settings.load(in);
        }
        URL verifyUrl = new URL(settings.getProperty("verifyUrl"));
        mServer = HttpServer.create(new InetSocketAddress(verifyUrl.getHost(), verifyUrl.getPort()), 0);
        mServer.createContext(verifyUrl.getPath(), new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> form = new HashMap<>();
                for (String pair : new String(exchange.getRequestBody().readAllBytes(), "UTF-8").split("&")) {
                    String[] keyValue = pair.split("=", 2);
                    form.put(URLDecoder.decode(keyValue[0], "UTF-8"),
                            keyValue.length > 1 ? URLDecoder.decode(keyValue[1], "UTF-8") : "");
                }
                byte[] answer = check(form.get("username"), form.get("token"), form.get("logintime"))
                        .getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json");
                exchange.sendResponseHeaders(200, answer.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(answer);
                }
            }
        });
        mServer.start();
    }

    private static String check(String username, String token, String loginTime) {
        if (token == null || token.isEmpty()) {
            return "{\"success\":false,\"msg\":\"token is empty\"}";
        }
        String unionToken = UUID.nameUUIDFromBytes((username + ":" + token + ":" + loginTime)
                .getBytes(StandardCharsets.UTF_8)).toString();
        return "{\"success\":true,\"msg\":\"ok\",\"userId\":" + JSONObject.quote("u_" + username)
                + ",\"token\":\"" + unionToken + "\"}";
    }

    public void stop() {
        mServer.stop(0);
    }
}
