/*
 * Stand-in for the proxy-list API and the check URL (https://httpbin.org/ip), on loopback:
 *   java stubs/ProxyListServer.java PORT [COUNTRY_CODE,IP,PROXY_PORT,COUNTRY ...]
 * GET /api/v2/proxy/socks answers the SOCKS proxies given as arguments, as the JSON array that
 * ServerFetcher.fetch parses; GET /ip answers {"origin": the caller's address}; other paths get 404.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class ProxyListServer {
    public static void main(String[] args) throws IOException {
        StringBuilder proxies = new StringBuilder("[");
        for (int i = 1; i < args.length; i++) {
            String[] fields = args[i].split(",", 4);
            proxies.append(i > 1 ? "," : "").append("{\"countryCode\":").append(quote(fields[0]))
                .append(",\"ip\":").append(quote(fields[1]))
                .append(",\"port\":").append(Integer.parseInt(fields[2]))
                .append(",\"country\":").append(quote(fields[3])).append('}');
        }
        String list = proxies.append(']').toString();

        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/api/v2/proxy/socks", exchange -> answer(exchange, list));
        server.createContext("/ip", exchange ->
            answer(exchange, "{\"origin\":" + quote(exchange.getRemoteAddress().getAddress().getHostAddress()) + "}"));
        server.start();
        System.out.println("proxy list: http://127.0.0.1:" + args[0] + "/api/v2/proxy/socks " + list);
    }

    private static void answer(HttpExchange exchange, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String quote(String text) {
        return '"' + text.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }
}
