/*
 * Stand-in for the app's back end, which can't be had here: a small HTTP server on this machine.
 * Run it with `java stubs/server/AppServer.java [port] [data folder]` (default 18765 and
 * stubs/server/data). A request for /NAME answers the stored file NAME.json of the data folder
 * (NAME_POSITION.json when a position is given), or NAME itself for a page. /agreementUserGrant
 * records the version and time in agreements.log and answers {"success":true}, or
 * {"success":false} when either is missing or not positive.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.HashMap;
import java.util.Map;

/**
 * Each request is served on the loopback address only and goes through answer, which merges query
 * and form-body parameters (the body wins on a repeated key), then through send, which labels
 * paths ending in .html as text/html and all others as JSON; an IOException from answer becomes a
 * 500 carrying the exception text, and an empty name or one containing .. gets 404.
 */
public class AppServer {

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18765;
        Path data = Paths.get(args.length > 1 ? args[1] : "stubs/server/data");
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            try {
                answer(exchange, data);
            } catch (IOException e) {
                send(exchange, 500, e.toString().getBytes(StandardCharsets.UTF_8));
            }
        });
        server.start();
        System.out.println("AppServer on http://localhost:" + port + "/ serving " + data.toAbsolutePath());
    }

    private static void answer(HttpExchange exchange, Path data) throws IOException {
        String name = exchange.getRequestURI().getPath().substring(1);
        Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
        params.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        if (name.equals("agreementUserGrant")) {
            boolean success = positive(params.get("version")) && positive(params.get("time"));
            if (success) {
                Files.writeString(data.resolve("agreements.log"), params.get("version") + "," + params.get("time") + "\n",
                        StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            }
            send(exchange, 200, ("{\"success\":" + success + "}").getBytes(StandardCharsets.UTF_8));
            return;
        }
        String position = params.getOrDefault("position", "");
        Path file = data.resolve(name + (position.isEmpty() ? "" : "_" + position) + ".json");
        if (!Files.isRegularFile(file)) {
            file = data.resolve(name);
        }
        if (!name.isEmpty() && !name.contains("..") && Files.isRegularFile(file)) {
            send(exchange, 200, Files.readAllBytes(file));
        } else {
            send(exchange, 404, "{}".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static boolean positive(String value) {
        try {
            return value != null && Double.parseDouble(value) > 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private static Map<String, String> parse(String form) {
        Map<String, String> params = new HashMap<>();
        if (form != null) {
            for (String pair : form.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    params.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return params;
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        String type = exchange.getRequestURI().getPath().endsWith(".html") ? "text/html" : "application/json";
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
