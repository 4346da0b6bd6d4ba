/*
 * A local replacement for the shop's backend, for tests and the launcher: a refused request.
 * Thrown by any handler; the router turns it into an HTTP 200 answer
 * {status:false, message:<localized messages[key] formatted with args>, error_code:code, data:...}.
 * Error codes: 100 invalid or refused request, 101 cart items changed, 102 not found,
 * 103 wrong SMS code, 106 session expired / unknown customer.
 */
package backend;

import org.json.JSONArray;

final class Fail extends RuntimeException {
    private static final long serialVersionUID = 1L;
    final String key;
    final int code;
    final Object[] args;
    /** Replaces the default data of the failure answer when set (e.g. the 101 change list). */
    JSONArray data;

    Fail(String key, int code, Object... args) {
        super(key, null, false, false);
        this.key = key;
        this.code = code;
        this.args = args;
    }

    Fail with(JSONArray data) {
        this.data = data;
        return this;
    }
}
