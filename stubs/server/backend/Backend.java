// Backend replacement server: serves the app's current JSON API and the older version's XML/text API from Store, plus stand-ins for the outside services (ad tool, geocoding, images, web pages).
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class Backend {

    static final String DATA = "stubs/server/backend/data.json";
    static final String KEYS = "stubs/server/backend/stub-tls.p12";
    static final String V11 = "/yp/v11/";
    static final int REVIEWS = 5, OLD_PAGE = 20, CLASSIFIED_PAGE = 10;
    static final List<String> SECTIONS = Arrays.asList("top", "blog", "ask", "plus", "market", "cardnews", "hotdeal",
            "helloktown", "link1", "link2", "link3", "ad1", "ad2", "ad3", "ad4", "yellowpage");

    /** Everything the server holds; tests read and change it directly. */
    public final Store store;
    private final HttpServer http;
    private final HttpsServer https;
    private final ExecutorService pool;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    private Backend() throws Exception {
        System.setProperty("java.awt.headless", "true");
        store = Store.load(Paths.get(DATA));
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        });
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
        try {
            https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
        } catch (IOException e) {
            http.stop(0);
            throw e;
        }
        char[] pw = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(Paths.get(KEYS))) {
            ks.load(in, pw);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pw);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        for (HttpServer s : new HttpServer[]{http, https}) {
            s.createContext("/", this::handle);
            s.setExecutor(pool);
            s.start();
        }
    }

    /** Loads fresh state from the seed data and listens on 127.0.0.1:80 and :443. */
    public static Backend start() {
        try {
            return new Backend();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public void stop() {
        http.stop(0);
        https.stop(0);
        pool.shutdownNow();
    }

    // ---- request and response plumbing

    static class Req {
        String host, path, query;
        final Map<String, String> p = new HashMap<>();
        byte[] file;

        Req(HttpExchange ex) throws IOException {
            String h = ex.getRequestHeaders().getFirst("Host");
            host = h == null ? "" : h.replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT);
            path = ex.getRequestURI().getRawPath();
            query = ex.getRequestURI().getRawQuery();
            form(query);
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.toLowerCase(Locale.ROOT).startsWith("multipart/")) {
                Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
                if (m.find()) multipart(body, m.group(1));
            } else if (body.length > 0) {
                form(new String(body, StandardCharsets.UTF_8));
            }
        }

        /** Parameters of a query string or form body, names lower-cased, values UTF-8 decoded. */
        void form(String s) throws UnsupportedEncodingException {
            if (s == null) return;
            for (String kv : s.split("&")) {
                if (kv.isEmpty()) continue;
                int i = kv.indexOf('=');
                String k = i < 0 ? kv : kv.substring(0, i), v = i < 0 ? "" : kv.substring(i + 1);
                p.put(decode(k).toLowerCase(Locale.ROOT), decode(v));
            }
        }

        static String decode(String s) throws UnsupportedEncodingException {
            try {
                return URLDecoder.decode(s, "UTF-8");
            } catch (IllegalArgumentException e) {
                return s;
            }
        }

        /** Text parts become parameters; the part with a file name (or a non-text type) is the file. */
        void multipart(byte[] body, String boundary) {
            byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(body, delim, 0);
            while (pos >= 0) {
                int start = pos + delim.length + 2;
                int next = indexOf(body, delim, start);
                if (next < 0) break;
                int head = indexOf(body, blank, start);
                if (head >= 0 && head < next) {
                    String headers = new String(body, start, head - start, StandardCharsets.UTF_8);
                    byte[] content = Arrays.copyOfRange(body, head + 4, Math.max(head + 4, next - 2));
                    String name = attr(headers, "(?:^|[;\\s])name"), fileName = attr(headers, "filename");
                    String lower = headers.toLowerCase(Locale.ROOT);
                    if (fileName != null || (lower.contains("content-type:") && !lower.contains("text/"))
                            || "attach".equalsIgnoreCase(name) || "uploadedfile".equalsIgnoreCase(name)) file = content;
                    else if (name != null) p.put(name.toLowerCase(Locale.ROOT), new String(content, StandardCharsets.UTF_8));
                }
                pos = next;
            }
        }

        static String attr(String headers, String key) {
            Matcher m = Pattern.compile("(?i)" + key + "=\"([^\"]*)\"").matcher(headers);
            return m.find() ? m.group(1) : null;
        }

        static int indexOf(byte[] a, byte[] b, int from) {
            outer:
            for (int i = from; i <= a.length - b.length; i++) {
                for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
                return i;
            }
            return -1;
        }

        String s(String k) {
            String v = p.get(k);
            return v == null ? "" : v;
        }

        int i(String k, int def) {
            try {
                return Integer.parseInt(s(k).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        long l(String k) {
            try {
                return Long.parseLong(s(k).trim());
            } catch (NumberFormatException e) {
                return -1;
            }
        }

        /** A decimal parameter, or null when absent or not a number. */
        Double d(String k) {
            try {
                return Double.valueOf(s(k).trim());
            } catch (NumberFormatException e) {
                return null;
            }
        }
    }

    static class Res {
        final int status;
        final String type;
        final byte[] body;

        Res(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private void handle(HttpExchange ex) throws IOException {
        Res res;
        try {
            Req r = new Req(ex);
            synchronized (store) {
                res = route(r);
            }
        } catch (Exception e) {
            e.printStackTrace();
            res = text(500, "error: " + e);
        }
        ex.getResponseHeaders().set("Content-Type", res.type);
        ex.getResponseHeaders().set("Connection", "close");
        ex.sendResponseHeaders(res.status, res.body.length == 0 ? -1 : res.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(res.body);
        }
    }

    Res json(Object o) {
        return new Res(200, "application/json; charset=utf-8", gson.toJson(o).getBytes(StandardCharsets.UTF_8));
    }

    /** The current API's envelope: {"success":..,"payload":..}. */
    Res json(boolean success, Object payload) {
        Map<String, Object> m = map("success", success);
        m.put("payload", payload);
        return json(m);
    }

    static Res xml(String body) {
        return new Res(200, "text/xml; charset=utf-8",
                ("<?xml version=\"1.0\" encoding=\"utf-8\"?>" + body).getBytes(StandardCharsets.UTF_8));
    }

    static Res text(int status, String s) {
        return new Res(status, "text/plain; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
    }

    static Res html(String title, String body) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body>"
                + body + "</body></html>";
        return new Res(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /** Page `page` (from 1) of a list, `size` items a page. */
    static <T> List<T> slice(List<T> all, int page, int size) {
        return all.subList(Math.min(all.size(), (page - 1) * size), Math.min(all.size(), page * size));
    }

    /** One page of a list as {"hasMore":..,"list":[..]}. */
    static Map<String, Object> page(List<?> all, int page, int size) {
        page = Math.max(page, 1);
        size = Math.max(size, 1);
        return map("hasMore", page * size < all.size(), "list", new ArrayList<>(slice(all, page, size)));
    }

    static Map<String, Object> page(List<?> all, Req r) {
        return page(all, r.i("page", 1), r.i("pagesize", 20));
    }

    static String esc(String s) {
        if (s == null) return "";
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ---- dispatch by path

    Res route(Req r) throws IOException {
        switch (r.path) {
            // the current version (url_* strings, the Retrofit calls, the news feed)
            case V11 + "version.asp":
                return json(true, map("version", store.version));
            case V11 + "near_city.asp": {
                Double lat = r.d("lat"), lng = r.d("lng");
                return json(true, store.nearestCity(lat == null ? 0 : lat, lng == null ? 0 : lng));
            }
            case V11 + "city_list.asp":
                return json(true, page(store.cities, r));
            case V11 + "home.asp":
                return json(true, homeMenu(r.i("city_code", 0)));
            case V11 + "badge_count.asp":
                return json(true, map("count", store.unread(r.s("device"))));
            case V11 + "device_token.asp":
                store.registerDevice(r.s("device"), r.s("os"), r.s("lat"), r.s("lng"));
                return json(true, null);
            case V11 + "device_token_unregister.asp":
                store.unregisterDevice(r.s("device"));
                return json(true, null);
            case V11 + "notification_list.asp":
                return notificationList(r);
            case V11 + "login.asp":
                return login(r);
            case V11 + "gold_category.asp":
                return json(true, page(store.goldOf(r.i("city_code", 0)).stream().map(g -> map("code", g.code,
                        "name", g.name, "icon", g.icon, "keyword", g.keyword,
                        "hasSubCategory", !store.subsOf(g.code).isEmpty())).collect(Collectors.toList()), r));
            case V11 + "gold_subcategory.asp":
                return json(true, page(store.subsOf(r.i("idx", 0)).stream().map(s -> map("idx", s.idx, "name", s.name,
                        "category_codes", s.category_codes, "adTag", s.adTag)).collect(Collectors.toList()), r));
            case V11 + "category_list.asp": {
                List<Object> list = new ArrayList<>();
                String parent = r.s("parent");
                if (parent.isEmpty()) list.add(map("code", "", "name", "전체", "isPremium", false, "premium", false));
                store.childCategories(parent).forEach(c -> list.add(category(c)));
                return json(true, page(list, r));
            }
            case V11 + "search_list.asp":
                return search(r);
            case V11 + "search_typeahead_keyword.asp": {
                Double lat = r.d("lat"), lng = r.d("lng");
                return json(true, page(store.nameMatches(r.s("k"), lat == null ? 0 : lat, lng == null ? 0 : lng, 10)
                        .stream().map(l -> map("id", l.id, "name", l.nameK, "branch", l.branch))
                        .collect(Collectors.toList()), 1, 10));
            }
            case V11 + "search_typeahead_category.asp":
                return json(true, page(store.categoryMatches(r.s("k")).stream().map(this::category)
                        .collect(Collectors.toList()), 1, 20));
            case "/data/json/popular.json":
                return json(store.topNews);
            case V11 + "listing_detail.asp": {
                Store.Listing l = store.listing(r.s("branch"), r.l("id"));
                return l == null ? json(false, null) : json(true, detail(l));
            }
            case V11 + "review_list_more.asp":
                return reviewsMore(r);
            case V11 + "review_info.asp": {
                Store.Listing l = store.listing(r.s("branch"), r.l("id"));
                return json(true, l == null ? null : Store.ownReview(l, r.s("mem_id")));
            }
            case V11 + "review_add.asp":
            case V11 + "review_update.asp":
                return reviewSave(r, r.path.endsWith("update.asp"));
            case V11 + "review_delete.asp":
                return reviewDelete(r);
            case V11 + "photo_add.asp": {
                Store.Listing l = store.listing(r.s("branch"), r.l("id"));
                if (l == null || r.file == null) return json(false, null);
                return json(true, map("idx", store.addPhoto(l, r.s("desc"), r.s("memid"), r.file).idx));
            }
            case V11 + "photo_delete.asp":
                return photoDelete(r);

            // the older version
            case "/app/":
                return ad(r.s("area"));
            case "/yp/v6/gold_buttons.asp":
                return goldButtons();
            case "/yp/v6/gold_buttons_subcategory.asp": {
                StringBuilder x = new StringBuilder("<category>");
                for (Store.GoldSub s : store.subsOf(r.i("idx", 0)))
                    x.append("<item code=\"").append(esc(s.category_codes)).append("\" jad=\"").append(esc(s.jad))
                            .append("\" gold_sub_idx=\"").append(s.idx).append("\">").append(esc(s.name)).append("</item>");
                return xml(x + "</category>");
            }
            case "/yp/version_android.asp":
                return text(200, String.valueOf(store.version));
            case "/yp/v5/badge_count.asp":
                return xml("<yp><result>BADGE</result><notification>" + store.unread(r.s("device")) + "</notification></yp>");
            case "/yp/v5/add_device.asp":
            case "/yp/v6/device_add.asp":
                if (r.s("device").isEmpty()) return xml("<yp><result>NO_DEVICE</result></yp>");
                store.registerDevice(r.s("device"), r.s("os"), r.s("lat"), r.s("lng"));
                return xml("<yp><result>ADD_DEVICE_OK</result></yp>");
            case "/yp/v6/device_remove.asp":
                store.unregisterDevice(r.s("device"));
                return xml("<yp><result>REMOVE_DEVICE_OK</result></yp>");
            case "/yp/v5/notification_list.asp":
                return oldNotificationList(r);
            case "/yp/v6/list.asp":
                return oldSearch(r);
            case "/yp/v2/category.asp":
                return oldCategories(store.childCategories(r.s("parent")));
            case "/yp/v2/sale_category.asp":
                return oldCategories(store.categories.stream().filter(c -> !c.parent.isEmpty() && store.listings.stream()
                        .anyMatch(l -> !l.saleInfo.isEmpty() && l.categories.contains(c.code))).collect(Collectors.toList()));
            case "/yp/v2/detail.asp":
                return oldDetail(store.listing(r.s("bra_code"), r.l("ypl_id")));
            case "/yp/v3/search_company.asp":
                return searchCompany(r);
            case "/maps/api/geocode/json":
                return geocode(r.s("address"));
            case "/upload.asp": {
                Store.Listing l = store.listing(r.s("bra_code"), r.l("ypl_id"));
                if (l == null || r.file == null) return text(200, "ERROR");
                store.addPhoto(l, r.s("desc"), "", r.file);
                return text(200, "200");
            }
            case "/yp/v2/classified.asp":
                return classifieds(r);
            default:
                return staticContent(r);
        }
    }

    // ---- the current version

    Map<String, Object> category(Store.Category c) {
        return map("code", c.code, "name", c.name, "isPremium", c.isPremium, "premium", c.isPremium);
    }

    /** The city's home sections; the sequence keeps only the keys the app knows, with their content present. */
    JsonObject homeMenu(int cityCode) {
        JsonObject src = store.home.get(String.valueOf(cityCode));
        JsonObject m = src == null ? new JsonObject() : src.deepCopy();
        JsonArray top = new JsonArray();
        for (int i = 0; i < Math.min(5, store.topNews.size()); i++) {
            JsonObject t = new JsonObject();
            t.addProperty("rank", i + 1);
            t.addProperty("title", store.topNews.get(i).title);
            t.addProperty("link", store.topNews.get(i).link);
            top.add(t);
        }
        m.add("topNews", top);
        JsonArray seq = new JsonArray();
        if (src != null && src.has("sequence")) {
            for (JsonElement e : src.getAsJsonArray("sequence")) {
                String k = e.getAsString();
                if (SECTIONS.contains(k) && (!k.matches("(link|ad)\\d") || m.has(k))) seq.add(k);
            }
        } else {
            seq.add("top");
        }
        m.add("sequence", seq);
        return m;
    }

    Res notificationList(Req r) {
        String device = r.s("device");
        List<Map<String, Object>> list = store.notificationsOf(device).stream().map(n -> map("title", n.title,
                "desc", n.desc, "type", n.type, "key1", n.key1, "key2", n.key2, "date", n.date, "photoUrl", n.photo,
                "isRead", n.readBy.contains(device))).collect(Collectors.toList());
        if (r.i("page", 1) <= 1) store.markRead(device);
        return json(true, page(list, r));
    }

    Res login(Req r) {
        String id = r.s("id");
        int code = store.login(id, r.s("password"));
        Store.Member m = store.member(id);
        Map<String, Object> p = map("result_code", code);
        if (code == 1) {
            p.put("userid", m.userid);
            p.put("name", m.name);
        }
        return json(code == 1, p);
    }

    Map<String, Object> placard(Store.Listing l, Double lat, Double lng) {
        Map<String, Object> m = map("branch", l.branch, "id", l.id, "nameK", l.nameK, "nameE", l.nameE,
                "phone", l.phone, "photo", l.photo, "order", l.order, "pointAvg", Store.pointAvg(l),
                "pointCnt", Store.topLevel(l).size(), "saleInfo", l.saleInfo, "jbonus", l.jbonus,
                "address", l.address, "background", l.background, "bannerSize", l.bannerSize, "link", l.link,
                "linkType", l.linkType);
        if (lat != null && lng != null)
            m.put("distance", (float) Store.miles(lat, lng, l.address.lat, l.address.lng));
        return m;
    }

    Res search(Req r) {
        Double lat = r.d("gps_lat"), lng = r.d("gps_lng");
        List<Store.Listing> found = store.search(r.s("mode"), r.p.get("category"), r.s("keyword"), lat, lng,
                r.i("gold_sub_idx", 0));
        return json(true, page(found.stream().map(l -> placard(l, lat, lng)).collect(Collectors.toList()), r));
    }

    Map<String, Object> detail(Store.Listing l) {
        Map<String, Object> m = placard(l, null, null);
        List<Store.Review> reviews = Store.ordered(l);
        m.putAll(map("email", l.email, "homepage", l.homepage, "hours", l.hours, "desc", l.desc,
                "saleDesc", l.saleDesc, "photoBig", l.photoBig, "youtube_id", l.youtube_id, "gallery", l.photos,
                "reviews", reviews.subList(0, Math.min(REVIEWS, reviews.size())),
                "hasMoreReview", reviews.size() > REVIEWS));
        return m;
    }

    /** Reviews after the cursor (no, subno) in the order detail uses. */
    Res reviewsMore(Req r) {
        Store.Listing l = store.listing(r.s("branch"), r.l("id"));
        if (l == null) return json(false, page(new ArrayList<>(), 1, REVIEWS));
        int no = r.i("last_rev_no", Integer.MAX_VALUE), subno = r.i("last_rev_subno", 0);
        List<Store.Review> after = Store.ordered(l).stream()
                .filter(x -> x.no < no || (x.no == no && x.subno > subno)).collect(Collectors.toList());
        return json(true, page(after, 1, REVIEWS));
    }

    Res reviewSave(Req r, boolean update) {
        Store.Listing l = store.listing(r.s("branch"), r.l("id"));
        int code;
        if (l == null) code = 3;
        else {
            Double point = r.d("point");
            float p = point == null ? 0 : point.floatValue();
            code = update ? Store.updateReview(l, r.s("mem_id"), r.i("rev_no", -1), r.i("rev_subno", 0), p, r.s("message"))
                    : Store.addReview(l, r.s("mem_id"), r.s("mem_name"), r.i("rev_no", -1), p, r.s("message"));
        }
        return json(code == 0, map("id", r.l("id"), "branch", r.s("branch"), "errorCode", code));
    }

    Res reviewDelete(Req r) {
        Store.Listing l = store.listing(r.s("branch"), r.l("id"));
        int no = r.i("rev_no", -1), subno = r.i("rev_subno", 0);
        int code = l == null ? 3 : Store.deleteReview(l, r.s("mem_id"), no, subno);
        return json(code == 0, map("id", r.l("id"), "branch", r.s("branch"), "no", no, "subNo", subno, "errorCode", code));
    }

    Res photoDelete(Req r) {
        int idx = r.i("idx", -1);
        Store.Listing l = store.photoOwner(idx);
        Store.Photo p = store.photo(idx);
        int code = p == null ? 2 : p.userId.equals(r.s("memid")) ? 0 : 1;
        if (code == 0) l.photos.remove(p);
        return json(code == 0, map("branch", l == null ? "" : l.branch, "id", l == null ? 0 : l.id,
                "photoId", idx, "errorCode", code));
    }

    // ---- the older version

    Res ad(String area) {
        Store.Ad ad = store.ads.stream().filter(a -> a.area.equals(area)).findFirst().orElse(null);
        if (ad == null) return text(200, "");
        if (ad.format.equals("text"))
            return new Res(200, "text/plain; charset=euc-kr", (ad.image + "\n" + ad.link).getBytes(Charset.forName("EUC-KR")));
        return html(area, "<a href=\"" + esc(ad.link) + "\"><img src=\"" + esc(ad.image) + "\" style=\"width:100%\"></a>");
    }

    Res goldButtons() {
        StringBuilder x = new StringBuilder("<goldbutton>");
        List<Store.Gold> gold = store.goldOf(store.cities.get(0).idx);
        for (int i = 0; i < gold.size(); i++) {
            Store.Gold g = gold.get(i);
            x.append("<item idx=\"").append(g.code).append("\" seq=\"").append(i + 1).append("\" off=\"")
                    .append(esc(g.icon)).append("\" on=\"").append(esc(g.icon + "?state=on")).append("\" subcategory=\"")
                    .append(store.subsOf(g.code).isEmpty() ? "N" : "Y").append("\" keyword=\"").append(esc(g.keyword))
                    .append("\">").append(esc(g.name)).append("</item>");
        }
        return xml(x + "</goldbutton>");
    }

    Res oldNotificationList(Req r) {
        String device = r.s("device");
        List<Store.Notification> all = store.notificationsOf(device);
        int page = Math.max(1, r.i("page", 1));
        List<Store.Notification> list = slice(all, page, OLD_PAGE);
        StringBuilder x = new StringBuilder("<yp><data more=\"").append(page * OLD_PAGE < all.size() ? "Y" : "N").append("\">");
        for (Store.Notification n : list)
            x.append("<item type=\"").append(esc(n.type)).append("\" key1=\"").append(esc(n.key1)).append("\" key2=\"")
                    .append(esc(n.key2)).append("\" read=\"").append(n.readBy.contains(device) ? "Y" : "N")
                    .append("\" date=\"").append(Instant.parse(n.date).getEpochSecond()).append("\"><title>")
                    .append(esc(n.title)).append("</title><text>").append(esc(n.desc)).append("</text><photo>")
                    .append(esc(n.photo)).append("</photo></item>");
        if (page == 1) store.markRead(device);
        return xml(x + "</data></yp>");
    }

    Res oldSearch(Req r) {
        Double lat = r.d("gps_lat"), lng = r.d("gps_lng");
        List<Store.Listing> found = store.search(r.s("mode"), r.p.get("category"), r.s("keyword"), lat, lng,
                r.i("gold_sub_idx", 0));
        int page = Math.max(1, r.i("page", 1));
        StringBuilder x = new StringBuilder("<list>");
        for (Store.Listing l : slice(found, page, OLD_PAGE)) {
            x.append("<item branch=\"").append(esc(l.branch)).append("\" id=\"").append(l.id).append("\" order=\"")
                    .append(l.order).append("\" lat=\"").append(l.address.lat).append("\" lng=\"").append(l.address.lng)
                    .append("\" point_avg=\"").append(Store.pointAvg(l)).append("\" point_cnt=\"")
                    .append(Store.topLevel(l).size()).append("\" link_type=\"").append(esc(l.linkType))
                    .append("\" link=\"").append(esc(l.link)).append("\" background=\"").append(esc(l.background))
                    .append("\" banner_size=\"").append(l.bannerSize).append("\">")
                    .append(el("name_k", l.nameK)).append(el("phone", l.phone)).append(el("pic", l.photo))
                    .append(el("street", l.address.street)).append(el("city", l.address.city))
                    .append(el("state", l.address.state)).append(el("zipcode", l.address.zipcode))
                    .append(el("sale", l.saleInfo)).append(jbonus(l)).append("</item>");
        }
        x.append("<paging next=\"").append(page * OLD_PAGE < found.size() ? "Y" : "N").append("\"/>");
        return xml(x + "</list>");
    }

    static String el(String name, Object value) {
        return "<" + name + ">" + esc(String.valueOf(value)) + "</" + name + ">";
    }

    static String jbonus(Store.Listing l) {
        return "<jbonus isjoin=\"" + (l.jbonus.isJoin ? "Y" : "N") + "\" rate=\"" + l.jbonus.rate + "\">"
                + esc(l.jbonus.desc) + "</jbonus>";
    }

    static Res oldCategories(List<Store.Category> cats) {
        StringBuilder x = new StringBuilder("<list>");
        for (Store.Category c : cats)
            x.append("<item code=\"").append(esc(c.code)).append("\" premium=\"").append(c.isPremium ? "Y" : "N")
                    .append("\">").append(esc(c.name)).append("</item>");
        return xml(x + "</list>");
    }

    static Res oldDetail(Store.Listing l) {
        if (l == null) return text(404, "no such listing");
        StringBuilder x = new StringBuilder("<shop order=\"" + l.order + "\">")
                .append(el("name_k", l.nameK)).append(el("name_e", l.nameE)).append(el("pic", l.photo))
                .append(el("street", l.address.street)).append(el("city", l.address.city))
                .append(el("state", l.address.state)).append(el("zipcode", l.address.zipcode))
                .append(el("phone", l.phone)).append(el("fax", "")).append(el("order_now_url", ""))
                .append(el("homepage", l.homepage)).append(el("email", l.email))
                .append(el("movie", l.youtube_id.isEmpty() ? "" : "http://www.youtube.com/watch?v=" + l.youtube_id))
                .append(el("sale", l.saleInfo)).append(el("sale_desc", l.saleDesc))
                .append(el("lat", l.address.lat)).append(el("lng", l.address.lng))
                .append(el("point", Store.pointAvg(l))).append(el("point_cnt", Store.topLevel(l).size()))
                .append(el("desc", l.desc)).append(jbonus(l));
        for (Store.Photo p : l.photos)
            x.append("<multimedia url=\"").append(esc(p.url)).append("\">").append(esc(p.desc)).append("</multimedia>");
        return xml(x + "</shop>");
    }

    Res searchCompany(Req r) {
        Double lat = r.d("lat"), lng = r.d("lng");
        String k = r.s("k");
        List<Object> data = new ArrayList<>();
        store.nameMatches(k, lat == null ? 0 : lat, lng == null ? 0 : lng, 10).forEach(l ->
                data.add(map("type", "SHOP", "key1", String.valueOf(l.id), "key2", l.branch, "name", l.nameK)));
        store.categoryMatches(k).forEach(c ->
                data.add(map("type", "CATEGORY", "key1", c.code, "key2", "", "name", c.name)));
        return json(map("data", data));
    }

    /** Geocoding stand-in: addresses of the data holding every word of the query. */
    Res geocode(String address) {
        // Unlike the Google Geocoding API, which parses the address and needs an API key, this
        // answers only from the stored addresses by plain word containment and ignores the
        // language parameter. For "Koreatown, Los Angeles, CA, USA" the trailing USA is dropped,
        // and every address containing koreatown, los, angeles and ca is returned. An empty
        // address splits into one empty word, which every address contains, so all addresses come
        // back where the real API reports INVALID_REQUEST.
        String[] words = address.replaceFirst("(?i),?\\s*USA\\s*$", "").toLowerCase(Locale.ROOT).split("[\\s,]+");
        List<Object> results = store.addresses.stream()
                .filter(a -> Arrays.stream(words).allMatch(w -> a.formatted_address.toLowerCase(Locale.ROOT).contains(w)))
                .map(a -> map("place_id", "place-" + store.addresses.indexOf(a), "formatted_address", a.formatted_address,
                        "geometry", map("location", map("lat", a.lat, "lng", a.lng))))
                .collect(Collectors.toList());
        return json(map("results", results, "status", results.isEmpty() ? "ZERO_RESULTS" : "OK"));
    }

    Res classifieds(Req r) {
        String branch = r.s("branch"), kw = r.s("keyword");
        int code = r.i("code", 0), page = Math.max(1, r.i("page", 1));
        List<Store.Classified> all = store.classifieds.stream()
                .filter(c -> c.branch.equals(branch) && (code <= 0 || c.code == code) && c.ad.contains(kw))
                .sorted(Comparator.comparing((Store.Classified c) -> c.date).reversed()).collect(Collectors.toList());
        String phone = store.cities.stream().filter(c -> c.branch.equals(branch)).map(c -> c.phone).findFirst().orElse("");
        StringBuilder x = new StringBuilder("<list next=\"").append(page * CLASSIFIED_PAGE < all.size() ? "Y" : "N")
                .append("\" phone=\"").append(esc(phone)).append("\">");
        for (Store.Classified c : slice(all, page, CLASSIFIED_PAGE))
            x.append("<item>").append(el("ad", c.ad)).append(el("date", c.date)).append(el("phone", c.phone)).append("</item>");
        return xml(x + "</list>");
    }

    // ---- images and web pages

    Res staticContent(Req r) throws IOException {
        Matcher up = Pattern.compile("/upload/(\\d+)(_t)?\\.jpg").matcher(r.path);
        if (up.matches()) {
            Store.Photo p = store.photo(Integer.parseInt(up.group(1)));
            return p == null || p.data == null ? text(404, "not found") : new Res(200, "image/jpeg", p.data);
        }
        // Every image path, and any request to the YouTube thumbnail host, gets a generated solid
        // PNG instead of the real picture, even when a .jpg was asked for. w and h default to 96
        // and are clamped to 1..400, so ?w=1000 gives a width of 400 pixels.
        if (r.path.matches("(?i).*\\.(png|jpe?g|gif)") || r.path.endsWith("/tn.dll") || r.host.equals("i1.ytimg.com")) {
            int w = Math.min(400, Math.max(1, r.i("w", 96))), h = Math.min(400, Math.max(1, r.i("h", 96)));
            return new Res(200, "image/png", png(w, h, r.path + "?" + r.query));
        }
        String url = "http://" + r.host + r.path, full = r.query == null ? url : url + "?" + r.query;
        Map<String, String> titles = new HashMap<>(store.pages);
        store.home.values().forEach(o -> linkTitles(o, titles));
        store.topNews.forEach(t -> titles.put(t.link, t.title));
        String title = titles.containsKey(full) ? titles.get(full) : titles.get(url);
        if (title == null) return text(404, "not found");
        return html(title, "<h1>" + esc(title) + "</h1>");
    }

    /** Link → title (or name) of every home item; market items by their store page. */
    static void linkTitles(JsonElement e, Map<String, String> out) {
        if (e.isJsonArray()) e.getAsJsonArray().forEach(x -> linkTitles(x, out));
        if (!e.isJsonObject()) return;
        JsonObject o = e.getAsJsonObject();
        String title = o.has("title") ? o.get("title").getAsString() : o.has("name") ? o.get("name").getAsString() : null;
        if (title != null && o.has("link")) out.put(o.get("link").getAsString(), title);
        if (title != null && o.has("storeId")) out.put("http://m.shop.example/market/view/" + o.get("storeId").getAsString(), title);
        o.entrySet().forEach(x -> linkTitles(x.getValue(), out));
    }

    /** A placeholder image: one solid colour picked from the URL. */
    static byte[] png(int w, int h, String key) throws IOException {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((key.hashCode() & 0xffff) / 65536f, 0.45f, 0.85f);
        for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
