// Stand-in for the Pixabay API (pixabay.com can't be reached here): a small local HTTP server that answers
// GET /api/ searches from a built-in catalogue and serves each entry's image as a generated PNG at /get/<id>.png.
package stub.pixabay;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.zip.*;

public final class PixabayServer {
    static final String PORT_PROPERTY = "pixabay.stub.port";

    private record Entry(int id, Set<String> words, String tags, String user, String date, int likes, boolean safe, boolean vertical) {}

    // id | tags | user | date | likes | flags (h = horizontal, v = vertical, x = not safe)
    private static final String TABLE = """
        1001|christmas, tree, lights|amber_lens|2023-12-01|412|h
        1002|christmas, ornament, red|blue_lens|2023-11-20|388|v
        1003|christmas, candle, advent|cedar_lens|2022-12-05|275|h
        1004|christmas, snow, winter|dune_lens|2023-01-03|530|h
        1005|christmas, gift, ribbon|ember_lens|2021-12-12|198|v
        1006|christmas, cookies, baking|frost_lens|2023-12-10|164|h
        1007|christmas, star, gold|glimmer_lens|2020-12-24|610|v
        1008|christmas, market, night|harbor_lens|2019-12-15|350|h
        1009|christmas, wreath, door|ivy_lens|2022-11-28|221|v
        1010|christmas, santa, hat|juniper_lens|2023-12-18|480|h
        1011|christmas, reindeer, forest|kestrel_lens|2021-12-01|302|h
        1012|christmas, bauble, bokeh|lantern_lens|2022-12-20|445|h
        1013|christmas, gingerbread, house|mossy_lens|2020-12-02|139|v
        1014|christmas, church, village|north_lens|2018-12-23|96|h
        1015|christmas, mistletoe, green|oak_lens|2021-11-30|77|v
        1016|christmas, angel, decoration|pebble_lens|2023-12-05|259|v
        1017|christmas, fireplace, stockings|quiet_lens|2019-12-20|333|h
        1018|christmas, snowman, winter|river_lens|2022-12-14|401|v
        1019|christmas, sleigh, snow|salt_lens|2023-12-22|188|h
        1020|christmas, pine, cone|tide_lens|2022-12-01|120|h
        1021|christmas, cake, dessert|amber_frame|2021-12-24|275|h
        1022|christmas, lantern, evening|blue_frame|2022-12-01|266|v
        1023|christmas, party, drinks|cedar_frame|2023-12-23|150|hx
        1024|christmas, costume, red|dune_frame|2022-12-24|90|vx
        1025|christmas, girl, gift|ember_frame|2023-12-15|700|v
        1026|christmas, family, dinner|frost_frame|2022-12-25|650|h
        1027|christmas, baby, hat|pebble_lens|2021-12-10|520|v
        1028|christmas, boy, snow|glimmer_frame|2020-12-21|310|h
        1029|christmas, woman, candles|harbor_frame|2023-11-30|280|v
        1030|cats, kitten, pet|ivy_frame|2023-06-01|900|h
        1031|mountain, lake, sunrise|juniper_frame|2022-08-14|850|h
        1032|beach, sea, summer|kestrel_frame|2021-07-20|420|h
        1033|flower, tulip, spring|amber_lens|2023-04-11|375|v
        1034|dog, puppy, grass|lantern_frame|2020-05-03|600|v
        1035|city, skyline, night|harbor_frame|2019-09-09|240|h
        1036|winter, snow, forest|dune_lens|2023-01-15|330|h
        1037|girl, portrait, summer|ember_frame|2022-06-30|510|v
        """;
    private static final Map<Integer, Entry> ENTRIES = new LinkedHashMap<>();
    static {
        for (String line : TABLE.strip().split("\n")) {
            String[] f = line.strip().split("\\|");
            Entry e = new Entry(Integer.parseInt(f[0]), new HashSet<>(Arrays.asList(f[1].split(", "))), f[1], f[2], f[3],
                    Integer.parseInt(f[4]), !f[5].contains("x"), f[5].contains("v"));
            ENTRIES.put(e.id(), e);
        }
    }

    private PixabayServer() {}

    /** Starts the server once per JVM (shared across class loaders via a system property) and returns its port. */
    public static synchronized int start() {
        synchronized (System.class) {
            String running = System.getProperty(PORT_PROPERTY);
            if (running != null) return Integer.parseInt(running);
            try {
                HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
                server.createContext("/", PixabayServer::handle);
                server.setExecutor(Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r, "pixabay-stub");
                    t.setDaemon(true);
                    return t;
                }));
                Thread starter = new Thread(server::start); // the dispatcher thread inherits daemon status from it
                starter.setDaemon(true);
                starter.start();
                starter.join();
                int port = server.getAddress().getPort();
                System.setProperty(PORT_PROPERTY, String.valueOf(port));
                PixabayRouting.install();
                return port;
            } catch (IOException | InterruptedException e) {
                throw new IllegalStateException("cannot start the Pixabay stand-in", e);
            }
        }
    }

    private static void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getRawPath();
            Entry image = null;
            if (path.matches("/get/\\d{1,9}\\.png")) image = ENTRIES.get(Integer.parseInt(path.replaceAll("\\D", "")));
            if (!"GET".equals(ex.getRequestMethod())) send(ex, 404, "text/plain", "Not Found");
            else if (path.equals("/api/") || path.equals("/api")) search(ex, params(ex.getRequestURI().getRawQuery()));
            else if (image == null) send(ex, 404, "text/plain", "Not Found");
            else send(ex, 200, "image/png", png(image.vertical() ? 64 : 96, image.vertical() ? 96 : 64, (image.id() * 0x9E3779B1) >>> 8));
        }
    }

    private static void search(HttpExchange ex, Map<String, String> p) throws IOException {
        // The key parameter is never read, so any key or none is accepted; the real Pixabay API
        // requires a key.
        String q = p.getOrDefault("q", "");
        // per_page is used without a range check; the real API accepts only 3 to 200.
        int perPage = number(p.get("per_page"), 20), page = number(p.get("page"), 1);
        if (q.length() > 100) { send(ex, 400, "text/plain", "[ERROR 400] \"q\" exceeds the maximum length of 100 characters."); return; }
        Set<String> include = new HashSet<>(), exclude = new HashSet<>();
        for (String w : q.toLowerCase(Locale.ROOT).split("[\\s()]+")) {
            if (w.startsWith("-")) { if (w.length() > 1) exclude.add(w.substring(1)); } else if (!w.isEmpty()) include.add(w);
        }
        boolean safeOnly = "true".equalsIgnoreCase(p.get("safesearch"));
        String orientation = p.getOrDefault("orientation", "all").toLowerCase(Locale.ROOT);
        Comparator<Entry> order = "latest".equalsIgnoreCase(p.get("order"))
                ? Comparator.comparing(Entry::date, Comparator.reverseOrder())
                : Comparator.comparingInt(e -> -e.likes());
        List<Entry> hits = ENTRIES.values().stream()
                .filter(e -> e.words().containsAll(include) && Collections.disjoint(e.words(), exclude))
                .filter(e -> e.safe() || !safeOnly)
                .filter(e -> orientation.equals("horizontal") ? !e.vertical() : !orientation.equals("vertical") || e.vertical())
                .sorted(order.thenComparingInt(Entry::id)).toList();
        long from = (long) (page - 1) * perPage;
        if (page < 1 || page > 1 && from >= hits.size()) { send(ex, 400, "text/plain", "[ERROR 400] \"page\" is out of valid range."); return; }
        // Only total and, per hit, pageURL, largeImageURL and user are written; the real response
        // also has totalHits and per-hit fields such as id, tags, previewURL and webformatURL.
        StringBuilder json = new StringBuilder("{\"total\":" + hits.size() + ",\"hits\":[");
        for (Entry e : hits.subList((int) from, (int) Math.min(hits.size(), from + perPage))) {
            String img = "https://pixabay.com/get/" + e.id() + ".png";
            json.append(json.charAt(json.length() - 1) == '[' ? "" : ",").append(String.format(Locale.ROOT,
                    "{\"pageURL\":\"https://pixabay.com/photos/%s-%d/\",\"largeImageURL\":\"%s\",\"user\":\"%s\"}",
                    e.tags().replace(", ", "-"), e.id(), img, e.user()));
        }
        send(ex, 200, "application/json", json.append("]}").toString());
    }

    private static int number(String s, int dflt) {
        if (s == null || s.isEmpty()) return dflt;
        try { return Integer.parseInt(s.trim()); } catch (NumberFormatException e) { return -1; }
    }

    private static Map<String, String> params(String raw) {
        Map<String, String> m = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            m.putIfAbsent(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
        return m;
    }

    /** Tolerant URL decoding: '+' is a space, a malformed '%' escape is kept as it is. */
    private static String decode(String s) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '+') out.write(' ');
            else if (c == '%' && i + 2 < s.length() && Character.digit(s.charAt(i + 1), 16) >= 0
                    && Character.digit(s.charAt(i + 2), 16) >= 0) {
                out.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
                i += 2;
            } else out.writeBytes(String.valueOf(c).getBytes(StandardCharsets.UTF_8));
        }
        return out.toString(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, int code, String type, Object body) throws IOException {
        byte[] bytes = body instanceof byte[] b ? b : body.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type.startsWith("text") ? type + "; charset=utf-8" : type);
        ex.sendResponseHeaders(code, bytes.length);
        ex.getResponseBody().write(bytes);
    }

    /** A solid-colour RGB PNG (no java.awt: this runs inside Robolectric's sandbox). */
    static byte[] png(int w, int h, int rgb) throws IOException {
        byte[] raw = new byte[h * (1 + 3 * w)];
        for (int i = 0; i < raw.length; i++) {
            int x = i % (1 + 3 * w);
            raw[i] = x == 0 ? 0 : (byte) (rgb >> (8 * (2 - (x - 1) % 3)));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        new DataOutputStream(ihdr).writeInt(w);
        new DataOutputStream(ihdr).writeInt(h);
        ihdr.write(new byte[] {8, 2, 0, 0, 0});
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(idat)) { z.write(raw); }
        chunk(out, "IHDR", ihdr.toByteArray());
        chunk(out, "IDAT", idat.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(StandardCharsets.US_ASCII));
        crc.update(data);
        d.writeInt(data.length);
        d.writeBytes(type);
        d.write(data);
        d.writeInt((int) crc.getValue());
    }
}
