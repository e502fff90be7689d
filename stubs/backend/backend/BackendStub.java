/*
 * Stand-in for the app's backend (Settings.BACKEND_URL), which can't be had here. It serves one data file:
 *   {"sights": [Sight's JSON fields...], "routes": [{"description", "image", "name", "sights": [sight names]}]}
 * as GET /sights/get_sights/ (the sights array) and GET /sights/get_routes/ ({"routes": [...]}, each route
 * with its sights in full), and any other file beside the data file under its own name, so that image URLs
 * can point here; "${BACKEND}" in the data stands for this server's URL. Other paths answer 404.
 * It listens on 127.0.0.1. Run: java backend.BackendStub DATA_FILE [PORT]
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class BackendStub {

    private final HttpServer server;
    private final Path dataFile;

    /** Starts serving dataFile on the given port, or on a free one for port 0. */
    public BackendStub(Path dataFile, int port) throws IOException {
        this.dataFile = dataFile.toAbsolutePath();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = null;
        String type = "application/json; charset=utf-8";
        if ("GET".equals(exchange.getRequestMethod())) {
            if (path.equals("/sights/get_sights/")) {
                body = data().get("sights").toString().getBytes(StandardCharsets.UTF_8);
            } else if (path.equals("/sights/get_routes/")) {
                body = routes().getBytes(StandardCharsets.UTF_8);
            } else {
                Path file = dataFile.getParent().resolve(path.substring(1)).normalize();
                if (file.startsWith(dataFile.getParent()) && !file.equals(dataFile) && Files.isRegularFile(file)) {
                    body = Files.readAllBytes(file);
                    type = Files.probeContentType(file);
                }
            }
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    /** Read on each request, so the file may change while the server runs. */
    private JsonObject data() throws IOException {
        String text = new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8).replace("${BACKEND}", url());
        return new JsonParser().parse(text).getAsJsonObject();
    }

    private String routes() throws IOException {
        JsonObject data = data();
        JsonArray routes = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("routes")) {
            JsonObject route = element.getAsJsonObject().deepCopy();
            JsonArray sights = new JsonArray();
            for (JsonElement name : route.getAsJsonArray("sights")) {
                for (JsonElement sight : data.getAsJsonArray("sights")) {
                    if (sight.getAsJsonObject().get("name").equals(name)) sights.add(sight);
                }
            }
            route.add("sights", sights);
            routes.add(route);
        }
        JsonObject response = new JsonObject();
        response.add("routes", routes);
        return new Gson().toJson(response);
    }

    public static void main(String[] args) throws Exception {
        BackendStub backend = new BackendStub(Paths.get(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println("Backend stand-in at " + backend.url());
    }
}
