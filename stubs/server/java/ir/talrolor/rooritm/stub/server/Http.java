// Part of the stand-in for the Rooritm app's server (see StubServer.java): request, reply and error types.
package ir.talrolor.rooritm.stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Http {
    private Http() { }

    /** An answer with HTTP 4xx/5xx and the app's error body. */
    static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;

        ApiError(int status, String message) { super(message); this.status = status; }
    }

    /** The "data" and "meta" of a successful answer. */
    static final class Reply {
        final JsonElement data, meta;

        Reply(JsonElement data, JsonElement meta) { this.data = data; this.meta = meta; }
    }

    /** One API call: method, path below /api/v1/, query, JSON body, caller. */
    static final class Req {
        final String method, path, token;
        final String[] segments;
        final Map<String, List<String>> query = new LinkedHashMap<>();
        final JsonObject body;
        final List<String> args = new ArrayList<>();
        Store.User user;        // signed in with a full token
        Store.User limitedUser; // signed in with a limited token (after auth/verify or auth/recover)

        Req(String method, String path, String rawQuery, JsonObject body, String authorization) {
            this.method = method;
            while (path.endsWith("/")) path = path.substring(0, path.length() - 1);
            this.path = path;
            this.segments = path.split("/");
            this.body = body;
            String t = authorization == null ? "" : authorization.trim();
            if (t.regionMatches(true, 0, "Bearer ", 0, 7)) t = t.substring(7).trim();
            this.token = t;
            if (rawQuery != null) {
                for (String pair : rawQuery.split("&")) {
                    if (pair.isEmpty()) continue;
                    int eq = pair.indexOf('=');
                    String k = decode(eq < 0 ? pair : pair.substring(0, eq));
                    String v = eq < 0 ? "" : decode(pair.substring(eq + 1));
                    List<String> list = query.get(k);
                    if (list == null) query.put(k, list = new ArrayList<>());
                    list.add(v);
                }
            }
        }

        /** True if method and path match; "{}" segments are captured into args. */
        boolean is(String m, String pattern) {
            if (!method.equalsIgnoreCase(m)) return false;
            String[] p = pattern.split("/");
            if (p.length != segments.length) return false;
            List<String> caught = new ArrayList<>();
            for (int i = 0; i < p.length; i++) {
                if (p[i].equals("{}")) caught.add(segments[i]);
                else if (!p[i].equals(segments[i])) return false;
            }
            args.clear();
            args.addAll(caught);
            return true;
        }

        int intArg(int i) { return (int) parse(args.get(i), 404, "Not found: " + args.get(i)); }

        String q(String name) {
            List<String> v = query.get(name);
            return v == null || v.isEmpty() || v.get(0).trim().isEmpty() ? null : v.get(0).trim();
        }

        List<String> qAll(String name) {
            List<String> v = query.get(name);
            return v == null ? new ArrayList<String>() : v;
        }

        int page() { return (int) Math.max(1, parse(q("page") == null ? "1" : q("page"), 422, "The page must be a number.")); }

        String str(String key) {
            JsonElement e = body.get(key);
            if (e == null || e.isJsonNull()) return null;
            if (!e.isJsonPrimitive()) throw new ApiError(422, "The " + key + " field must be a plain value.");
            return e.getAsString().trim();
        }

        int integer(String key) {
            long n = number(key);
            if (n != (int) n) throw new ApiError(422, "The " + key + " is out of range.");
            return (int) n;
        }

        long number(String key) { return parse(required(key), 422, "The " + key + " must be a number."); }

        private static long parse(String s, int status, String message) {
            try {
                return (long) Double.parseDouble(s);
            } catch (NumberFormatException e) {
                throw new ApiError(status, message);
            }
        }

        String required(String key) {
            String s = str(key);
            if (s == null || s.isEmpty()) throw new ApiError(422, "The " + key + " field is required.");
            return s;
        }

        private static String decode(String s) {
            try {
                return URLDecoder.decode(s, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
