// Part of the stand-in for the Rooritm app's server (see StubServer.java): in-memory state seeded from
// stub-server-seed.json, and the JSON views in the app's model shapes (keys = the models' @SerializedName).
package ir.talrolor.rooritm.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import ir.talrolor.rooritm.stub.server.Http.ApiError;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Store {
    static final long DAY = 24L * 3600 * 1000;

    /** A user of the stand-in, keyed by normalized phone number (10 digits, 9xxxxxxxxx). */
    static final class User {
        final String phone;
        String fullName, password, avatar, fcmToken, planTitle;
        long balance, planStart, planEnd;
        final Set<Integer> likes = new LinkedHashSet<>();   // post ids (tracks, albums, concerts, playlists)
        final Set<Integer> follows = new LinkedHashSet<>(); // artist post ids
        final Set<Integer> owned = new LinkedHashSet<>();   // bought post ids
        final Map<Integer, Integer> basket = new LinkedHashMap<>(); // post id -> qty
        final Set<String> topics = new LinkedHashSet<>();
        final List<JsonObject> notifications = new ArrayList<>();
        final List<JsonObject> invoices = new ArrayList<>(); // newest first

        User(String phone) { this.phone = phone; }

        boolean registered() { return fullName != null && password != null; }

        boolean subscribed() { return planTitle != null && System.currentTimeMillis() < planEnd; }
    }

    static final class Code {
        final String code, purpose;
        final long expires;

        Code(String code, String purpose, long expires) { this.code = code; this.purpose = purpose; this.expires = expires; }
    }

    final String base; // http://localhost:<port>/
    final JsonObject seed;
    final Map<Integer, JsonObject> artists = new LinkedHashMap<>(), albums = new LinkedHashMap<>(),
            tracks = new LinkedHashMap<>(), playlists = new LinkedHashMap<>(), concerts = new LinkedHashMap<>(),
            plans = new LinkedHashMap<>();
    final Map<Integer, JsonObject> posts = new HashMap<>(); // post id -> item (its "kind" says which)
    final Map<String, User> users = new LinkedHashMap<>();
    // full tokens (auth/login, user/update); limited ones (auth/verify, auth/recover) are good for user/update only
    final Map<String, User> tokens = new HashMap<>(), limitedTokens = new HashMap<>();
    final Map<String, Code> codes = new HashMap<>();       // phone -> pending code
    final Map<String, String> lastCodes = new HashMap<>(); // phone -> last code handed out
    final Map<String, JsonObject> invoices = new HashMap<>(), byTransaction = new HashMap<>();
    final Map<Integer, Integer> views = new HashMap<>(), downloads = new HashMap<>(), purchases = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int nextPlaylistId = 100, nextInvoice = 1000;

    Store(String base) {
        this.base = base;
        InputStream in = Store.class.getClassLoader().getResourceAsStream("stub-server-seed.json");
        if (in == null) throw new IllegalStateException("stub-server-seed.json is not on the classpath");
        seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        load("artist", "artists", artists);
        load("album", "albums", albums);
        load("track", "tracks", tracks);
        load("playlist", "playlists", playlists);
        load("concert", "concerts", concerts);
        load("plan", "plans", plans);
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject o = e.getAsJsonObject();
            User u = user(str(o, "phone_number"));
            u.fullName = str(o, "full_name");
            u.password = str(o, "password");
            for (JsonElement p : o.getAsJsonArray("owned")) u.owned.add(p.getAsInt());
        }
    }

    private void load(String kind, String key, Map<Integer, JsonObject> into) {
        for (JsonElement e : seed.getAsJsonArray(key)) {
            JsonObject o = e.getAsJsonObject();
            o.addProperty("kind", kind);
            into.put(id(o), o);
            posts.put(pid(o), o);
            if (o.has("views")) views.put(pid(o), o.get("views").getAsInt());
        }
    }

    // ---- helpers ----

    /** A JSON object from key/value pairs. */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v instanceof JsonElement) o.add((String) kv[i], (JsonElement) v);
            else if (v instanceof Number) o.addProperty((String) kv[i], (Number) v);
            else if (v instanceof Boolean) o.addProperty((String) kv[i], (Boolean) v);
            else o.addProperty((String) kv[i], v == null ? null : v.toString());
        }
        return o;
    }

    /** Adds key/value pairs to o. */
    static JsonObject with(JsonObject o, Object... kv) {
        for (Map.Entry<String, JsonElement> e : obj(kv).entrySet()) o.add(e.getKey(), e.getValue());
        return o;
    }

    static int id(JsonObject o) { return o.get("id").getAsInt(); }

    static int pid(JsonObject o) { return o.get("post_id").getAsInt(); }

    static String kind(JsonObject o) { return o.get("kind").getAsString(); }

    static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    static String now(String pattern, long millis) { return new SimpleDateFormat(pattern).format(new Date(millis)); }

    String abs(String url) { return url == null || url.isEmpty() || url.startsWith("http") ? url : base + url; }

    // ---- users, tokens, codes ----

    static String normalizePhone(String phone) {
        String d = phone == null ? "" : phone.replaceAll("[^0-9]", "");
        if (d.startsWith("98") && d.length() == 12) d = d.substring(2);
        if (d.startsWith("0") && d.length() == 11) d = d.substring(1);
        return d;
    }

    User user(String phone) {
        String p = normalizePhone(phone);
        User u = users.get(p);
        if (u == null) {
            users.put(p, u = new User(p));
            for (JsonElement t : seed.getAsJsonArray("topics")) u.topics.add(t.getAsString());
            for (JsonElement n : seed.getAsJsonArray("notifications")) {
                JsonObject copy = n.getAsJsonObject().deepCopy();
                copy.addProperty("is_read", false);
                u.notifications.add(copy);
            }
        }
        return u;
    }

    String newToken(User u, boolean full) {
        String t = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        (full ? tokens : limitedTokens).put(t, u);
        return t;
    }

    void newCode(String phone, String purpose) {
        String c;
        do {
            c = String.valueOf(10000 + random.nextInt(90000));
        } while (findCode(c, purpose, null) != null);
        codes.put(phone, new Code(c, purpose, System.currentTimeMillis() + 10 * 60 * 1000));
        lastCodes.put(phone, c);
        System.out.println("[stub-server] code for " + phone + ": " + c);
    }

    /** The phone whose pending code of this purpose is {@code code} (the app's verify body has no phone). */
    String findCode(String code, String purpose, String phone) {
        for (Map.Entry<String, Code> e : codes.entrySet()) {
            Code c = e.getValue();
            if (c.code.equals(code) && c.purpose.equals(purpose) && c.expires > System.currentTimeMillis()
                    && (phone == null || phone.equals(e.getKey()))) return e.getKey();
        }
        return null;
    }

    // ---- access: free, bought (item or its album), or subscribed ----

    static boolean hasPrice(JsonObject o) { return o.has("price") && o.get("price").getAsLong() > 0; }

    static boolean aws(JsonObject o) {
        return o.has("access_with_subscription") && o.get("access_with_subscription").getAsBoolean();
    }

    boolean hasAccess(JsonObject o, User u) {
        if (!hasPrice(o) && !aws(o)) return true;
        if (u == null) return false;
        JsonObject album = o.has("album_id") ? albums.get(o.get("album_id").getAsInt()) : null;
        return u.owned.contains(pid(o)) || album != null && u.owned.contains(pid(album)) || aws(o) && u.subscribed();
    }

    // ---- views (app model shapes) ----

    JsonArray thumbs(String kind, int id) {
        JsonArray a = new JsonArray();
        a.add(obj("width", 512, "url", base + "img/" + kind + "-" + id + ".jpg", "height", 512));
        return a;
    }

    JsonArray thumbsOf(JsonObject o) {
        if (kind(o).equals("track") && o.has("album_id")) return thumbs("album", o.get("album_id").getAsInt());
        return thumbs(kind(o), id(o));
    }

    String thumbUrl(JsonObject o) { return thumbsOf(o).get(0).getAsJsonObject().get("url").getAsString(); }

    static JsonArray prices(JsonObject o) {
        JsonArray a = new JsonArray();
        if (!hasPrice(o)) return a;
        long sale = o.get("price").getAsLong();
        a.add(obj("currency_code", "IRR", "currency_name", "Rial", "currency_symbol", "IRR",
                "regular_price", o.has("regular_price") ? o.get("regular_price").getAsLong() : sale, "sale_price", sale,
                "sale_price_valid_from", JsonNull.INSTANCE, "sale_price_valid_until", JsonNull.INSTANCE));
        return a;
    }

    List<JsonObject> artistsOf(JsonObject o) {
        List<JsonObject> list = new ArrayList<>();
        if (o.has("artist_ids")) for (JsonElement e : o.getAsJsonArray("artist_ids")) list.add(artists.get(e.getAsInt()));
        return list;
    }

    JsonObject artist(JsonObject a) {
        return obj("name", str(a, "name"), "id", id(a), "post_id", pid(a), "thumbnails", thumbs("artist", id(a)));
    }

    JsonArray artistList(JsonObject o) {
        JsonArray a = new JsonArray();
        for (JsonObject ar : artistsOf(o)) a.add(artist(ar));
        return a;
    }

    int followers(JsonObject artist) {
        int n = artist.get("followers").getAsInt();
        for (User u : users.values()) if (u.follows.contains(pid(artist))) n++;
        return n;
    }

    /** GeneralTrackModel of a track or an album list item; a track's url only when the user has access. */
    JsonObject item(JsonObject o, User u) {
        boolean access = hasAccess(o, u);
        JsonObject v = obj("id", id(o), "post_id", pid(o), "title", str(o, "title"), "artists", artistList(o),
                "thumbnails", thumbsOf(o), "price", prices(o), "access_with_subscription", aws(o),
                "is_liked", u != null && u.likes.contains(pid(o)), "has_access", access);
        if (kind(o).equals("track")) v.addProperty("duration", str(o, "duration"));
        return kind(o).equals("track") && access ? with(v, "url", base + "media/" + id(o) + ".m3u8") : v;
    }

    List<JsonObject> tracksOfAlbum(int albumId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject t : tracks.values())
            if (t.has("album_id") && t.get("album_id").getAsInt() == albumId) list.add(t);
        return list;
    }

    /** PlaylistModel, or PlaylistDetailsModel with its tracks. */
    JsonObject playlist(JsonObject p, User u, boolean withTracks) {
        JsonArray ids = p.getAsJsonArray("track_ids");
        JsonObject v = obj("id", id(p), "post_id", pid(p), "title", str(p, "title"),
                "thumbnail", ids.size() > 0 ? thumbsOf(tracks.get(ids.get(0).getAsInt())) : thumbs("playlist", id(p)),
                "tracks_count", ids.size(), "is_liked", u != null && u.likes.contains(pid(p)));
        JsonArray list = new JsonArray();
        boolean own = u != null && u.phone.equals(str(p, "owner"));
        for (JsonElement e : ids)
            list.add(with(item(tracks.get(e.getAsInt()), u), "playlist_id", id(p), "playlist_name", str(p, "title"),
                    "added_to_playlist", own));
        return withTracks ? with(v, "tracks", list) : v;
    }

    int playlistLikes(JsonObject p) {
        int n = p.has("likes") ? p.get("likes").getAsInt() : 0;
        for (User u : users.values()) if (u.likes.contains(pid(p))) n++;
        return n;
    }

    JsonObject concert(JsonObject c) {
        return obj("access_with_subscription", aws(c), "id", id(c), "post_id", pid(c), "price", prices(c),
                "thumbnails", thumbs("concert", id(c)), "title", str(c, "title"), "artists", artistList(c));
    }

    JsonObject playlistNew(User owner, String title) {
        int id = nextPlaylistId++;
        JsonObject p = obj("id", id, "post_id", 10000 + id, "title", title, "track_ids", new JsonArray(),
                "owner", owner.phone, "kind", "playlist");
        playlists.put(id, p);
        posts.put(10000 + id, p);
        return p;
    }

    static String duration(int total) {
        return total >= 3600 ? String.format("%02d:%02d:%02d", total / 3600, total / 60 % 60, total % 60)
                : String.format("%02d:%02d", total / 60, total % 60);
    }

    static int seconds(String duration) {
        int s = 0;
        if (duration != null) for (String part : duration.split(":")) s = s * 60 + Integer.parseInt(part);
        return s;
    }

    /** OrderModel of a basket item (id = post id). */
    JsonObject order(int postId, int qty) {
        JsonObject o = posts.get(postId);
        int secs = 0;
        if (kind(o).equals("album")) for (JsonObject t : tracksOfAlbum(id(o))) secs += seconds(str(t, "duration"));
        else secs = seconds(str(o, "duration"));
        List<String> names = new ArrayList<>();
        for (JsonObject a : artistsOf(o)) names.add(str(a, "name"));
        return obj("id", postId, "title", str(o, "title"), "artists", String.join(", ", names), "duration_to_listen", duration(secs),
                "price", o.get("price").getAsLong() * qty, "qty", qty, "thumbnail", thumbUrl(o));
    }

    JsonObject userView(User u) {
        JsonArray wallets = new JsonArray();
        wallets.add(wallet(u));
        JsonElement plan = !u.subscribed() ? JsonNull.INSTANCE : obj("title", u.planTitle,
                "remaining_days", (int) ((u.planEnd - System.currentTimeMillis() + DAY - 1) / DAY),
                "number_of_days", (int) ((u.planEnd - u.planStart) / DAY),
                "starts_at", now("yyyy-MM-dd", u.planStart), "ends_at", now("yyyy-MM-dd", u.planEnd));
        return obj("full_name", u.fullName, "phone_number", u.phone, "avatar", u.avatar, "status", u.registered() ? 1 : 0,
                "subscription", plan, "wallets", wallets);
    }

    JsonObject wallet(User u) { return obj("balance", u.balance, "code", "IRR", "name", "Rial", "symbol", "IRR"); }

    // ---- billing ----

    /** An unpaid invoice with its pending transaction; template = basket | subscription | wallet. */
    JsonObject invoice(User u, String template, String description, JsonArray items, long amount) {
        String invoiceId = "INV-" + (++nextInvoice), txId = "TX-" + nextInvoice + "-" + (1000 + random.nextInt(9000));
        JsonObject tx = obj("amount", amount, "currency", "IRR", "paid_date", JsonNull.INSTANCE,
                "paid_time", JsonNull.INSTANCE, "status", "pending", "transaction_id", txId, "type", template);
        JsonObject inv = obj("invoice_id", invoiceId, "description", description, "currency", "IRR", "items", items,
                "status", "unpaid", "subtotal", amount, "template", template, "transaction", tx,
                "created_at", now("yyyy-MM-dd HH:mm", System.currentTimeMillis()), "owner", u.phone);
        invoices.put(invoiceId, inv);
        byTransaction.put(txId, inv);
        u.invoices.add(0, inv);
        return inv;
    }

    static JsonObject publicInvoice(JsonObject inv) {
        JsonObject v = inv.deepCopy();
        v.remove("owner");
        v.remove("plan_post_id");
        return v;
    }

    JsonObject transactionOf(User u, String transactionId) {
        JsonObject inv = byTransaction.get(transactionId);
        if (inv == null || !u.phone.equals(str(inv, "owner"))) throw new ApiError(404, "Transaction not found.");
        return inv;
    }

    /** Marks a transaction paid and applies it (items owned, plan active, wallet charged). Tests only. */
    boolean markPaid(String transactionId) {
        JsonObject inv = byTransaction.get(transactionId);
        if (inv == null || "paid".equals(str(inv, "status"))) return false;
        User u = users.get(str(inv, "owner"));
        JsonObject tx = inv.getAsJsonObject("transaction");
        long t = System.currentTimeMillis();
        tx.addProperty("status", "paid");
        tx.addProperty("paid_date", now("yyyy-MM-dd", t));
        tx.addProperty("paid_time", now("HH:mm", t));
        inv.addProperty("status", "paid");
        String template = str(inv, "template");
        if (template.equals("basket")) {
            for (JsonElement e : inv.getAsJsonArray("items")) {
                int postId = e.getAsJsonObject().get("id").getAsInt();
                u.owned.add(postId);
                u.basket.remove(postId);
                purchases.put(postId, purchases.containsKey(postId) ? purchases.get(postId) + 1 : 1);
            }
        } else if (template.equals("subscription")) {
            JsonObject plan = posts.get(inv.get("plan_post_id").getAsInt());
            int period = plan.get("invoice_period").getAsInt();
            String interval = str(plan, "invoice_interval");
            int days = interval.startsWith("year") ? 365 * period : interval.startsWith("month") ? 30 * period : period;
            if (!u.subscribed()) u.planStart = u.planEnd = t;
            u.planEnd += days * DAY;
            u.planTitle = str(plan, "title");
        } else {
            u.balance += tx.get("amount").getAsLong();
        }
        return true;
    }
}
