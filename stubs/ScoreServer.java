/*
 * Stand-in for the game's score server, which can't be had: it keeps each phone number's best
 * score in memory and answers an upload with the ranking, in the form that ScoreUploader reads.
 * Start it with `java stubs/ScoreServer.java PORT` and point the emulator's HTTP proxy at it
 * (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT): it then gets every request the game makes,
 * whatever host the game names.
 *
 * GET .../game/score/record.php?mobile=NUMBER&gameid=ID&score=SCORE
 * Answer, in UTF-8 behind a byte order mark:
 *   ERR=CODE;  -10 no or a malformed number (11 digits), -11 no game id, -12 no score
 *   OK\n then NUMBER\tSCORE\n for each number, best first
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScoreServer {

    private static final Map<String, Integer> best = new HashMap<>();

    public static void main(String[] args) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/game/score/record.php", ScoreServer::record);
        server.start();
        System.out.println("Score server on port " + args[0]);
    }

    private static void record(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                query.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
            }
        }
        String mobile = query.getOrDefault("mobile", "");
        String score = query.getOrDefault("score", "");
        String answer;
        if (!mobile.matches("[0-9]{11}")) {
            answer = "ERR=-10;";
        }
        else if (query.getOrDefault("gameid", "").isEmpty()) {
            answer = "ERR=-11;";
        }
        else if (!score.matches("-?[0-9]{1,9}")) {
            answer = "ERR=-12;";
        }
        else {
            answer = "OK\n" + ranking(mobile, Integer.parseInt(score));
        }
        System.out.println(exchange.getRequestURI() + " X-Online-Host: " + exchange.getRequestHeaders().getFirst("X-Online-Host") + " -> " + answer.replace("\n", " "));
        byte[] body = ("\ufeff" + answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static synchronized String ranking(String mobile, int score) {
        best.merge(mobile, score, Math::max);
        List<Map.Entry<String, Integer>> players = new ArrayList<>(best.entrySet());
        players.sort((a, b) -> b.getValue() - a.getValue());
        StringBuilder lines = new StringBuilder();
        for (Map.Entry<String, Integer> player : players) {
            lines.append(player.getKey()).append('\t').append(player.getValue()).append('\n');
        }
        return lines.toString();
    }
}
