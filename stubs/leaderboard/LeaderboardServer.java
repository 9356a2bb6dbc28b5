// Stand-in for the game's online leaderboard server (outside code): a plain HTTP server on this machine, scores in memory.
package leaderboard;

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

/**
 * Answers the three requests of unnamed.Leaderboard, in the formats it parses:
 * GET /midn gives "OK &lt;key&gt;" (a new player key);
 * GET /leaderboard?ac=SubmitScore&amp;midn=&amp;gameid=&amp;name=&amp;score= keeps the score and gives
 * "OK &lt;rank&gt;", or "NO" when the score is not among the top 10 of its game;
 * GET /leaderboard?ac=ScoreBoard&amp;midn=&amp;gameid= gives "OK#name,score#name,score#..." for the top 10,
 * highest first, cut to whole rows within the 256 bytes the game reads.
 */
public class LeaderboardServer {

    static final int TOP = 10;
    static final int BOARD_BYTES = 256;

    private static HttpServer server;
    private static int nextKey;
    private static final List<String[]> scores = new ArrayList<>(); // {gameid, name, score}

    /** Starts the server on 127.0.0.1:port with an empty board; does nothing if it is running. */
    public static synchronized void start(int port) throws IOException {
        if (server != null) {
            return;
        }
        scores.clear();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/midn", ex -> reply(ex, 200, "OK " + newKey()));
        server.createContext("/leaderboard", LeaderboardServer::leaderboard);
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 18631);
    }

    private static synchronized String newKey() {
        return "P" + (++nextKey);
    }

    private static void leaderboard(HttpExchange ex) throws IOException {
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        String gameid = q.getOrDefault("gameid", "");
        String ac = q.getOrDefault("ac", "");
        if (ac.equals("SubmitScore")) {
            int score;
            try {
                score = Integer.parseInt(q.getOrDefault("score", ""));
            } catch (NumberFormatException e) {
                reply(ex, 400, "bad score");
                return;
            }
            // ',' and '#' separate the board's fields, so they cannot be part of a name.
            String name = q.getOrDefault("name", "").replace(",", "").replace("#", "");
            int rank = submit(gameid, name, score);
            reply(ex, 200, rank <= TOP ? "OK " + rank : "NO");
        } else if (ac.equals("ScoreBoard")) {
            StringBuilder board = new StringBuilder("OK#");
            for (String[] row : top(gameid)) {
                String cell = row[1] + "," + row[2] + "#";
                if (board.length() + cell.getBytes(StandardCharsets.UTF_8).length > BOARD_BYTES) {
                    break;
                }
                board.append(cell);
            }
            reply(ex, 200, board.toString());
        } else {
            reply(ex, 400, "unknown action");
        }
    }

    /** Keeps the score and returns its rank (1 = highest) among its game's scores; ties rank below older ones. */
    private static synchronized int submit(String gameid, String name, int score) {
        int rank = 1;
        for (String[] row : scores) {
            if (row[0].equals(gameid) && Integer.parseInt(row[2]) >= score) {
                rank++;
            }
        }
        scores.add(new String[] {gameid, name, Integer.toString(score)});
        return rank;
    }

    private static synchronized List<String[]> top(String gameid) {
        List<String[]> rows = new ArrayList<>();
        for (String[] row : scores) {
            if (row[0].equals(gameid)) {
                rows.add(row);
            }
        }
        rows.sort((a, b) -> Integer.parseInt(b[2]) - Integer.parseInt(a[2]));
        return rows.subList(0, Math.min(TOP, rows.size()));
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return q;
    }

    private static void reply(HttpExchange ex, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
