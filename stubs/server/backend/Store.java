// Backend replacement: the in-memory store, seeded from data.json at each start; the endpoints read and change it.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Gson fills the store from a UTF-8 JSON file in load, which also sets the photo counter to the
 * highest seeded photo idx so that addPhoto continues after it, and copies each listing's id and
 * branch into its reviews. Lookups scan the lists in order and give null, or an empty list, when
 * nothing matches. search keeps the listings that pass its category, keyword, sale, 100-mile
 * radius and gold sub-category filters, then sorts them by paid tier and by distance or name.
 * Reviews, photos, devices and notifications are changed in place, and the review methods answer
 * small integer codes instead of throwing.
 */
public class Store {

    public static class City {
        public int idx;
        public String name, branch, adUnitId, adManager_android, email, phone;
        public boolean hasNews;
        public double lat, lng;
    }

    public static class Category {
        public String code, name, parent;
        public boolean isPremium;
    }

    public static class Gold {
        public int city, code;
        public String name, keyword, icon;
    }

    public static class GoldSub {
        public int idx, gold;
        public String name, category_codes, adTag, jad;
    }

    public static class JBonus {
        public boolean isJoin;
        public float rate;
        public String desc = "";
    }

    public static class Address {
        public String street = "", city = "", state = "", zipcode = "";
        public double lat, lng;
    }

    public static class Photo {
        public int idx;
        public String url, thumb, desc, userId;
        /** The uploaded file; null for seeded photos (answered with a placeholder image). */
        public transient byte[] data;
    }

    public static class Review {
        public long ypId;
        public String branch;
        public int no, subno;
        public String reviewMessage, date, memId, memName;
        public float point;
    }

    public static class Listing {
        public String branch;
        public long id;
        public int order, bannerSize;
        public String nameK = "", nameE = "", phone = "", email = "", homepage = "", hours = "", desc = "",
                saleInfo = "", saleDesc = "", photo = "", photoBig = "", background = "", link = "",
                linkType = "", youtube_id = "", keywords = "";
        public List<String> categories = new ArrayList<>();
        public JBonus jbonus = new JBonus();
        public Address address = new Address();
        public List<Photo> photos = new ArrayList<>();
        public List<Review> reviews = new ArrayList<>();
    }

    public static class Member {
        public String userid, password, name;
        /** 1 ok, 3 blocked, 4 deleted, 5 not verified (a wrong password answers 2). */
        public int status;
    }

    public static class Device {
        public String device, os;
        public String lat, lng;
    }

    public static class Notification {
        /** Empty: sent to every device. */
        public String device = "";
        /** E: listing (key1 branch, key2 id); U: web page (key1 URL). */
        public String type, key1 = "", key2 = "", title = "", desc = "", photo = "", date = now();
        public Set<String> readBy = new HashSet<>();
    }

    public static class TopNews {
        public String articleId, title, link, cmsThumbnailImg;
    }

    public static class Classified {
        public int code;
        public String branch, ad, date, phone;
    }

    public static class Ad {
        public String area, format, image, link;
    }

    public static class Place {
        public String formatted_address;
        public double lat, lng;
    }

    /** Latest app versionCode: above the installed one, the app offers an update. */
    public int version;
    public List<City> cities;
    public List<Category> categories;
    public List<Gold> gold;
    public List<GoldSub> goldSubs;
    public List<Listing> listings;
    public List<Member> members;
    public List<Device> devices = new ArrayList<>();
    public List<Notification> notifications;
    public List<TopNews> topNews;
    public Map<String, JsonObject> home;
    public List<Classified> classifieds;
    public List<Ad> ads;
    public List<Place> addresses;
    public Map<String, String> pages;
    private transient int lastPhotoIdx;

    public static Store load(Path file) {
        try (Reader in = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            Store s = new Gson().fromJson(in, Store.class);
            s.lastPhotoIdx = s.listings.stream().flatMap(l -> l.photos.stream()).mapToInt(p -> p.idx).max().orElse(0);
            for (Listing l : s.listings) {
                for (Review r : l.reviews) {
                    r.ypId = l.id;
                    r.branch = l.branch;
                }
            }
            return s;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public static String now() {
        return Instant.now().truncatedTo(ChronoUnit.SECONDS).toString();
    }

    // ---- cities and categories

    public City city(int idx) {
        return cities.stream().filter(c -> c.idx == idx).findFirst().orElse(null);
    }

    /** The city nearest to the point; the first city when the point is unknown (0,0). */
    public City nearestCity(double lat, double lng) {
        if (lat == 0 && lng == 0) return cities.get(0);
        return cities.stream().min(Comparator.comparingDouble(c -> miles(c.lat, c.lng, lat, lng))).get();
    }

    public Category category(String code) {
        return categories.stream().filter(c -> c.code.equals(code)).findFirst().orElse(null);
    }

    public List<Category> childCategories(String parent) {
        return categories.stream().filter(c -> c.parent.equals(parent)).collect(Collectors.toList());
    }

    public List<Gold> goldOf(int city) {
        return gold.stream().filter(g -> g.city == city).collect(Collectors.toList());
    }

    public List<GoldSub> subsOf(int goldCode) {
        return goldSubs.stream().filter(s -> s.gold == goldCode).collect(Collectors.toList());
    }

    // ---- listings and search

    public Listing listing(String branch, long id) {
        return listings.stream().filter(l -> l.branch.equals(branch) && l.id == id).findFirst().orElse(null);
    }

    public static double miles(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 3958.8 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** True when one of the listing's categories, or its parent, is among the codes. */
    private boolean inCategories(Listing l, Set<String> codes) {
        for (String c : l.categories) {
            Category cat = category(c);
            if (codes.contains(c) || (cat != null && codes.contains(cat.parent))) return true;
        }
        return false;
    }

    private static Set<String> codes(String list) {
        return Arrays.stream(list.split(",")).map(String::trim).filter(s -> !s.isEmpty()).collect(Collectors.toSet());
    }

    private boolean matchesKeyword(Listing l, String kw) {
        StringBuilder text = new StringBuilder(l.nameK + " " + l.nameE + " " + l.keywords);
        for (String c : l.categories) {
            Category cat = category(c);
            if (cat != null) text.append(' ').append(cat.name);
        }
        return text.toString().toLowerCase(Locale.ROOT).contains(kw.toLowerCase(Locale.ROOT));
    }

    public static final double RADIUS = 100;

    /**
     * Listing search. mode: "", GOLD, SILVER (or the old NEARBY, SEARCH, SALE); category: a code or a
     * comma-separated code list (a parent code takes its children); goldSub: a gold sub-category idx
     * (0 none), which keeps its city's listings in its codes. With a location, only listings within
     * RADIUS miles. Banners and the mode's paid tiers come first, then other paid rows, then the rest,
     * each by distance from (lat,lng) or by name.
     */
    public List<Listing> search(String mode, String category, String keyword, Double lat, Double lng, int goldSub) {
        List<Listing> out = new ArrayList<>();
        boolean here = lat != null && lng != null && !(lat == 0 && lng == 0);
        Set<String> cats = codes(category == null ? "" : category);
        GoldSub sub = goldSubs.stream().filter(s -> s.idx == goldSub).findFirst().orElse(null);
        if (goldSub > 0 && sub == null) return out;
        for (Listing l : listings) {
            if (!cats.isEmpty() && !inCategories(l, cats)) continue;
            if (keyword != null && !keyword.isEmpty() && !matchesKeyword(l, keyword)) continue;
            if ("SALE".equals(mode) && l.saleInfo.isEmpty()) continue;
            if (here && miles(lat, lng, l.address.lat, l.address.lng) > RADIUS) continue;
            if (sub != null) {
                Gold g = gold.stream().filter(x -> x.code == sub.gold).findFirst().orElse(null);
                City c = g == null ? null : city(g.city);
                if (c == null || !c.branch.equals(l.branch) || !inCategories(l, codes(sub.category_codes))) continue;
            }
            out.add(l);
        }
        Comparator<Listing> byRank = Comparator.comparingInt(l -> rank(l, mode));
        Comparator<Listing> then = here
                ? Comparator.comparingDouble(l -> miles(lat, lng, l.address.lat, l.address.lng))
                : Comparator.comparing(l -> l.nameK);
        out.sort(byRank.thenComparing(then));
        return out;
    }

    private static int rank(Listing l, String mode) {
        if (l.order == 50) return 0;
        if ("GOLD".equals(mode) && (l.order == 3 || l.order == 4)) return 1;
        if ("SILVER".equals(mode) && (l.order == 2 || l.order == 4)) return 1;
        return l.order > 0 ? 2 : 3;
    }

    /** Listings (no banners) whose name holds k, nearest first. */
    public List<Listing> nameMatches(String k, double lat, double lng, int max) {
        String kw = k.toLowerCase(Locale.ROOT);
        if (kw.isEmpty()) return new ArrayList<>();
        return listings.stream()
                .filter(l -> l.order != 50 && (l.nameK + " " + l.nameE).toLowerCase(Locale.ROOT).contains(kw))
                .sorted(Comparator.comparingDouble(l -> miles(lat, lng, l.address.lat, l.address.lng)))
                .limit(max).collect(Collectors.toList());
    }

    public List<Category> categoryMatches(String k) {
        String kw = k.toLowerCase(Locale.ROOT);
        if (kw.isEmpty()) return new ArrayList<>();
        return categories.stream().filter(c -> c.name.toLowerCase(Locale.ROOT).contains(kw)).collect(Collectors.toList());
    }

    // ---- reviews

    /** Reviews newest first, each followed by its replies in order. */
    public static List<Review> ordered(Listing l) {
        List<Review> out = new ArrayList<>(l.reviews);
        out.sort(Comparator.comparingInt((Review r) -> -r.no).thenComparingInt(r -> r.subno));
        return out;
    }

    public static List<Review> topLevel(Listing l) {
        return l.reviews.stream().filter(r -> r.subno == 0).collect(Collectors.toList());
    }

    public static float pointAvg(Listing l) {
        List<Review> top = topLevel(l);
        double avg = top.stream().mapToDouble(r -> r.point).average().orElse(0);
        return Math.round(avg * 10) / 10f;
    }

    public static Review review(Listing l, int no, int subno) {
        return l.reviews.stream().filter(r -> r.no == no && r.subno == subno).findFirst().orElse(null);
    }

    public static Review ownReview(Listing l, String memId) {
        return l.reviews.stream().filter(r -> r.subno == 0 && r.memId.equals(memId)).findFirst().orElse(null);
    }

    /** New review (revNo <= 0) or reply to review revNo. Error codes: 0 ok, 1 already reviewed, 2 no such review. */
    public static int addReview(Listing l, String memId, String memName, int revNo, float point, String message) {
        Review r = new Review();
        if (revNo <= 0) {
            if (ownReview(l, memId) != null) return 1;
            r.no = l.reviews.stream().mapToInt(x -> x.no).max().orElse(0) + 1;
            r.point = point;
        } else {
            if (review(l, revNo, 0) == null) return 2;
            r.no = revNo;
            r.subno = l.reviews.stream().filter(x -> x.no == revNo).mapToInt(x -> x.subno).max().orElse(0) + 1;
        }
        r.ypId = l.id;
        r.branch = l.branch;
        r.memId = memId;
        r.memName = memName;
        r.reviewMessage = message;
        r.date = now();
        l.reviews.add(r);
        return 0;
    }

    /** Error codes: 0 ok, 2 not the writer's, 3 no such review. */
    public static int updateReview(Listing l, String memId, int no, int subno, float point, String message) {
        Review r = review(l, no, subno);
        if (r == null) return 3;
        if (!r.memId.equals(memId)) return 2;
        r.reviewMessage = message;
        if (subno == 0) r.point = point;
        return 0;
    }

    /** Error codes: 0 ok, 1 has replies, 2 not the writer's, 3 no such review. */
    public static int deleteReview(Listing l, String memId, int no, int subno) {
        Review r = review(l, no, subno);
        if (r == null) return 3;
        if (!r.memId.equals(memId)) return 2;
        if (subno == 0 && l.reviews.stream().anyMatch(x -> x.no == no && x.subno > 0)) return 1;
        l.reviews.remove(r);
        return 0;
    }

    // ---- photos

    public Photo addPhoto(Listing l, String desc, String userId, byte[] data) {
        Photo p = new Photo();
        p.idx = ++lastPhotoIdx;
        p.url = "http://img.directory.example/upload/" + p.idx + ".jpg";
        p.thumb = "http://img.directory.example/upload/" + p.idx + "_t.jpg";
        p.desc = desc;
        p.userId = userId;
        p.data = data;
        l.photos.add(p);
        return p;
    }

    /** The listing holding photo idx, or null. */
    public Listing photoOwner(int idx) {
        return listings.stream().filter(l -> l.photos.stream().anyMatch(p -> p.idx == idx)).findFirst().orElse(null);
    }

    public Photo photo(int idx) {
        Listing l = photoOwner(idx);
        return l == null ? null : l.photos.stream().filter(p -> p.idx == idx).findFirst().get();
    }

    // ---- members, devices, notifications

    /** Login result code: 1 ok, 2 unknown id or wrong password, else the member's status (3, 4, 5). */
    public int login(String id, String password) {
        Member m = member(id);
        if (m == null || !m.password.equals(password)) return 2;
        return m.status;
    }

    public Member member(String id) {
        return members.stream().filter(m -> m.userid.equals(id)).findFirst().orElse(null);
    }

    public Device device(String id) {
        return devices.stream().filter(d -> d.device.equals(id)).findFirst().orElse(null);
    }

    public void registerDevice(String id, String os, String lat, String lng) {
        Device d = device(id);
        if (d == null) {
            d = new Device();
            d.device = id;
            devices.add(d);
        }
        d.os = os;
        d.lat = lat;
        d.lng = lng;
    }

    public void unregisterDevice(String id) {
        devices.removeIf(d -> d.device.equals(id));
    }

    /** The device's own notifications and the ones sent to every device, newest first. */
    public List<Notification> notificationsOf(String device) {
        return notifications.stream().filter(n -> n.device.isEmpty() || n.device.equals(device))
                .sorted(Comparator.comparing((Notification n) -> n.date).reversed()).collect(Collectors.toList());
    }

    public int unread(String device) {
        return (int) notificationsOf(device).stream().filter(n -> !n.readBy.contains(device)).count();
    }

    public void markRead(String device) {
        if (!device.isEmpty()) notificationsOf(device).forEach(n -> n.readBy.add(device));
    }
}
