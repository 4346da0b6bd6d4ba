/*
 * A local replacement for the shop's backend, for tests and the launcher: the catalogue (read-only,
 * from stubs/backend/catalogue.json) and the live state (customers, SMS codes, tokens, addresses,
 * favourites, stock, orders, notifications, Firestore documents), with the rules that compute
 * prices, delivery charges, time slots and cart changes from them. Callers hold the Shop's lock.
 */
package backend;

import static backend.Json.obj;

import java.security.SecureRandom;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.function.Function;
import org.json.JSONArray;
import org.json.JSONObject;

final class Shop {
    static final DateTimeFormatter MINUTES = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    static final class Customer {
        int id, countryId;
        String mobile, firstName, lastName, deviceToken = "", pendingMobile, pendingCode;
        final Set<Integer> favourites = new LinkedHashSet<>();
        final Set<Integer> read = new HashSet<>();
    }

    /** Immutable: an edit replaces it, so an order keeps the address it was placed with. */
    static final class Address {
        final int id, customerId, locationId;
        final String name;
        final double lat, lng;
        final JSONArray places = new JSONArray(); // [{place_id, details}] as strings

        Address(int id, int customerId, String name, double lat, double lng, int locationId, JSONArray places) {
            this.id = id; this.customerId = customerId; this.name = name; this.lat = lat; this.lng = lng; this.locationId = locationId;
            for (JSONObject p : Json.list(places)) this.places.put(obj("place_id", p.optString("place_id"), "details", p.optString("details")));
        }
    }

    static final class Line {
        final int productId, qty;
        final String price, discountPrice; // as sold

        Line(int productId, int qty, String price, String discountPrice) {
            this.productId = productId; this.qty = qty; this.price = price; this.discountPrice = discountPrice;
        }
    }

    static final class Order {
        int id, customerId, countryId, locationId, timeId, paymentId, promoId, percent, status;
        LocalDate day;
        long placedAt;
        Address address; // as it was when ordered
        final List<Line> lines = new ArrayList<>();
        double before, discount, delivery, after;
    }

    static final class Note {
        int id, countryId, customerId, type, categoryId, itemId; // customerId 0: every customer of the country
        String url = "", image = "";
        JSONObject title;
        long at;
    }

    // ---- catalogue ----
    final JSONObject cat;
    final Map<Integer, JSONObject> countries, locations, categories, brands, products, groups, banners, payments, promos;
    final Map<Integer, Integer> parentOf = new HashMap<>();
    final int pageSize;
    final long tokenMillis;
    Clock clock = Clock.systemUTC();
    private final Random random = new SecureRandom();

    // ---- state ----
    final Map<Integer, Customer> customers = new LinkedHashMap<>();
    final Map<String, Object[]> sessions = new HashMap<>(); // token -> {customer id, expiry millis}
    final Map<String, String> loginCodes = new HashMap<>(); // "country:mobile" -> code
    final Map<String, String> lastSms = new HashMap<>(); // mobile -> last code sent
    final Map<Integer, Address> addresses = new LinkedHashMap<>();
    final Map<Integer, Order> orders = new LinkedHashMap<>();
    final List<Note> notes = new ArrayList<>();
    final Map<Integer, Integer> stock = new HashMap<>();
    /**
     * Firestore documents live only in this in-memory map, keyed by their path, so nothing reaches
     * a Firestore project, and reset() puts them back to the catalogue's values; Firestore itself
     * keeps a document until it is changed or deleted.
     */
    final Map<String, JSONObject> docs = new LinkedHashMap<>();
    final Set<String> deviceTokens = new LinkedHashSet<>();
    int nextCustomer, nextAddress, nextOrder, nextNote;

    Shop(JSONObject cat) {
        this.cat = cat;
        countries = index("countries");
        locations = index("locations");
        categories = index("categories");
        brands = index("brands");
        products = index("products");
        groups = index("groups");
        banners = index("banners");
        payments = index("payment_methods");
        promos = index("promo_codes");
        for (JSONObject c : categories.values())
            for (JSONObject s : Json.list(c.optJSONArray("children"))) parentOf.put(s.optInt("id"), c.optInt("id"));
        JSONObject settings = cat.optJSONObject("settings") != null ? cat.optJSONObject("settings") : new JSONObject();
        pageSize = Math.max(1, settings.optInt("page_size", 10));
        tokenMillis = settings.optLong("token_minutes", 43200) * 60_000L;
        reset();
    }

    private Map<Integer, JSONObject> index(String key) {
        Map<Integer, JSONObject> m = new LinkedHashMap<>();
        for (JSONObject o : Json.list(cat.optJSONArray(key))) m.put(o.optInt("id"), o);
        return m;
    }

    /** Back to the catalogue's initial state. */
    void reset() {
        customers.clear(); sessions.clear(); loginCodes.clear(); lastSms.clear(); addresses.clear();
        orders.clear(); notes.clear(); stock.clear(); docs.clear(); deviceTokens.clear();
        nextCustomer = 1; nextAddress = 1; nextOrder = 1001; nextNote = 1000;
        for (JSONObject p : products.values()) stock.put(p.optInt("id"), p.optInt("amount"));
        for (JSONObject c : countries.values())
            docs.put(countryDoc(c.optInt("id")), obj("close_data", String.valueOf(c.optJSONArray("close_data"))));
        for (JSONObject l : locations.values())
            docs.put(locationDoc(l.optInt("id")), obj("minimum", l.optString("minimum"), "delivery_price", l.optString("delivery_price"),
                    "delivery_price_after", l.optString("delivery_price_after"), "json_prices", String.valueOf(l.optJSONArray("prices"))));
        for (JSONObject n : Json.list(cat.optJSONArray("notifications"))) {
            Note note = new Note();
            note.id = n.optInt("id"); note.countryId = n.optInt("country_id"); note.type = n.optInt("type");
            note.categoryId = n.optInt("category_id"); note.itemId = n.optInt("item_id");
            note.url = n.optString("url"); note.image = n.optString("image"); note.title = n.optJSONObject("title");
            note.at = LocalDateTime.parse(n.optString("date"), MINUTES).atZone(zone(note.countryId)).toInstant().toEpochMilli();
            notes.add(note);
        }
        for (JSONObject sc : Json.list(cat.optJSONArray("customers"))) {
            nextCustomer = Math.max(nextCustomer, sc.optInt("id"));
            Customer c = newCustomer(sc.optInt("country_id"), sc.optString("mobile"), sc.optString("first_name"), sc.optString("last_name"));
            c.favourites.addAll(Json.ints(sc.optJSONArray("favourites")));
            Map<Integer, Address> seeded = new HashMap<>();
            for (JSONObject sa : Json.list(sc.optJSONArray("addresses"))) {
                nextAddress = Math.max(nextAddress, sa.optInt("id"));
                double lat = sa.optDouble("latitude"), lng = sa.optDouble("longitude");
                JSONObject loc = sa.has("latitude") ? locationAt(c.countryId, lat, lng) : locations.get(sa.optInt("location_id"));
                if (loc == null) throw new IllegalStateException("seed address outside every area: " + sa);
                seeded.put(sa.optInt("id"), putAddress(0, c, sa.optString("name"), lat, lng, loc.optInt("id"), sa.optJSONArray("places")));
            }
            for (JSONObject so : Json.list(sc.optJSONArray("orders"))) {
                nextOrder = Math.max(nextOrder, so.optInt("id"));
                int daysAgo = so.optInt("days_ago");
                Order o = createOrder(c, seeded.get(so.optInt("address_id")), today(c.countryId).minusDays(daysAgo), so.optInt("time_id"),
                        so.optInt("payment_id"), promos.get(so.optInt("promo_id")), quantities(so.optJSONArray("items")), clock.millis() - daysAgo * 86_400_000L);
                setStatus(o, so.optInt("delivery_status"));
            }
        }
    }

    // ---- text ----

    /** A localized value ({en, ar, tr}) in lang, falling back to en; a plain value as text. */
    static String t(Object v, String lang) {
        if (v instanceof JSONObject) {
            JSONObject o = (JSONObject) v;
            return o.has(lang) ? o.optString(lang) : o.optString("en");
        }
        return v == null || v == JSONObject.NULL ? "" : v.toString();
    }

    String msg(String lang, String key, Object... args) {
        JSONObject all = cat.optJSONObject("messages");
        String f = all != null && all.has(key) ? t(all.opt(key), lang) : key;
        return args.length == 0 ? f : String.format(f, args);
    }

    /** The same text in every language, e.g. for a notification read later in any of them. */
    static JSONObject all(Function<String, String> text) {
        return obj("en", text.apply("en"), "ar", text.apply("ar"), "tr", text.apply("tr"));
    }

    static String mobile(String s) {
        if (s == null) return "";
        String digits = s.replaceAll("[^0-9]", "");
        return s.trim().startsWith("+") ? "+" + digits : digits;
    }

    // ---- customers and sessions ----

    Customer customer(int countryId, String mobile) {
        for (Customer c : customers.values()) if (c.countryId == countryId && c.mobile.equals(mobile)) return c;
        return null;
    }

    Customer newCustomer(int countryId, String mobile, String first, String last) {
        Customer c = new Customer();
        c.id = nextCustomer++; c.countryId = countryId; c.mobile = mobile(mobile); c.firstName = first; c.lastName = last;
        customers.put(c.id, c);
        return c;
    }

    String newToken(Customer c) {
        String token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        sessions.put(token, new Object[] {c.id, clock.millis() + tokenMillis});
        return token;
    }

    /** The customer of a valid, unexpired token, or null. */
    Customer session(String token) {
        Object[] s = sessions.get(token);
        return s == null || (Long) s[1] <= clock.millis() ? null : customers.get((Integer) s[0]);
    }

    /**
     * No text message is sent: the code is only kept in lastSms and printed to standard output,
     * whereas an SMS service would deliver it to the phone.
     */
    String sms(String mobile) {
        String code = String.valueOf(1000 + random.nextInt(9000));
        lastSms.put(mobile, code);
        System.out.println("SMS to " + mobile + ": " + code);
        return code;
    }

    // ---- countries, places, addresses ----

    ZoneId zone(int countryId) {
        JSONObject c = countries.get(countryId);
        return ZoneId.of(c == null ? "UTC" : c.optString("timezone", "UTC"));
    }

    LocalDate today(int countryId) {
        return LocalDate.now(clock.withZone(zone(countryId)));
    }

    String countryDoc(int countryId) {
        return "apps/" + countries.get(countryId).optString("app_id") + "/countries/" + countryId;
    }

    String locationDoc(int locationId) {
        return countryDoc(locations.get(locationId).optInt("country_id")) + "/locations/" + locationId;
    }

    String orderDoc(Order o) {
        return countryDoc(o.countryId) + "/orders/" + o.id;
    }

    /** The service area: a 12-sided polygon of radius_km around the location's center. */
    static List<double[]> polygon(JSONObject loc) {
        JSONArray c = loc.optJSONArray("center");
        double lat = c.optDouble(0), lng = c.optDouble(1), r = loc.optDouble("radius_km", 3) / 111.32;
        List<double[]> out = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            double a = Math.PI * 2 * i / 12;
            out.add(new double[] {round6(lat + r * Math.sin(a)), round6(lng + r / Math.cos(Math.toRadians(lat)) * Math.cos(a))});
        }
        return out;
    }

    private static double round6(double v) {
        return Math.round(v * 1e6) / 1e6;
    }

    /** Even-odd ray casting over (lat, lng) vertices. */
    static boolean inside(List<double[]> poly, double lat, double lng) {
        boolean in = false;
        for (int i = 0, j = poly.size() - 1; i < poly.size(); j = i++) {
            double[] a = poly.get(i), b = poly.get(j);
            if ((a[1] > lng) != (b[1] > lng) && lat < (b[0] - a[0]) * (lng - a[1]) / (b[1] - a[1]) + a[0]) in = !in;
        }
        return in;
    }

    JSONObject locationAt(int countryId, double lat, double lng) {
        for (JSONObject l : locations.values())
            if (l.optInt("country_id") == countryId && inside(polygon(l), lat, lng)) return l;
        return null;
    }

    /** Adds (id 0) or replaces an address. */
    Address putAddress(int id, Customer c, String name, double lat, double lng, int locationId, JSONArray places) {
        Address a = new Address(id == 0 ? nextAddress++ : id, c.id, name, lat, lng, locationId, places);
        addresses.put(a.id, a);
        return a;
    }

    /** "Building 12, Floor 3, Kadıköy": each filled place in the country's order, then the area name. */
    String fullAddress(Address a, String lang) {
        JSONObject loc = locations.get(a.locationId);
        List<String> parts = new ArrayList<>();
        for (JSONObject place : Json.list(countries.get(loc.optInt("country_id")).optJSONArray("places")))
            for (JSONObject mine : Json.list(a.places))
                if (mine.optString("place_id").equals(place.optString("id")) && Json.set(mine.optString("details").trim()))
                    parts.add(t(place.opt("name"), lang) + " " + mine.optString("details").trim());
        parts.add(t(loc.opt("name"), lang));
        return String.join(", ", parts);
    }

    boolean inUse(Address a) {
        for (Order o : orders.values()) if (o.address.id == a.id && o.status < 3) return true;
        return false;
    }

    // ---- products and prices ----

    int countryOf(JSONObject product) {
        JSONObject c = categories.get(parentOf.get(product.optInt("category")));
        return c == null ? 0 : c.optInt("country_id");
    }

    List<JSONObject> productsIn(int countryId) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject p : products.values()) if (countryId == 0 || countryOf(p) == countryId) out.add(p);
        return out;
    }

    int stock(int productId) {
        Integer n = stock.get(productId);
        return n == null ? 0 : n;
    }

    /** What one unit costs: the discount price unless it is "0". */
    static String unitPrice(String price, String discountPrice) {
        return Json.num(discountPrice) > 0 ? discountPrice : price;
    }

    static String unitPrice(JSONObject p) {
        return unitPrice(p.optString("price"), p.optString("discount_price", "0"));
    }

    /** The 12 keys every product parser reads. */
    JSONObject product(JSONObject p, String lang, Customer viewer) {
        int id = p.optInt("id");
        JSONObject brand = brands.get(p.optInt("brand"));
        return obj("id", String.valueOf(id), "locale_name", t(p.opt("name"), lang), "image", p.optString("image"),
                "local_details", t(p.opt("details"), lang), "price", p.optString("price"),
                "discount_price", p.optString("discount_price", "0"), "highest_quantity", p.optInt("highest_quantity"),
                "local_unit", t(p.opt("unit"), lang), "is_favorite", String.valueOf(viewer != null && viewer.favourites.contains(id)),
                "amount", stock(id), "brand", brand == null ? "" : t(brand.opt("locale_name"), lang),
                "feature_image", p.optString("feature_image"));
    }

    JSONArray products(Iterable<JSONObject> list, String lang, Customer viewer) {
        JSONArray a = new JSONArray();
        for (JSONObject p : list) a.put(product(p, lang, viewer));
        return a;
    }

    /**
     * The cart lines [{item_id, quantity, price}] that no longer match the catalogue, as order/check's
     * 101 list [{item_id, data, name, type, hint, image}]: type 1 price changed (data: new unit
     * price), 2 not enough stock (data: what is left), 3 over the per-order limit (data: the limit),
     * 4 gone (data "0"). reserved: units already held by the order being edited.
     */
    JSONArray changes(JSONArray items, int countryId, Map<Integer, Integer> reserved, String lang) {
        JSONArray out = new JSONArray();
        for (JSONObject it : Json.list(items)) {
            int id = it.optInt("item_id"), qty = it.optInt("quantity");
            JSONObject p = products.get(id);
            String name = p == null ? "" : t(p.opt("name"), lang), image = p == null ? "" : p.optString("image");
            int left = stock(id) + (reserved.containsKey(id) ? reserved.get(id) : 0);
            if (p == null || countryOf(p) != countryId || left <= 0 || qty <= 0) {
                out.put(change(id, "0", name, 4, msg(lang, "hint_gone"), image));
                continue;
            }
            String price = unitPrice(p);
            if (Math.abs(Json.num(it.opt("price")) - Json.num(price)) > 0.001)
                out.put(change(id, price, name, 1, msg(lang, "hint_price", price), image));
            int limit = p.optInt("highest_quantity"), cap = Math.min(left, limit);
            if (qty > cap) out.put(left <= limit ? change(id, String.valueOf(cap), name, 2, msg(lang, "hint_stock", cap), image)
                    : change(id, String.valueOf(cap), name, 3, msg(lang, "hint_limit", cap), image));
        }
        return out;
    }

    private static JSONObject change(int id, String data, String name, int type, String hint, String image) {
        return obj("item_id", String.valueOf(id), "data", data, "name", name, "type", type, "hint", hint, "image", image);
    }

    /** Quantities by product id of cart lines [{item_id, quantity}]. */
    static Map<Integer, Integer> quantities(JSONArray items) {
        Map<Integer, Integer> q = new LinkedHashMap<>();
        for (JSONObject it : Json.list(items)) q.put(it.optInt("item_id"), it.optInt("quantity"));
        return q;
    }

    double sum(Map<Integer, Integer> qty) {
        double s = 0;
        for (Map.Entry<Integer, Integer> e : qty.entrySet()) s += e.getValue() * Json.num(unitPrice(products.get(e.getKey())));
        return s;
    }

    // ---- delivery: the location's Firestore document decides, as it does in the cart ----

    JSONObject locationFields(int locationId) {
        JSONObject d = docs.get(locationDoc(locationId));
        return d == null ? new JSONObject() : d;
    }

    double minimum(int locationId) {
        return Json.num(locationFields(locationId).opt("minimum"));
    }

    /** The first tier (in document order) whose status is above the sum, else the flat price. */
    double deliveryPrice(int locationId, double sum) {
        JSONObject d = locationFields(locationId);
        for (JSONObject tier : Json.list(Json.parseArray(d.optString("json_prices", "[]"))))
            if (sum < tier.optDouble("status", 0))
                return Json.num(Json.set(tier.optString("price_after")) ? tier.optString("price_after") : tier.optString("price"));
        String after = d.optString("delivery_price_after", "");
        return Json.num(Json.set(after) ? after : d.opt("delivery_price"));
    }

    // ---- delivery days and time slots ----

    /** Day ids as the app maps them: "2" today, "1" tomorrow. */
    LocalDate day(int countryId, String dayId) {
        return "2".equals(dayId) ? today(countryId) : "1".equals(dayId) ? today(countryId).plusDays(1) : null;
    }

    JSONObject slot(int locationId, int slotId) {
        for (JSONObject s : Json.list(locations.get(locationId).optJSONArray("times"))) if (s.optInt("id") == slotId) return s;
        return null;
    }

    /** Open when the day is ahead, or it is today and the slot has not started yet. */
    boolean open(int countryId, JSONObject slot, LocalDate day) {
        LocalDate today = today(countryId);
        if (!day.isEqual(today)) return day.isAfter(today);
        return LocalTime.now(clock.withZone(zone(countryId))).isBefore(LocalTime.parse(slot.optString("from")));
    }

    boolean full(int locationId, JSONObject slot, LocalDate day) {
        int booked = 0;
        for (Order o : orders.values())
            if (o.locationId == locationId && o.timeId == slot.optInt("id") && o.day.isEqual(day)) booked++;
        return booked >= slot.optInt("capacity", Integer.MAX_VALUE);
    }

    String slotText(JSONObject slot) {
        return slot.optString("from") + " - " + slot.optString("to");
    }

    String period(JSONObject slot, String lang) {
        return msg(lang, LocalTime.parse(slot.optString("from")).getHour() < 12 ? "am" : "pm");
    }

    // ---- orders and notifications ----

    Order createOrder(Customer c, Address a, LocalDate day, int timeId, int paymentId, JSONObject promo,
                      Map<Integer, Integer> qty, long at) {
        Order o = new Order();
        o.id = nextOrder++; o.customerId = c.id; o.countryId = c.countryId; o.locationId = a.locationId;
        o.address = a; o.day = day; o.timeId = timeId; o.paymentId = paymentId; o.placedAt = at;
        o.promoId = promo == null ? 0 : promo.optInt("id");
        o.percent = promo == null ? 0 : promo.optInt("discount");
        setLines(o, qty);
        orders.put(o.id, o);
        docs.put(orderDoc(o), obj("delivery_status", "0"));
        final int id = o.id;
        note(c, all(l -> msg(l, "order_placed", id)));
        return o;
    }

    /** Gives back the stock of the old lines, takes the new ones at today's prices, re-prices. */
    void setLines(Order o, Map<Integer, Integer> qty) {
        for (Line l : o.lines) stock.put(l.productId, stock(l.productId) + l.qty);
        o.lines.clear();
        for (Map.Entry<Integer, Integer> e : qty.entrySet()) {
            JSONObject p = products.get(e.getKey());
            stock.put(e.getKey(), stock(e.getKey()) - e.getValue());
            o.lines.add(new Line(e.getKey(), e.getValue(), p.optString("price"), p.optString("discount_price", "0")));
        }
        o.before = 0;
        for (Line l : o.lines) o.before += l.qty * Json.num(unitPrice(l.price, l.discountPrice));
        o.discount = Json.num(Json.money(o.before * o.percent / 100.0));
        o.delivery = deliveryPrice(o.locationId, o.before);
        o.after = o.before - o.discount + o.delivery;
    }

    /** The staff moves an order on (0 new .. 3 delivered); the order's document follows. */
    void setStatus(Order o, int status) {
        if (status < 0 || status > 3) throw new IllegalArgumentException("delivery_status must be 0..3: " + status);
        o.status = status;
        docs.put(orderDoc(o), obj("delivery_status", String.valueOf(status)));
        Customer c = customers.get(o.customerId);
        if (c != null) note(c, all(l -> msg(l, "order_status", o.id, msg(l, "status_" + status))));
    }

    int promoUses(Customer c, JSONObject promo) {
        int n = 0;
        for (Order o : orders.values()) if (o.customerId == c.id && o.promoId == promo.optInt("id")) n++;
        return n;
    }

    void note(Customer c, JSONObject title) {
        Note n = new Note();
        n.id = nextNote++; n.customerId = c.id; n.countryId = c.countryId; n.type = 1; n.title = title; n.at = clock.millis();
        notes.add(n);
    }

    /** The customer's notifications, newest first: their own and their country's. */
    List<Note> notesOf(Customer c) {
        List<Note> out = new ArrayList<>();
        for (Note n : notes) if (n.customerId == c.id || (n.customerId == 0 && n.countryId == c.countryId)) out.add(n);
        out.sort((a, b) -> a.at != b.at ? Long.compare(b.at, a.at) : Integer.compare(b.id, a.id));
        return out;
    }

    String date(long millis, int countryId) {
        return MINUTES.format(Instant.ofEpochMilli(millis).atZone(zone(countryId)));
    }

    /** Forgets every customer with this mobile, in any country, with their sessions and addresses. */
    void forget(String mobile) {
        String m = mobile(mobile);
        List<Integer> gone = new ArrayList<>();
        for (Customer c : customers.values()) if (c.mobile.equals(m)) gone.add(c.id);
        customers.keySet().removeAll(gone);
        sessions.values().removeIf(s -> gone.contains((Integer) s[0]));
        addresses.values().removeIf(a -> gone.contains(a.customerId));
        notes.removeIf(n -> gone.contains(n.customerId));
    }
}
