// Stand-in for the app's API server, which can't be had: a localhost HTTP server speaking its protocol
// (STUB-API.md), answering from catalogue.json and keeping what users do in memory.
package mn.gmobile.doremi.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class ApiServer {
    static final Charset UTF8 = Charset.forName("UTF-8");
    /** The service's monthly fee, as the app's own text gives it. */
    static final String SERVICE_FEE = "1200";

    private final Catalogue cat;
    private final Charger charger;
    private final SecretKeySpec key;
    private final HttpServer http;
    private final Random random = new Random();
    private final Map<String, String> pending = new HashMap<>(), sent = new HashMap<>();
    private final Map<String, Integer> users = new HashMap<>(), service = new HashMap<>();
    /** number -> (song id -> its settings), in purchase order. */
    private final Map<String, LinkedHashMap<Integer, List<JSONObject>>> bought = new HashMap<>();
    /** {from, to, song, at} in the order given. */
    private final List<JSONObject> gifts = new ArrayList<>();
    private int nextSetting = 1;

    /** An error answer carrying this message. */
    static class Refused extends RuntimeException {
        Refused(String message) { super(message); }
    }

    public ApiServer(int port, Charger charger, Catalogue catalogue) throws IOException {
        String text = System.getenv("REQUEST_KEY");
        if (text == null || text.isEmpty()) throw new IllegalStateException("REQUEST_KEY is not set");
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(UTF8));
            byte[] k = Arrays.copyOf(d, 24);
            System.arraycopy(d, 0, k, 16, 8);
            key = new SecretKeySpec(k, "DESede");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        this.cat = catalogue;
        this.charger = charger;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                serve(ex);
            }
        });
        http.start();
    }

    public static int defaultPort() {
        return Integer.getInteger("api.port", 8765);
    }

    /** Starts on port with the catalogue on the class path; only a test hands in a charger that pays. */
    public static ApiServer start(int port, Charger charger) throws Exception {
        return new ApiServer(port, charger, Catalogue.load());
    }

    public static ApiServer start(int port) throws Exception {
        return start(port, Charger.UNPAID);
    }

    public static ApiServer start() throws Exception {
        return start(defaultPort());
    }

    public static void main(String[] args) throws Exception {
        ApiServer s = start();
        System.out.println("API stand-in listening on http://127.0.0.1:" + s.port() + "/");
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The last code sent by SMS to mobile, or null. */
    public synchronized String lastCode(String mobile) {
        return sent.get(mobile);
    }

    byte[] crypt(int mode, byte[] data) throws Exception {
        Cipher c = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        c.init(mode, key);
        return c.doFinal(data);
    }

    private void serve(HttpExchange ex) throws IOException {
        int code = 200;
        byte[] body;
        try {
            String path = ex.getRequestURI().getPath(), req = null, q = ex.getRequestURI().getRawQuery();
            for (String p : q == null ? new String[0] : q.split("&"))
                if (p.startsWith("req=")) req = URLDecoder.decode(p.substring(4), "UTF-8");
            String text = new String(crypt(Cipher.DECRYPT_MODE, Base64.getMimeDecoder().decode(req)), UTF8);
            JSONObject answer = path.endsWith("/response")
                    ? answer(path.substring(1, path.length() - 9), text.trim()) : error("Хүсэлт олдсонгүй: " + path);
            body = Base64.getEncoder().encode(crypt(Cipher.ENCRYPT_MODE, answer.toString().getBytes(UTF8)));
        } catch (Exception e) {
            code = 400;
            body = "bad request".getBytes(UTF8);
        }
        ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        ex.sendResponseHeaders(code, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    static JSONObject error(String message) throws Exception {
        return new JSONObject().put("status", "error").put("errors", new JSONArray().put(message));
    }

    static JSONObject ok() throws Exception {
        return new JSONObject().put("status", "successfull");
    }

    /** A field, quoted or bare; "" when missing or null. */
    static String s(JSONObject q, String name) {
        Object v = q.opt(name);
        return v == null || v == JSONObject.NULL ? "" : String.valueOf(v).trim();
    }

    static int n(JSONObject q, String name) {
        try {
            return Integer.parseInt(s(q, name));
        } catch (NumberFormatException e) {
            throw new Refused("Буруу утга: " + name);
        }
    }

    static String phone(JSONObject q, String name) {
        String v = s(q, name);
        if (!v.matches("\\d{8}")) throw new Refused("Утасны дугаар буруу байна.");
        return v;
    }

    JSONObject song(JSONObject q) {
        JSONObject s = cat.song(n(q, "music_id"));
        if (s == null) throw new Refused("Дуу олдсонгүй.");
        return s;
    }

    LinkedHashMap<Integer, List<JSONObject>> owned(String mobile) {
        LinkedHashMap<Integer, List<JSONObject>> m = bought.get(mobile);
        if (m == null) bought.put(mobile, m = new LinkedHashMap<>());
        return m;
    }

    void charge(String mobile, String price) {
        if (!"0".equals(price) && !charger.charge(mobile, price))
            throw new Refused("Төлбөр төлөгдсөнгүй. Дансаа шалгаад дахин оролдоно уу.");
    }

    JSONArray songs(List<JSONObject> list, int max, boolean wrap) throws Exception {
        JSONArray a = new JSONArray();
        for (JSONObject s : list) {
            if (a.length() >= max) break;
            a.put(wrap ? new JSONObject().put("music", cat.songAnswer(s)) : cat.songAnswer(s));
        }
        return a;
    }

    JSONArray categories(String type, boolean featuredOnly) throws Exception {
        if (!type.equals("mgl") && !type.equals("foreign")) throw new Refused("Ангиллын төрөл буруу байна.");
        JSONArray a = new JSONArray();
        for (JSONObject c : cat.categories)
            if (c.getString("type").equals(type) && (!featuredOnly || c.optBoolean("featured"))) {
                JSONObject count = new JSONObject().put("music_count", "" + cat.songsOf(c.getInt("id")).size());
                a.put(new JSONObject().put("id", c.getInt("id")).put("name", c.getString("name"))
                        .put("icon_image", c.getString("icon")).put("counts", new JSONArray().put(count)));
            }
        return a;
    }

    static boolean has(String text, String part) {
        return text.toLowerCase(Locale.ROOT).contains(part.toLowerCase(Locale.ROOT));
    }

    /** Where "time_type" 1-3 take HHMM. */
    static String hhmm(JSONObject q, String name) {
        String v = s(q, name);
        if (!v.matches("([01]\\d|2[0-3])[0-5]\\d")) throw new Refused("Цаг буруу байна.");
        return v;
    }

    static String range(JSONObject q, String name, int from, int to, int width) {
        int v = n(q, name);
        if (v < from || v > to) throw new Refused("Буруу утга: " + name);
        return String.format("%0" + width + "d", v);
    }

    synchronized JSONObject answer(String path, String text) throws Exception {
        JSONObject q;
        try {
            q = new JSONObject(text);
        } catch (Exception e) {
            return error("Хүсэлт буруу байна.");
        }
        try {
            return route(path, q);
        } catch (Refused r) {
            return error(r.getMessage());
        }
    }

    private JSONObject route(String path, JSONObject q) throws Exception {
        switch (path) {
            case "music/freesongs": {
                List<JSONObject> free = new ArrayList<>();
                for (JSONObject s : cat.songs) if ("0".equals(s.getString("price"))) free.add(s);
                return ok().put("freesongs", songs(free, q.has("counts") ? n(q, "counts") : free.size(), false));
            }
            case "featured/newsongs": {
                List<JSONObject> l = new ArrayList<>(cat.songs);
                Collections.sort(l, new Comparator<JSONObject>() {
                    @Override
                    public int compare(JSONObject a, JSONObject b) {
                        int c = b.optString("added").compareTo(a.optString("added"));
                        return c != 0 ? c : b.optInt("id") - a.optInt("id");
                    }
                });
                return ok().put("newsongs", songs(l, q.has("counts") ? n(q, "counts") : l.size(), false));
            }
            case "featured/index": {
                int type = n(q, "type_id");
                if (type != 1 && type != 2) throw new Refused("Буруу утга: type_id");
                JSONArray a = new JSONArray();
                for (JSONObject f : cat.featured)
                    if (f.getInt("type") == type)
                        a.put(new JSONObject().put("id", f.getInt("id")).put("mobile_image", f.getString("image"))
                                .put("added_image", f.getString("image"))
                                .put("music", cat.songAnswer(cat.song(f.getInt("song")))));
                return ok().put("featureds", a);
            }
            case "featured/OntslohArtist": {
                JSONArray a = new JSONArray();
                for (JSONObject ar : cat.artists)
                    if (ar.optBoolean("featured")) a.put(new JSONObject().put("artist", cat.artistAnswer(ar)));
                return ok().put("featuredartist", a);
            }
            case "category/categorymain":
                return ok().put("category_main", categories(s(q, "type"), false));
            case "category/Categoryfeatured":
                return ok().put("category_main", categories(s(q, "type"), true));
            case "category/categorydetail": {
                int id = n(q, "category_id");
                if (cat.category(id) == null) throw new Refused("Ангилал олдсонгүй.");
                return ok().put("category_detail", songs(cat.songsOf(id), Integer.MAX_VALUE, true));
            }
            case "category/artistcategory": {
                int id = n(q, "artistcategory_id");
                if (cat.category(id) == null) throw new Refused("Ангилал олдсонгүй.");
                JSONArray a = new JSONArray();
                List<JSONObject> in = cat.songsOf(id);
                for (JSONObject ar : cat.artists)
                    for (JSONObject s : in)
                        if (s.getInt("artist") == ar.getInt("id")) {
                            a.put(cat.artistAnswer(ar));
                            break;
                        }
                return ok().put("artists", a);
            }
            case "category/artistprofile": {
                JSONObject ar = cat.artist(n(q, "artist_id"));
                if (ar == null) throw new Refused("Дуучин олдсонгүй.");
                List<JSONObject> l = new ArrayList<>();
                for (JSONObject s : cat.songs) if (s.getInt("artist") == ar.getInt("id")) l.add(s);
                return ok().put("artist_profile", new JSONObject().put("artist", new JSONArray().put(cat.artistAnswer(ar)))
                        .put("musics", songs(l, Integer.MAX_VALUE, false)));
            }
            case "search/searchartist": {
                JSONArray a = new JSONArray();
                for (JSONObject ar : cat.artists)
                    if (has(ar.getString("name"), s(q, "artist_name"))) a.put(cat.artistAnswer(ar));
                return ok().put("artist_search", a);
            }
            case "search/search": {
                List<JSONObject> l = new ArrayList<>();
                for (JSONObject s : cat.songs)
                    if (has(s.getString("name"), s(q, "search"))
                            || has(cat.artist(s.getInt("artist")).getString("name"), s(q, "search"))) l.add(s);
                return ok().put("music_search", songs(l, Integer.MAX_VALUE, false));
            }
            case "user/login": {
                String mobile = phone(q, "mobile"), code = s(q, "confirm_code");
                if (code.equals("-1")) {
                    code = "" + (1000 + random.nextInt(9000));
                    pending.put(mobile, code);
                    sent.put(mobile, code);
                    System.out.println("SMS to " + mobile + ": code " + code);
                    return ok().put("confirm_code", new JSONArray().put(new JSONObject().put("confirm_code", code)));
                }
                if (code.isEmpty() || !code.equals(pending.get(mobile)))
                    throw new Refused("Баталгаажуулах код буруу байна.");
                pending.remove(mobile);
                if (!users.containsKey(mobile)) users.put(mobile, users.size() + 1);
                return ok().put("user_info", new JSONObject().put("id", users.get(mobile)).put("mobile", mobile));
            }
            case "user/crbt": {
                String mobile = phone(q, "phonenumber"), type = s(q, "service_type");
                Integer was = service.get(mobile);
                int state = was == null ? 0 : was;
                if (type.equals("CRBT_ON")) {
                    if (state == 0) {
                        charge(mobile, SERVICE_FEE);
                        state = 1;
                    }
                } else if (type.equals("CRBT_OFF")) {
                    state = 0;
                    bought.remove(mobile);
                } else if (type.equals("CRBT_ACTIVE") || type.equals("CRBT_DEACTIVE")) {
                    if (state == 0) throw new Refused("Үйлчилгээ асаагүй байна.");
                    state = type.equals("CRBT_ACTIVE") ? 1 : 2;
                } else if (!type.equals("CRBT_CHECK")) {
                    throw new Refused("Буруу утга: service_type");
                }
                service.put(mobile, state);
                return ok().put("result", new JSONObject().put("socket_response", state));
            }
            case "music/buysongs": {
                String mobile = phone(q, "phonenumber");
                JSONObject s = song(q);
                if (owned(mobile).containsKey(s.getInt("id"))) throw new Refused("Энэ дуу таны дууны санд байна.");
                charge(mobile, s.getString("price"));
                owned(mobile).put(s.getInt("id"), new ArrayList<JSONObject>());
                return ok().put("music", cat.songAnswer(s));
            }
            case "music/giftsongs": {
                String mobile = phone(q, "phonenumber"), to = phone(q, "receiver_mobile");
                JSONObject s = song(q);
                if (to.equals(mobile)) throw new Refused("Өөртөө бэлэглэх боломжгүй.");
                if (owned(to).containsKey(s.getInt("id"))) throw new Refused("Энэ дуу хүлээн авагчийн дууны санд байна.");
                charge(mobile, s.getString("price"));
                owned(to).put(s.getInt("id"), new ArrayList<JSONObject>());
                gifts.add(new JSONObject().put("from", mobile).put("to", to).put("song", s.getInt("id"))
                        .put("at", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
                return ok().put("music", cat.songAnswer(s));
            }
            case "music/purchasedsongs": {
                JSONArray a = new JSONArray();
                for (Map.Entry<Integer, List<JSONObject>> e : owned(phone(q, "phonenumber")).entrySet())
                    a.put(new JSONObject().put("music", cat.songAnswer(cat.song(e.getKey())))
                            .put("settings", e.getValue().isEmpty() ? JSONObject.NULL : new JSONArray(e.getValue())));
                return ok().put("purchasedsong", a);
            }
            case "usermusic/index": {
                String mobile = phone(q, "phonenumber");
                if (n(q, "relation_type") != 2) throw new Refused("Буруу утга: relation_type");
                Map<Integer, JSONArray> given = new LinkedHashMap<>();
                for (JSONObject g : gifts)
                    if (g.getString("from").equals(mobile)) {
                        if (!given.containsKey(g.getInt("song"))) given.put(g.getInt("song"), new JSONArray());
                        given.get(g.getInt("song")).put(new JSONObject().put("related_mobile", g.getString("to"))
                                .put("created_at", g.getString("at")));
                    }
                JSONArray a = new JSONArray();
                for (Map.Entry<Integer, JSONArray> e : given.entrySet())
                    a.put(new JSONObject().put("music", cat.songAnswer(cat.song(e.getKey()))).put("user_music", e.getValue()));
                return ok().put("user_musics", new JSONObject().put("musics", a));
            }
            case "music/removesongs": {
                if (owned(phone(q, "phonenumber")).remove(n(q, "music_id")) == null)
                    throw new Refused("Энэ дуу таны дууны санд байхгүй байна.");
                return ok();
            }
            case "usermusic/addsetting": {
                String mobile = phone(q, "phonenumber");
                int id = n(q, "music_id"), type = n(q, "time_type");
                List<JSONObject> settings = owned(mobile).get(id);
                if (settings == null) throw new Refused("Энэ дуу таны дууны санд байхгүй байна.");
                String start = "0000", end = "0000", calling = s(q, "call_number");
                if (type == 1) {
                    start = range(q, "start_week_day", 1, 7, 1) + hhmm(q, "start_time");
                    end = range(q, "end_week_day", 1, 7, 1) + hhmm(q, "end_time");
                } else if (type == 2) {
                    start = range(q, "start_month", 1, 12, 2) + hhmm(q, "start_time");
                    end = range(q, "end_month", 1, 12, 2) + hhmm(q, "end_time");
                } else if (type == 3) {
                    start = hhmm(q, "start_time");
                    end = hhmm(q, "end_time");
                } else if (type == 4) {
                    calling = phone(q, "call_number");
                } else if (type != 0) {
                    throw new Refused("Буруу утга: time_type");
                }
                JSONObject setting = new JSONObject().put("setting_id", nextSetting++).put("tone_id", id)
                        .put("setting_obj_type", 1).put("time_type", type).put("start_time", start)
                        .put("end_time", end).put("calling", calling);
                settings.add(setting);
                return ok().put("setting", setting);
            }
            case "usermusic/removesetting": {
                int id = n(q, "setting_id");
                for (List<JSONObject> settings : owned(phone(q, "phonenumber")).values())
                    for (Iterator<JSONObject> i = settings.iterator(); i.hasNext(); )
                        if (i.next().getInt("setting_id") == id) {
                            i.remove();
                            return ok();
                        }
                throw new Refused("Тохиргоо олдсонгүй.");
            }
            default:
                throw new Refused("Хүсэлт олдсонгүй: " + path);
        }
    }
}
