/*
 * A local replacement for the shop's backend, for tests and the launcher: one parsed request.
 * Values are looked up by name in the path variables, the JSON body, the form body
 * (application/x-www-form-urlencoded) and the query string, in that order.
 */
package backend;

import com.sun.net.httpserver.Headers;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONObject;

final class Req {
    final String method;
    /** The path after /api/, without a leading slash, e.g. "customer/address/3". */
    final String path;
    /** "http://host:port/api/" as the client reached us (for next_page_url). */
    final String base;
    /** ar, tr or en, from Accept-Language. */
    final String lang;
    final Headers headers;
    final Map<String, String> vars = new HashMap<>();
    private final Map<String, String> query, form;
    private final JSONObject json;

    Req(String method, String path, String rawQuery, String body, Headers headers, String base) {
        this.method = method;
        this.path = path;
        this.headers = headers;
        this.base = base;
        this.query = decode(rawQuery);
        JSONObject j = null;
        if (body.trim().startsWith("{")) {
            try {
                j = Json.parse(body);
            } catch (IllegalArgumentException e) {
                j = null;
            }
        }
        this.json = j != null ? j : new JSONObject();
        this.form = j != null ? new HashMap<String, String>() : decode(body);
        String l = String.valueOf(header("Accept-Language")).toLowerCase(Locale.ROOT);
        this.lang = l.startsWith("ar") ? "ar" : l.startsWith("tr") ? "tr" : "en";
    }

    String header(String name) {
        return headers.getFirst(name);
    }

    /** The named value, or null when absent. */
    String p(String k) {
        if (vars.containsKey(k)) return vars.get(k);
        if (json.has(k) && !json.isNull(k)) return json.opt(k).toString();
        if (form.containsKey(k)) return form.get(k);
        return query.get(k);
    }

    /** The named value, trimmed; a missing or blank one refuses the request. */
    String need(String k) {
        String v = p(k);
        if (v == null || v.trim().isEmpty()) throw new Fail("bad_request", 100, k);
        return v.trim();
    }

    int num(String k) {
        try {
            return Integer.parseInt(need(k));
        } catch (NumberFormatException e) {
            throw new Fail("bad_request", 100, k);
        }
    }

    /** The named integer, or dflt when absent, blank or not a number. */
    int num(String k, int dflt) {
        try {
            String v = p(k);
            return v == null || v.trim().isEmpty() ? dflt : Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    /** A JSON array sent in the JSON body, or as JSON text in a form field. */
    JSONArray array(String k) {
        JSONArray a = json.optJSONArray(k);
        if (a != null) return a;
        String v = p(k);
        return v == null ? new JSONArray() : Json.parseArray(v);
    }

    /** The token after "Bearer ", or "". */
    String token() {
        String a = header("Authorization");
        return a != null && a.startsWith("Bearer ") ? a.substring(7).trim() : "";
    }

    private static Map<String, String> decode(String s) {
        Map<String, String> m = new HashMap<>();
        if (s == null || s.isEmpty()) return m;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                m.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                m.put(k, v);
            }
        }
        return m;
    }
}
