// Part of the stand-in for the Rooritm app's server (see StubServer.java): the radio schedule.
// The seed's radio items play in turn, looping, from the moment the stand-in starts. current() answers
// radio/current. Live updates plug in through addListener(): a listener hears every change of the current
// item with the same RadioModel JSON; PusherSocket registers one and forwards each item to the app's radio
// channel.
package ir.talrolor.rooritm.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class Radio {
    /** Hears each new current radio item (RadioModel JSON). */
    public interface Listener {
        void onChange(JsonObject item);
    }

    private final List<JsonObject> items = new ArrayList<>();
    private final List<Integer> seconds = new ArrayList<>();
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private long start = System.currentTimeMillis();
    private final ScheduledExecutorService timer;
    private int total, lastIndex = -1;

    Radio(Store store) {
        for (JsonElement e : store.seed.getAsJsonArray("radio")) {
            JsonObject r = e.getAsJsonObject(), t = r.has("track_id") ? store.tracks.get(r.get("track_id").getAsInt()) : null;
            JsonArray names = new JsonArray();
            if (t != null) for (JsonObject a : store.artistsOf(t)) names.add(Store.str(a, "name"));
            items.add(t != null ? Store.obj("id", Store.id(t), "post_id", Store.pid(t), "type", "track", "title",
                    Store.str(t, "title"), "artists", names, "thumbnail", store.thumbUrl(t))
                    : Store.obj("id", Store.id(r), "post_id", 0, "type", "ads", "title", Store.str(r, "title"),
                    "artists", names, "thumbnail", store.abs(Store.str(r, "image"))));
            seconds.add(r.get("seconds").getAsInt());
            total += r.get("seconds").getAsInt();
        }
        timer = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "stub-server-radio");
            t.setDaemon(true);
            return t;
        });
        timer.scheduleAtFixedRate(this::tick, 1, 1, TimeUnit.SECONDS);
    }

    public void addListener(Listener l) { listeners.add(l); }

    public void removeListener(Listener l) { listeners.remove(l); }

    private int index() {
        int at = (int) ((System.currentTimeMillis() - start) / 1000 % total);
        for (int i = 0; i < seconds.size(); i++) {
            if (at < seconds.get(i)) return i;
            at -= seconds.get(i);
        }
        return 0;
    }

    /** The item on air now, with remaining_seconds. */
    public synchronized JsonObject current() {
        int i = index(), at = (int) ((System.currentTimeMillis() - start) / 1000 % total);
        for (int k = 0; k < i; k++) at -= seconds.get(k);
        JsonObject v = items.get(i).deepCopy();
        v.addProperty("remaining_seconds", seconds.get(i) - at);
        return v;
    }

    /** Ends the item on air now, as its time running out would. Only a test may call this. */
    public synchronized void next() {
        tick();
        start -= current().get("remaining_seconds").getAsInt() * 1000L;
        tick();
    }

    private synchronized void tick() {
        int i = index();
        if (i == lastIndex) return;
        boolean first = lastIndex < 0;
        lastIndex = i;
        if (first) return;
        JsonObject item = current();
        for (Listener l : listeners) l.onChange(item);
    }

    void stop() { timer.shutdownNow(); }
}
