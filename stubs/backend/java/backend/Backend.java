/*
 * A local replacement for the shop's backend, for tests and the launcher. The app's own backend
 * cannot be had, so this in-process HTTP server (JDK com.sun.net.httpserver + org.json only)
 * keeps real state in memory over the catalogue in stubs/backend/catalogue.json and computes
 * every answer from the request and that state.
 *
 *   {rootUrl}      = http://127.0.0.1:PORT/api/        the app's ToolsUtil.ROOT_URL (see Api)
 *   {firestoreUrl} = http://127.0.0.1:PORT/firestore/  GET {firestoreUrl}{path} answers
 *                    {"exists": true|false, "fields": {...}} for the three Firestore documents:
 *     apps/{app_id}/countries/{country_id}                          close_data (JSON-array text)
 *     apps/{app_id}/countries/{country_id}/locations/{location_id}  minimum, delivery_price,
 *                                                                   delivery_price_after, json_prices
 *     apps/{app_id}/countries/{country_id}/orders/{order_id}        delivery_status "0".."3"
 *
 * Run main for a server to try with curl; it prints the two URLs.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.time.Clock;
import java.util.concurrent.*;
import org.json.JSONObject;

public final class Backend {
    /** Where start() reads the catalogue, relative to the working directory (the project root). */
    public static final String CATALOGUE = "stubs/backend/catalogue.json";

    private final HttpServer http;
    private final ExecutorService pool;
    private final Shop shop;
    private final Api api;

    private Backend(HttpServer http, ExecutorService pool, Shop shop) {
        this.http = http;
        this.pool = pool;
        this.shop = shop;
        this.api = new Api(shop);
    }

    /** Binds a free port on 127.0.0.1 and serves the catalogue at CATALOGUE (or -Dbackend.catalogue). */
    public static Backend start() {
        return start(Paths.get(System.getProperty("backend.catalogue", CATALOGUE)));
    }

    public static Backend start(Path catalogue) {
        try {
            Shop shop = new Shop(Json.parse(new String(Files.readAllBytes(catalogue), StandardCharsets.UTF_8)));
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            ExecutorService pool = Executors.newFixedThreadPool(4, r -> {
                Thread t = new Thread(r, "backend-http");
                t.setDaemon(true);
                return t;
            });
            Backend b = new Backend(http, pool, shop);
            http.createContext("/", b::exchange);
            http.setExecutor(pool);
            http.start();
            return b;
        } catch (IOException e) {
            throw new IllegalStateException("backend: cannot start with " + catalogue.toAbsolutePath() + ": " + e, e);
        }
    }

    public static void main(String[] args) {
        Backend b = start();
        System.out.println(b.rootUrl());
        System.out.println(b.firestoreUrl());
    }

    private String origin() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** "http://127.0.0.1:PORT/api/": the app appends e.g. "config/country/3". */
    public String rootUrl() {
        return origin() + "api/";
    }

    /** "http://127.0.0.1:PORT/firestore/": append a document path. */
    public String firestoreUrl() {
        return origin() + "firestore/";
    }

    /** The last SMS code made for this mobile by auth/register or customer/update/mobile, or null. */
    public String smsCode(String mobile) {
        synchronized (shop) {
            return shop.lastSms.get(Shop.mobile(mobile));
        }
    }

    /** A fresh token for a known customer of this country, as auth/login gives after the SMS code. */
    public String signIn(int countryId, String mobile) {
        synchronized (shop) {
            return shop.newToken(shop.customer(countryId, Shop.mobile(mobile)));
        }
    }

    /** Every issued token becomes expired: the next authenticated call answers error_code 106. */
    public void expireSessions() {
        locked(() -> shop.sessions.values().forEach(session -> session[1] = 0L));
    }

    /** Deletes the customer (any country) with this mobile: auth/re_login then answers status false, 106. */
    public void forgetCustomer(String mobile) {
        locked(() -> shop.forget(mobile));
    }

    /** The shop's staff moves an order on (0 new, 1 preparing, 2 on the way, 3 delivered); its Firestore document follows. */
    public void setOrderStatus(int orderId, int deliveryStatus) {
        locked(() -> {
            if (!shop.orders.containsKey(orderId)) throw new IllegalArgumentException("no order " + orderId);
            shop.setStatus(shop.orders.get(orderId), deliveryStatus);
        });
    }

    /** Sets or replaces a Firestore document, e.g. "apps/1/countries/1" with {close_data: "[...]"}. */
    public void putDocument(String path, JSONObject fields) {
        locked(() -> shop.docs.put(trim(path), Json.parse(fields.toString())));
    }

    /** Whether PUT customer/refreshToken has received this Device-Token since the last reset. */
    public boolean hasDeviceToken(String token) {
        synchronized (shop) {
            return shop.deviceTokens.contains(token);
        }
    }

    /** The shop's clock from now on (e.g. a late hour, when today's time slots have closed), until reset(). */
    public void setClock(Clock clock) {
        locked(() -> shop.clock = clock);
    }

    /** Back to the catalogue's initial state (customers, codes, tokens, addresses, favourites, orders, documents) and the system clock. */
    public void reset() {
        locked(() -> {
            shop.clock = Clock.systemUTC();
            shop.reset();
        });
    }

    private void locked(Runnable r) {
        synchronized (shop) {
            r.run();
        }
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    private static String trim(String path) {
        String p = path.startsWith("/") ? path.substring(1) : path;
        return p.endsWith("/") ? p.substring(0, p.length() - 1) : p;
    }

    private void exchange(HttpExchange ex) throws IOException {
        JSONObject out;
        try {
            String body = read(ex.getRequestBody());
            String path = trim(ex.getRequestURI().getPath());
            String host = ex.getRequestHeaders().getFirst("Host");
            String origin = host != null && !host.isEmpty() ? "http://" + host + "/" : origin();
            synchronized (shop) {
                if (path.startsWith("firestore/")) {
                    JSONObject doc = shop.docs.get(path.substring("firestore/".length()));
                    out = Json.obj("exists", doc != null, "fields", doc != null ? doc : new JSONObject());
                } else {
                    String apiPath = path.startsWith("api/") ? path.substring(4) : "/" + path;
                    out = api.handle(new Req(ex.getRequestMethod().toUpperCase(), apiPath, ex.getRequestURI().getRawQuery(),
                            body, ex.getRequestHeaders(), origin + "api/"));
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            out = Json.obj("status", false, "message", String.valueOf(e), "error_code", 100, "data", new JSONObject());
        }
        byte[] bytes = out.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
        return new String(buf.toByteArray(), StandardCharsets.UTF_8);
    }
}
