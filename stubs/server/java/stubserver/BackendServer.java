// Stand-in for the app's REST backend (the service behind Retrofit/APIInterface), which cannot be had
// here. A small server on the JDK's com.sun.net.httpserver with Gson: it serves every APIInterface path
// under /v1/, keeps users, login codes, tokens, addresses, carts, orders, wishlists, comments and
// counters in memory, takes its catalog from seed.json beside it, and computes every answer from that
// state. Login codes are printed on the console in place of the SMS gateway. Its payment page leaves
// orders unpaid; only test code may mark one paid (markPaid).
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import static java.nio.charset.StandardCharsets.UTF_8;

public class BackendServer implements HttpHandler {
    static final int PAGE_SIZE = 10;
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    // Seed shapes, filled by Gson from seed.json. Node serves the trees (categories, cars, services)
    // and the cities, whose sub list holds their districts.
    static class Node { int id; String name; List<Node> sub = new ArrayList<>(); }
    static class Comment { String user, text, date, reply; float rate; }
    static class Product {
        int id, category, brand, discount_percent, is_special, in_stock_count, views, sales;
        long real_price;
        String name, warranty, short_description, description;
        List<Integer> cars;
        JsonArray features;
        List<Comment> comments;
    }
    static class Method { int id, price; String text, description; List<Integer> available_payment_methods; }
    static class Page { int id; String identity, title, content; }
    static class Repairman {
        int id, city;
        String full_name, shop_name, shop_phone, shop_address;
        List<Integer> districts, services;
        Double lat, lang;
        List<Comment> comments;
    }
    static class Seed {
        List<Node> cities, categories, brands, cars, services;
        List<Integer> cars_banner;
        List<Product> products;
        List<Method> payment_methods, send_methods;
        List<Page> pages;
        List<Repairman> repairmen;
    }

    // State made by the app's calls.
    static class User { int id; String mobile, first_name, last_name; Integer city_id; }
    static class Address { int id, user, city_id; String address, postal_code, mobile, receiver_name; }
    static class Line { int id, user, product, count; }
    static class Order {
        int id, user, status = 1, payment_method, payment_status;
        String date, receiver, mobile, address, description;
        long products_price, transition_price;
        List<Map<String, Object>> products = new ArrayList<>();
    }

    /** A tree of the seed with lookups by id and the set of ids under given nodes. */
    static class Tree {
        final List<Node> roots;
        final Map<Integer, Node> byId = new HashMap<>(), parent = new HashMap<>();
        Tree(List<Node> roots) { this.roots = roots; walk(roots, null); }
        void walk(List<Node> list, Node up) {
            for (Node n : list) { byId.put(n.id, n); if (up != null) parent.put(n.id, up); walk(n.sub, n); }
        }
        Set<Integer> under(Collection<Integer> ids) {
            Set<Integer> out = new HashSet<>();
            for (Integer id : ids) add(byId.get(id), out);
            return out;
        }
        void add(Node n, Set<Integer> out) { if (n != null && out.add(n.id)) for (Node s : n.sub) add(s, out); }
    }

    /** An error answer: HTTP code plus {"message": ...}. */
    static class Fail extends RuntimeException {
        final int code;
        Fail(int code, String message) { super(message); this.code = code; }
    }

    /** One request: query, form and JSON body fields in one map, and the user of the token if any. */
    class Req {
        final Map<String, String> p;
        final String token;
        final User user;
        Req(Map<String, String> p, String token) { this.p = p; this.token = token; user = users.get(tokens.get(token)); }
        String s(String k) { String v = p.get(k); return v == null ? "" : v.trim(); }
        int i(String k, int def) { String v = s(k); return v.isEmpty() ? def : (int) Double.parseDouble(v); }
        int i(String k) { return i(k, 0); }
        User me() { if (user == null) throw new Fail(401, "ابتدا وارد حساب کاربری خود شوید"); return user; }
    }

    final HttpServer http;
    final Tree categories, cars, services;
    final Map<Integer, Node> cities = new LinkedHashMap<>(), districts = new HashMap<>(), brands = new LinkedHashMap<>();
    final Map<Integer, Integer> districtCity = new HashMap<>();
    final Map<Integer, Product> products = new LinkedHashMap<>();
    final Map<Integer, Method> payMethods = new LinkedHashMap<>(), sendMethods = new LinkedHashMap<>();
    final Map<Integer, Repairman> repairmen = new LinkedHashMap<>();
    final List<Page> pages;
    final List<Integer> carsBanner;

    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<String, String> codes = new HashMap<>(), pendingCodes = new HashMap<>();
    final Map<String, Integer> tokens = new HashMap<>();
    final Map<Integer, Address> addresses = new LinkedHashMap<>();
    final Map<Integer, Line> cartLines = new LinkedHashMap<>();
    final Map<Integer, Order> orders = new LinkedHashMap<>();
    final Map<Integer, Set<Integer>> wishlists = new HashMap<>();
    final List<String> requests = new ArrayList<>();
    final Random random = new Random();
    int seq;

    BackendServer(HttpServer http) throws IOException {
        this.http = http;
        Seed seed;
        try (Reader in = new InputStreamReader(BackendServer.class.getResourceAsStream("/stubserver/seed.json"), UTF_8)) {
            seed = GSON.fromJson(in, Seed.class);
        }
        categories = new Tree(seed.categories);
        cars = new Tree(seed.cars);
        services = new Tree(seed.services);
        for (Node c : seed.cities) {
            cities.put(c.id, c);
            for (Node d : c.sub) { districts.put(d.id, d); districtCity.put(d.id, c.id); }
        }
        for (Node b : seed.brands) brands.put(b.id, b);
        for (Product p : seed.products) products.put(p.id, p);
        for (Method m : seed.payment_methods) payMethods.put(m.id, m);
        for (Method m : seed.send_methods) sendMethods.put(m.id, m);
        for (Repairman r : seed.repairmen) repairmen.put(r.id, r);
        pages = seed.pages;
        carsBanner = seed.cars_banner;
    }

    // ---------------------------------------------------------------- API for tests and the start

    /** Starts the server on 127.0.0.1; port 0 picks a free port. */
    public static BackendServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        BackendServer server = new BackendServer(http);
        http.createContext("/v1/", server);
        http.start();
        return server;
    }

    public int port() { return http.getAddress().getPort(); }

    public String baseUrl() { return "http://127.0.0.1:" + port() + "/v1/"; }

    public void stop() { http.stop(0); }

    /** The last login code issued for the mobile, or null. */
    public synchronized String codeFor(String mobile) { return codes.get(mobile); }

    /** Marks an order paid; only test code calls this, no HTTP route can. */
    public synchronized void markPaid(int orderId) {
        Order o = orders.get(orderId);
        if (o == null) throw new IllegalArgumentException("no order " + orderId);
        o.payment_status = 1;
    }

    /** Paths ("/v1/get-cities") that tests make unreachable: such a request's connection is closed unanswered. */
    public final Set<String> unreachable = ConcurrentHashMap.newKeySet();

    /** "METHOD /v1/path?query" of every request received, oldest first. */
    public synchronized List<String> requests() { return new ArrayList<>(requests); }

    public static void main(String[] args) throws IOException {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(server.baseUrl());
    }

    // ---------------------------------------------------------------- HTTP

    @Override
    public void handle(HttpExchange x) throws IOException {
        if (unreachable.contains(x.getRequestURI().getPath())) {
            x.close();
            return;
        }
        int code = 200;
        Object out;
        synchronized (this) {
            URI uri = x.getRequestURI();
            String method = x.getRequestMethod();
            requests.add(method + " " + uri.getPath() + (uri.getRawQuery() == null ? "" : "?" + uri.getQuery()));
            Map<String, String> p = form(uri.getRawQuery());
            String body = new String(x.getRequestBody().readAllBytes(), UTF_8);
            String type = x.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.contains("json") && !body.isBlank()) {
                for (Map.Entry<String, JsonElement> e : JsonParser.parseString(body).getAsJsonObject().entrySet())
                    if (e.getValue().isJsonPrimitive()) p.put(e.getKey(), e.getValue().getAsString());
            } else {
                p.putAll(form(body));
            }
            String auth = x.getRequestHeaders().getFirst("Authorization");
            String token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7).trim() : "";
            try {
                out = route(method + " " + uri.getPath().substring("/v1/".length()), new Req(p, token));
            } catch (Fail f) {
                code = f.code;
                out = m("status", 1, "message", f.getMessage());
            } catch (RuntimeException e) {
                code = 400;
                out = m("status", 1, "message", "درخواست نامعتبر: " + e);
            }
        }
        byte[] bytes;
        if (out instanceof byte[]) {
            bytes = (byte[]) out;
            x.getResponseHeaders().set("Content-Type", "image/png");
        } else if (out instanceof String) {
            bytes = ((String) out).getBytes(UTF_8);
            x.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        } else {
            bytes = GSON.toJson(out).getBytes(UTF_8);
            x.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        }
        x.sendResponseHeaders(code, bytes.length);
        x.getResponseBody().write(bytes);
        x.close();
    }

    static Map<String, String> form(String raw) {
        Map<String, String> p = new HashMap<>();
        if (raw == null || raw.isEmpty()) return p;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) p.put(URLDecoder.decode(pair, UTF_8), "");
            else p.put(URLDecoder.decode(pair.substring(0, eq), UTF_8), URLDecoder.decode(pair.substring(eq + 1), UTF_8));
        }
        return p;
    }

    Object route(String key, Req r) throws IOException {
        User u;
        switch (key) {
            // ---- user
            case "POST user/login-request-confirmation-code": {
                String mobile = r.s("mobile");
                if (!mobile.matches("09\\d{9}")) return m("status", 1, "message", "شماره موبایل نامعتبر است");
                String code = String.format("%05d", random.nextInt(100000));
                codes.put(mobile, code);
                pendingCodes.put(mobile, code);
                System.out.println("code for " + mobile + ": " + code);
                return m("status", 0, "message", "کد تایید ارسال شد", "data", m("mobile", mobile, "time_remaining", "120"));
            }
            case "POST user/login-with-confirmation-code": {
                String mobile = r.s("mobile"), code = r.s("verify_code");
                if (code.isEmpty() || !code.equals(pendingCodes.get(mobile)))
                    return m("status", 1, "message", "کد وارد شده درست نیست");
                pendingCodes.remove(mobile);
                u = users.values().stream().filter(x -> x.mobile.equals(mobile)).findFirst().orElse(null);
                if (u == null) {
                    u = new User();
                    u.id = ++seq;
                    u.mobile = mobile;
                    users.put(u.id, u);
                }
                String token = UUID.randomUUID().toString().replace("-", "");
                tokens.put(token, u.id);
                return m("status", 0, "message", "خوش آمدید", "data", m("token", token, "user", user(u)));
            }
            case "POST user/get-profile":
                return m("status", 0, "data", user(r.me()));
            case "POST user/save-profile": {
                u = r.me();
                if (r.s("first_name").isEmpty()) throw new Fail(422, "نام خود را وارد کنید");
                int city = r.i("city_id");
                if (!cities.containsKey(city)) throw new Fail(422, "شهر نامعتبر است");
                u.first_name = r.s("first_name");
                u.last_name = r.s("last_name");
                u.city_id = city;
                return m("status", 0, "data", user(u));
            }
            case "POST user/logout":
                r.me();
                tokens.remove(r.token);
                return m("status", 0, "message", "از حساب کاربری خارج شدید");
            case "POST user/addresses": {
                int id = r.me().id;
                return m("status", 0, "data", addresses.values().stream().filter(a -> a.user == id).map(this::address).collect(Collectors.toList()));
            }
            case "POST user/delete-address":
                addresses.remove(ownAddress(r.me(), r.i("id")).id);
                return m("status", 0, "message", "آدرس حذف شد");
            case "POST user/save-address": {
                u = r.me();
                int id = r.i("id");
                Address a = id == 0 ? new Address() : ownAddress(u, id);
                if (r.s("receiver_name").isEmpty()) throw new Fail(422, "نام گیرنده را وارد کنید");
                if (!r.s("mobile").matches("09\\d{9}")) throw new Fail(422, "شماره موبایل نامعتبر است");
                if (!r.s("postal_code").matches("\\d{10}")) throw new Fail(422, "کد پستی باید ۱۰ رقم باشد");
                if (r.s("address").isEmpty()) throw new Fail(422, "آدرس را وارد کنید");
                if (!cities.containsKey(r.i("city_id"))) throw new Fail(422, "شهر نامعتبر است");
                if (id == 0) {
                    a.id = ++seq;
                    a.user = u.id;
                    addresses.put(a.id, a);
                }
                a.city_id = r.i("city_id");
                a.receiver_name = r.s("receiver_name");
                a.mobile = r.s("mobile");
                a.postal_code = r.s("postal_code");
                a.address = r.s("address");
                return m("status", 0, "data", address(a));
            }
            case "POST user/orders": {
                int id = r.me().id;
                List<Object> list = new ArrayList<>();
                for (Order o : orders.values()) if (o.user == id) list.add(0, orderSummary(o));
                return m("status", 0, "data", page(list, r.i("page")));
            }
            case "POST user/order-view": {
                Order o = orders.get(r.i("id"));
                if (o == null || o.user != r.me().id) throw new Fail(404, "سفارش پیدا نشد");
                Map<String, Object> factor = orderSummary(o);
                factor.putAll(m("send_to_receiver_name", o.receiver, "send_to_mobile", o.mobile, "send_to_address", o.address,
                        "description", o.description, "products_price", o.products_price, "transition_price", o.transition_price,
                        "show_pay_online_button", payOnline(o), "payment_url", payUrl(o)));
                return m("status", 0, "data", m("factor", factor, "factor_products", o.products));
            }

            // ---- lookups
            case "GET get-cities":
                return m("status", 0, "data", cities.values().stream().map(c -> city(c.id)).collect(Collectors.toList()));
            case "GET get-districts": {
                Node city = cities.get(r.i("city_id"));
                return m("status", 0, "data", city == null ? List.of() : nodes(city.sub));
            }
            case "GET get-nested-categories-list":
                return m("status", 0, "data", tree(categories.roots, "sub_categories", 0, "category"));
            case "GET get-categories-list":
                return m("status", 0, "data", categories.roots.stream().map(c -> m("id", c.id, "name", c.name,
                        "thumb_picture_url", img("category", c.id))).collect(Collectors.toList()));
            case "GET get-repairman-nested-services":
                return m("status", 0, "data", tree(services.roots, "sub_services", 0, null));
            case "GET get-brands-list":
                return m("status", 0, "data", nodes(brands.values()));
            case "GET get-cars-list":
                return m("status", 0, "data", tree(cars.roots, "sub_cars", 0, null));
            case "GET get-cars-banner":
                return m("status", 0, "data", carsBanner.stream().map(id -> m("car_id", id, "car_name", cars.byId.get(id).name,
                        "image", img("car", id))).collect(Collectors.toList()));
            case "GET cart/get-payment-methods":
                return m("status", 0, "data", payMethods.values());
            case "GET cart/get-send-methods":
                return m("status", 0, "data", sendMethods.values());
            case "GET get-page": {
                String identity = r.s("identity");
                int id = r.i("id");
                for (Page pg : pages)
                    if (identity.isEmpty() ? pg.id == id : identity.equals(pg.identity)) return m("status", 0, "data", pg);
                throw new Fail(404, "صفحه پیدا نشد");
            }
            case "GET get-pages-list":
                return m("status", 0, "data", pages);

            // ---- products
            case "GET get-latest-products":
                return top(r, "newest", false);
            case "GET get-special-products":
                return top(r, "newest", true);
            case "GET get-top-rated-products":
                return top(r, "top-rated", false);
            case "GET get-top-sells-products":
                return top(r, "top-sells", false);
            case "GET get-product-filter-min-max-price": {
                long min = products.values().stream().mapToLong(this::price).min().orElse(0);
                long max = products.values().stream().mapToLong(this::price).max().orElse(0);
                min = min / 100000 * 100000;
                max = (max / 100000 + 1) * 100000;
                return m("status", 0, "data", m("filter_min_price", min, "filter_max_price", max));
            }
            case "GET search-products": {
                Set<Integer> brandIds = ids(r.s("brand_ids")), carIds = ids(r.s("car_ids"));
                Set<Integer> carSet = cars.under(carIds), catSet = categories.under(List.of(r.i("category_id")));
                int special = r.i("is_special"), min = r.i("price_min"), max = r.i("price_max", Integer.MAX_VALUE), cat = r.i("category_id");
                String name = r.s("name").toLowerCase(Locale.ROOT);
                List<Object> list = products.values().stream()
                        .filter(p -> (special != 1 || p.is_special == 1) && price(p) >= min && price(p) <= max
                                && (brandIds.isEmpty() || brandIds.contains(p.brand))
                                && (carIds.isEmpty() || p.cars.stream().anyMatch(carSet::contains))
                                && (cat == 0 || catSet.contains(p.category))
                                && p.name.toLowerCase(Locale.ROOT).contains(name))
                        .sorted(order(r.s("sort_by"))).map(p -> item(p, r.user)).collect(Collectors.toList());
                return m("status", 0, "data", page(list, r.i("page")));
            }
            case "GET get-product": {
                Product p = product(r.i("id"));
                p.views++;
                Map<String, Object> data = item(p, r.user);
                List<Object> parents = new ArrayList<>();
                for (Node c = categories.byId.get(p.category); c != null; c = categories.parent.get(c.id))
                    parents.add(0, m("id", c.id, "name", c.name));
                data.putAll(m("code", String.format("P-%04d", p.id), "main_full_picture_url", img("product", p.id),
                        "short_description", p.short_description, "description", p.description, "features", p.features,
                        "comments", comments(p.comments), "parent_categories", parents));
                return m("status", 0, "data", data);
            }
            case "POST save-product-comment":
                addComment(product(r.i("product_id")).comments, r);
                return m("status", 0, "message", "نظر شما ثبت شد");
            case "GET toggle-product-wishlist": {
                Set<Integer> wish = wishlist(r.me());
                int id = product(r.i("id")).id;
                boolean in = !wish.remove(id);
                if (in) wish.add(id);
                return m("status", 0, "data", m("product_is_in_wishlist", in));
            }
            case "GET user/get-products-in-wishlist": {
                u = r.me();
                List<Object> list = new ArrayList<>();
                for (int id : wishlist(u)) list.add(0, item(products.get(id), u));
                return m("status", 0, "data", page(list, r.i("page")));
            }

            // ---- cart
            case "POST cart/add": {
                u = r.me();
                Product p = product(r.i("product_id"));
                Line line = lines(u).stream().filter(l -> l.product == p.id).findFirst().orElse(null);
                if ((line == null ? 0 : line.count) >= p.in_stock_count) throw new Fail(422, "موجودی این کالا کافی نیست");
                if (line == null) {
                    line = new Line();
                    line.id = ++seq;
                    line.user = u.id;
                    line.product = p.id;
                    cartLines.put(line.id, line);
                }
                line.count++;
                return cart(u, r);
            }
            case "POST cart/get":
                return cart(r.me(), r);
            case "POST cart/empty":
                u = r.me();
                for (Line l : lines(u)) cartLines.remove(l.id);
                return cart(u, r);
            case "POST cart/update-cart-item-count-down": {
                u = r.me();
                Line line = cartLines.get(r.i("id"));
                if (line == null || line.user != u.id) throw new Fail(404, "این کالا در سبد خرید نیست");
                if (--line.count == 0) cartLines.remove(line.id);
                return cart(u, r);
            }
            case "POST cart/checkout-save":
                return checkout(r.me(), r);
            case "GET pay": {
                Order o = orders.get(r.i("order"));
                if (o == null) throw new Fail(404, "سفارش پیدا نشد");
                return "<!DOCTYPE html><html dir=\"rtl\"><head><meta charset=\"utf-8\">"
                        + "<meta http-equiv=\"refresh\" content=\"2;url=caar://payment\"><title>درگاه پرداخت</title></head><body>"
                        + "<p>درگاه پرداخت در این محیط در دسترس نیست؛ سفارش " + o.id + " پرداخت نشد.</p>"
                        + "<p><a href=\"caar://payment\">بازگشت به برنامه</a></p></body></html>";
            }

            // ---- repairmen
            case "GET get-repairers-for-map":
                return m("status", 0, "data", repairmen.values().stream().filter(x -> x.lat != null && x.lang != null)
                        .map(x -> m("user_id", x.id, "user_name", x.full_name, "shop_name", x.shop_name, "lat", x.lat, "lang", x.lang))
                        .collect(Collectors.toList()));
            case "GET search-repairers": {
                Set<Integer> serviceIds = ids(r.s("services")), districtIds = ids(r.s("districts"));
                Set<Integer> serviceSet = services.under(serviceIds);
                String s = r.s("s");
                List<Object> list = repairmen.values().stream()
                        .filter(x -> (serviceIds.isEmpty() || x.services.stream().anyMatch(serviceSet::contains))
                                && (districtIds.isEmpty() || x.districts.stream().anyMatch(districtIds::contains))
                                && (x.full_name.contains(s) || x.shop_name != null && x.shop_name.contains(s)))
                        .map(x -> m("id", x.id, "full_name", x.full_name, "picture_url", img("repairman", x.id),
                                "shop_name", x.shop_name, "shop_address", x.shop_address, "shop_phone", x.shop_phone, "city", city(x.city),
                                "districts", nodes(x.districts.stream().map(districts::get).collect(Collectors.toList()))))
                        .collect(Collectors.toList());
                return m("status", 0, "data", page(list, r.i("page")));
            }
            case "GET get-repairman": {
                Repairman x = repairman(r.i("id"));
                return m("status", 0, "data", m("id", x.id, "full_name", x.full_name, "shop_name", x.shop_name,
                        "picture_url", img("repairman", x.id), "shop_picture_url", img("shop", x.id), "qr_code_url", img("qr", x.id),
                        "repairman_code_text", "R-" + x.id, "shop_phone", x.shop_phone, "shop_address", x.shop_address,
                        "districts", x.districts.stream().map(d -> m("id", d, "name", districts.get(d).name,
                                "city_name", cities.get(districtCity.get(d)).name)).collect(Collectors.toList()),
                        "services", x.services.stream().map(sv -> m("id", sv, "name", services.byId.get(sv).name,
                                "parent_name", services.parent.containsKey(sv) ? services.parent.get(sv).name : "")).collect(Collectors.toList()),
                        "comments", comments(x.comments),
                        "latlang", x.lat == null ? null : m("lat", x.lat, "lang", x.lang)));
            }
            case "POST save-repairman-comment":
                addComment(repairman(r.i("repairman_id")).comments, r);
                return m("status", 0, "message", "نظر شما ثبت شد");
        }
        if (key.startsWith("GET img/")) return png(key);
        throw new Fail(404, "مسیر پیدا نشد: " + key);
    }

    // ---------------------------------------------------------------- answers

    Map<String, Object> user(User u) {
        String full = ((u.first_name == null ? "" : u.first_name) + " " + (u.last_name == null ? "" : u.last_name)).trim();
        return m("id", u.id, "mobile", u.mobile, "first_name", u.first_name, "last_name", u.last_name,
                "full_name", full.isEmpty() ? null : full, "city", u.city_id == null ? null : city(u.city_id));
    }

    Map<String, Object> city(int id) { return m("id", id, "name", cities.get(id).name); }

    Map<String, Object> address(Address a) {
        return m("id", a.id, "city_id", a.city_id, "city", city(a.city_id), "address", a.address, "postal_code", a.postal_code,
                "mobile", a.mobile, "receiver_name", a.receiver_name);
    }

    static List<Object> nodes(Collection<Node> list) {
        return list.stream().map(n -> m("id", n.id, "name", n.name)).collect(Collectors.toList());
    }

    List<Object> tree(List<Node> list, String subKey, int parentId, String imgKind) {
        return list.stream().map(n -> m("id", n.id, "name", n.name, "parent_id", parentId,
                "thumb_picture_url", imgKind == null ? null : img(imgKind, n.id),
                subKey, tree(n.sub, subKey, n.id, imgKind))).collect(Collectors.toList());
    }

    long price(Product p) { return p.real_price - p.real_price * p.discount_percent / 100; }

    static float rate(List<Comment> list) {
        return list.isEmpty() ? 0 : Math.round(10 * list.stream().mapToDouble(c -> c.rate).average().orElse(0)) / 10f;
    }

    /** A product as the lists, the cart and (with more fields) the product screen show it. */
    Map<String, Object> item(Product p, User u) {
        return m("id", p.id, "name", p.name, "main_thumb_picture_url", img("product", p.id),
                "is_in_user_wishlist", u != null && wishlist(u).contains(p.id),
                "cars", p.cars.stream().map(c -> m("id", c, "name", cars.byId.get(c).name)).collect(Collectors.toList()),
                "rate_as_five", rate(p.comments), "is_special", p.is_special, "discount_percent", p.discount_percent,
                "real_price", p.real_price, "price", price(p), "warranty", m("name", p.warranty), "in_stock_count", p.in_stock_count);
    }

    Comparator<Product> order(String sortBy) {
        Comparator<Product> c;
        switch (sortBy) {
            case "top-sells": c = Comparator.comparingInt(p -> -p.sales); break;
            case "top-viewed": c = Comparator.comparingInt(p -> -p.views); break;
            case "top-rated": c = Comparator.comparingDouble(p -> -rate(p.comments)); break;
            case "price-asc": c = Comparator.comparingLong(this::price); break;
            case "price-desc": c = Comparator.comparingLong(p -> -price(p)); break;
            default: c = (a, b) -> 0; // newest: the highest id first
        }
        return c.thenComparingInt(p -> -p.id);
    }

    Map<String, Object> top(Req r, String sortBy, boolean special) {
        int count = r.i("count", PAGE_SIZE);
        return m("status", 0, "data", products.values().stream().filter(p -> !special || p.is_special == 1).sorted(order(sortBy))
                .limit(count).map(p -> item(p, r.user)).collect(Collectors.toList()));
    }

    static List<Object> page(List<Object> list, int page) {
        int from = (Math.max(page, 1) - 1) * PAGE_SIZE;
        return from >= list.size() ? List.of() : list.subList(from, Math.min(list.size(), from + PAGE_SIZE));
    }

    /** Ids sent as "3,12" (any separator but digits). */
    static Set<Integer> ids(String s) {
        Set<Integer> out = new LinkedHashSet<>();
        for (String part : s.split("[^0-9]+")) if (!part.isEmpty()) out.add(Integer.parseInt(part));
        return out;
    }

    List<Object> comments(List<Comment> list) {
        return list.stream().map(c -> m("user", m("full_name", c.user), "text", c.text, "date", c.date, "rate", c.rate,
                "reply", c.reply)).collect(Collectors.toList());
    }

    void addComment(List<Comment> list, Req r) {
        User u = r.me();
        if (r.s("text").isEmpty()) throw new Fail(422, "متن نظر خود را وارد کنید");
        float rate = Float.parseFloat(r.s("rate").isEmpty() ? "-1" : r.s("rate"));
        if (rate < 0 || rate > 5) throw new Fail(422, "امتیاز باید بین ۰ تا ۵ باشد");
        Comment c = new Comment();
        Object name = user(u).get("full_name");
        c.user = name != null ? (String) name : u.mobile;
        c.text = r.s("text");
        c.rate = rate;
        c.date = persianDate(LocalDate.now());
        list.add(0, c);
    }

    Set<Integer> wishlist(User u) { return wishlists.computeIfAbsent(u.id, k -> new LinkedHashSet<>()); }

    List<Line> lines(User u) { return cartLines.values().stream().filter(l -> l.user == u.id).collect(Collectors.toList()); }

    Product product(int id) {
        Product p = products.get(id);
        if (p == null) throw new Fail(404, "کالا پیدا نشد");
        return p;
    }

    Repairman repairman(int id) {
        Repairman x = repairmen.get(id);
        if (x == null) throw new Fail(404, "تعمیرکار پیدا نشد");
        return x;
    }

    Address ownAddress(User u, int id) {
        Address a = addresses.get(id);
        if (a == null || a.user != u.id) throw new Fail(404, "آدرس پیدا نشد");
        return a;
    }

    /** The destination text of "address" (an address id or "repairman" with repairman_id), or null if none was sent. */
    String destination(User u, Req r) {
        if (r.s("address").isEmpty()) return null;
        if (r.s("address").equals("repairman")) {
            Repairman x = repairman(r.i("repairman_id"));
            return "تعمیرگاه " + x.full_name + (x.shop_address == null ? "" : "، " + x.shop_address);
        }
        Address a = ownAddress(u, r.i("address"));
        return cities.get(a.city_id).name + "، " + a.address + "، کد پستی " + a.postal_code;
    }

    /** The cart, priced for the send method (form field send_method) when one is given. */
    Map<String, Object> cart(User u, Req r) {
        destination(u, r);
        Method send = r.s("send_method").isEmpty() ? null : sendMethods.get(r.i("send_method"));
        if (!r.s("send_method").isEmpty() && send == null) throw new Fail(404, "روش ارسال پیدا نشد");
        List<Object> items = new ArrayList<>();
        long without = 0, total = 0;
        for (Line l : lines(u)) {
            Product p = products.get(l.product);
            without += p.real_price * l.count;
            total += price(p) * l.count;
            items.add(m("id", l.id, "count", l.count, "product", item(p, u)));
        }
        long transition = send == null || items.isEmpty() ? 0 : send.price;
        String text = send == null ? "وابسته به روش ارسال" : transition == 0 ? "رایگان" : String.format(Locale.US, "%,d", transition);
        return m("status", 0, "data", m("cart_items", items, "total_product_price_without_discount", without,
                "total_product_price", total, "transition_price", transition, "transition_price_text", text, "total_price", total + transition));
    }

    Map<String, Object> checkout(User u, Req r) {
        List<Line> lines = lines(u);
        if (lines.isEmpty()) throw new Fail(422, "سبد خرید خالی است");
        Method send = sendMethods.get(r.i("send_method", -1));
        if (send == null) throw new Fail(422, "روش ارسال را انتخاب کنید");
        int pay = r.i("payment_method", -1);
        if (!payMethods.containsKey(pay) || !send.available_payment_methods.contains(pay))
            throw new Fail(422, "این روش پرداخت برای روش ارسال انتخاب شده مجاز نیست");
        String to = destination(u, r);
        if (to == null) throw new Fail(422, "آدرس تحویل را انتخاب کنید");
        String receiver = (r.s("first_name") + " " + r.s("last_name")).trim();
        if (receiver.isEmpty()) throw new Fail(422, "نام گیرنده را وارد کنید");
        if (!r.s("mobile").matches("09\\d{9}")) throw new Fail(422, "شماره موبایل گیرنده نامعتبر است");
        for (Line l : lines) {
            Product p = products.get(l.product);
            if (l.count > p.in_stock_count) throw new Fail(422, "موجودی «" + p.name + "» کافی نیست");
        }
        Order o = new Order();
        o.id = ++seq;
        o.user = u.id;
        o.date = persianDate(LocalDate.now());
        o.receiver = receiver;
        o.mobile = r.s("mobile");
        o.address = to;
        o.description = r.s("description");
        o.payment_method = pay;
        o.transition_price = send.price;
        for (Line l : lines) {
            Product p = products.get(l.product);
            p.in_stock_count -= l.count;
            p.sales += l.count;
            o.products_price += price(p) * l.count;
            o.products.add(m("name", p.name, "main_thumb_picture", img("product", p.id), "provider", m("name", brands.get(p.brand).name),
                    "price", price(p), "price_with_count", price(p) * l.count, "count", l.count));
            cartLines.remove(l.id);
        }
        orders.put(o.id, o);
        return m("status", 0, "data", m("id", o.id, "payment_method", "" + o.payment_method, "payment_status", o.payment_status,
                "payment_url", payUrl(o), "show_pay_online_button", payOnline(o)));
    }

    Map<String, Object> orderSummary(Order o) {
        return m("id", o.id, "created_at_as_persian", o.date, "products_count", o.products.size(),
                "price", o.products_price + o.transition_price, "status", o.status, "status_text", "در انتظار بررسی",
                "payment_method", o.payment_method, "payment_method_text", payMethods.get(o.payment_method).text,
                "payment_status", o.payment_status, "payment_status_text", o.payment_status == 1 ? "پرداخت شده" : "پرداخت نشده");
    }

    boolean payOnline(Order o) { return o.payment_method == 1 && o.payment_status == 0; }

    String payUrl(Order o) { return o.payment_method == 1 ? baseUrl() + "pay?order=" + o.id : null; }

    String img(String kind, int id) { return baseUrl() + "img/" + kind + "-" + id + ".png"; }

    /** A plain square placeholder picture, its colour taken from the name. */
    static byte[] png(String name) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics g = image.getGraphics();
        g.setColor(new Color(0x606060 | (name.hashCode() & 0x9F9F9F)));
        g.fillRect(0, 0, 64, 64);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** The date in the Persian (Jalali) calendar as yyyy/mm/dd. */
    static String persianDate(LocalDate date) {
        int[] before = {0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334};
        int gy = date.getYear(), gm = date.getMonthValue(), gy2 = gm > 2 ? gy + 1 : gy;
        long days = 355666 + 365L * gy + (gy2 + 3) / 4 - (gy2 + 99) / 100 + (gy2 + 399) / 400 + date.getDayOfMonth() + before[gm - 1];
        long jy = -1595 + 33 * (days / 12053);
        days %= 12053;
        jy += 4 * (days / 1461);
        days %= 1461;
        if (days > 365) {
            jy += (days - 1) / 365;
            days = (days - 1) % 365;
        }
        long jm = days < 186 ? 1 + days / 31 : 7 + (days - 186) / 30, jd = 1 + (days < 186 ? days % 31 : (days - 186) % 30);
        return String.format("%d/%02d/%02d", jy, jm, jd);
    }

    /** A JSON object from key, value pairs; null values are left out by Gson. */
    static Map<String, Object> m(Object... kv) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) out.put((String) kv[i], kv[i + 1]);
        return out;
    }
}
