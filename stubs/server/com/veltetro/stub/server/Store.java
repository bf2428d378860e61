// Stand-in for the app backend's storage: the accounts, sessions, relations, channels, activities, labels, notifications and uploads it keeps, in memory.
package com.veltetro.stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

/** The backend's state. Every method runs under the Backend's lock. */
final class Store {

    static final Gson GSON = new Gson();
    static final long HOUR = 3600_000L;

    static final class Account {
        long uid;
        int ucode;
        String mobile = "";
        String password = "";
        String nickName = "";
        String avatarUrl = "";
        long avatarId;
        String birthday = "";
        String signature = "";
        int gender;
        int userType = 1;               // 0 matchmaker, 1 user, 2 applied to be a matchmaker
        int notifyType = 1;             // the notification conversation last opened, which the user's replies answer
        long createTime;
        final JsonObject profile = new JsonObject();   // the editable profile fields
        final Set<Long> follows = new LinkedHashSet<>();
        final Set<Long> blocks = new LinkedHashSet<>();
        final Set<Integer> snsBound = new LinkedHashSet<>();  // account_type of bound SNS accounts
        final List<Long> stickers = new ArrayList<>();         // upload ids, first is top
        final List<Long> labels = new ArrayList<>();           // label ids in display order
    }

    static final class Media {
        long id;
        String kind;        // img, video, voice
        String key;
        String url;
        String mime;
        String hash;
        int width;
        int height;
        byte[] bytes;
    }

    static final class Channel {
        long id;
        long owner;
        String name = "";
        long imgId;
        String introduce = "";
        String announcement = "";
        long createTime;
        long updateTime;
        final Set<Long> subscribers = new LinkedHashSet<>();
    }

    static final class Activity {
        long id;
        long matchmaker;
        String title = "";
        String rule = "";
        String condition = "";
        String color = "";
        long imgId;
        long areaId;
        String areaName = "";
        long startTime;
        long endTime;
        long signupStart;
        long signupEnd;
        float cost;
        int authedRealName, authedAvatar, authedEducation, authedWork;
        int limit = 50;
        boolean deleted;
        long createTime;
        final Set<Long> signed = new LinkedHashSet<>();
        final Set<Long> collectors = new LinkedHashSet<>();
        final Map<Long, Integer> audits = new HashMap<>();  // signed uid -> audit status set by the matchmaker

        int status(long now) {
            if (deleted) return 5;
            if (now < startTime) return 1;
            if (now < endTime) return 3;
            return 4;
        }
    }

    static final class Label {
        long id;
        long uid;
        int cate;
        int type;
        String title = "";
        String text = "";
        long imgId;
        long videoId;
    }

    static final class Notify {
        long id;
        long uid;          // recipient
        int type;          // 1 system, 2 the user's own replies, 3 matchmaker helper
        int chat = 1;      // a reply's conversation (1 or 3)
        int snapType = 1;  // 1 text, 2 image, 5 voice, 0 video, 10 location, 6 json card, 101 the helper's question
        JsonObject question;
        String title = "";
        String content = "";
        String linkUrl = "";
        long publishTime;
        long localId;
        long imageId, voiceId, videoId;
        JsonObject location;
        boolean read;
    }

    static final class Mutual {
        long id;
        long uid;          // recipient
        int type;          // UserMutualMessage types: 3 subscribed channel, 11 follow
        long actor;
        long channelId;
        String content = "";
        long updateTime;
        boolean read;
    }

    static final class Order {
        long id;
        long uid;
        int payMode;
        long itemId;
        int itemType;
        float amount;
        long createTime;
    }

    final AtomicLong ids = new AtomicLong(1000);
    final Map<Long, Account> accounts = new LinkedHashMap<>();
    final Map<String, Long> sessions = new HashMap<>();
    final Map<String, String> secrets = new HashMap<>();
    final Map<String, String> captchas = new HashMap<>();   // mobile|type -> code
    final Map<String, String> bindTokens = new HashMap<>(); // bind_token -> "account_type|openid"
    final Map<Long, Media> media = new LinkedHashMap<>();
    final Map<String, Media> mediaByKey = new HashMap<>();
    final Map<Long, Channel> channels = new LinkedHashMap<>();
    final Map<Long, Activity> activities = new LinkedHashMap<>();
    final Map<Long, Label> labels = new HashMap<>();
    final List<Notify> notifies = new ArrayList<>();
    final List<Mutual> mutuals = new ArrayList<>();
    final Map<Long, Order> orders = new LinkedHashMap<>();
    final List<JsonObject> reports = new ArrayList<>();
    final List<JsonObject> feedbacks = new ArrayList<>();
    final List<JsonObject> publisherApplications = new ArrayList<>();
    final Map<Long, JsonObject> educationAuth = new HashMap<>();
    final Map<Long, JsonObject> workAuth = new HashMap<>();
    final Map<Long, JsonObject> avatarAudits = new HashMap<>();
    final Map<Long, JsonObject> realNameAuth = new HashMap<>();

    // pick lists and the helper's questions shipped in stubs/server/data
    final JsonArray areas, colleges, educations, incomes, industries, labelCategories, questions;
    final JsonObject roomPrices;

    final Path dataDir;

    Store(Path dataDir) throws IOException {
        this.dataDir = dataDir;
        areas = read("areas.json").getAsJsonArray();
        colleges = read("colleges.json").getAsJsonArray();
        educations = read("educations.json").getAsJsonArray();
        incomes = read("incomes.json").getAsJsonArray();
        industries = read("industries.json").getAsJsonArray();
        labelCategories = read("label_categories.json").getAsJsonArray();
        questions = read("questions.json").getAsJsonArray();
        roomPrices = read("room_prices.json").getAsJsonObject();
        seed(read("seed.json").getAsJsonObject());
    }

    private JsonElement read(String name) throws IOException {
        Path file = dataDir.resolve(name);
        if (Files.exists(file)) {
            return JsonParser.parseString(Files.readString(file, StandardCharsets.UTF_8));
        }
        try (InputStream in = Store.class.getResourceAsStream("/data/" + name)) {
            if (in == null) throw new IOException("data file missing: " + file.toAbsolutePath());
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        }
    }

    /** Matchmaker accounts and their activities; times are relative to the start of the server. */
    private void seed(JsonObject seed) {
        long now = System.currentTimeMillis();
        List<Account> matchmakers = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("matchmakers")) {
            JsonObject m = e.getAsJsonObject();
            Account a = newAccount(m.get("mobile").getAsString());
            a.password = m.get("password").getAsString();
            a.nickName = m.get("nick_name").getAsString();
            a.gender = m.get("gender").getAsInt();
            a.birthday = m.get("birthday").getAsString();
            a.signature = m.get("signature").getAsString();
            a.userType = 0;
            matchmakers.add(a);
        }
        for (JsonElement e : seed.getAsJsonArray("activities")) {
            JsonObject s = e.getAsJsonObject();
            Activity a = new Activity();
            a.id = ids.incrementAndGet();
            a.matchmaker = matchmakers.get(s.get("matchmaker").getAsInt()).uid;
            a.title = s.get("title").getAsString();
            a.rule = s.get("rule").getAsString();
            a.condition = s.get("signup_condition").getAsString();
            a.color = s.get("color").getAsString();
            a.areaId = s.get("area_id").getAsLong();
            JsonObject area = findArea(a.areaId);
            a.areaName = area == null ? "" : area.get("name").getAsString();
            a.startTime = now + (long) (s.get("start_in_hours").getAsDouble() * HOUR);
            a.endTime = a.startTime + (long) (s.get("hours").getAsDouble() * HOUR);
            a.signupStart = a.startTime - (long) (s.get("signup_open_hours").getAsDouble() * HOUR);
            a.signupEnd = a.startTime - HOUR / 2;
            a.cost = s.get("cost").getAsFloat();
            a.authedRealName = intOf(s, "authed_real_name");
            a.authedAvatar = intOf(s, "authed_avatar");
            a.authedEducation = intOf(s, "authed_education");
            a.authedWork = intOf(s, "authed_work");
            a.createTime = now;
            activities.put(a.id, a);
        }
    }

    private static int intOf(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsInt() : 0;
    }

    Account newAccount(String mobile) {
        Account a = new Account();
        a.uid = ids.incrementAndGet();
        a.ucode = (int) (100000 + a.uid);
        a.mobile = mobile;
        a.createTime = System.currentTimeMillis();
        accounts.put(a.uid, a);
        return a;
    }

    Account byMobile(String mobile) {
        for (Account a : accounts.values()) {
            if (a.mobile.equals(mobile)) return a;
        }
        return null;
    }

    /** Opens a session for the account; the secret signs the requests of that session. */
    String[] openSession(Account a) {
        String session = java.util.UUID.randomUUID().toString().replace("-", "");
        String secret = Long.toHexString(Double.doubleToLongBits(Math.random())) + Long.toHexString(System.nanoTime());
        sessions.put(session, a.uid);
        secrets.put(session, secret);
        return new String[]{session, secret};
    }

    JsonObject findArea(long id) {
        for (JsonElement p : areas) {
            JsonObject parent = p.getAsJsonObject();
            if (parent.get("id").getAsLong() == id) return parent;
            if (parent.has("children")) {
                for (JsonElement c : parent.getAsJsonArray("children")) {
                    if (c.getAsJsonObject().get("id").getAsLong() == id) return c.getAsJsonObject();
                }
            }
        }
        return null;
    }

    JsonObject areaParent(long id) {
        for (JsonElement p : areas) {
            JsonObject parent = p.getAsJsonObject();
            if (parent.has("children")) {
                for (JsonElement c : parent.getAsJsonArray("children")) {
                    if (c.getAsJsonObject().get("id").getAsLong() == id) return parent;
                }
            }
        }
        return null;
    }

    static JsonObject byId(JsonArray list, long id) {
        for (JsonElement e : list) {
            if (e.getAsJsonObject().get("id").getAsLong() == id) return e.getAsJsonObject();
        }
        return null;
    }

    JsonObject occupation(long id) {
        for (JsonElement i : industries) {
            JsonObject o = byId(i.getAsJsonObject().getAsJsonArray("occupations"), id);
            if (o != null) return o;
        }
        return null;
    }

    Media addMedia(String kind, String key, String mime, byte[] bytes, String baseUrl) {
        Media m = new Media();
        m.id = ids.incrementAndGet();
        m.kind = kind;
        m.key = key == null || key.isEmpty() ? kind + "/" + m.id + extension(mime) : key;
        m.mime = mime;
        m.bytes = bytes;
        m.hash = etag(bytes);
        m.url = baseUrl + "files/" + m.key;
        if ("img".equals(kind)) {
            try {
                java.awt.image.BufferedImage img = javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(bytes));
                if (img != null) {
                    m.width = img.getWidth();
                    m.height = img.getHeight();
                }
            } catch (Exception | Error ignored) {
                // not an image ImageIO reads (e.g. webp): no size
            }
        }
        media.put(m.id, m);
        mediaByKey.put(m.key, m);
        return m;
    }

    private static String extension(String mime) {
        if (mime == null) return "";
        switch (mime) {
            case "image/png": return ".png";
            case "image/jpeg": return ".jpg";
            case "image/gif": return ".gif";
            case "video/mp4": return ".mp4";
            case "audio/amr": return ".amr";
            case "audio/aac": return ".aac";
            default: return "";
        }
    }

    static String etag(byte[] bytes) {
        try {
            byte[] d = java.security.MessageDigest.getInstance("SHA-1").digest(bytes);
            return "F" + java.util.Base64.getUrlEncoder().withoutPadding().encodeToString(d);
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- derived values

    static int age(String birthday) {
        try {
            LocalDate b = LocalDate.parse(birthday.length() > 10 ? birthday.substring(0, 10) : birthday);
            return java.time.Period.between(b, LocalDate.now()).getYears();
        } catch (Exception e) {
            return 0;
        }
    }

    private static final String[] SIGNS = {"摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座"};
    private static final int[] SIGN_START = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};

    static String constellation(String birthday) {
        try {
            LocalDate b = LocalDate.parse(birthday.length() > 10 ? birthday.substring(0, 10) : birthday);
            int m = b.getMonthValue() - 1;
            return b.getDayOfMonth() < SIGN_START[m] ? SIGNS[m] : SIGNS[(m + 1) % 12];
        } catch (Exception e) {
            return "";
        }
    }

    static String dayKey(long millis) {
        LocalDate d = java.time.Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault()).toLocalDate();
        return d.getYear() + "-" + d.getMonthValue() + "-" + d.getDayOfMonth();
    }
}
