/*
 * Stand-in for the app's backend, which can't be had here. Run from the project root:
 *   java -Dbackend.port=8080 stubs/server/BackendServer.java
 * POST /Appversion, /getbanner, /GetChannelDetails (form field channel_name) answer that channel's
 * records from stubs/data/channels/<channel>/, read at each request; an unknown channel gets 404.
 * GET /youtube/streams?v=<videoId> answers the YouTubeExtractor stand-in from stubs/data/videos/.
 * GET /media/<file> serves the images and streams that the records link.
 * "{host}" in a record becomes this server's address as the client reached it.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class BackendServer {
    static final Path DATA = Path.of(System.getProperty("backend.data", "stubs/data"));
    static final Map<String, String> RECORDS = Map.of("/Appversion", "appversion.json",
            "/getbanner", "banners.json", "/GetChannelDetails", "channel.json");
    static final Set<String> deviceTokens = new LinkedHashSet<>();

    public static void main(String[] args) throws IOException {
        int port = Integer.getInteger("backend.port", 8080);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", BackendServer::handle);
        server.start();
        System.out.println("Backend stand-in on http://127.0.0.1:" + port + "/ serving " + DATA.toAbsolutePath());
    }

    static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
        System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI());
        Path file;
        if (RECORDS.containsKey(path) && exchange.getRequestMethod().equals("POST")) {
            Map<String, String> fields = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String channel = fields.getOrDefault("channel_name", "");
            file = DATA.resolve("channels").resolve(Path.of(channel).getFileName()).resolve(RECORDS.get(path));
            if (path.equals("/GetChannelDetails") && fields.containsKey("device_token")) {
                deviceTokens.add(fields.get("device_token"));
                System.out.println("device token: " + fields.get("device_token") + " (" + deviceTokens.size() + " known)");
            }
        } else if (path.equals("/youtube/streams") && query.containsKey("v")) {
            file = DATA.resolve("videos").resolve(Path.of(query.get("v") + ".json").getFileName());
        } else if (path.startsWith("/media/")) {
            file = DATA.resolve("media").resolve(Path.of(path.substring(7)).getFileName());
        } else {
            file = null;
        }
        if (file == null || !Files.isRegularFile(file)) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        String name = file.getFileName().toString();
        byte[] body = Files.readAllBytes(file);
        if (name.endsWith(".json")) {
            String host = "http://" + exchange.getRequestHeaders().getFirst("Host");
            body = new String(body, StandardCharsets.UTF_8).replace("{host}", host).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", name.endsWith(".json") ? "application/json"
                : name.endsWith(".m3u8") ? "application/vnd.apple.mpegurl" : name.endsWith(".ts") ? "video/mp2t"
                : name.endsWith(".mp4") ? "video/mp4" : name.endsWith(".png") ? "image/png" : "text/html");
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    static Map<String, String> form(String text) {
        Map<String, String> fields = new HashMap<>();
        if (text == null || text.isEmpty()) return fields;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            fields.put(URLDecoder.decode(key, StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return fields;
    }
}
