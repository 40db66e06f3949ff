// Part of the stand-in for the Rooritm app's server (see StubServer.java): the media of its track urls
// (media/<id>.m3u8). Each track is a silent HLS stream as long as the track: a VOD playlist with one packed
// audio segment (media/<id>.aac) of silent AAC-LC frames (mono, 44.1 kHz, ADTS).
package ir.talrolor.rooritm.stub.server;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

final class Media {
    private static final byte[] SILENT_FRAME = {(byte) 0xFF, (byte) 0xF1, 0x50, 0x40, 0x01, (byte) 0xBF, (byte) 0xFC,
            0x00, (byte) 0xC8, 0x00, (byte) 0x80, 0x23, (byte) 0x80}; // ADTS header (13 bytes long) + silent frame

    /** The bytes of media/<name>, or null when there is no such media. */
    static byte[] get(Store store, String name) {
        String[] p = name.split("\\.");
        if (p.length != 2 || !p[0].matches("[0-9]{1,9}")) return null;
        JsonObject track = store.tracks.get(Integer.parseInt(p[0]));
        if (track == null) return null;
        String[] mmss = Store.str(track, "duration").split(":");
        int seconds = Integer.parseInt(mmss[0]) * 60 + Integer.parseInt(mmss[1]);
        if (p[1].equals("m3u8"))
            return ("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-PLAYLIST-TYPE:VOD\n#EXT-X-TARGETDURATION:" + seconds
                    + "\n#EXTINF:" + seconds + ".0,\n" + p[0] + ".aac\n#EXT-X-ENDLIST\n").getBytes(StandardCharsets.UTF_8);
        if (!p[1].equals("aac")) return null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (long i = 0; i < seconds * 44100L / 1024; i++) out.write(SILENT_FRAME, 0, SILENT_FRAME.length);
        return out.toByteArray();
    }
}
