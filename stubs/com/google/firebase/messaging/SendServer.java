// Stand-in for the legacy FCM send server (POST fcm/send): serves that one endpoint on this machine, on a port
// the OS chooses, and hands each message whose "to" is this device's token to the app's messaging service.
package com.google.firebase.messaging;

import android.os.Handler;
import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

class SendServer {
    static void start() {
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/fcm/send", SendServer::send);
            server.start();
            // The setting the app reads as the send server's base URL.
            System.setProperty("fcm.send.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void send(HttpExchange exchange) throws IOException {
        int status = 200;
        int success = 0;
        try {
            JSONObject body = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            if (body.optString("to").equals(FirebaseMessaging.getInstance().getToken().getResult())) {
                JSONObject json = body.getJSONObject("data");
                Map<String, String> data = new HashMap<>();
                for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    data.put(key, json.getString(key));
                }
                new Handler(Looper.getMainLooper()).post(() -> FirebaseMessagingService.deliver(new RemoteMessage(null, data)));
                success = 1;
            }
        } catch (JSONException e) {
            status = 400;
        }
        byte[] answer = ("{\"success\":" + success + ",\"failure\":" + (1 - success) + "}").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }
}
