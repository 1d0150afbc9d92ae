/*
 * Stand-in for the servers the suite talks to, which cannot be had here: the score server
 * (ScoreMaster1: top10, login, update), the forum (ScoreHandler21: r=forumtopic, forumsubject,
 * forumbody, forumupdate) and the purchase lock's licence server (u2.aspx), which always refuses.
 * The phone reaches it as its HTTP proxy: java -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT.
 * Replies are fields joined with ';', shaped as the MIDlets read them. Everything is kept in memory.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StandInServer {

    /** nickname -> best score */
    private final Map<String, Integer> scores = new HashMap<String, Integer>();
    /** topicId -> title */
    private final Map<String, String> topics = new LinkedHashMap<String, String>();
    /** messageId -> {topicId, subject, author, text}, in the order they were written */
    private final Map<String, String[]> messages = new LinkedHashMap<String, String[]>();
    private int nextGsm = 5550001;

    public StandInServer() {
        addTopic("1", "Duyurular", "Hosgeldiniz", "admin", "BeldeFen forumuna hosgeldiniz.");
        addTopic("2", "Ipuclari", "Enerji", "admin", "Enerjin azalinca yukleme valfina yaklas.");
        addTopic("3", "Sohbet", "Merhaba", "admin", "Oyun hakkindaki dusuncelerini yaz.");
    }

    private void addTopic(String id, String title, String subject, String author, String text) {
        topics.put(id, title);
        addMessage(id, subject, author, text);
    }

    private void addMessage(String topicId, String subject, String author, String text) {
        messages.put(Integer.toString(messages.size() + 1), new String[] {topicId, subject, author, text});
    }

    public static HttpServer start(int port) throws IOException {
        final StandInServer data = new StandInServer();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/cep/servlet/ScoreMaster1", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                reply(ex, data.score(params(ex.getRequestURI().getRawQuery())));
            }
        });
        server.createContext("/cep/servlet/ScoreHandler21", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                String q = ex.getRequestURI().getRawQuery();
                reply(ex, data.forum(q != null && q.startsWith("r=") ? q.substring(2).split(";", -1) : new String[0]));
            }
        });
        server.createContext("/u2.aspx", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                reply(ex, "false");
            }
        });
        server.start();
        return server;
    }

    String score(Map<String, String> p) {
        String command = p.get("command");
        String nickname = p.get("nickname");
        if ("login".equals(command) && nickname != null && nickname.length() > 0) {
            scores.put(nickname, best(nickname, p.get("score")));
            String gsm = p.get("gsm");
            if (gsm == null || gsm.length() == 0) {
                gsm = Integer.toString(nextGsm++);
            }
            return "OK;" + gsm;
        } else if ("update".equals(command)) {
            if (!scores.containsKey(nickname)) {
                return "false";
            }
            scores.put(nickname, best(nickname, p.get("score")));
            return "OK";
        } else if ("top10".equals(command)) {
            List<Map.Entry<String, Integer>> list = new ArrayList<Map.Entry<String, Integer>>(scores.entrySet());
            list.sort((a, b) -> b.getValue() - a.getValue());
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 10; i++) {
                if (i > 0) {
                    sb.append(';');
                }
                sb.append(i < list.size() ? list.get(i).getKey() + ":" + list.get(i).getValue() : "-:0");
            }
            return sb.toString();
        }
        return "false";
    }

    private int best(String nickname, String score) {
        int s;
        try {
            s = Integer.parseInt(score);
        } catch (NumberFormatException e) {
            s = 0;
        }
        Integer old = scores.get(nickname);
        return old == null ? s : Math.max(old, s);
    }

    String forum(String[] r) {
        StringBuilder sb = new StringBuilder();
        if (r.length >= 1 && r[0].equals("forumtopic")) {
            for (Map.Entry<String, String> t : topics.entrySet()) {
                join(sb, t.getValue(), t.getKey());
            }
        } else if (r.length >= 2 && r[0].equals("forumsubject") && topics.containsKey(r[1])) {
            for (Map.Entry<String, String[]> m : messages.entrySet()) {
                if (m.getValue()[0].equals(r[1])) {
                    join(sb, m.getValue()[1], m.getValue()[2], m.getKey());
                }
            }
        } else if (r.length >= 2 && r[0].equals("forumbody") && messages.containsKey(r[1])) {
            join(sb, r[1], messages.get(r[1])[3]);
        } else if (r.length >= 5 && r[0].equals("forumupdate") && topics.containsKey(r[4]) && r[3].length() > 0) {
            String text = decode(r[1]);
            addMessage(r[4], text.length() > 12 ? text.substring(0, 12) : text, decode(r[3]), text);
            join(sb, r[4], "true");
        } else {
            return "false";
        }
        return sb.toString();
    }

    private static void join(StringBuilder sb, String... fields) {
        for (String f : fields) {
            if (sb.length() > 0) {
                sb.append(';');
            }
            sb.append(f);
        }
    }

    private static Map<String, String> params(String query) {
        Map<String, String> p = new HashMap<String, String>();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    p.put(pair.substring(0, eq), decode(pair.substring(eq + 1)));
                }
            }
        }
        return p;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "ISO-8859-1");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    private static void reply(HttpExchange ex, String body) throws IOException {
        byte[] bytes = body.getBytes("ISO-8859-1");
        ex.sendResponseHeaders(200, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8088;
        start(port);
        System.out.println("stand-in server on 127.0.0.1:" + port);
    }
}
