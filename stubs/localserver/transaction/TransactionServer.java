// Local replacement for the check-capture library's transaction server (not to be had here). It listens on
// 127.0.0.1 at a free port; the library reaches it through its setting InstanceManager.getBuildConfigs().serverUrl.
// Services (POST, JSON body, JSON answer with errorMessage on failure): GetTermsAndConditions,
// AcceptTermsAndConditions, CancelTransaction and GetImageBytes, answered from the request and transaction-data.json.
package localserver.transaction;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

public class TransactionServer {
    private final HttpServer server;
    private final JsonObject data;
    /** transaction id to the cancel location */
    private final Map<String, String> cancelled = new ConcurrentHashMap<>();
    /** "id/version" of the accepted terms */
    private final Set<String> accepted = ConcurrentHashMap.newKeySet();

    public static TransactionServer start() throws IOException {
        return new TransactionServer();
    }

    private TransactionServer() throws IOException {
        try (Reader in = new InputStreamReader(TransactionServer.class.getResourceAsStream("transaction-data.json"), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(in).getAsJsonObject();
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public boolean isAccepted(int termsAndConditionsId, int version) {
        return accepted.contains(termsAndConditionsId + "/" + version);
    }

    /** where the transaction was cancelled, or null */
    public String getCancelLocation(String transactionId) {
        return cancelled.get(transactionId);
    }

    private void handle(HttpExchange exchange) throws IOException {
        JsonObject request;
        try (Reader in = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
            request = JsonParser.parseReader(in).getAsJsonObject();
        }
        String service = exchange.getRequestURI().getPath().substring(1);
        JsonObject answer;
        switch (service) {
            case "GetTermsAndConditions": answer = terms(); break;
            case "AcceptTermsAndConditions": answer = accept(request); break;
            case "CancelTransaction": answer = cancel(request); break;
            case "GetImageBytes": answer = image(request); break;
            default: answer = error("Unknown service " + service);
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JsonObject terms() {
        JsonObject terms = data.getAsJsonObject("termsAndConditions");
        StringBuilder html = new StringBuilder("<html><body><h1>").append(terms.get("title").getAsString())
                .append("</h1><p>Version ").append(terms.get("version").getAsInt()).append("</p>");
        for (JsonElement section : terms.getAsJsonArray("sections")) {
            html.append("<p>").append(section.getAsString()).append("</p>");
        }
        JsonObject answer = new JsonObject();
        answer.add("termsAndConditionsId", terms.get("termsAndConditionsId"));
        answer.add("version", terms.get("version"));
        answer.addProperty("termsAndConditions", html.append("</body></html>").toString());
        return answer;
    }

    private JsonObject accept(JsonObject request) {
        JsonObject terms = data.getAsJsonObject("termsAndConditions");
        int id = request.has("termsAndConditionsId") ? request.get("termsAndConditionsId").getAsInt() : -1;
        int version = request.has("version") ? request.get("version").getAsInt() : -1;
        if (id != terms.get("termsAndConditionsId").getAsInt() || version != terms.get("version").getAsInt()) {
            return error("These terms and conditions are not the current ones");
        }
        accepted.add(id + "/" + version);
        return new JsonObject();
    }

    private JsonObject cancel(JsonObject request) {
        String transactionId = text(request, "transactionId");
        String location = text(request, "cancelLocation");
        if (transactionId == null || !data.getAsJsonArray("transactions").contains(request.get("transactionId"))) {
            return error("Unknown transaction " + transactionId);
        }
        if (location == null || !data.getAsJsonArray("cancelLocations").contains(request.get("cancelLocation"))) {
            return error("Unknown cancel location " + location);
        }
        if (cancelled.putIfAbsent(transactionId, location) != null) {
            return error("Transaction " + transactionId + " is already cancelled");
        }
        return new JsonObject();
    }

    /** a card art or transaction image: a PNG of the colour the data gives for its hash id */
    private JsonObject image(JsonObject request) throws IOException {
        boolean transactionImage = request.has("isTransactionImage") && request.get("isTransactionImage").getAsBoolean();
        JsonObject images = data.getAsJsonObject(transactionImage ? "transactionImages" : "cardArt");
        String hashId = text(request, "hashId");
        if (hashId == null || !images.has(hashId)) {
            return error("No image for " + hashId);
        }
        BufferedImage image = new BufferedImage(86, 54, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.decode(images.get(hashId).getAsString()).getRGB();
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        JsonArray bytes = new JsonArray();
        for (byte b : png.toByteArray()) {
            bytes.add(b);
        }
        JsonObject answer = new JsonObject();
        answer.add("image", bytes);
        return answer;
    }

    private static String text(JsonObject request, String name) {
        return request.has(name) && !request.get(name).isJsonNull() ? request.get(name).getAsString() : null;
    }

    private static JsonObject error(String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("errorMessage", message);
        return answer;
    }
}
