// Part of the stand-in for the Rooritm app's server (see StubServer.java): the radio's live updates over the
// Pusher protocol (version 7) on ws://localhost:<port>/app/<key>. It answers pusher:subscribe, pusher:unsubscribe
// and pusher:ping, and sends each new current radio item (RadioModel JSON) to the "radio" channel as the event
// "current-changed".
package ir.talrolor.rooritm.stub.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

final class PusherSocket extends WebSocketServer {
    static final String KEY = "rooritm", CHANNEL = "radio", EVENT = "current-changed";
    private final Set<WebSocket> radioListeners = ConcurrentHashMap.newKeySet();
    private final Radio.Listener onRadio = item -> {
        for (WebSocket c : radioListeners) send(c, EVENT, CHANNEL, item.toString());
    };
    private final Radio radio;

    PusherSocket(Radio radio, int port) {
        super(new InetSocketAddress("127.0.0.1", port));
        this.radio = radio;
        setReuseAddr(true);
        radio.addListener(onRadio);
    }

    private static void send(WebSocket c, String event, String channel, String data) {
        JsonObject m = Store.obj("event", event, "data", data);
        if (channel != null) m.addProperty("channel", channel);
        if (c.isOpen()) c.send(m.toString());
    }

    @Override public void onOpen(WebSocket c, ClientHandshake handshake) {
        if (!c.getResourceDescriptor().matches("/app/" + KEY + "(\\?.*)?")) {
            send(c, "pusher:error", null, Store.obj("code", 4001, "message", "App key not in this cluster").toString());
            c.close(4001);
            return;
        }
        // The activity_timeout of 120 seconds is only announced here: this stub never pings idle
        // clients or drops them, as the Pusher service does.
        send(c, "pusher:connection_established", null,
                Store.obj("socket_id", c.hashCode() + "." + System.nanoTime() % 100000, "activity_timeout", 120).toString());
    }

    @Override public void onMessage(WebSocket c, String text) {
        JsonObject m = JsonParser.parseString(text).getAsJsonObject(), data = m.has("data") && m.get("data").isJsonObject()
                ? m.getAsJsonObject("data") : new JsonObject();
        String event = Store.str(m, "event"), channel = data.has("channel") ? Store.str(data, "channel") : null;
        if ("pusher:ping".equals(event)) send(c, "pusher:pong", null, "{}");
        else if ("pusher:subscribe".equals(event) && CHANNEL.equals(channel)) {
            radioListeners.add(c);
            send(c, "pusher_internal:subscription_succeeded", channel, "{}");
        } else if ("pusher:unsubscribe".equals(event)) radioListeners.remove(c);
    }

    @Override public void onClose(WebSocket c, int code, String reason, boolean remote) { radioListeners.remove(c); }

    @Override public void onError(WebSocket c, Exception e) { if (c == null) e.printStackTrace(); }

    @Override public void onStart() { }

    void close() throws InterruptedException {
        radio.removeListener(onRadio);
        stop(1000);
    }
}
