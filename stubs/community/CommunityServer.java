/*
 * Stand-in for the game's community server (sign-in, player community and SMS tariff check), which
 * cannot be had. It listens on 127.0.0.1 only and answers every request the client sends: /jk/dl,
 * zc, zcl, hd, pw, rjh, jh, dw, pic, user, dg, bj (.aspx) and /ckdm/getdm.aspx. Each answer is
 * computed from the request and what this server holds in memory (accounts, security questions,
 * activation codes, votes, achievements, tariff checks), in the client's formats: 200 with a
 * Content-Length, Range ignored, every data-document section with its full segment count.
 * Requests in proxy form (absolute URL in the request line, as sent through -Dhttp.proxyHost) are
 * answered the same way. The SMS a real server would send (activation code, password) is printed
 * to standard output instead.
 *
 * Start: java community.CommunityServer [port] [tid=title ...]   (default port 18080)
 */
package community;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import javax.imageio.ImageIO;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public final class CommunityServer implements HttpHandler {

    public static final int DEFAULT_PORT = 18080;

    private static final long DAY = 24L * 3600 * 1000;
    private static final long ONLINE_WINDOW = 10L * 60 * 1000;
    private static final int DAILY_CODES = 3;
    private static final int DAILY_RESETS = 3;
    private static final int DAILY_PLANS = 10;
    // The tariff handed to the payment screen: the client's own built-in plan (mode, prefix,
    // number, price per SMS); the SMS stand-in refuses every message anyway.
    private static final String PLAN_PREFIX = "959";
    private static final String PLAN_NUMBER = "1060000000";
    private static final String PLAN_PRICE = "2";

    static final class Account {
        String phone, password, nickname, uid, tid;
        String question, answer;
        boolean activated;
        String code;
        long codeIssued, lastSeen;
        int codesToday, resetsToday;
        long codesDay = -1, resetsDay = -1;
        final Set<String> beaten = new LinkedHashSet<String>();
    }

    static final class Game {
        String gid, tid, title;
        long added;
        // uid -> 'd' (up) or 'c' (down); one vote per user and game, the latest counts
        final Map<String, Character> votes = new LinkedHashMap<String, Character>();

        int count(char ty) {
            int n = 0;
            for (Character c : votes.values()) {
                if (c.charValue() == ty) {
                    n++;
                }
            }
            return n;
        }
    }

    private final HttpServer http;
    private final Map<String, Account> byPhone = new HashMap<String, Account>();
    private final Map<String, Account> byUid = new HashMap<String, Account>();
    private final List<Game> games = new ArrayList<Game>();
    private final Map<String, int[]> planChecks = new HashMap<String, int[]>();
    private final Random random = new Random();
    private int nextUid = 10001;

    public CommunityServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this);
    }

    public static void main(String[] args) throws IOException {
        CommunityServer server = new CommunityServer(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        for (int i = 1; i < args.length; i++) {
            int eq = args[i].indexOf('=');
            if (eq > 0) {
                server.addGame(args[i].substring(0, eq), args[i].substring(eq + 1));
            }
        }
        server.start();
        System.out.println("community stand-in on 127.0.0.1:" + server.getPort());
    }

    public void start() {
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** Enters a game in the catalogue (the game a tid stands for) and returns its gid. */
    public synchronized String addGame(String tid, String title) {
        Game g = game(tid);
        g.title = clean(title);
        return g.gid;
    }

    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        int status = 200;
        String type = "text/plain; charset=utf-8";
        byte[] body;
        try {
            synchronized (this) {
                if (path.equals("/jk/pic.aspx")) {
                    body = picture(q.get("gid"));
                    type = "image/png";
                } else {
                    String text = answer(path, q);
                    if (text == null) {
                        status = 404;
                        text = "not found";
                    }
                    body = text.getBytes(StandardCharsets.UTF_8);
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            body = e.toString().getBytes(StandardCharsets.UTF_8);
        }
        if (body == null) {
            status = 404;
            body = "not found".getBytes(StandardCharsets.UTF_8);
        }
        System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + status + " "
                + (type.startsWith("image") ? body.length + " bytes" : new String(body, StandardCharsets.UTF_8)));
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    private String answer(String path, Map<String, String> q) {
        long now = System.currentTimeMillis();
        if (path.equals("/jk/dl.aspx")) {
            Game g = game(q.get("tid"));
            if (!q.containsKey("un")) {
                return document(g, null, now);
            }
            Account a = byPhone.get(q.get("un"));
            String pa = q.get("pa");
            if (a == null || pa == null || !(pa.equals(a.password) || a.password.equals(decode(pa)))) {
                return "0";
            }
            a.tid = g.tid;
            a.lastSeen = now;
            return document(g, a, now);
        }
        if (path.equals("/jk/zc.aspx")) {
            String phone = q.get("un");
            if (!isPhone(phone)) {
                return "0";
            }
            if (byPhone.containsKey(phone)) {
                return "1";
            }
            String password = decode(q.get("pa"));
            String nickname = clean(decode(q.get("nc")));
            if (password == null || password.length() < 2 || password.startsWith("<") || nickname.length() < 2) {
                return "2";
            }
            Game g = game(q.get("tid"));
            Account a = new Account();
            a.phone = phone;
            a.password = password;
            a.nickname = nickname.length() > 12 ? nickname.substring(0, 12) : nickname;
            a.uid = String.valueOf(nextUid++);
            a.tid = g.tid;
            a.lastSeen = now;
            byPhone.put(phone, a);
            byUid.put(a.uid, a);
            return document(g, a, now);
        }
        if (path.equals("/jk/zcl.aspx")) {
            Account a = byPhone.get(q.get("mob"));
            if (a == null) {
                return "1";
            }
            String question = decode(q.get("qu"));
            String answer = decode(q.get("an"));
            if (a.question != null || question == null || answer == null || question.trim().length() == 0
                    || answer.trim().length() == 0 || question.trim().matches("[012]") || question.trim().startsWith("<")) {
                return "2";
            }
            a.question = question.trim();
            a.answer = answer.trim();
            return "0";
        }
        if (path.equals("/jk/hd.aspx")) {
            Account a = byPhone.get(q.get("mob"));
            if (a == null) {
                return "0";
            }
            if (a.question == null) {
                return "1";
            }
            String question = decode(q.get("qu"));
            if (question == null || question.trim().length() == 0) {
                return a.question;
            }
            String answer = decode(q.get("an"));
            if (!a.question.equals(question.trim()) || answer == null || !a.answer.equals(answer.trim())) {
                return "2";
            }
            return a.password;
        }
        if (path.equals("/jk/pw.aspx")) {
            Account a = byPhone.get(q.get("mob"));
            if (a == null) {
                return "0";
            }
            if (a.resetsDay != now / DAY) {
                a.resetsDay = now / DAY;
                a.resetsToday = 0;
            }
            if (a.resetsToday >= DAILY_RESETS) {
                return "2";
            }
            a.resetsToday++;
            System.out.println("[sms to " + a.phone + "] password: " + a.password);
            return "1";
        }
        if (path.equals("/jk/rjh.aspx")) {
            Account a = byPhone.get(q.get("mob"));
            if (a == null) {
                return "0";
            }
            if (a.activated) {
                return "1";
            }
            if (a.codesDay != now / DAY) {
                a.codesDay = now / DAY;
                a.codesToday = 0;
            }
            if (a.codesToday >= DAILY_CODES) {
                return "3";
            }
            if (a.code != null && now - a.codeIssued < 30000L) {
                return "4";
            }
            a.codesToday++;
            a.code = String.valueOf(100000 + random.nextInt(900000));
            a.codeIssued = now;
            System.out.println("[sms to " + a.phone + "] activation code: " + a.code);
            return "5";
        }
        if (path.equals("/jk/jh.aspx")) {
            Account a = byPhone.get(q.get("mob"));
            String jm = q.get("jm");
            if (a == null || jm == null || jm.length() != 6) {
                return "0";
            }
            if (!a.activated) {
                if (a.code == null || now - a.codeIssued > 3 * DAY || !a.code.equalsIgnoreCase(jm)) {
                    return "1";
                }
                a.activated = true;
                a.code = null;
            }
            return "3";
        }
        if (path.equals("/jk/dw.aspx")) {
            Game g = gameById(q.get("gid"));
            return g == null ? "0" : detail(g);
        }
        if (path.equals("/jk/user.aspx")) {
            Account a = byUid.get(q.get("uid"));
            return a == null ? "0" : plain(a.nickname + "+" + profileTail(a));
        }
        if (path.equals("/jk/dg.aspx")) {
            Account a = byUid.get(q.get("user"));
            Game g = gameById(q.get("gid"));
            String ty = q.get("ty");
            if (a == null || g == null || !("d".equals(ty) || "c".equals(ty))) {
                return "0";
            }
            g.votes.put(a.uid, Character.valueOf(ty.charAt(0)));
            a.lastSeen = now;
            return document(g, a, now);
        }
        if (path.equals("/jk/bj.aspx")) {
            Account a = byUid.get(q.get("user"));
            if (a == null) {
                return "1";
            }
            Game g = gameByTid(q.get("tid"));
            if (g == null) {
                return "2";
            }
            a.beaten.add(g.gid);
            return "0";
        }
        if (path.equals("/ckdm/getdm.aspx")) {
            String key = q.get("uid") + "|" + q.get("tid") + "|" + q.get("chid");
            int[] day = planChecks.get(key);
            if (day == null || day[0] != (int) (now / DAY)) {
                day = new int[] {(int) (now / DAY), 0};
                planChecks.put(key, day);
            }
            if (day[1] >= DAILY_PLANS) {
                return "0";
            }
            day[1]++;
            Game g = gameByTid(q.get("tid"));
            String product = g != null ? g.title : clean(String.valueOf(q.get("tid")));
            return "0:" + PLAN_PREFIX + ":" + PLAN_NUMBER + ":" + PLAN_PRICE + ":0:" + product.replace(':', ' ') + ":0:0:0";
        }
        return null;
    }

    /** The data document: s0..s9, each with its full number of '|'-ended segments. */
    private String document(Game g, Account me, long now) {
        StringBuilder d = new StringBuilder();
        int online = me == null ? 1 : 0;
        for (Account a : byUid.values()) {
            if (g.tid.equals(a.tid) && now - a.lastSeen < ONLINE_WINDOW) {
                online++;
            }
        }
        section(d, 0, 3, g.gid, me != null && me.activated ? "1" : "0", String.valueOf(online));
        section(d, 1, 7, "\u597d\u6e38\u620f,\u6211\u9876\uff01(" + g.count('d') + ")+++\u5dee\u6e38\u620f,\u6211\u8e29\uff01("
                + g.count('c') + ")", "\u70b9\u51fb\u83b7\u53d6\u6700\u65b0\u8bc4\u8bba");

        // s2: the games most often voted up by the players who voted this one up
        final Map<Game, Integer> shared = new HashMap<Game, Integer>();
        for (Game h : games) {
            int n = 0;
            for (Map.Entry<String, Character> v : g.votes.entrySet()) {
                if (h != g && v.getValue().charValue() == 'd' && Character.valueOf('d').equals(h.votes.get(v.getKey()))) {
                    n++;
                }
            }
            if (n > 0) {
                shared.put(h, Integer.valueOf(n));
            }
        }
        List<Game> liked = new ArrayList<Game>(shared.keySet());
        Collections.sort(liked, (a, b) -> shared.get(b).intValue() - shared.get(a).intValue());
        List<String> rows = new ArrayList<String>();
        for (Game h : liked) {
            rows.add(listItem(h) + "+" + shared.get(h) + "\u4f4d\u73a9\u53cb\u4e5f\u9876\u4e86");
        }
        section(d, 2, 10, rows.toArray(new String[0]));

        // s3: the games by up votes; the up votes link to the game's detail, the down votes follow
        List<Game> sorted = new ArrayList<Game>(games);
        Collections.sort(sorted, (a, b) -> b.count('d') - a.count('d'));
        rows.clear();
        for (Game h : sorted) {
            rows.add(listItem(h) + "+\u9876(" + h.count('d') + "){I:" + h.gid + "}+\u8e29(" + h.count('c') + ")");
        }
        section(d, 3, 10, rows.toArray(new String[0]));

        rows.clear();
        SimpleDateFormat md = new SimpleDateFormat("M-d");
        for (int i = games.size() - 1; i >= 0; i--) {
            rows.add(listItem(games.get(i)) + "+" + md.format(new Date(games.get(i).added)));
        }
        section(d, 4, 10, rows.toArray(new String[0]));

        sorted = new ArrayList<Game>(games);
        Collections.sort(sorted, (a, b) -> (b.count('d') - b.count('c')) - (a.count('d') - a.count('c')));
        rows.clear();
        for (Game h : sorted) {
            rows.add(listItem(h) + "+\u9876" + h.count('d') + " \u8e29" + h.count('c'));
        }
        section(d, 5, 10, rows.toArray(new String[0]));

        // s6 friends and s8 messages are made on the community's web pages, which are not stood in
        section(d, 6, 5);
        rows.clear();
        if (me != null) {
            for (String gid : me.beaten) {
                rows.add(listItem(gameById(gid)) + "+\u7206\u673a");
            }
        }
        section(d, 7, 5, rows.toArray(new String[0]));
        section(d, 8, 5);
        if (me == null) {
            section(d, 9, 1);
        } else {
            section(d, 9, 1, me.nickname + "{U:" + me.uid + "}+" + profileTail(me));
        }
        return d.toString();
    }

    private static void section(StringBuilder d, int n, int segments, String... rows) {
        d.append('s').append(n).append("=[");
        for (int i = 0; i < segments; i++) {
            d.append(i < rows.length ? rows[i] : "0").append('|');
        }
        d.append(']');
    }

    private static String listItem(Game g) {
        return g.title + "{I:" + g.gid + "}";
    }

    // signature, gender and region are not asked at registration; the level grows with
    // activation and with each game beaten
    private static String profileTail(Account a) {
        return "+++" + (1 + (a.activated ? 1 : 0) + a.beaten.size());
    }

    private String detail(Game g) {
        int rank = 1;
        for (Game h : games) {
            if (h.count('d') > g.count('d')) {
                rank++;
            }
        }
        int players = 0;
        for (Account a : byUid.values()) {
            if (g.tid.equals(a.tid)) {
                players++;
            }
        }
        return "\u300a" + g.title + "\u300b\n\u4e0a\u67b6\uff1a" + new SimpleDateFormat("yyyy-M-d").format(new Date(g.added))
                + "\n\u9876\uff1a" + g.count('d') + "  \u8e29\uff1a" + g.count('c') + "\n\u4eba\u6c14\u6392\u540d\uff1a\u7b2c" + rank
                + "\u540d\n\u793e\u533a\u73a9\u5bb6\uff1a" + players + "\u4eba";
    }

    /** A picture for the game: its gid's colour with a bar of up votes (green) against down votes (red). */
    private byte[] picture(String gid) {
        Game g = gameById(gid);
        if (g == null) {
            return null;
        }
        BufferedImage img = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        Graphics2D gr = img.createGraphics();
        gr.setColor(Color.getHSBColor((g.gid.hashCode() * 0.13f) % 1f, 0.5f, 0.9f));
        gr.fillRect(0, 0, 64, 48);
        int up = g.count('d');
        int total = up + g.count('c');
        gr.setColor(Color.RED);
        gr.fillRect(4, 38, 56, 6);
        gr.setColor(Color.GREEN);
        gr.fillRect(4, 38, total == 0 ? 28 : 56 * up / total, 6);
        gr.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            return null;
        }
        return out.toByteArray();
    }

    private Game game(String tid) {
        Game g = gameByTid(tid);
        if (g == null) {
            g = new Game();
            g.tid = tid == null ? "" : tid;
            g.title = clean(g.tid);
            g.gid = String.valueOf(games.size() + 1);
            g.added = System.currentTimeMillis();
            games.add(g);
        }
        return g;
    }

    private Game gameByTid(String tid) {
        for (Game g : games) {
            if (g.tid.equals(tid)) {
                return g;
            }
        }
        return null;
    }

    private Game gameById(String gid) {
        for (Game g : games) {
            if (g.gid.equals(gid)) {
                return g;
            }
        }
        return null;
    }

    private static boolean isPhone(String s) {
        return s != null && s.matches("1[0-9]{10}");
    }

    // A body starting with 's' or '<' would be taken for a data document or an error page; the
    // client trims the space away.
    private static String plain(String s) {
        return s.startsWith("s") || s.startsWith("<") ? " " + s : s;
    }

    // Characters that the data document uses as its own marks are dropped from stored text.
    private static String clean(String s) {
        String t = s == null ? "" : s.replaceAll("[{}+|\\[\\]=:\\r\\n]", "").trim();
        return t.length() > 40 ? t.substring(0, 40) : t;
    }

    private static String decode(String s) {
        if (s == null) {
            return null;
        }
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return null;
        }
    }

    // Values are kept as sent; only the fields the client form-encodes are decoded where used.
    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<String, String>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    q.put(pair.substring(0, eq), pair.substring(eq + 1));
                }
            }
        }
        return q;
    }
}
