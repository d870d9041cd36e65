// Stand-in for the cell-location service that WebActivity asks (not to be had here): answers
// /cellid_location/ from the cell table in cells.txt beside this file; an unknown cell gets an answer
// without coordinates.
package cellid;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public final class CellIdServer {
    private CellIdServer() {
    }

    public static HttpServer start(int port) throws IOException {
        Map<String, String> cells = new HashMap<>();
        for (String line : Files.readAllLines(Paths.get("stubs/cellid/cells.txt"))) {
            String[] f = line.trim().split("\\s+");
            if (f.length == 6) {
                cells.put(String.join(" ", f[0], f[1], f[2], f[3]),
                        "<coordinates latitude=\"" + f[4] + "\" longitude=\"" + f[5] + "\"/>");
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/cellid_location/", exchange -> {
            Map<String, String> query = new HashMap<>();
            for (String pair : exchange.getRequestURI().getQuery().split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv.length == 2) {
                    query.put(kv[0], kv[1]);
                }
            }
            String answer = cells.get(String.join(" ", query.get("countrycode"), query.get("operatorid"),
                    query.get("cellid"), query.get("lac")));
            byte[] body = (answer == null ? "<error>unknown cell</error>" : answer).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }
}
