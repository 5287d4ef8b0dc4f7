// A small dictionary server for this machine, standing in for the public dictionary web API that
// the app reads. GET /<language>/<word> answers that API's entries form for a word in the data
// file (lines "word<TAB>definition", a word may have several), and 404 for any other word.
// Run: java stubs/dictionary/DictionaryServer.java [port] [data file]
package dictionary;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class DictionaryServer {

    /**
     * Serves the words of the data file on the loopback address; port 0 picks a free port.
     */
    public static HttpServer start(int port, Path data) throws IOException {
        Map<String, List<String>> words = new HashMap<>();
        for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
            String[] parts = line.split("\t", 2);
            if (parts.length == 2) {
                words.computeIfAbsent(parts[0].toLowerCase(Locale.ROOT), k -> new ArrayList<>()).add(parts[1]);
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // Only the last path segment counts, so the language is ignored and any path ending in
            // a known word matches; the real API serves by language.
            String word = path.substring(path.lastIndexOf('/') + 1).toLowerCase(Locale.ROOT);
            List<String> definitions = words.get(word);
            byte[] body;
            if (definitions == null) {
                body = "{\"title\":\"No Definitions Found\"}".getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(404, body.length);
            } else {
                // Each word gets a single meaning holding all its definitions, without the real
                // API's part of speech, phonetics or examples.
                StringBuilder json = new StringBuilder("[{\"word\":").append(quote(word))
                        .append(",\"meanings\":[{\"definitions\":[");
                for (int i = 0; i < definitions.size(); i++) {
                    json.append(i == 0 ? "" : ",").append("{\"definition\":").append(quote(definitions.get(i))).append('}');
                }
                body = json.append("]}]}]").toString().getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json");
                exchange.sendResponseHeaders(200, body.length);
            }
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    private static String quote(String text) {
        return '"' + text.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        Path data = Path.of(args.length > 1 ? args[1] : "stubs/dictionary/words.txt");
        HttpServer server = start(port, data);
        System.out.println("Dictionary on http://localhost:" + server.getAddress().getPort());
    }
}
