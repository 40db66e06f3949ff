// Part of the stand-in for the Rooritm app's server (see StubServer.java): the endpoints of the app's
// Retrofit interfaces (data/remote/api), each working on the in-memory Store.
package ir.talrolor.rooritm.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import ir.talrolor.rooritm.stub.server.Http.ApiError;
import ir.talrolor.rooritm.stub.server.Http.Reply;
import ir.talrolor.rooritm.stub.server.Http.Req;
import ir.talrolor.rooritm.stub.server.Store.User;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import static ir.talrolor.rooritm.stub.server.Store.obj;
import static ir.talrolor.rooritm.stub.server.Store.pid;
import static ir.talrolor.rooritm.stub.server.Store.str;
import static ir.talrolor.rooritm.stub.server.Store.with;

/**
 * Dispatches each request, by method and path pattern, to a handler that reads or changes the
 * in-memory Store and answers with a Reply of data plus meta; errors are thrown as ApiError
 * carrying an HTTP status. handle first resolves the caller from the token and stores it in the u
 * field. The item and playlist view functions read that field when applied, so every view built
 * during one request reflects that request's caller. List endpoints share the filter, sort and
 * page helpers; the sign-in endpoints hand out codes and tokens through the store.
 */
final class Api {
    /**
     * Page size of every paged list, and also the cap on each list in a tab reply and on the
     * autocomplete titles.
     */
    static final int PER_PAGE = 10;
    private final Store s;
    private final Radio radio;
    private User u; // the caller of the request being handled (handle() runs under the store's lock)
    /**
     * View builders handed to the list helpers; item and playlist read the u field when applied,
     * not when built, so they give the right per-user flags only while handle is running for the
     * current request.
     */
    private final Function<JsonObject, JsonObject> item, playlist, artist, concert;

    Api(Store store, Radio radio) {
        this.s = store;
        this.radio = radio;
        this.item = o -> s.item(o, u);
        this.playlist = o -> s.playlist(o, u, false);
        this.artist = s::artist;
        this.concert = s::concert;
    }

    /**
     * Authentication runs before routing, so an unknown token is refused with 401 even on a path
     * that matches no route, except under auth/. Routes are tried in order, the first match
     * returns, and a request that matches none reaches the 404 at the end.
     */
    Reply handle(Req r) {
        authenticate(r);
        // Assigned on every request, null for guests, so a previous caller's user is never seen by
        // the view functions.
        u = r.user;
        // general
        if (r.is("GET", "settings")) return settings(r);
        if (r.is("GET", "sliders/{}/get")) return slider(r.args.get(0));
        // One handler serves both routes; the exact path "like" picks the direction and post_id
        // names the target of any likeable kind.
        if (r.is("POST", "like") || r.is("POST", "dislike")) return like(r, r.path.equals("like"), r.integer("post_id"));
        if (r.is("GET", "likes")) return likes(r);
        if (r.is("POST", "statistics/add")) return statistic(r);
        // need makes this a signed-in route; a guest or a limited token gets 401.
        if (r.is("GET", "fcm/topics")) return ok(strings(need(r).topics));
        if (r.is("POST", "fcm/topics/subscribe") || r.is("POST", "fcm/topics/unsubscribe")) return topic(r);
        if (r.is("GET", "radio/current")) return ok(radio.current());
        if (r.is("POST", "search")) return search(r);
        if (r.is("POST", "search/autocomplete")) return autocomplete(r);
        // albums, tracks, artists, concerts
        if (r.is("GET", "albums")) return tab("latest_albums", "top_albums", s.albums.values(), item);
        if (r.is("GET", "albums/all")) return all(r, s.albums.values(), item, true);
        // find raises 404 before album runs, so album always receives an existing album.
        if (r.is("GET", "albums/{}/view")) return album(r, find(s.albums, r.intArg(0), "Album"));
        if (r.is("GET", "tracks")) return tab("latest_tracks", "top_tracks", s.tracks.values(), item);
        if (r.is("GET", "tracks/all")) return all(r, s.tracks.values(), item, true);
        if (r.is("GET", "tracks/{}/view")) return ok(s.item(find(s.tracks, r.intArg(0), "Track"), u));
        if (r.is("GET", "artists")) return tab("latest_artists", "top_artists", s.artists.values(), artist);
        if (r.is("GET", "artists/all")) return all(r, s.artists.values(), artist, false);
        if (r.is("GET", "artists/{}/view")) return artistDetails(r, find(s.artists, r.intArg(0), "Artist"));
        // The albums and tracks of one artist are paged with filters set to false, so sort_by is
        // ignored here.
        if (r.is("GET", "artists/{}/view/albums")) return all(r, byArtist(s.albums.values(), r), item, false);
        if (r.is("GET", "artists/{}/view/tracks")) return all(r, byArtist(s.tracks.values(), r), item, false);
        if (r.is("POST", "artists/follow") || r.is("POST", "artists/unfollow")) return follow(r);
        if (r.is("GET", "artists/followings")) return followings(r);
        // The top key premium_concerts makes tab keep priced or aws concerts instead of sorting by
        // popularity.
        if (r.is("GET", "concerts")) return tab("latest_albums", "premium_concerts", s.concerts.values(), concert);
        if (r.is("GET", "concerts/all")) return all(r, s.concerts.values(), concert, true);
        if (r.is("GET", "concerts/{}/view")) return concertDetails(r, find(s.concerts, r.intArg(0), "Concert"));
        // playlists
        if (r.is("GET", "playlists")) return tab("latest_playlists", "top_playlists", publicPlaylists(), playlist);
        if (r.is("GET", "playlists/all")) return all(r, publicPlaylists(), playlist, false);
        // visiblePlaylist answers 404 for another user's private playlist; true asks the store for
        // the detailed view.
        if (r.is("GET", "playlists/{}/view")) return ok(s.playlist(visiblePlaylist(r, r.intArg(0)), u, true));
        if (r.is("POST", "playlists/{}/like") || r.is("POST", "playlists/{}/dislike"))
            return like(r, r.segments[2].equals("like"), pid(visiblePlaylist(r, r.intArg(0))));
        if (r.is("GET", "playlists/library")) return library(r);
        if (r.is("POST", "playlists/create")) {
            // Creating a playlist answers with all the caller's own playlists, newest first,
            // rather than the new one alone.
            s.playlistNew(need(r), r.required("title"));
            return ok(views(own(u), playlist));
        }
        if (r.is("POST", "playlists/library/tracks/add")) return playlistTrack(r, true);
        if (r.is("POST", "playlists/library/tracks/remove")) return playlistTrack(r, false);
        if (r.is("POST", "playlists/library/{}/update")) return playlistUpdate(r, false);
        if (r.is("POST", "playlists/library/{}/remove")) return playlistUpdate(r, true);
        // notifications
        if (r.is("GET", "notifications")) return ok(notifications(r));
        if (r.is("POST", "notifications/read")) return notificationsRead(r);
        if (r.is("POST", "notifications/clear")) {
            need(r).notifications.clear();
            // Clearing answers with an empty array, which is what the caller's list now holds.
            return ok(new JsonArray());
        }
        // shop, payments, wallet, plans
        if (r.is("GET", "orders")) return ok(basket(need(r)));
        // Both routes share orderAdd; only orders/add lets qty default and lets a new item enter
        // the basket.
        if (r.is("POST", "orders/add") || r.is("POST", "orders/item/qty")) return orderAdd(r, r.path.equals("orders/add"));
        if (r.is("POST", "orders/item/remove")) return orderRemove(r);
        if (r.is("POST", "orders/checkout")) return checkout(r);
        if (r.is("POST", "purchase")) return purchase(r);
        if (r.is("GET", "invoices")) return invoices(r);
        if (r.is("GET", "invoices/{}/view")) return invoice(r);
        if (r.is("GET", "payments/gateways")) return ok(s.seed.get("gateways"));
        // discount answers with the matching seed entry or throws 422.
        if (r.is("POST", "payments/discount-code/verify")) return ok(discount(r.required("code")));
        if (r.is("POST", "payments/pay")) return pay(r);
        if (r.is("GET", "wallets")) return ok(s.wallet(need(r)));
        if (r.is("POST", "wallets/charge")) return charge(r);
        if (r.is("GET", "subscriptions/plans")) return plans();
        // sign-in and user
        if (r.is("POST", "auth/request")) return authRequest(r);
        if (r.is("POST", "auth/forget")) return authForget(r);
        if (r.is("POST", "auth/verify")) return authVerify(r, "verify");
        if (r.is("POST", "auth/recover")) return authVerify(r, "recover");
        if (r.is("POST", "auth/login")) return login(r);
        if (r.is("GET", "user")) return ok(s.userView(need(r)));
        if (r.is("POST", "user/update")) return userUpdate(r);
        throw new ApiError(404, "No such endpoint: " + r.method + " " + r.path);
    }

    // ---- plumbing ----

    /** Unknown tokens get 401 (except on auth/*, to let a stale app sign in again); limited tokens act as guests. */
    private void authenticate(Req r) {
        // Without a token no lookup is done and the request goes on as a guest.
        if (r.token.isEmpty()) return;
        r.user = s.tokens.get(r.token);
        r.limitedUser = s.limitedTokens.get(r.token);
        // A token found in either map passes. Under auth/ an unknown token is let through as a
        // guest so that an app holding a stale token can still sign in.
        if (r.user == null && r.limitedUser == null && !r.path.startsWith("auth/"))
            throw new ApiError(401, "Unauthenticated.");
    }

    /**
     * Only r.user counts, so a caller holding a limited token is refused here just like a guest.
     */
    private static User need(Req r) {
        if (r.user == null) throw new ApiError(401, "Unauthenticated.");
        return r.user;
    }

    /**
     * Plain replies carry JSON null as meta; paged and sign-in replies build their own meta.
     */
    private static Reply ok(JsonElement data) { return new Reply(data, JsonNull.INSTANCE); }

    private static JsonArray strings(Collection<String> list) {
        JsonArray a = new JsonArray();
        for (String x : list) a.add(x);
        return a;
    }

    private static JsonArray views(Collection<JsonObject> list, Function<JsonObject, JsonObject> v) {
        JsonArray a = new JsonArray();
        for (JsonObject o : list) a.add(v.apply(o));
        return a;
    }

    /**
     * The 404 message names the kind, e.g. "Album 7 not found."
     */
    private static JsonObject find(Map<Integer, JsonObject> map, int id, String what) {
        JsonObject o = map.get(id);
        if (o == null) throw new ApiError(404, what + " " + id + " not found.");
        return o;
    }

    /**
     * Looks a post id up across all kinds and answers 404 when its kind is not among those
     * allowed, so following a track's post id fails in the same way as following an id that does
     * not exist.
     */
    private JsonObject post(int postId, String... kinds) {
        JsonObject o = s.posts.get(postId);
        if (o == null || !Arrays.asList(kinds).contains(Store.kind(o)))
            throw new ApiError(404, "Item " + postId + " not found.");
        return o;
    }

    /**
     * Artists and genres carry name, other items carry title; the search helpers compare this one
     * value.
     */
    private static String name(JsonObject o) { return o.has("name") ? str(o, "name") : str(o, "title"); }

    /**
     * Case-insensitive substring match in source order; a null query keeps every entry, and so
     * does an empty one, since every string contains "".
     */
    private static List<JsonObject> filter(Collection<JsonObject> source, String q) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : source) if (q == null || name(o).toLowerCase().contains(q.toLowerCase())) list.add(o);
        return list;
    }

    /**
     * An item with no entry in the counter counts as 0.
     */
    private static int count(Map<Integer, Integer> m, JsonObject o) {
        Integer n = m.get(pid(o));
        return n == null ? 0 : n;
    }

    /**
     * Example: 25 items with page 3 give from = min(20, 25) = 20 and a slice of 20 to 25, five
     * items, with last_page = (25 + 9) / 10 = 3. Page 5 gives from = 25 and an empty slice. An
     * empty list still reports last_page 1.
     */
    private static Reply page(Req r, List<JsonObject> list, Function<JsonObject, JsonObject> v) {
        int page = r.page(), from = Math.min((page - 1) * PER_PAGE, list.size());
        return new Reply(views(list.subList(from, Math.min(from + PER_PAGE, list.size())), v), obj("total", list.size(),
                "per_page", PER_PAGE, "current_page", page, "last_page", Math.max(1, (list.size() + PER_PAGE - 1) / PER_PAGE)));
    }

    // ---- lists ----

    private Reply tab(String latestKey, String topKey, Collection<JsonObject> all, Function<JsonObject, JsonObject> v) {
        // latest is the source in reversed iteration order, so the entries iterated last come
        // first.
        List<JsonObject> latest = new ArrayList<>(all), top = new ArrayList<>();
        Collections.reverse(latest);
        // premium_concerts keeps the source order and takes only concerts that are aws or have a
        // price.
        if (topKey.equals("premium_concerts")) {
            for (JsonObject o : all) if (Store.aws(o) || Store.hasPrice(o)) top.add(o);
        } else {
            top.addAll(all);
            // List.sort is stable, so items of equal popularity keep their source order.
            top.sort(Comparator.comparingInt(this::popularity).reversed());
        }
        // Each list is cut to at most PER_PAGE entries; there is no paging here.
        return ok(obj(latestKey, views(latest.subList(0, Math.min(PER_PAGE, latest.size())), v),
                topKey, views(top.subList(0, Math.min(PER_PAGE, top.size())), v)));
    }

    /**
     * Artists rank by followers, playlists by playlist likes, and every other kind by its view
     * count.
     */
    private int popularity(JsonObject o) {
        String kind = Store.kind(o);
        return kind.equals("artist") ? s.followers(o) : kind.equals("playlist") ? s.playlistLikes(o) : count(s.views, o);
    }

    /** "all" lists: title/name search, display_based[] filter, sort_by, paging; newest first. */
    private Reply all(Req r, Collection<JsonObject> source, Function<JsonObject, JsonObject> v, boolean filters) {
        // Both display_based[] and display_based are read and merged; any value other than free,
        // saleable or premium gives 422 before anything is filtered.
        List<String> based = new ArrayList<>(r.qAll("display_based[]"));
        based.addAll(r.qAll("display_based"));
        for (String b : based)
            if (!Arrays.asList("free", "saleable", "premium").contains(b))
                throw new ApiError(422, "The selected display_based is invalid: " + b);
        List<JsonObject> list = new ArrayList<>();
        // The title parameter wins over name when both are given.
        for (JsonObject o : filter(source, r.q("title") != null ? r.q("title") : r.q("name"))) {
            // An item passes when it fits any requested category. free means neither priced nor
            // aws, so an item both priced and aws counts under saleable and under premium, and an
            // empty filter keeps every item.
            boolean free = !Store.hasPrice(o) && !Store.aws(o);
            if (based.isEmpty() || based.contains("free") && free || based.contains("saleable") && Store.hasPrice(o)
                    || based.contains("premium") && Store.aws(o)) list.add(o);
        }
        // Reversed before any sorting; because the sort is stable, items with equal counts stay
        // newest first.
        Collections.reverse(list);
        // Only album, track and concert lists pass filters as true; elsewhere sort_by is ignored
        // rather than checked.
        String sortBy = filters ? r.q("sort_by") : null;
        if (sortBy != null) {
            // Example: "views.desc" splits into views and desc, counts come from s.views and the
            // comparator is reversed, so the most viewed item comes first. "views" alone or
            // "likes.asc" gives 422.
            String[] p = sortBy.split("\\.");
            if (p.length != 2 || !Arrays.asList("views", "purchases").contains(p[0])
                    || !Arrays.asList("asc", "desc").contains(p[1]))
                throw new ApiError(422, "The selected sort_by is invalid: " + sortBy);
            Map<Integer, Integer> counts = p[0].equals("views") ? s.views : s.purchases;
            Comparator<JsonObject> c = Comparator.comparingInt(o -> count(counts, o));
            list.sort(p[1].equals("asc") ? c : c.reversed());
        }
        return page(r, list, v);
    }

    private List<JsonObject> byArtist(Collection<JsonObject> source, Req r) {
        // The artist is taken from the first path argument, and an unknown one gives 404 even when
        // the list would simply be empty.
        JsonObject a = find(s.artists, r.intArg(0), "Artist");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : source) if (s.artistsOf(o).contains(a)) list.add(o);
        return list;
    }

    private List<JsonObject> publicPlaylists() {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject p : s.playlists.values()) if (!p.has("owner")) list.add(p);
        return list;
    }

    // ---- details ----

    private Reply album(Req r, JsonObject a) {
        // Adds the artist names, whether the album is in the caller's basket (false for guests)
        // and the album's tracks, each built with the caller's item view.
        return ok(with(s.item(a, u), "artists", views(s.artistsOf(a), ar -> obj("name", str(ar, "name"))),
                "is_in_order", u != null && u.basket.containsKey(pid(a)), "tracks", views(s.tracksOfAlbum(Store.id(a)), item)));
    }

    private Reply artistDetails(Req r, JsonObject a) {
        // Both lists are built in full, so the counts equal the sizes of the lists that are sent.
        List<JsonObject> albums = byArtist(s.albums.values(), r), tracks = byArtist(s.tracks.values(), r);
        return ok(with(s.artist(a), "artistic_direction", str(a, "artistic_direction"),
                "is_followed", u != null && u.follows.contains(pid(a)), "followers_count", s.followers(a),
                "albums_count", albums.size(), "tracks_count", tracks.size(),
                "albums", views(albums, item), "tracks", views(tracks, item)));
    }

    private Reply concertDetails(Req r, JsonObject c) {
        // Access decides whether the playable url and online_url are added at the end; without it
        // the reply carries neither key.
        boolean access = s.hasAccess(c, u);
        JsonArray items = new JsonArray();
        for (JsonElement e : c.getAsJsonArray("gallery")) {
            JsonObject g = e.getAsJsonObject();
            // Gallery urls are made absolute with s.abs before they are sent.
            items.add(obj("mime_type", str(g, "mime_type"), "url", s.abs(str(g, "url"))));
        }
        JsonObject v = with(s.concert(c), "description", str(c, "description"), "official_performing_date",
                str(c, "official_performing_date"), "gallery", obj("items", items), "has_access", access,
                "is_in_order", u != null && u.basket.containsKey(pid(c)), "is_liked", u != null && u.likes.contains(pid(c)));
        // The stream address is built from the server base and the concert id, and is the same for
        // url and online_url.
        String url = s.base + "media/concert-" + Store.id(c) + ".m3u8";
        return ok(access ? with(v, "url", url, "online_url", url) : v);
    }

    private Reply slider(String type) {
        // Gson's getAsJsonObject gives null for a missing member, which becomes a 404 naming the
        // slider type.
        JsonObject sl = s.seed.getAsJsonObject("sliders").getAsJsonObject(type);
        if (sl == null) throw new ApiError(404, "Slider " + type + " not found.");
        // Rewriting image urls on a copy leaves the seed unchanged; without the copy, each call
        // would run s.abs again on urls already rewritten in the seed.
        JsonObject v = sl.deepCopy();
        for (JsonElement e : v.getAsJsonArray("items"))
            e.getAsJsonObject().addProperty("image", s.abs(str(e.getAsJsonObject(), "image")));
        return ok(v);
    }

    private Reply plans() {
        JsonArray a = new JsonArray();
        // Each plan is sent with both its id and its post_id; the post id is what purchase
        // expects.
        for (JsonObject p : s.plans.values())
            a.add(obj("id", Store.id(p), "post_id", pid(p), "title", str(p, "title"), "invoice_interval",
                    str(p, "invoice_interval"), "invoice_period", p.get("invoice_period"), "order", p.get("order"),
                    "features", p.get("features"), "prices", Store.prices(p)));
        return ok(a);
    }

    private Reply settings(Req r) {
        // Also answers guests: they get the public notifications and a null user.
        return ok(obj("notifications", notifications(r), "settings", s.seed.get("settings"),
                "user", r.user == null ? JsonNull.INSTANCE : s.userView(r.user)));
    }

    // ---- likes, follows, statistics, topics, search ----

    private Reply like(Req r, boolean like, int postId) {
        // This local u shadows the field of the same name and is never null, since need throws
        // first.
        User u = need(r);
        JsonObject o = post(postId, "track", "album", "concert", "playlist", "artist");
        if (like) u.likes.add(postId);
        else u.likes.remove(postId);
        // is_liked echoes the requested direction, whatever the set held before.
        return ok(obj("post_id", postId, "type", Store.kind(o), "is_liked", like));
    }

    private Reply likes(Req r) {
        User u = need(r);
        String type = r.q("type");
        if (type == null) throw new ApiError(422, "The type field is required.");
        // Only concert, playlist, track and album are accepted; artist, though likeable, gives 422
        // here.
        Function<JsonObject, JsonObject> v = type.equals("concert") ? concert : type.equals("playlist") ? playlist
                : type.equals("track") || type.equals("album") ? item : null;
        if (v == null) throw new ApiError(422, "The selected type is invalid: " + type);
        List<JsonObject> list = new ArrayList<>();
        for (int postId : u.likes) {
            JsonObject o = s.posts.get(postId);
            // Inserting at the front reverses the iteration order of u.likes; posts that no longer
            // exist or are of another kind are skipped.
            if (o != null && Store.kind(o).equals(type)) list.add(0, o);
        }
        return ok(views(list, v));
    }

    private Reply follow(Req r) {
        User u = need(r);
        int postId = r.integer("post_id");
        JsonObject a = post(postId, "artist");
        // "artists/unfollow" does not end with "/follow", because "un" comes before "follow", so
        // the suffix tells the two routes apart.
        boolean follow = r.path.endsWith("/follow");
        if (follow) u.follows.add(postId);
        else u.follows.remove(postId);
        // followers_count is read after the change, so it already includes this follow or
        // unfollow.
        return ok(obj("post_id", postId, "is_followed", follow, "followers_count", s.followers(a)));
    }

    private Reply followings(Req r) {
        JsonArray a = new JsonArray();
        for (int postId : need(r).follows) a.add(s.artist(s.posts.get(postId)));
        return ok(a);
    }

    private Reply statistic(Req r) {
        String action = r.required("action");
        // Only views and downloads are counted; any other action gives 422 before post_id is read.
        Map<Integer, Integer> m = action.equals("views") ? s.views : action.equals("downloads") ? s.downloads : null;
        if (m == null) throw new ApiError(422, "The selected action is invalid: " + action);
        int postId = r.integer("post_id");
        post(postId, "track", "album", "concert", "playlist", "artist");
        // The first view of a post stores 1, the second 2, and so on; post() has already made sure
        // the post exists.
        m.put(postId, m.containsKey(postId) ? m.get(postId) + 1 : 1);
        return ok(obj("post_id", postId, action, m.get(postId)));
    }

    private Reply topic(Req r) {
        User u = need(r);
        String topic = r.required("topic");
        // The topic must appear in the seed's topic list; the route's suffix then decides between
        // subscribe and unsubscribe.
        if (!s.seed.getAsJsonArray("topics").contains(new JsonPrimitive(topic)))
            throw new ApiError(422, "The selected topic is invalid: " + topic);
        if (r.path.endsWith("/subscribe")) u.topics.add(topic);
        else u.topics.remove(topic);
        return ok(strings(u.topics));
    }

    private Reply search(Req r) {
        String q = r.str("title");
        List<JsonObject> genres = new ArrayList<>();
        for (JsonElement g : s.seed.getAsJsonArray("genres")) genres.add(g.getAsJsonObject());
        // An empty or missing title gives empty arrays under every key, not everything, unlike
        // filter, which keeps all entries on a null query.
        boolean none = q == null || q.isEmpty();
        Function<Collection<JsonObject>, List<JsonObject>> f = c -> none ? new ArrayList<>() : filter(c, q);
        // Genres come from the seed and are sent unchanged through the identity view.
        return ok(obj("artist", views(f.apply(s.artists.values()), artist), "genre", views(f.apply(genres), o -> o),
                "track", views(f.apply(s.tracks.values()), item), "album", views(f.apply(s.albums.values()), item),
                "playlist", views(f.apply(publicPlaylists()), playlist),
                "concert", views(f.apply(s.concerts.values()), concert)));
    }

    private Reply autocomplete(Req r) {
        String q = r.str("title");
        Set<String> titles = new LinkedHashSet<>();
        if (q != null && !q.isEmpty()) {
            List<JsonObject> all = new ArrayList<>(s.tracks.values());
            all.addAll(s.albums.values());
            all.addAll(s.artists.values());
            all.addAll(publicPlaylists());
            all.addAll(s.concerts.values());
            // The LinkedHashSet drops repeated names and keeps the order tracks, albums, artists,
            // public playlists, concerts; adding stops once 10 distinct titles are held, though
            // the loop itself runs to the end.
            for (JsonObject o : filter(all, q)) if (titles.size() < PER_PAGE) titles.add(name(o));
        }
        JsonArray a = new JsonArray();
        for (String t : titles) a.add(obj("title", t));
        return ok(a);
    }

    // ---- playlists of the user ----

    private JsonObject visiblePlaylist(Req r, int id) {
        JsonObject p = find(s.playlists, id, "Playlist");
        // Public playlists, those without an owner, are visible to anyone; an owned one only to
        // the user whose phone matches, and anyone else gets 404 rather than 403.
        if (p.has("owner") && (r.user == null || !r.user.phone.equals(str(p, "owner"))))
            throw new ApiError(404, "Playlist " + id + " not found.");
        return p;
    }

    private JsonObject ownPlaylist(User u, int id) {
        JsonObject p = s.playlists.get(id);
        // Only a playlist owned by this user's phone passes, so a public playlist is reported as
        // not found here.
        if (p == null || !u.phone.equals(str(p, "owner"))) throw new ApiError(404, "Playlist " + id + " not found.");
        return p;
    }

    private List<JsonObject> own(User u) {
        List<JsonObject> list = new ArrayList<>();
        // Inserting at the front puts the playlists met last during iteration first.
        for (JsonObject p : s.playlists.values()) if (u.phone.equals(str(p, "owner"))) list.add(0, p);
        return list;
    }

    /** The user's playlists, then (without ownership=1) the public playlists the user liked. */
    private Reply library(Req r) {
        User u = need(r);
        List<JsonObject> list = own(u);
        // With ownership=1 only the caller's own playlists are sent; otherwise the liked public
        // playlists follow them.
        if (!"1".equals(r.q("ownership")))
            for (JsonObject p : publicPlaylists()) if (u.likes.contains(pid(p))) list.add(p);
        return ok(views(list, playlist));
    }

    private Reply playlistUpdate(Req r, boolean remove) {
        User u = need(r);
        JsonObject p = ownPlaylist(u, r.intArg(0));
        if (remove) {
            // The playlist leaves both maps, so later lookups by its post id, such as likes or
            // statistics, no longer find it.
            s.playlists.remove(Store.id(p));
            s.posts.remove(pid(p));
        } else {
            p.addProperty("title", r.required("title"));
        }
        return ok(views(own(u), playlist));
    }

    private Reply playlistTrack(Req r, boolean add) {
        User u = need(r);
        JsonObject p = ownPlaylist(u, r.integer("playlist_id"));
        // The track must exist (404 otherwise), and its id field is what gets stored in track_ids.
        JsonPrimitive trackId = new JsonPrimitive(find(s.tracks, r.integer("track_id"), "Track").get("id").getAsInt());
        JsonArray ids = p.getAsJsonArray("track_ids");
        // Adding a track that is already present gives 422; removing one that is absent gives 404.
        if (add && ids.contains(trackId)) throw new ApiError(422, "The track is already in this playlist.");
        if (!add && !ids.contains(trackId)) throw new ApiError(404, "The track is not in this playlist.");
        if (add) ids.add(trackId);
        else ids.remove(trackId);
        // An add answers with all the caller's own playlists, a removal with the detailed view of
        // this playlist.
        return add ? ok(views(own(u), playlist)) : ok(s.playlist(p, u, true));
    }

    // ---- notifications ----

    /** The user's notifications; a guest sees the public ones, unread. */
    private JsonArray notifications(Req r) {
        // Signed-in users get their own notification objects passed through unchanged.
        if (r.user != null) return views(r.user.notifications, o -> o);
        JsonArray a = new JsonArray();
        for (JsonElement n : s.seed.getAsJsonArray("notifications")) {
            // The copy keeps the is_read flag out of the seed, which all guests share.
            JsonObject o = n.getAsJsonObject().deepCopy();
            o.addProperty("is_read", false);
            a.add(o);
        }
        return a;
    }

    private Reply notificationsRead(Req r) {
        User u = need(r);
        JsonElement ids = r.body.get("ids");
        if (ids == null || !ids.isJsonArray()) throw new ApiError(422, "The ids field is required.");
        for (JsonObject n : u.notifications)
            if (ids.getAsJsonArray().contains(new JsonPrimitive(str(n, "id")))) n.addProperty("is_read", true);
        return ok(views(u.notifications, o -> o));
    }

    // ---- basket, invoices, payments ----

    private JsonArray basket(User u) {
        JsonArray a = new JsonArray();
        // One order entry per post id with its quantity, built by the store.
        for (Map.Entry<Integer, Integer> e : u.basket.entrySet()) a.add(s.order(e.getKey(), e.getValue()));
        return a;
    }

    /** orders/add (qty defaults to 1) or orders/item/qty (item already in the basket). */
    private Reply orderAdd(Req r, boolean add) {
        User u = need(r);
        // qty defaults to 1 only on orders/add; orders/item/qty requires it.
        int postId = r.integer("post_id"), qty = add && r.str("qty") == null ? 1 : r.integer("qty");
        JsonObject o = post(postId, "album", "track", "concert");
        if (!add && !u.basket.containsKey(postId)) throw new ApiError(404, "The item is not in your basket.");
        if (!Store.hasPrice(o)) throw new ApiError(422, "This item is not for sale.");
        if (s.hasAccess(o, u)) throw new ApiError(422, "You already have access to this item.");
        if (qty < 1) throw new ApiError(422, "The qty must be at least 1.");
        // put replaces the quantity, so adding an item already in the basket sets its qty rather
        // than adding to it.
        u.basket.put(postId, qty);
        return ok(basket(u));
    }

    private Reply orderRemove(Req r) {
        User u = need(r);
        // Map.remove gives null when the post id was not in the basket, which becomes 404.
        if (u.basket.remove(r.integer("post_id")) == null) throw new ApiError(404, "The item is not in your basket.");
        return ok(basket(u));
    }

    /** The basket becomes an unpaid invoice; its items are owned (and leave the basket) once it is paid. */
    private Reply checkout(Req r) {
        User u = need(r);
        if (u.basket.isEmpty()) throw new ApiError(422, "Your basket is empty.");
        // The total sums each order entry's price field, and the titles are joined into the
        // invoice description; the basket itself is left as it is here.
        JsonArray items = basket(u);
        long total = 0;
        List<String> titles = new ArrayList<>();
        for (JsonElement e : items) {
            total += e.getAsJsonObject().get("price").getAsLong();
            titles.add(str(e.getAsJsonObject(), "title"));
        }
        return ok(Store.publicInvoice(s.invoice(u, "basket", "Purchase: " + String.join(", ", titles), items, total)));
    }

    private Reply purchase(Req r) {
        User u = need(r);
        // Only a post of kind plan is accepted, and it becomes a single line item with qty 1.
        JsonObject plan = post(r.integer("post_id"), "plan");
        long price = plan.get("price").getAsLong();
        JsonArray items = new JsonArray();
        items.add(obj("id", pid(plan), "title", str(plan, "title"), "price", price, "qty", 1));
        JsonObject inv = s.invoice(u, "subscription", "Subscription: " + str(plan, "title"), items, price);
        // The plan's post id is kept on the invoice as plan_post_id, and only the transaction part
        // of the invoice is sent.
        inv.addProperty("plan_post_id", pid(plan));
        return ok(inv.get("transaction"));
    }

    private Reply charge(Req r) {
        User u = need(r);
        // currency may be left out; when given it must be IRR.
        if (r.str("currency") != null && !r.str("currency").equals("IRR"))
            throw new ApiError(422, "The selected currency is invalid.");
        long amount = r.number("amount");
        if (amount <= 0) throw new ApiError(422, "The amount must be greater than 0.");
        // A wallet charge becomes an invoice with no items, and its transaction is sent back.
        return ok(s.invoice(u, "wallet", "Wallet charge", new JsonArray(), amount).get("transaction"));
    }

    private Reply invoices(Req r) { return page(r, need(r).invoices, Store::publicInvoice); }

    private Reply invoice(Req r) {
        // Invoices are keyed by the raw path argument; an invoice owned by another user gives the
        // same 404 as a missing one.
        JsonObject inv = s.invoices.get(r.args.get(0));
        if (inv == null || !need(r).phone.equals(str(inv, "owner"))) throw new ApiError(404, "Invoice not found.");
        return ok(Store.publicInvoice(inv));
    }

    private JsonObject discount(String code) {
        // The first code that matches, ignoring case, wins.
        for (JsonElement e : s.seed.getAsJsonArray("discount_codes"))
            if (str(e.getAsJsonObject(), "code").equalsIgnoreCase(code)) return e.getAsJsonObject();
        throw new ApiError(422, "The discount code is invalid.");
    }

    /** Answers the stand-in gateway page, which never completes a payment. */
    private Reply pay(Req r) {
        JsonObject inv = s.transactionOf(need(r), r.required("transaction_id"));
        JsonObject tx = inv.getAsJsonObject("transaction");
        // A paid transaction refuses a second pay call with 422.
        if ("paid".equals(str(tx, "status"))) throw new ApiError(422, "This transaction is already paid.");
        String gateway = r.str("gateway"), chosen = null, code = r.str("discount_code");
        // The loop does not stop at a match, so the last matching gateway is chosen; with no
        // gateway named, that is the last gateway marked default.
        for (JsonElement g : s.seed.getAsJsonArray("gateways")) {
            JsonObject o = g.getAsJsonObject();
            if (gateway == null || gateway.isEmpty() ? o.get("default").getAsBoolean() : str(o, "name").equals(gateway))
                chosen = str(o, "name");
        }
        if (chosen == null) throw new ApiError(422, "The selected gateway is invalid.");
        // A code is applied only once per invoice: once discount_code is stored, later codes are
        // ignored without error.
        if (code != null && !code.isEmpty() && !inv.has("discount_code")) {
            if (str(inv, "template").equals("wallet")) throw new ApiError(422, "Discount codes do not apply to wallet charges.");
            int percent = discount(code).get("discount").getAsInt();
            inv.addProperty("discount_code", code);
            // Integer arithmetic, e.g. an amount of 100000 with a 15 percent code becomes 100000 *
            // 85 / 100 = 85000; any remainder is dropped.
            tx.addProperty("amount", tx.get("amount").getAsLong() * (100 - percent) / 100);
        }
        String id = str(tx, "transaction_id");
        return ok(obj("url", s.base + "gateway/" + id, "transaction_id", id, "gateway", chosen));
    }

    // ---- sign-in and user ----

    private static JsonObject signInMeta(String phone) {
        // The same meta goes with every sign-in step reply.
        return obj("auth_type", "0", "phone_number", phone, "timeout", 180);
    }

    private static String phone(Req r) {
        String phone = Store.normalizePhone(r.required("phone_number"));
        // After normalizing, the number must be exactly ten digits with a leading 9.
        if (!phone.matches("9[0-9]{9}")) throw new ApiError(422, "The phone number is invalid.");
        return phone;
    }

    /**
     * As SignInActivity reads it: a registered phone gets data.full_name (password login); a phone verified
     * with the caller's limited token but not registered gets data.status 0 (register page); any other phone
     * gets a code in the log and only meta (SignInMetaModel, verification page).
     */
    private Reply authRequest(Req r) {
        String phone = phone(r);
        User u = s.user(phone);
        if (u.registered()) return new Reply(s.userView(u), signInMeta(phone));
        // Identity comparison: the limited token must belong to this very user.
        if (r.limitedUser == u) return new Reply(obj("phone_number", phone, "status", 0), signInMeta(phone));
        // A new code is stored for this phone with purpose verify, and the reply carries meta
        // only.
        s.newCode(phone, "verify");
        return new Reply(JsonNull.INSTANCE, signInMeta(phone));
    }

    private Reply authForget(Req r) {
        String phone = phone(r);
        User u = s.users.get(phone);
        // Recovery is only for registered accounts; it stores a code with purpose recover.
        if (u == null || !u.registered()) throw new ApiError(404, "No account with this phone number.");
        s.newCode(phone, "recover");
        return new Reply(s.userView(u), signInMeta(phone));
    }

    private Reply authVerify(Req r, String purpose) {
        // code wins over pin; phone_number is optional and, when given, is normalized and passed
        // to the code lookup.
        String code = r.str("code") != null ? r.str("code") : r.str("pin");
        if (code == null || code.isEmpty()) throw new ApiError(422, "The code field is required.");
        String given = r.str("phone_number");
        String phone = s.findCode(code, purpose, given == null ? null : Store.normalizePhone(given));
        if (phone == null) throw new ApiError(422, "The code is invalid or has expired.");
        // The phone's entry is removed from codes, so the same code cannot be used again.
        s.codes.remove(phone);
        User u = s.user(phone);
        return new Reply(s.userView(u), obj("access_token", s.newToken(u, false)));
    }

    private Reply login(Req r) {
        String phone = phone(r), password = r.required("password");
        User u = s.users.get(phone);
        // The same message covers an unknown phone, an unregistered one and a wrong password.
        if (u == null || !u.registered() || !u.password.equals(password))
            throw new ApiError(422, "The phone number or password is wrong.");
        return new Reply(s.userView(u), obj("access_token", s.newToken(u, true)));
    }

    /** Sets name/password (and fcm_token, avatar); a limited token is spent for a new full token. */
    private Reply userUpdate(Req r) {
        // Accepts either a full token or a limited one; a guest gets 401.
        User u = r.user != null ? r.user : r.limitedUser;
        if (u == null) throw new ApiError(401, "Unauthenticated.");
        String name = r.str("full_name") != null ? r.str("full_name") : r.str("name"), password = r.str("password");
        // A name given as empty is refused; a password needs at least 4 characters.
        if (name != null && name.isEmpty()) throw new ApiError(422, "The full name may not be empty.");
        if (password != null && password.length() < 4) throw new ApiError(422, "The password must be at least 4 characters.");
        if (name != null) u.fullName = name;
        if (password != null) u.password = password;
        if (r.str("avatar") != null) u.avatar = r.str("avatar");
        if (r.str("fcm_token") != null) u.fcmToken = r.str("fcm_token");
        if (!u.registered()) throw new ApiError(422, "The full_name and password fields are required.");
        String token = r.token;
        // A caller with a full token keeps it; a limited token is removed and replaced by a new
        // full one, which the reply carries.
        if (r.user == null) {
            s.limitedTokens.remove(r.token);
            token = s.newToken(u, true);
        }
        return new Reply(s.userView(u), obj("access_token", token));
    }
}
