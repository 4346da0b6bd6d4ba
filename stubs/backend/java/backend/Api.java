/*
 * A local replacement for the shop's backend, for tests and the launcher: the router and every
 * endpoint under {rootUrl}. Each answer is HTTP 200 with a JSON object carrying status (boolean),
 * message (string) and error_code (int), plus data of the kind the app's parser reads, also on
 * failure (data {} , or data [] and paginator {} on paged lists). "product" below means the 12
 * keys {id, locale_name, image, local_details, price, discount_price, highest_quantity, local_unit,
 * is_favorite, amount, brand, feature_image}. "auth" endpoints take "Authorization: Bearer <token>"
 * and answer error_code 106 for an unknown or expired token. One line above each handler gives
 * its request and answer.
 */
package backend;

import static backend.Json.obj;

import backend.Shop.*;
import java.time.LocalDate;
import java.util.*;
import org.json.JSONArray;
import org.json.JSONObject;

final class Api {
    private interface Handler {
        JSONObject run(Req r);
    }

    private static final class Route {
        final String method;
        final String[] parts;
        final boolean paged;
        final Handler handler;

        Route(String method, String pattern, boolean paged, Handler handler) {
            this.method = method; this.parts = pattern.split("/"); this.paged = paged; this.handler = handler;
        }

        /** Matches method and path; {name} parts are copied into r.vars. */
        boolean match(Req r) {
            String[] seg = r.path.split("/");
            if (!method.equals(r.method) || seg.length != parts.length) return false;
            for (int i = 0; i < parts.length; i++) if (!parts[i].startsWith("{") && !parts[i].equals(seg[i])) return false;
            for (int i = 0; i < parts.length; i++)
                if (parts[i].startsWith("{")) r.vars.put(parts[i].substring(1, parts[i].length() - 1), seg[i]);
            return true;
        }
    }

    private final Shop s;
    private final List<Route> routes = new ArrayList<>();

    Api(Shop shop) {
        s = shop;
        on("GET", "config/country", this::countries);
        on("GET", "config/country/{id}", this::country);
        on("POST", "auth/register", this::register);
        on("POST", "auth/login", this::login);
        on("POST", "auth/re_login", this::relogin);
        on("PUT", "customer", this::updateProfile);
        on("PUT", "customer/update/mobile", this::updateMobile);
        on("PUT", "customer/refreshToken", this::refreshToken);
        on("GET", "customer/address", this::addresses);
        on("POST", "customer/address", this::addAddress);
        on("GET", "customer/address/{id}", this::address);
        on("PUT", "customer/address/{id}", this::editAddress);
        on("DELETE", "customer/address/{id}", this::deleteAddress);
        on("GET", "customer/favorites", this::favourites);
        on("POST", "customer/favorites", this::addFavourite);
        on("DELETE", "customer/favorites/{id}", this::removeFavourite);
        on("GET", "location", this::locations);
        on("GET", "location/{id}", this::deliveryDays);
        on("GET", "working_time", this::workingTimes);
        on("GET", "home", this::home);
        on("GET", "category", this::categories);
        on("GET", "category/{id}", this::category);
        on("GET", "item/{id}", this::item);
        on("GET", "brand", this::brands);
        on("GET", "brand/{id}", this::brand);
        on("GET", "group/{id}", this::group);
        on("GET", "search/keyword", this::keywords);
        routes.add(new Route("GET", "search/data", true, this::search));
        routes.add(new Route("GET", "notification", true, this::notifications));
        on("GET", "order/promo/check", this::promo);
        on("POST", "order/check", this::check);
        routes.add(new Route("GET", "order", true, this::orders));
        on("POST", "order", this::placeOrder);
        on("GET", "order/{id}", this::order);
        on("PUT", "order/{id}", this::editOrder);
        on("POST", "order/{id}", this::editOrder);
        on("POST", "staff/order/{id}/status", this::staffStatus);
    }

    private void on(String method, String pattern, Handler h) {
        routes.add(new Route(method, pattern, false, h));
    }

    JSONObject handle(Req r) {
        Route route = null;
        for (Route x : routes) {
            r.vars.clear();
            if (x.match(r)) { route = x; break; }
        }
        boolean paged = route != null && route.paged;
        try {
            if (route == null) throw new Fail("unknown_endpoint", 100);
            return route.handler.run(r);
        } catch (Fail f) {
            return fail(r, f, paged);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return fail(r, new Fail("bad_request", 100, e.getMessage()), paged);
        }
    }

    private JSONObject fail(Req r, Fail f, boolean paged) {
        JSONObject o = obj("status", false, "message", s.msg(r.lang, f.key, f.args), "error_code", f.code,
                "data", f.data != null ? f.data : paged ? new JSONArray() : new JSONObject());
        return paged ? Json.put(o, "paginator", new JSONObject()) : o;
    }

    private JSONObject ok(Req r, Object data) {
        return obj("status", true, "message", s.msg(r.lang, "ok"), "error_code", 0, "data", data);
    }

    private Customer me(Req r) {
        Customer c = s.session(r.token());
        if (c == null) throw new Fail("session_expired", 106);
        return c;
    }

    private static String str(int id) {
        return String.valueOf(id);
    }

    private static JSONObject found(JSONObject o) {
        if (o == null) throw new Fail("not_found", 102);
        return o;
    }

    private JSONObject country(int id) {
        if (!s.countries.containsKey(id)) throw new Fail("unknown_country", 100);
        return s.countries.get(id);
    }

    private JSONObject location(int id) {
        if (!s.locations.containsKey(id)) throw new Fail("unknown_location", 100);
        return s.locations.get(id);
    }

    /** The request's country: country_id, else location_id's, else the Country-Id header, else the viewer's; 0 if none. */
    private int countryOf(Req r) {
        int id = r.num("country_id", 0);
        JSONObject loc = s.locations.get(r.num("location_id", -1));
        if (id == 0 && loc != null) id = loc.optInt("country_id");
        try {
            if (id == 0) id = Integer.parseInt(String.valueOf(r.header("Country-Id")).trim());
        } catch (NumberFormatException e) {
            Customer c = s.session(r.token());
            id = c == null ? 0 : c.countryId;
        }
        return id;
    }

    private String t(Object v, Req r) {
        return Shop.t(v, r.lang);
    }

    private JSONObject page(Req r, List<?> all, JSONArray data, String next) {
        return Json.put(ok(r, data), "paginator", obj("next_page_url", next, "current_page", r.num("page", 1), "total", all.size()));
    }

    private int from(Req r) {
        return (Math.max(1, r.num("page", 1)) - 1) * s.pageSize;
    }

    /** A next_page_url for page+1 of base (already holding a '?'), or null on the last page. */
    private String next(Req r, List<?> all, String base) {
        return from(r) + s.pageSize < all.size() ? r.base + base + "page=" + (Math.max(1, r.num("page", 1)) + 1) : null;
    }

    // ---- config and auth ----

    private JSONObject countryJson(JSONObject c, Req r) {
        JSONArray languages = new JSONArray(), sliders = new JSONArray(), places = new JSONArray();
        for (JSONObject l : Json.list(c.optJSONArray("languages")))
            languages.put(obj("id", str(l.optInt("id")), "locale", l.optString("locale"), "value", l.optString("value"), "icon", l.optString("icon")));
        for (JSONObject sl : Json.list(c.optJSONArray("sliders")))
            sliders.put(obj("id", str(sl.optInt("id")), "text", t(sl.opt("text"), r), "image", sl.optString("image")));
        for (JSONObject p : Json.list(c.optJSONArray("places"))) places.put(obj("id", str(p.optInt("id")), "name", t(p.opt("name"), r)));
        JSONObject social = c.optJSONObject("social") != null ? c.optJSONObject("social") : new JSONObject();
        return obj("id", str(c.optInt("id")), "intro_state", c.optString("intro_state"), "short_name", c.optString("short_name"),
                "app", s.cat.optString("app_code"), "app_id", c.optString("app_id"), "locale_name", t(c.opt("name"), r),
                "locale_currency", t(c.opt("currency"), r), "image", c.optString("image"), "icon_url", c.optString("icon_url"),
                "example", c.optString("example"), "default_language", c.optString("default_language"), "country_code", c.optString("dial_code"),
                "languages", languages, "sliders", sliders, "places", places, "facebook", social.optString("facebook"),
                "twitter", social.optString("twitter"), "instagram", social.optString("instagram"), "whatsApp", social.optString("whatsApp"));
    }

    /** GET config/country?app_code= (CountryActivity) → data [country as below]; unknown app_code (or App-Code header) → status false. */
    private JSONObject countries(Req r) {
        String app = r.p("app_code") != null ? r.p("app_code") : r.header("App-Code");
        if (!s.cat.optString("app_code").equals(app)) throw new Fail("unknown_app", 100);
        JSONArray a = new JSONArray();
        for (JSONObject c : s.countries.values()) a.put(countryJson(c, r));
        return ok(r, a);
    }

    /** GET config/country/{id} → data {id, intro_state, short_name, app, app_id, locale_name, locale_currency, image, icon_url, example, default_language, country_code (dial code), languages[{id,locale,value,icon}], sliders[{id,text,image}], places[{id,name}], facebook, twitter, instagram, whatsApp}. */
    private JSONObject country(Req r) {
        return ok(r, countryJson(country(r.num("id")), r));
    }

    private JSONObject auth(Req r, Customer c) {
        if (Json.set(r.header("Device-Token"))) c.deviceToken = r.header("Device-Token");
        return ok(r, obj("access_token", s.newToken(c), "auth", obj("id", str(c.id), "first_name", c.firstName, "last_name", c.lastName,
                "mobile", c.mobile, "country_id", str(c.countryId), "verify_code", "", "country_code", country(c.countryId).optString("dial_code"))));
    }

    /** POST auth/register form mobile, country_id (LoginActivity): prints "SMS to <mobile>: <code>" (a new 4-digit code for auth/login) → data {mobile, country_id, country_code, registered (has an account already)}. */
    private JSONObject register(Req r) {
        int cid = r.num("country_id");
        JSONObject c = country(cid);
        String m = Shop.mobile(r.need("mobile"));
        if (m.replace("+", "").length() < 6) throw new Fail("bad_request", 100, "mobile");
        s.loginCodes.put(cid + ":" + m, s.sms(m));
        JSONObject data = obj("mobile", m, "country_id", str(cid), "country_code", c.optString("dial_code"), "registered", s.customer(cid, m) != null);
        return Json.put(ok(r, data), "message", s.msg(r.lang, "code_sent", m));
    }

    /** POST auth/login form verify_code, country_id, mobile → data {access_token, auth:{id, first_name, last_name, mobile, country_id, verify_code, country_code}}; a first login creates the customer; wrong code → status false, 103. */
    private JSONObject login(Req r) {
        int cid = r.num("country_id");
        country(cid);
        String m = Shop.mobile(r.need("mobile")), code = r.need("verify_code").replace(" ", "");
        if (!code.equals(s.loginCodes.get(cid + ":" + m))) throw new Fail("wrong_code", 103);
        s.loginCodes.remove(cid + ":" + m);
        Customer c = s.customer(cid, m);
        return auth(r, c != null ? c : s.newCustomer(cid, m, "", ""));
    }

    /** POST auth/re_login form country_id, mobile (no headers) → a fresh token, data as auth/login; unknown customer → status false, 106. */
    private JSONObject relogin(Req r) {
        Customer c = s.customer(r.num("country_id", 0), Shop.mobile(r.p("mobile")));
        if (c == null) throw new Fail("unknown_customer", 106);
        return auth(r, c);
    }

    // ---- customer (auth) ----

    private static JSONObject profile(Customer c) {
        return obj("id", str(c.id), "first_name", c.firstName, "last_name", c.lastName, "mobile", c.mobile, "country_id", str(c.countryId));
    }

    /** PUT customer form new_mobile, first_name, last_name → data {first_name, last_name, mobile (still the old)}, extra {mobile_update}; names change at once, a new mobile gets an SMS code for customer/update/mobile. */
    private JSONObject updateProfile(Req r) {
        Customer c = me(r);
        String first = String.valueOf(r.p("first_name")).trim(), last = String.valueOf(r.p("last_name")).trim();
        if (r.p("first_name") == null || r.p("last_name") == null || first.isEmpty() || last.isEmpty()) throw new Fail("name_required", 100);
        String m = Shop.mobile(r.p("new_mobile"));
        boolean change = !m.isEmpty() && !m.equals(c.mobile);
        if (change && s.customer(c.countryId, m) != null) throw new Fail("mobile_in_use", 100);
        c.firstName = first;
        c.lastName = last;
        if (change) c.pendingCode = s.sms(c.pendingMobile = m);
        return Json.put(ok(r, profile(c)), "extra", obj("mobile_update", change));
    }

    /** PUT customer/update/mobile form verify_code → data {first_name, last_name, mobile (the new)}; wrong code → 103. */
    private JSONObject updateMobile(Req r) {
        Customer c = me(r);
        if (c.pendingCode == null || !c.pendingCode.equals(r.need("verify_code").replace(" ", ""))) throw new Fail("wrong_code", 103);
        if (s.customer(c.countryId, c.pendingMobile) != null) throw new Fail("mobile_in_use", 100);
        c.mobile = c.pendingMobile;
        c.pendingMobile = c.pendingCode = null;
        return ok(r, profile(c));
    }

    /** PUT customer/refreshToken header Device-Token (the app sends no Authorization and no body; a valid token, if any, gets it) → data {device_token}. */
    private JSONObject refreshToken(Req r) {
        String token = r.header("Device-Token");
        if (!Json.set(token)) throw new Fail("bad_request", 100, "Device-Token");
        s.deviceTokens.add(token);
        Customer c = s.session(r.token());
        if (c != null) c.deviceToken = token;
        return ok(r, obj("device_token", token));
    }

    private JSONObject addressJson(Address a, Req r) {
        JSONArray places = new JSONArray();
        for (JSONObject p : Json.list(a.places))
            places.put(obj("id", str(places.length() + 1), "place_id", p.optString("place_id"), "details", p.optString("details")));
        return obj("id", str(a.id), "name", a.name, "latitude", Double.isNaN(a.lat) ? "" : String.valueOf(a.lat), "longitude", Double.isNaN(a.lng) ? "" : String.valueOf(a.lng),
                "status", String.valueOf(!s.inUse(a)), "location_id", str(a.locationId), "icon", s.locations.get(a.locationId).optString("icon"),
                "full_address", s.fullAddress(a, r.lang), "places", places);
    }

    private Address own(Customer c, int id) {
        Address a = s.addresses.get(id);
        if (a == null || a.customerId != c.id) throw new Fail("not_found", 102);
        return a;
    }

    private static double coordinate(Req r, String k, double dflt) {
        try {
            return r.p(k) == null && !Double.isNaN(dflt) ? dflt : Double.parseDouble(r.need(k));
        } catch (NumberFormatException e) {
            throw new Fail("bad_request", 100, k);
        }
    }

    /** GET customer/address → data [{id, name, latitude, longitude ("" when not placed on the map yet), status ("false" while an open order uses it), location_id, icon, full_address, places[{id, place_id, details}]}]. */
    private JSONObject addresses(Req r) {
        Customer c = me(r);
        JSONArray a = new JSONArray();
        for (Address x : s.addresses.values()) if (x.customerId == c.id) a.put(addressJson(x, r));
        return ok(r, a);
    }

    /** POST customer/address form name, latitude, longitude, places (JSON text [{place_id, details}]) → data: the address; its location is the service area holding the point, none → status false. */
    private JSONObject addAddress(Req r) {
        Customer c = me(r);
        String name = r.need("name");
        double lat = coordinate(r, "latitude", Double.NaN), lng = coordinate(r, "longitude", Double.NaN);
        JSONObject loc = s.locationAt(c.countryId, lat, lng);
        if (loc == null) throw new Fail("outside_area", 100);
        return ok(r, addressJson(s.putAddress(0, c, name, lat, lng, loc.optInt("id"), r.array("places")), r));
    }

    /** GET customer/address/{id} → data: the address (with places). */
    private JSONObject address(Req r) {
        return ok(r, addressJson(own(me(r), r.num("id")), r));
    }

    /** PUT customer/address/{id} form name, latitude, longitude, places (each optional) → data: the address. */
    private JSONObject editAddress(Req r) {
        Customer c = me(r);
        Address a = own(c, r.num("id"));
        double lat = coordinate(r, "latitude", a.lat), lng = coordinate(r, "longitude", a.lng);
        JSONObject loc = s.locationAt(c.countryId, lat, lng);
        if (loc == null) throw new Fail("outside_area", 100);
        a = s.putAddress(a.id, c, Json.set(r.p("name")) ? r.p("name").trim() : a.name, lat, lng, loc.optInt("id"), r.p("places") == null ? a.places : r.array("places"));
        return ok(r, addressJson(a, r));
    }

    /** DELETE customer/address/{id} → data: the deleted address; used by an open order → status false. */
    private JSONObject deleteAddress(Req r) {
        Address a = own(me(r), r.num("id"));
        if (s.inUse(a)) throw new Fail("address_in_use", 100);
        s.addresses.remove(a.id);
        return ok(r, addressJson(a, r));
    }

    /** GET customer/favorites → data [product]. */
    private JSONObject favourites(Req r) {
        Customer c = me(r);
        List<JSONObject> list = new ArrayList<>();
        for (int id : c.favourites) if (s.products.containsKey(id)) list.add(s.products.get(id));
        return ok(r, s.products(list, r.lang, c));
    }

    /** POST customer/favorites form item_id → data {item_id, is_favorite "true"}. */
    private JSONObject addFavourite(Req r) {
        Customer c = me(r);
        int id = r.num("item_id");
        found(s.products.get(id));
        c.favourites.add(id);
        return ok(r, obj("item_id", str(id), "is_favorite", "true"));
    }

    /** DELETE customer/favorites/{item_id} → data {item_id, is_favorite "false"}. */
    private JSONObject removeFavourite(Req r) {
        me(r).favourites.remove(r.num("id"));
        return ok(r, obj("item_id", r.p("id"), "is_favorite", "false"));
    }

    // ---- locations, days, time slots ----

    /** GET location?country_id= → data [{id, locale_name, location_data [{lat, lng}] (the service-area polygon)}]. */
    private JSONObject locations(Req r) {
        int cid = countryOf(r);
        country(cid);
        JSONArray a = new JSONArray();
        for (JSONObject l : s.locations.values()) {
            if (l.optInt("country_id") != cid) continue;
            JSONArray poly = new JSONArray();
            for (double[] p : Shop.polygon(l)) poly.put(obj("lat", p[0], "lng", p[1]));
            a.put(obj("id", str(l.optInt("id")), "locale_name", t(l.opt("name"), r), "location_data", poly));
        }
        return ok(r, a);
    }

    /** GET location/{id} → data {today:{id "2", text, date, full_text, status (open: a slot is), is_full (every open slot booked up)}, tomorrow:{id "1", ...}, payment_method:{methods [{id, name, img, status}]}}. */
    private JSONObject deliveryDays(Req r) {
        JSONObject l = location(r.num("id")), days = new JSONObject();
        int cid = l.optInt("country_id");
        for (String dayId : new String[] {"2", "1"}) {
            LocalDate day = s.day(cid, dayId);
            boolean open = false, full = true;
            for (JSONObject slot : Json.list(l.optJSONArray("times")))
                if (s.open(cid, slot, day)) {
                    open = true;
                    full &= s.full(l.optInt("id"), slot, day);
                }
            String name = dayId.equals("2") ? "today" : "tomorrow";
            Json.put(days, name, obj("id", dayId, "text", s.msg(r.lang, name), "date", day.toString(), "full_text", s.msg(r.lang, "full"),
                    "status", open, "is_full", open && full));
        }
        JSONArray methods = new JSONArray();
        for (JSONObject p : s.payments.values())
            methods.put(obj("id", str(p.optInt("id")), "name", t(p.opt("name"), r), "img", p.optString("img"), "status", p.optBoolean("status")));
        return ok(r, Json.put(days, "payment_method", obj("methods", methods)));
    }

    /** GET working_time?location_id=&type=2|1 (today|tomorrow) → data [{id, work_time "10:00 - 12:00", period, is_full, status (not started yet)}]. */
    private JSONObject workingTimes(Req r) {
        JSONObject l = location(r.num("location_id"));
        int cid = l.optInt("country_id");
        LocalDate day = s.day(cid, r.need("type"));
        if (day == null) throw new Fail("bad_request", 100, "type");
        JSONArray a = new JSONArray();
        for (JSONObject slot : Json.list(l.optJSONArray("times")))
            a.put(obj("id", str(slot.optInt("id")), "work_time", s.slotText(slot), "period", s.period(slot, r.lang),
                    "is_full", s.full(l.optInt("id"), slot, day), "status", s.open(cid, slot, day)));
        return ok(r, a);
    }

    // ---- catalogue (public; a valid token only marks favourites) ----

    private JSONObject categoryJson(JSONObject c, Req r) {
        return obj("id", str(c.optInt("id")), "locale_name", t(c.opt("name"), r), "image_small_url", c.optString("image"),
                "image_large_url", c.optString("image"), "active", "1");
    }

    private List<JSONObject> brandsIn(int cid) {
        Set<Integer> ids = new LinkedHashSet<>();
        for (JSONObject p : s.productsIn(cid)) ids.add(p.optInt("brand"));
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject b : s.brands.values()) if (ids.contains(b.optInt("id"))) out.add(b);
        return out;
    }

    private JSONArray brandsJson(int cid, Req r) {
        JSONArray a = new JSONArray();
        for (JSONObject b : brandsIn(cid))
            a.put(obj("id", str(b.optInt("id")), "name", b.optString("name"), "locale_name", t(b.opt("locale_name"), r), "image_url", b.optString("image")));
        return a;
    }

    private JSONArray categoriesJson(int cid, Req r) {
        JSONArray a = new JSONArray();
        for (JSONObject c : s.categories.values()) if (c.optInt("country_id") == cid) a.put(categoryJson(c, r));
        return a;
    }

    private JSONArray groupItems(JSONObject g, Req r) {
        List<JSONObject> list = new ArrayList<>();
        for (int id : Json.ints(found(g).optJSONArray("products"))) if (s.products.containsKey(id)) list.add(s.products.get(id));
        return s.products(list, r.lang, s.session(r.token()));
    }

    /** GET home?country_id=&location_id= → data [{id, title, description, type, items, background_color, text_color, banner, group_id}]; items by type: 1 categories, 2 brands, 3 the viewer's favourites, 8 the group's products, others banners {id, text, image_url, value, related_to, related_to_id, category_id}. */
    private JSONObject home(Req r) {
        int cid = countryOf(r);
        country(cid);
        Customer viewer = s.session(r.token());
        JSONArray sections = new JSONArray();
        for (JSONObject h : Json.list(s.cat.optJSONArray("home"))) {
            if (h.optInt("country_id") != cid) continue;
            int type = h.optInt("type");
            JSONArray items = type == 1 ? categoriesJson(cid, r) : type == 2 ? brandsJson(cid, r)
                    : type == 8 ? groupItems(s.groups.get(h.optInt("group_id")), r) : new JSONArray();
            if (type == 3 && viewer != null)
                for (int id : viewer.favourites)
                    if (s.products.containsKey(id) && s.countryOf(s.products.get(id)) == cid) items.put(s.product(s.products.get(id), r.lang, viewer));
            if (type > 3 && type != 8)
                for (int id : Json.ints(h.optJSONArray("banners"))) {
                    JSONObject b = s.banners.get(id);
                    items.put(obj("id", str(id), "text", t(b.opt("text"), r), "image_url", b.optString("image"), "value", b.optString("value"),
                            "related_to", b.optString("related_to"), "related_to_id", b.optString("related_to_id"), "category_id", b.optString("category_id")));
                }
            sections.put(obj("id", str(h.optInt("id")), "title", t(h.opt("title"), r), "description", t(h.opt("description"), r), "type", type,
                    "items", items, "background_color", h.optString("background_color"), "text_color", h.optString("text_color"),
                    "banner", t(h.opt("banner"), r), "group_id", h.has("group_id") ? str(h.optInt("group_id")) : ""));
        }
        return ok(r, sections);
    }

    /** GET category?country_id= → data [{id, locale_name, image_small_url, image_large_url, active}]. */
    private JSONObject categories(Req r) {
        return ok(r, categoriesJson(country(countryOf(r)).optInt("id"), r));
    }

    /** GET category/{id}?country_id=&location_id= → data {id, locale_name, children [{id, locale_name, active, products [product]}]}. */
    private JSONObject category(Req r) {
        JSONObject c = found(s.categories.get(r.num("id")));
        JSONArray children = new JSONArray();
        for (JSONObject sub : Json.list(c.optJSONArray("children"))) {
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject p : s.products.values()) if (p.optInt("category") == sub.optInt("id")) list.add(p);
            children.put(obj("id", str(sub.optInt("id")), "locale_name", t(sub.opt("name"), r), "active", "1",
                    "products", s.products(list, r.lang, s.session(r.token()))));
        }
        return ok(r, obj("id", str(c.optInt("id")), "locale_name", t(c.opt("name"), r), "children", children));
    }

    /** GET item/{id}?location_id= → data: product. */
    private JSONObject item(Req r) {
        return ok(r, s.product(found(s.products.get(r.num("id"))), r.lang, s.session(r.token())));
    }

    /** GET brand?country_id= → data [{id, name, locale_name, image_url}] (brands with products in the country). */
    private JSONObject brands(Req r) {
        return ok(r, brandsJson(country(countryOf(r)).optInt("id"), r));
    }

    /** GET brand/{id}?country_id=&location_id= → data {id, locale_name, image_url, items [product]}. */
    private JSONObject brand(Req r) {
        JSONObject b = found(s.brands.get(r.num("id")));
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject p : s.productsIn(countryOf(r))) if (p.optInt("brand") == b.optInt("id")) list.add(p);
        return ok(r, obj("id", str(b.optInt("id")), "locale_name", t(b.opt("locale_name"), r), "image_url", b.optString("image"),
                "items", s.products(list, r.lang, s.session(r.token()))));
    }

    /** GET group/{id}?country_id=&location_id= → data {id, locale_name, image_url, items [product]}. */
    private JSONObject group(Req r) {
        JSONObject g = found(s.groups.get(r.num("id")));
        return ok(r, obj("id", str(g.optInt("id")), "locale_name", t(g.opt("name"), r), "image_url", g.optString("image"), "items", groupItems(g, r)));
    }

    private List<JSONObject> matching(Req r) {
        String key = String.valueOf(r.p("key") == null ? "" : r.p("key")).trim().toLowerCase(Locale.ROOT);
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject p : key.isEmpty() ? new ArrayList<JSONObject>() : s.productsIn(countryOf(r)))
            for (String lang : new String[] {"en", "ar", "tr"})
                if (Shop.t(p.opt("name"), lang).toLowerCase(Locale.ROOT).contains(key)) { out.add(p); break; }
        return out;
    }

    /** GET search/keyword?key= → data ["product name", ...] (in the request's language, at most 10). */
    private JSONObject keywords(Req r) {
        Set<String> names = new LinkedHashSet<>();
        for (JSONObject p : matching(r)) if (names.size() < 10) names.add(t(p.opt("name"), r));
        return ok(r, Json.arr(names));
    }

    /** GET search/data?key=&location_id=[&page=] → data [product], paginator {next_page_url "{root}search/data?page=N" (the app appends &location_id=&key=), null on the last page}. */
    private JSONObject search(Req r) {
        List<JSONObject> all = matching(r);
        List<JSONObject> slice = all.subList(Math.min(from(r), all.size()), Math.min(from(r) + s.pageSize, all.size()));
        return page(r, all, s.products(slice, r.lang, s.session(r.token())), next(r, all, "search/data?"));
    }

    // ---- notifications and orders (auth) ----

    /** GET notification[?page=] → data [{id, title, date, status (read before), url, type (1 order, 4 link, 5 product, 6 category), category_id, item_id, position, image}], paginator {next_page_url "{root}notification?page=N"}, the key left out on the last page (the app's getString would turn null into the URL "null"). Listed ones become read. */
    private JSONObject notifications(Req r) {
        Customer c = me(r);
        List<Note> all = s.notesOf(c);
        JSONArray a = new JSONArray();
        for (int i = from(r); i < Math.min(from(r) + s.pageSize, all.size()); i++) {
            Note n = all.get(i);
            a.put(obj("id", n.id, "title", t(n.title, r), "date", s.date(n.at, n.countryId), "status", c.read.contains(n.id), "url", n.url,
                    "type", n.type, "category_id", n.categoryId, "item_id", n.itemId, "position", i, "image", n.image));
            c.read.add(n.id);
        }
        JSONObject o = page(r, all, a, next(r, all, "notification?"));
        if (o.optJSONObject("paginator").isNull("next_page_url")) o.optJSONObject("paginator").remove("next_page_url");
        return o;
    }

    private JSONObject summary(Order o, Req r) {
        JSONArray images = new JSONArray();
        for (Line l : o.lines) images.put(s.products.get(l.productId).optString("image"));
        return obj("id", str(o.id), "total", Json.money(o.after), "total_before", Json.money(o.before), "total_after", Json.money(o.after),
                "delivery_status", str(o.status), "delivery_status_name", s.msg(r.lang, "status_" + o.status),
                "order_date", s.date(o.placedAt, o.countryId), "items_images", images);
    }

    private JSONObject orderJson(Order o, Req r) {
        JSONObject slot = s.slot(o.locationId, o.timeId), pay = s.payments.get(o.paymentId), out = summary(o, r);
        JSONArray items = new JSONArray();
        for (Line l : o.lines) {
            JSONObject p = s.products.get(l.productId);
            items.put(obj("id", str(l.productId), "locale_name", t(p.opt("name"), r), "image", p.optString("image"), "local_details", t(p.opt("details"), r),
                    "price", l.price, "discount_price", l.discountPrice, "local_unit", t(p.opt("unit"), r), "quantity", l.qty));
        }
        JSONObject more = obj("discount", Json.money(o.discount), "delivery_price", Json.money(o.delivery), "time_id", str(o.timeId),
                "time_text", o.day + " " + (slot == null ? "" : s.slotText(slot) + " " + s.period(slot, r.lang)),
                "address", o.address.name + " - " + s.fullAddress(o.address, r.lang), "order_type", o.status < 3 ? "open" : "close",
                "payment_method", obj("id", str(o.paymentId), "text", pay == null ? "" : t(pay.opt("name"), r)),
                "promo_id", o.promoId == 0 ? "" : str(o.promoId), "items", items);
        for (Iterator<String> k = more.keys(); k.hasNext(); ) {
            String key = k.next();
            Json.put(out, key, more.opt(key));
        }
        return out;
    }

    private Order ownOrder(Req r, Customer c) {
        Order o = s.orders.get(r.num("id"));
        if (o == null || o.customerId != c.id) throw new Fail("not_found", 102);
        return o;
    }

    /** GET order?type=open|close[&page=] → data [{id, total, total_before, total_after, delivery_status, delivery_status_name, order_date, items_images}] newest first (open: status 0-2, close: 3), paginator {next_page_url "{root}order?type=..&page=N" or null}. */
    private JSONObject orders(Req r) {
        Customer c = me(r);
        boolean close = "close".equals(r.p("type"));
        List<Order> all = new ArrayList<>();
        for (Order o : s.orders.values()) if (o.customerId == c.id && (o.status == 3) == close) all.add(0, o);
        JSONArray a = new JSONArray();
        for (int i = from(r); i < Math.min(from(r) + s.pageSize, all.size()); i++) a.put(summary(all.get(i), r));
        return page(r, all, a, next(r, all, "order?type=" + (close ? "close" : "open") + "&"));
    }

    /** GET order/{id} → data {the list keys, discount, delivery_price, time_id, time_text, address, order_type, payment_method {id, text}, promo_id, items [{id, locale_name, image, local_details, price, discount_price, local_unit, quantity}]}. */
    private JSONObject order(Req r) {
        return ok(r, orderJson(ownOrder(r, me(r)), r));
    }

    private JSONObject promoFor(Customer c, String field, String value) {
        for (JSONObject p : s.promos.values())
            if (p.optInt("country_id") == c.countryId && p.optString(field).equalsIgnoreCase(value.trim())) {
                if (p.optInt("per_customer") > 0 && s.promoUses(c, p) >= p.optInt("per_customer")) throw new Fail("promo_used", 100);
                return p;
            }
        throw new Fail("promo_invalid", 100);
    }

    /** GET order/promo/check?code= → data {id, discount (whole percent), code}; unknown or used up → status false. */
    private JSONObject promo(Req r) {
        JSONObject p = promoFor(me(r), "code", r.need("code"));
        return ok(r, obj("id", str(p.optInt("id")), "discount", p.optInt("discount"), "code", p.optString("code")));
    }

    /** POST order/check JSON {location_id, items [{item_id, quantity, price}]} → changed cart: status true, error_code 101, data [{item_id, data, name, type 1 price|2 stock|3 limit|4 gone, hint, image}]; else data {total_before, delivery_price, minimum}. Empty cart, no location → status false. */
    private JSONObject check(Req r) {
        me(r);
        JSONArray items = r.array("items");
        if (items.length() == 0) throw new Fail("cart_empty", 100);
        JSONObject l = location(r.num("location_id", -1));
        JSONArray changes = s.changes(items, l.optInt("country_id"), new HashMap<Integer, Integer>(), r.lang);
        if (changes.length() > 0) return obj("status", true, "message", s.msg(r.lang, "items_changed"), "error_code", 101, "data", changes);
        double sum = s.sum(Shop.quantities(items));
        return ok(r, obj("total_before", Json.money(sum), "delivery_price", Json.money(s.deliveryPrice(l.optInt("id"), sum)),
                "minimum", Json.money(s.minimum(l.optInt("id")))));
    }

    /**
     * POST order (placing an order; PaymentDeliveryActivity) JSON {address_id, delivery_day_id
     * ("2" today, "1" tomorrow), delivery_time_id, payment_id, promo_id ("" none), items [{item_id,
     * quantity, price}]} → data: the order as GET order/{id}, message "order received"; its Firestore
     * document gets delivery_status "0". Changed cart → status false, 101, data: the order/check list.
     * Slot closed or full, payment, promo, below the minimum → status false, 100.
     */
    private JSONObject placeOrder(Req r) {
        Customer c = me(r);
        Address a = own(c, r.num("address_id"));
        JSONArray items = r.array("items");
        if (items.length() == 0) throw new Fail("cart_empty", 100);
        JSONArray changes = s.changes(items, c.countryId, new HashMap<Integer, Integer>(), r.lang);
        if (changes.length() > 0) throw new Fail("items_changed", 101).with(changes);
        LocalDate day = s.day(c.countryId, r.need("delivery_day_id"));
        if (day == null) throw new Fail("bad_request", 100, "delivery_day_id");
        JSONObject slot = s.slot(a.locationId, r.num("delivery_time_id"));
        if (slot == null || !s.open(c.countryId, slot, day)) throw new Fail("slot_closed", 100);
        if (s.full(a.locationId, slot, day)) throw new Fail("slot_full", 100);
        JSONObject pay = s.payments.get(r.num("payment_id", 0));
        if (pay == null || !pay.optBoolean("status")) throw new Fail("payment_invalid", 100);
        JSONObject promo = Json.set(r.p("promo_id")) ? promoFor(c, "id", r.p("promo_id")) : null;
        Map<Integer, Integer> qty = Shop.quantities(items);
        double min = s.minimum(a.locationId);
        if (s.sum(qty) < min) throw new Fail("below_minimum", 100, Json.money(min) + " " + t(country(c.countryId).opt("currency"), r));
        Order o = s.createOrder(c, a, day, slot.optInt("id"), pay.optInt("id"), promo, qty, s.clock.millis());
        return Json.put(ok(r, orderJson(o, r)), "message", s.msg(r.lang, "order_placed", o.id));
    }

    /** PUT or POST order/{id} JSON {items [{item_id, quantity, price}]} (saving an edited order; EdetOrderActivit): replaces the items of an order still at delivery_status 0, re-priced with its promo → data: the order; changed cart → status false, 101 with the list; moved on → status false. */
    private JSONObject editOrder(Req r) {
        Customer c = me(r);
        Order o = ownOrder(r, c);
        if (o.status != 0) throw new Fail("not_editable", 100);
        JSONArray items = r.array("items");
        if (items.length() == 0) throw new Fail("cart_empty", 100);
        Map<Integer, Integer> reserved = new HashMap<>();
        for (Line l : o.lines) reserved.put(l.productId, l.qty);
        JSONArray changes = s.changes(items, c.countryId, reserved, r.lang);
        if (changes.length() > 0) throw new Fail("items_changed", 101).with(changes);
        s.setLines(o, Shop.quantities(items));
        s.note(c, Shop.all(l -> s.msg(l, "order_changed", o.id)));
        return ok(r, orderJson(o, r));
    }

    /** POST staff/order/{id}/status form delivery_status 0..3 (the shop's staff; no token) → data: the order; updates its Firestore document. */
    private JSONObject staffStatus(Req r) {
        Order o = s.orders.get(r.num("id"));
        if (o == null) throw new Fail("not_found", 102);
        int st = r.num("delivery_status");
        if (st < 0 || st > 3) throw new Fail("bad_request", 100, "delivery_status");
        s.setStatus(o, st);
        return ok(r, orderJson(o, r));
    }
}
