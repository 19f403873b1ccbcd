/*
 * STAND-IN for the account server, which can't be had here. A small HTTP server on this machine
 * that holds the accounts its caller gives it and answers the change-password call the app sends.
 * It is not the real server and implements nothing else.
 */
package com.garnotec.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class AccountServerStub implements HttpHandler {

    private static final class Account {
        final String email;
        final String token;
        volatile String password;

        Account(String email, String token, String password) {
            this.email = email;
            this.token = token;
            this.password = password;
        }
    }

    private final Map<String, Account> accountsByToken = new ConcurrentHashMap<>();
    private final HttpServer server;

    public AccountServerStub(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public void addAccount(String email, String token, String password) {
        accountsByToken.put(token, new Account(email, token, password));
    }

    /**
     * The account as this server sends it, e.g. for the app's stored sign-in.
     */
    public String accountJson(String email) throws JSONException {
        for (Account account : accountsByToken.values()) {
            if (account.email.equals(email))
                return toJson(account).toString();
        }
        throw new IllegalArgumentException("No account " + email);
    }

    private static JSONObject toJson(Account account) throws JSONException {
        return new JSONObject()
                .put("email", account.email)
                .put("status", "active")
                .put("token", new JSONObject().put("access_token", account.token).put("token_type", "user"));
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            if (!exchange.getRequestMethod().equals("POST") || !exchange.getRequestURI().getPath().endsWith("/account/password")) {
                answer(exchange, 404, error("Not found"));
                return;
            }
            String authorization = String.valueOf(exchange.getRequestHeaders().getFirst("Authorization"));
            Account account = accountsByToken.get(authorization.replaceFirst("^Bearer ", ""));
            if (account == null) {
                answer(exchange, 401, error("Not signed in"));
                return;
            }
            JSONObject body = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            if (!account.password.equals(body.optString("old_password"))) {
                answer(exchange, 403, error("The current password is wrong"));
                return;
            }
            account.password = body.getString("new_password");
            answer(exchange, 200, toJson(account));
        } catch (JSONException e) {
            answer(exchange, 400, "{\"message\":\"Bad request\"}");
        }
    }

    private static String error(String message) throws JSONException {
        return new JSONObject().put("message", message).toString();
    }

    private static void answer(HttpExchange exchange, int status, Object body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
