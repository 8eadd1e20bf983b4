// Stand-in for the theme server: /theme/list from themes.json (for the caller's launcher version,
// less the caller, at most size), /config from config.json; /report and
// /stats record their params. main(port, dataDir) runs it; it prints one line per request.
package themeserver;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Reads request parameters from the form-encoded body, not the query string, and answers 400 with
 * no body when the path is unknown, a data file is missing or the list parameters size or
 * launcher_version fail to parse. Reports and stats share one counter, so ids rise across both,
 * starting at 1.
 */
public class ThemeServer {
    public static final List<Map<String, String>> reports = new Vector<>(), stats = new Vector<>();

    private static File dataDir;
    private static int count;

    public static void main(String[] args) throws IOException {
        dataDir = new File(args[1]);
        HttpServer server = HttpServer.create(
                new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
        server.createContext("/", ThemeServer::handle);
        server.start();
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), UTF_8).split("&")) {
            String[] kv = pair.split("=", 2);
            params.put(kv[0], kv.length < 2 ? "" : URLDecoder.decode(kv[1], UTF_8));
        }
        System.out.println(path + " " + params);
        byte[] out = new byte[0];
        try {
            if (path.equals("/theme/list")) {
                out = list(params).getBytes(UTF_8);
            } else if (path.equals("/config")) {
                out = Files.readAllBytes(new File(dataDir, "config.json").toPath());
            } else if (path.equals("/report") || path.equals("/stats")) {
                (path.equals("/report") ? reports : stats).add(params);
                out = ("{\"id\":" + ++count + "}").getBytes(UTF_8);
            } else {
                throw new IOException("no such path");
            }
            exchange.sendResponseHeaders(200, out.length);
        } catch (Exception e) {
            exchange.sendResponseHeaders(400, -1);
        }
        exchange.getResponseBody().write(out);
        exchange.close();
    }

    private static String list(Map<String, String> params) throws Exception {
        JSONArray themes = new JSONArray(new String(Files.readAllBytes(new File(dataDir, "themes.json").toPath()), UTF_8));
        JSONArray result = new JSONArray();
        for (int i = 0; i < themes.length() && result.length() < Integer.parseInt(params.get("size")); i++) {
            JSONObject theme = themes.getJSONObject(i);
            if (theme.getInt("min_version") <= Integer.parseInt(params.get("launcher_version"))
                    && !theme.getString("pkg").equals(params.get("pkg"))) {
                result.put(new JSONObject().put("name", theme.getString("name")).put("url", theme.getString("url")));
            }
        }
        return new JSONObject().put("result", result).toString();
    }
}
