package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the game's web services, which can't be had here: www.gamehub.example (switches,
 * update check), www.gamelist.example (recommended games, icons, packages) and
 * www.redeem-service.example (redeem codes). A hosts file (stubs/hosts) puts those names on
 * 127.0.0.1, where this server listens on port 80. It answers from the files in stubs/data.
 * JSON replies are gzipped, as the app's SpreadUtils.uncompress reads them; any other path is
 * the file of that name under stubs/data.
 */
public class StandInServer {
    private static HttpServer running;
    private final File data;
    private final Set<String> usedCodes = new HashSet<>();

    private StandInServer(File data) {
        this.data = data;
    }

    /** Starts the server on 127.0.0.1:port unless one is already listening there. */
    public static void start(File data, int port) throws IOException {
        HttpServer server;
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (BindException alreadyUp) {
            return;
        }
        StandInServer handler = new StandInServer(data);
        server.createContext("/", exchange -> {
            try {
                handler.handle(exchange);
            } catch (Exception e) {
                throw new IOException(e);
            } finally {
                exchange.close();
            }
        });
        server.start();
        running = server;
    }

    /** Stops the server, as when the services can't be reached; start brings it up again. */
    public static void stop() {
        running.stop(0);
        running = null;
    }

    private void handle(HttpExchange exchange) throws Exception {
        String path = exchange.getRequestURI().getPath();
        System.out.println("[stand-in server] " + exchange.getRequestMethod() + " "
                + exchange.getRequestHeaders().getFirst("Host") + exchange.getRequestURI());
        if (path.endsWith("/get.games.param.php")) {
            sendJson(exchange, read("switches.json"));
        } else if (path.endsWith("/get.games.update.php")) {
            sendJson(exchange, "[" + read("update.json") + "]");
        } else if (path.endsWith("/get.exit.gameList.php")) {
            sendJson(exchange, read("games.json"));
        } else if (path.endsWith("/get.gameNameList.php")) {
            JSONArray games = new JSONArray(read("games.json"));
            JSONArray names = new JSONArray();
            for (int i = 0; i < games.length(); i++) {
                names.put(new JSONObject().put("packgeName", games.getJSONObject(i).getString("packgeName")));
            }
            sendJson(exchange, names.toString());
        } else if (path.endsWith("/get.redeemcode.php")) {
            sendJson(exchange, redeem(query(exchange, "code")));
        } else {
            File file = new File(data, path);
            if (!file.isFile() || !file.getCanonicalPath().startsWith(data.getCanonicalPath())) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            send(exchange, Files.readAllBytes(file.toPath()));
        }
    }

    /** redeem.txt holds one "CODE DJ_n:count;..." a line; a code is good once. */
    private synchronized String redeem(String code) throws Exception {
        for (String line : read("redeem.txt").split("\n")) {
            String[] parts = line.trim().split("\\s+");
            if (parts.length == 2 && parts[0].equals(code)) {
                if (!usedCodes.add(code)) {
                    return "{\"state\":2}";
                }
                return new JSONObject().put("state", 1).put("proCode", parts[1]).toString();
            }
        }
        return "{\"state\":0}";
    }

    private static String query(HttpExchange exchange, String name) {
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith(name + "=")) {
                    return URLDecoder.decode(pair.substring(name.length() + 1), StandardCharsets.UTF_8);
                }
            }
        }
        return "";
    }

    private String read(String name) throws IOException {
        return new String(Files.readAllBytes(new File(data, name).toPath()), StandardCharsets.UTF_8);
    }

    private static void sendJson(HttpExchange exchange, String json) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
            gzip.write(json.getBytes(StandardCharsets.UTF_8));
        }
        send(exchange, out.toByteArray());
    }

    private static void send(HttpExchange exchange, byte[] body) throws IOException {
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(body);
        }
    }
}
