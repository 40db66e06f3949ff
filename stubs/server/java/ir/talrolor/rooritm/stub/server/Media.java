// Part of the stand-in for the Rooritm app's server (see StubServer.java): the media of the urls it hands out.
// Tracks (media/<id>.m3u8), concert videos (media/concert-<id>.m3u8) and gallery videos (the seed's media/*.m3u8
// urls) are silent HLS streams as long as the item: a VOD playlist with one packed audio segment (media/<name>.aac)
// of silent AAC-LC frames (mono, 44.1 kHz, ADTS). The live TV stream (media/live.m3u8) is a live HLS playlist whose
// segments (media/live-<n>.aac) move on with the clock; the radio (media/radio.aac) is an endless silent stream.
package ir.talrolor.rooritm.stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

final class Media {
    private static final byte[] SILENT_FRAME = {(byte) 0xFF, (byte) 0xF1, 0x50, 0x40, 0x01, (byte) 0xBF, (byte) 0xFC,
            0x00, (byte) 0xC8, 0x00, (byte) 0x80, 0x23, (byte) 0x80}; // ADTS header (13 bytes long) + silent frame
    private static final int LIVE_SEGMENT = 4, LIVE_WINDOW = 5; // seconds a live segment, segments a live playlist

    /** The bytes of media/<name>, or null when there is no such media. */
    static byte[] get(Store store, String name) {
        String[] p = name.split("\\.");
        if (p.length != 2) return null;
        if (p[0].matches("live-[0-9]{1,18}") && p[1].equals("aac")) return silence(LIVE_SEGMENT);
        if (name.equals("live.m3u8")) {
            long first = System.currentTimeMillis() / 1000 / LIVE_SEGMENT - LIVE_WINDOW;
            StringBuilder m3u8 = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:" + LIVE_SEGMENT
                    + "\n#EXT-X-MEDIA-SEQUENCE:" + first + "\n");
            for (long n = first; n < first + LIVE_WINDOW; n++) m3u8.append("#EXTINF:" + LIVE_SEGMENT + ".0,\nlive-" + n + ".aac\n");
            return m3u8.toString().getBytes(StandardCharsets.UTF_8);
        }
        JsonObject item = item(store, p[0]);
        if (item == null) return null;
        int seconds = Store.seconds(Store.str(item, "duration"));
        if (p[1].equals("m3u8"))
            return ("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-PLAYLIST-TYPE:VOD\n#EXT-X-TARGETDURATION:" + seconds
                    + "\n#EXTINF:" + seconds + ".0,\n" + p[0] + ".aac\n#EXT-X-ENDLIST\n").getBytes(StandardCharsets.UTF_8);
        return p[1].equals("aac") ? silence(seconds) : null;
    }

    /** The track, concert or gallery item whose media is media/<key>.*, or null. */
    private static JsonObject item(Store store, String key) {
        if (key.matches("[0-9]{1,9}")) return store.tracks.get(Integer.parseInt(key));
        if (key.matches("concert-[0-9]{1,9}")) return store.concerts.get(Integer.parseInt(key.substring("concert-".length())));
        for (JsonObject c : store.concerts.values())
            for (JsonElement g : c.getAsJsonArray("gallery"))
                if (("media/" + key + ".m3u8").equals(Store.str(g.getAsJsonObject(), "url"))) return g.getAsJsonObject();
        return null;
    }

    /** Silent ADTS frames for the seconds given. */
    private static byte[] silence(int seconds) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (long i = 0; i < seconds * 44100L / 1024; i++) out.write(SILENT_FRAME, 0, SILENT_FRAME.length);
        return out.toByteArray();
    }

    /** Writes the radio's stream, second after second, until the listener hangs up. */
    static void radio(OutputStream out) throws IOException {
        byte[] second = silence(1);
        while (true) out.write(second);
    }
}
