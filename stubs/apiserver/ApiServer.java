// Stand-in for the app's HTTP API server: answers GET /v1/server/list (ServerConfigApi) from a
// data file. It decrypts the "parameter" with the AES-KEY header and encrypts the answer under a
// fresh key, sent back as AES-KEY, as the ToolKit stand-in does on the app side.
// Run: java -cp target/classes apiserver.ApiServer [port] [stubs/apiserver/servers.json]
package apiserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.vv51.mvbox.toolkit.ToolKit;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.UUID;

public final class ApiServer {

    private ApiServer() {
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765,
                Paths.get(args.length > 1 ? args[1] : "stubs/apiserver/servers.json"));
        System.out.println("API server on http://localhost:" + server.getAddress().getPort());
    }

    /** Serves the server list from the data file on the loopback address (port 0: any free port). */
    public static HttpServer start(int port, Path servers) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/v1/server/list", exchange -> {
            try {
                String query = exchange.getRequestURI().getRawQuery();
                String wrappedKey = exchange.getRequestHeaders().getFirst("AES-KEY");
                ToolKit toolKit = ToolKit.e(null);
                String key = wrappedKey == null ? null : toolKit.a(wrappedKey);
                String parameter = query == null || !query.startsWith("parameter=") || key == null ? null
                        : toolKit.c(URLDecoder.decode(query.substring("parameter=".length()), "UTF-8"), key);
                if (parameter == null) {
                    reply(exchange, 400, null, "{\"retCode\":400,\"retMsg\":\"parameter does not decrypt\"}");
                    return;
                }
                System.out.println("server list for " + parameter);
                String body = "{\"retCode\":0,\"retMsg\":\"ok\",\"result\":" + new String(Files.readAllBytes(servers), StandardCharsets.UTF_8) + "}";
                String responseKey = UUID.randomUUID().toString().replace("-", "");
                reply(exchange, 200, toolKit.b(responseKey), toolKit.d(body, responseKey));
            } catch (Exception e) {
                reply(exchange, 500, null, "{\"retCode\":500,\"retMsg\":\"" + e + "\"}");
            }
        });
        server.start();
        return server;
    }

    private static void reply(HttpExchange exchange, int status, String aesKey, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        if (aesKey != null) exchange.getResponseHeaders().set("AES-KEY", aesKey);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
