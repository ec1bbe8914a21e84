// Stand-in for the game's online hi-score server, for this machine only: keeps every submitted
// entry in memory and answers the best 10. Start: java stubs/HiScoreServer.java [port] (8080).
// GET ...?userid=U lists; ...&scores=N&name=S also submits. Answer: lines "place)name=score\n".

import com.sun.net.httpserver.HttpServer;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HiScoreServer {
    private final List<String> names = new ArrayList<>();
    private final List<Integer> scores = new ArrayList<>();

    public static HttpServer start(int port) throws Exception {
        HiScoreServer table = new HiScoreServer();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            byte[] body = table.answer(exchange.getRequestURI().getRawQuery()).getBytes(StandardCharsets.UTF_8);
            // -1 sends no body with Content-Length 0
            exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    synchronized String answer(String query) {
        Map<String, String> q = new HashMap<>();
        if (query != null)
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        if (q.containsKey("scores") && q.containsKey("name")) {
            int score = Integer.parseInt(q.get("scores"));
            int at = 0;
            while (at < scores.size() && scores.get(at) >= score) at++;
            scores.add(at, score);
            names.add(at, q.get("name"));
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < Math.min(10, scores.size()); i++)
            sb.append(i + 1).append(')').append(names.get(i)).append('=').append(scores.get(i)).append('\n');
        return sb.toString();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        start(port);
        System.out.println("hi-score stand-in on http://localhost:" + port + "/jds/hiscores.php");
    }
}
