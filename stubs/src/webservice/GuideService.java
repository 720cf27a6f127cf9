/*
 * Stand-in for the app's web service: a small working replacement with its own made-up data in
 * stubs/data. Run: java stubs/src/webservice/GuideService.java [port]
 */
package webservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.*;
import java.time.*;
import java.util.*;
import java.util.concurrent.*;
import static java.nio.charset.StandardCharsets.UTF_8;

public class GuideService {
    static final String[] DAYS = {"mon", "tue", "wed", "thu", "fri", "sat", "sun"};
    static final String[] CATEGORY_IMAGES = {"default_image", "large_image", "large_image_resized", "disclosure_icon",
            "verified_icon", "use_voucher_now_button", "voucher_redeemed_button", "category_dot_icon", "voucher_icon"};
    static final ZoneId TOWN_ZONE = ZoneId.of("Europe/Dublin");

    // Recorded state, public so tests in the same JVM can look.
    public final Map<String, Map<String, String>> subscribers = new ConcurrentHashMap<>(); // by device id
    public final List<String[]> reports = new CopyOnWriteArrayList<>();                   // {venueId, problem}
    public final Set<String> claims = ConcurrentHashMap.newKeySet();                       // "voucherId/deviceId"

    public final Map<String, String> settings = new LinkedHashMap<>();
    final List<Map<String, String>> categories, more, venues, attributes, events, promotions, vouchers;
    private final HttpServer server;

    private GuideService(int port, Path dir) throws IOException {
        for (var row : readTsv(dir.resolve("settings.tsv"))) settings.put(row.get("key"), row.get("value"));
        categories = readTsv(dir.resolve("categories.tsv"));
        more = readTsv(dir.resolve("more.tsv"));
        venues = readTsv(dir.resolve("venues.tsv"));
        attributes = readTsv(dir.resolve("attributes.tsv"));
        events = readTsv(dir.resolve("events.tsv"));
        promotions = readTsv(dir.resolve("promotions.tsv")).stream() // kept in display order
                .sorted(Comparator.comparingInt(pr -> Integer.parseInt(pr.get("sort_order")))).toList();
        vouchers = readTsv(dir.resolve("vouchers.tsv"));
        server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static GuideService start(int port) {
        try { return new GuideService(port, Path.of(System.getProperty("guide.data", "stubs/data"))); }
        catch (IOException e) { throw new UncheckedIOException(e); }
    }

    public String url() { return "http://localhost:" + server.getAddress().getPort() + "/"; }

    public void stop() { server.stop(0); }

    public static void main(String[] args) {
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("guide.service.port", "8765"));
        System.out.println(start(port).url());
    }

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            List<String> p = new ArrayList<>();
            for (String s : ex.getRequestURI().getRawPath().substring(1).split("/", -1)) // keeps empty segments
                p.add(URLDecoder.decode(s.replace("+", "%2B"), UTF_8));
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host != null ? host : "localhost:" + server.getAddress().getPort()) + "/";
            if (p.size() == 2 && p.get(0).equals("images") && p.get(1).endsWith(".png")) {
                send(ex, 200, "image/png", png(p.get(1).substring(0, p.get(1).length() - 4)));
                return;
            }
            Object body = null;
            int status = 400; // malformed number etc.
            try {
                String raw = ex.getRequestURI().getRawQuery(), cats = "";
                for (String kv : raw == null ? new String[0] : raw.split("&"))
                    if (kv.startsWith("categories=")) cats = URLDecoder.decode(kv.substring(11), UTF_8);
                body = route(p, cats, base);
                status = body == null ? 404 : 200;
            } catch (RuntimeException ignored) { }
            send(ex, status, "application/json; charset=utf-8", json(body).getBytes(UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
    }

    private Object route(List<String> p, String catsCsv, String b) {
        switch ((p.isEmpty() ? "" : p.get(0)) + "/" + p.size()) {
            case "settings/1": return settings(b);
            case "venues/4": {
                if (find(categories, "id", p.get(1)) == null) return null;
                Double lat = num(p.get(2)), lng = num(p.get(3));
                var list = new ArrayList<>(where(venues, "venue_category_id", p.get(1)).stream()
                        .map(v -> venue(v, b, lat, lng)).toList());
                if (lat != null && lng != null)
                    list.sort(Comparator.comparingDouble(m -> Double.parseDouble((String) m.get("distance"))));
                return list;
            }
            case "venue/4": {
                var v = find(venues, "venue_id", p.get(1));
                return v == null ? null : venue(v, b, num(p.get(2)), num(p.get(3)));
            }
            case "vouchers/3": {
                var cats = List.of(catsCsv.split(","));
                boolean all = cats.isEmpty() || cats.equals(List.of("")) || cats.equals(List.of("0"));
                var list = vouchers.stream().filter(v -> all || cats.contains(venueOf(v).get("venue_category_id"))).toList();
                return voucherPage(list, p.get(1), p.get(2), b);
            }
            case "venuevouchers/5":
                if (find(venues, "venue_id", p.get(1)) == null) return null;
                return voucherPage(where(vouchers, "venue_id", p.get(1)), p.get(3), p.get(4), b);
            case "voucher/3": {
                var v = find(vouchers, "id", p.get(1));
                return v == null ? null : voucherDetail(v, b, p.get(2));
            }
            case "usevoucher/3": {
                var v = find(vouchers, "id", p.get(1));
                if (v == null) return null;
                if (!claims.add(v.get("id") + "/" + p.get(2))) return obj("message", "Voucher already claimed");
                return obj("code", v.get("code"), "sectogo", "" + Integer.parseInt(v.get("voucher_expiry_minutes")) * 60,
                        "voucher_claimed", "1", "message", "Show this code at " + venueOf(v).get("venue_name") + " to redeem it");
            }
            case "promotions/1": return promotions.stream().map(pr -> promotion(pr, b)).toList();
            case "register/6":
                subscribers.put(p.get(5), subscriber(p));
                return obj("message", "Thank you for registering, " + p.get(1), "udid", p.get(5));
            case "editsubscription/6":
                if (!subscribers.containsKey(p.get(5))) return obj("message", "No subscription found for this device");
                subscribers.put(p.get(5), subscriber(p));
                return obj("message", "Your details have been updated");
            case "subscriber/2": {
                var s = subscribers.get(p.get(1));
                if (s == null) return null;
                Map<String, String> m = new LinkedHashMap<>(s);
                m.put("gender", Map.of("M", "Male", "F", "Female").getOrDefault(s.get("gender"), s.get("gender")));
                return m;
            }
            case "reporterror/3":
                if (find(venues, "venue_id", p.get(1)) == null) return null;
                reports.add(new String[]{p.get(1), p.get(2)});
                return obj("message", "Thank you, your report has been sent to the " + settings.get("use_app") + " team");
            default: return null;
        }
    }

    private Map<String, Object> settings(String b) {
        Map<String, Object> m = new LinkedHashMap<>(settings);
        m.put("promotion_count", "" + promotions.size());
        List<Map<String, Object>> cats = new ArrayList<>();
        for (var c : categories) {
            Map<String, Object> cm = new LinkedHashMap<>(c);
            for (String f : CATEGORY_IMAGES) cm.put(f, img(b, "cat" + c.get("id") + "_" + f + "_" + c.get("rgb").substring(1)));
            Color col = Color.decode(c.get("rgb"));
            cm.putAll(obj("r", "" + col.getRed(), "g", "" + col.getGreen(), "b", "" + col.getBlue(), "subCategories", List.of()));
            cats.add(cm);
        }
        m.putAll(obj("categoriesList", cats, "moreContentList", more, "datesListTitles", List.of(), "datesList", List.of()));
        return m;
    }

    private Map<String, Object> venue(Map<String, String> v, String b, Double lat, Double lng) {
        String id = v.get("venue_id");
        var evs = where(events, "venue_id", id);
        var prs = where(promotions, "venue_id", id);
        var vs = where(vouchers, "venue_id", id);
        Map<String, Object> m = new LinkedHashMap<>(v);
        m.remove("images");
        m.putAll(obj("event_date", "", "distance", lat == null || lng == null ? ""
                        : String.format(Locale.ROOT, "%.2f", km(lat, lng, num(v.get("latitude")), num(v.get("longitude")))),
                "is_open", isOpen(v) ? "1" : "0", "event_count", "" + evs.size(), "promotion_count", "" + prs.size(),
                "voucher_count", "" + vs.size(), "vouchers_available", "" + vs.stream().filter(x -> !expired(x)).count()));
        List<Map<String, Object>> eventList = new ArrayList<>();
        for (var e : evs) { // an event is a venue-like entry at its host venue
            Map<String, Object> em = new LinkedHashMap<>(m);
            em.putAll(obj("venue_name", e.get("title"), "event_date", e.get("date"), "venues_desc", e.get("description"),
                    "event_count", "0", "promotion_count", "0", "voucher_count", "0", "vouchers_available", "0",
                    "nearByImages", List.of(), "Promotions", List.of(), "facilitiesArray", List.of(),
                    "membershipArray", List.of(), "Events", List.of()));
            eventList.add(em);
        }
        eventList.sort(Comparator.comparing(e -> (String) e.get("event_date")));
        var images = Arrays.stream(v.get("images").split(",")).filter(n -> !n.isBlank()).map(n -> img(b, n)).toList();
        var promoList = prs.stream().map(pr -> promotion(pr, b)).toList();
        m.putAll(obj("nearByImages", images, "Promotions", promoList, "facilitiesArray", attributes(id, "facility", b),
                "membershipArray", attributes(id, "membership", b), "Events", eventList));
        return m;
    }

    private List<Map<String, Object>> attributes(String venueId, String kind, String b) {
        return attributes.stream().filter(a -> a.get("kind").equals(kind) && List.of(a.get("venue_ids").split(",")).contains(venueId))
                .map(a -> obj("image_name", img(b, a.get("icon")), "attribute_name", a.get("attribute_name"))).toList();
    }

    private Map<String, Object> promotion(Map<String, String> pr, String b) {
        var v = venueOf(pr);
        Map<String, Object> m = new LinkedHashMap<>(pr);
        m.put("venue_category_id", v.get("venue_category_id"));
        m.put("venue_name", v.get("venue_name"));
        List<String> details = new ArrayList<>();
        for (String f : pr.keySet()) if (f.matches(".*image_name\\d?")) {
            m.put(f, img(b, pr.get(f)));
            if (f.matches(".*\\d") && !pr.get(f).isEmpty()) details.add(img(b, pr.get(f)));
        }
        m.put("detailImagesArrayList", details);
        return m;
    }

    private List<Map<String, Object>> voucherPage(List<Map<String, String>> list, String offset, String count, String b) {
        int from = Math.min(Integer.parseInt(offset), list.size()), to = Math.min(from + Integer.parseInt(count), list.size());
        return list.subList(from, to).stream().map(v -> {
            var venue = venueOf(v);
            return obj("id", v.get("id"), "voucher_type", v.get("voucher_type"), "venue_id", v.get("venue_id"),
                    "venue_category_id", venue.get("venue_category_id"), "venue_name", venue.get("venue_name"),
                    "name", v.get("name"), "end_date", v.get("end_date"), "voucher_image", img(b, v.get("image")),
                    "display", v.get("display"), "availability", v.get("availability"),
                    "assign_count", "" + claims.stream().filter(c -> c.startsWith(v.get("id") + "/")).count(),
                    "participating_venues", v.get("participating_venues"));
        }).toList();
    }

    private Map<String, Object> voucherDetail(Map<String, String> v, String b, String device) {
        boolean claimed = claims.contains(v.get("id") + "/" + device);
        Map<String, Object> m = new LinkedHashMap<>(v);
        for (String f : List.of("voucher_type", "image", "code", "availability", "display")) m.remove(f);
        List<String> days = new ArrayList<>();
        for (String d : DAYS) if ("1".equals(v.get(d))) days.add(d.substring(0, 1).toUpperCase() + d.substring(1));
        ZonedDateTime now = ZonedDateTime.now(TOWN_ZONE); // active: in its dates, on an allowed day, in its hours
        boolean active = !expired(v) && !now.toLocalDate().isBefore(LocalDate.parse(v.get("start_date")))
                && "1".equals(v.get(DAYS[now.getDayOfWeek().ordinal()]))
                && within(now.toLocalTime(), v.get("start_time"), v.get("end_time"));
        m.putAll(obj("type", v.get("voucher_type"), "venue_category_id", venueOf(v).get("venue_category_id"),
                "user_id", device, "code", "", "sectogo", "", "time_limit", v.get("voucher_expiry_minutes"),
                "use_count", claimed ? "1" : "0", "opening_days", days.size() == 7 ? "Every day" : String.join(", ", days),
                "image_name", img(b, v.get("image")), "voucher_claimed", claimed ? "1" : "0", "is_active", "1",
                "voucher_active", active ? "1" : "0", "voucher_deleted", "0"));
        return m;
    }

    private static boolean expired(Map<String, String> voucher) {
        return LocalDate.now(TOWN_ZONE).isAfter(LocalDate.parse(voucher.get("end_date")));
    }

    /** Open now by today's hours in town time. */
    private static boolean isOpen(Map<String, String> v) {
        ZonedDateTime now = ZonedDateTime.now(TOWN_ZONE);
        String day = DAYS[now.getDayOfWeek().ordinal()];
        return "1".equals(v.get("twentyfour_hours")) || within(now.toLocalTime(), v.get(day + "_start_time"), v.get(day + "_end_time"));
    }

    /** start <= t <= end; an end before the start runs past midnight; no times = closed. */
    private static boolean within(LocalTime t, String start, String end) {
        if (start.isEmpty() || end.isEmpty()) return false;
        LocalTime s = LocalTime.parse(start), e = LocalTime.parse(end);
        return e.isBefore(s) ? !t.isBefore(s) || !t.isAfter(e) : !t.isBefore(s) && !t.isAfter(e);
    }

    private static Map<String, String> subscriber(List<String> p) {
        Map<String, String> s = new LinkedHashMap<>();
        for (String k : List.of("name", "email", "age", "gender")) s.put(k, p.get(s.size() + 1));
        return s;
    }

    /** An ordered JSON object from key, value pairs. */
    private static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private Map<String, String> venueOf(Map<String, String> row) { return find(venues, "venue_id", row.get("venue_id")); }

    private static List<Map<String, String>> where(List<Map<String, String>> rows, String key, String value) {
        return rows.stream().filter(r -> r.get(key).equals(value)).toList();
    }

    private static Map<String, String> find(List<Map<String, String>> rows, String key, String value) {
        return where(rows, key, value).stream().findFirst().orElse(null);
    }

    private static Double num(String s) { // "null" or other non-numbers -> unknown
        try { double d = Double.parseDouble(s); return Double.isFinite(d) ? d : null; }
        catch (NumberFormatException e) { return null; }
    }

    /** Great-circle distance in km (haversine). */
    static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static String img(String base, String name) {
        return name == null || name.isEmpty() ? "" : base + "images/" + name + ".png";
    }

    /** A 48x48 solid PNG; colour from a trailing _RRGGBB in the name, else from its hash. */
    static byte[] png(String name) throws IOException {
        int rgb = name.matches(".*_[0-9A-Fa-f]{6}") ? Integer.parseInt(name.substring(name.length() - 6), 16)
                : name.hashCode() & 0xFFFFFF;
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 48; y++) for (int x = 0; x < 48; x++) image.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** Tiny TSV reader: the header line gives the keys; a literal \n in a cell becomes a newline. */
    static List<Map<String, String>> readTsv(Path file) throws IOException {
        List<String> lines = Files.readAllLines(file, UTF_8);
        String[] keys = lines.get(0).split("\t", -1);
        List<Map<String, String>> rows = new ArrayList<>();
        for (String line : lines.subList(1, lines.size())) {
            if (line.isBlank()) continue;
            String[] cells = line.split("\t", -1);
            Map<String, String> row = new LinkedHashMap<>();
            for (int i = 0; i < keys.length; i++) row.put(keys[i], i < cells.length ? cells[i].replace("\\n", "\n") : "");
            rows.add(row);
        }
        return rows;
    }

    /** Tiny JSON writer for Map, List, String (and null). */
    static String json(Object o) { return writeJson(o, new StringBuilder()).toString(); }

    private static StringBuilder writeJson(Object o, StringBuilder sb) {
        if (o == null) return sb.append("null");
        if (o instanceof Map<?, ?> map) {
            String sep = "";
            sb.append('{');
            for (var e : map.entrySet()) {
                writeJson(e.getValue(), writeJson(String.valueOf(e.getKey()), sb.append(sep)).append(':'));
                sep = ",";
            }
            return sb.append('}');
        }
        if (o instanceof List<?> list) {
            sb.append('[');
            for (int i = 0; i < list.size(); i++) writeJson(list.get(i), sb.append(i > 0 ? "," : ""));
            return sb.append(']');
        }
        sb.append('"');
        for (char c : o.toString().toCharArray())
            sb.append(c == '"' || c == '\\' ? "\\" + c : c == '\n' ? "\\n" : c < 0x20 ? String.format("\\u%04x", (int) c) : "" + c);
        return sb.append('"');
    }
}
