/*
 * Stand-in for the app's backend, a server that can't be had: a small working HTTP server on this
 * machine answering every endpoint of com.brilalia.user.utils.Url from stubs/backend/data.json
 * (users, places, car types, slides, bookings and price requests). It computes each answer from
 * that data and the request, and keeps what it is sent while it runs.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

public class BackendServer {
    static final String DATA_FILE = "stubs/backend/data.json";
    static final int PAGE_SIZE = 10;
    /** Booking statuses: 1 new, 2 driver assigned, 3, 7 and 8 in transit, 4 finished, 5 cancelled. */
    static final String NEW = "1", FINISHED = "4", CANCELLED = "5";
    /** Price request statuses: 1 open, 4 booked. */
    static final String OPEN = "1", BOOKED = "4";
    static final String REFUSED = "کاربر شناخته نشد، لطفا دوباره وارد شوید";

    private final HttpServer server;
    private JsonObject data;

    private BackendServer(int port) throws IOException {
        reset();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts on the given port, 0 for a free one. */
    public static BackendServer start(int port) throws IOException {
        return new BackendServer(port);
    }

    public static void main(String[] args) throws IOException {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("backend stand-in at " + server.url());
    }

    /** The base address for Url: the "brilalia.server" system property. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** Forgets what it was sent: the data file as it is. */
    public synchronized void reset() throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(DATA_FILE)), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        if (path.startsWith("slide/")) {
            send(exchange, 200, "image/png", slideImage(Integer.parseInt(path.replaceAll("\\D", ""))));
            return;
        }
        Map<String, String> form = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        JsonObject user = user(form.get("app_token"));
        JsonElement answer;
        switch (path) {
            case "cab_details":
                answer = cabDetails();
                break;
            case "search_address":
                answer = searchAddress(form);
                break;
            case "latlong2address":
                answer = latLongToAddress(form);
                break;
            case "list_address":
                answer = user == null ? new JsonArray() : user.get("addresses");
                break;
            default:
                if (user == null) {
                    answer = refused();
                } else if (path.equals("user_information")) {
                    answer = userInformation(user);
                } else if (path.equals("get_slide")) {
                    answer = slides(exchange);
                } else if (path.equals("price")) {
                    answer = price(user, form);
                } else if (path.equals("add_book")) {
                    answer = addBook(user, form);
                } else if (path.equals("load_trips")) {
                    answer = page(list("bookings", user), form, booking -> !FINISHED.equals(status(booking)) && !CANCELLED.equals(status(booking)));
                } else if (path.equals("load_trip_prices")) {
                    answer = page(list("price_requests", user), form, request -> OPEN.equals(status(request)));
                } else if (path.equals("delete_cab")) {
                    answer = deleteCab(user, form);
                } else {
                    send(exchange, 404, "text/plain", "no such endpoint".getBytes(StandardCharsets.UTF_8));
                    return;
                }
        }
        send(exchange, 200, "application/json; charset=utf-8", new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private JsonObject user(String token) {
        for (JsonElement user : data.getAsJsonArray("users")) {
            if (user.getAsJsonObject().get("app_token").getAsString().equals(token)) return user.getAsJsonObject();
        }
        return null;
    }

    private static JsonObject refused() {
        JsonObject answer = status("false");
        answer.addProperty("message", REFUSED);
        return answer;
    }

    private JsonObject userInformation(JsonObject user) {
        JsonArray places = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("places")) {
            JsonObject place = element.getAsJsonObject();
            JsonObject area = new JsonObject();
            area.addProperty("area_title", place.get("name").getAsString());
            area.addProperty("latitude", place.get("lat").getAsString());
            area.addProperty("longitude", place.get("lng").getAsString());
            places.add(area);
        }
        JsonObject answer = status("true");
        answer.addProperty("amount", user.get("amount").getAsInt());
        answer.add("locationlist", places);
        return answer;
    }

    private JsonObject slides(HttpExchange exchange) {
        JsonArray slides = new JsonArray();
        JsonArray all = data.getAsJsonArray("slides");
        for (int i = 0; i < all.size(); i++) {
            JsonObject slide = new JsonObject();
            slide.addProperty("name", all.get(i).getAsJsonObject().get("name").getAsString());
            slide.addProperty("slide", "http://" + exchange.getRequestHeaders().getFirst("Host") + "/slide/" + i + ".png");
            slide.addProperty("link", all.get(i).getAsJsonObject().get("link").getAsString());
            slides.add(slide);
        }
        JsonObject answer = status("true");
        answer.add("data", slides);
        return answer;
    }

    /** A slide's picture: its colour, one plain rectangle. */
    private byte[] slideImage(int index) throws IOException {
        BufferedImage image = new BufferedImage(640, 320, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D graphics = image.createGraphics();
        graphics.setColor(Color.decode(data.getAsJsonArray("slides").get(index).getAsJsonObject().get("color").getAsString()));
        graphics.fillRect(0, 0, 640, 320);
        graphics.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    private JsonArray cabDetails() {
        JsonArray cabs = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("cartypes")) {
            JsonObject cab = new JsonObject();
            cab.addProperty("cab_id", element.getAsJsonObject().get("cab_id").getAsString());
            cab.addProperty("cartype", element.getAsJsonObject().get("cartype").getAsString());
            cabs.add(cab);
        }
        return cabs;
    }

    /** Places whose name holds the text, nearest to lat/lng first. */
    private JsonObject searchAddress(Map<String, String> form) {
        final double lat = number(form.get("lat")), lng = number(form.get("lng"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement place : data.getAsJsonArray("places")) {
            if (place.getAsJsonObject().get("name").getAsString().contains(form.getOrDefault("address", "").trim())) {
                found.add(place.getAsJsonObject());
            }
        }
        found.sort(Comparator.comparingDouble(place -> distanceKm(lat, lng, place.get("lat").getAsDouble(), place.get("lng").getAsDouble())));
        JsonArray res = new JsonArray();
        for (JsonObject place : found) {
            JsonObject address = new JsonObject();
            address.addProperty("address", place.get("name").getAsString());
            address.addProperty("lat", place.get("lat").getAsString());
            address.addProperty("lon", place.get("lng").getAsString());
            res.add(address);
        }
        JsonObject answer = status(found.isEmpty() ? "not_found" : "ok");
        answer.add("res", res);
        return answer;
    }

    /** The name of the place nearest to lat/lng. */
    private JsonObject latLongToAddress(Map<String, String> form) {
        double lat = number(form.get("lat")), lng = number(form.get("lng"));
        JsonObject nearest = null;
        double best = Double.MAX_VALUE;
        for (JsonElement element : data.getAsJsonArray("places")) {
            JsonObject place = element.getAsJsonObject();
            double distance = distanceKm(lat, lng, place.get("lat").getAsDouble(), place.get("lng").getAsDouble());
            if (distance < best) {
                best = distance;
                nearest = place;
            }
        }
        JsonObject answer = status(nearest == null ? "ZERO_RESULTS" : "OK");
        if (nearest != null) answer.addProperty("address", nearest.get("name").getAsString());
        return answer;
    }

    /** Prices the trip with the car type's rates and stores it as an open price request. */
    private JsonObject price(JsonObject user, Map<String, String> form) {
        JsonObject cab = cab(form.get("carid"));
        if (cab == null) return fail("نوع ناوگان نامعتبر است");
        double km = distanceKm(number(form.get("pickup_lat")), number(form.get("pickup_longs")), number(form.get("drop_lat")), number(form.get("drop_longs")));
        long price = quote(cab, km, number(form.get("ton")));
        long insurance = Math.round(number(form.get("value")) * data.get("insurance_rate").getAsDouble());
        String distance = String.format(Locale.US, "%.1f", km);

        JsonObject request = new JsonObject();
        request.addProperty("id", nextId());
        request.addProperty("app_token", user.get("app_token").getAsString());
        request.addProperty("status", OPEN);
        request.addProperty("pickup_area", form.getOrDefault("pickupaddress", ""));
        request.addProperty("drop_area", form.getOrDefault("dropaddress", ""));
        for (String key : new String[]{"pickup_lat", "pickup_longs", "drop_lat", "drop_longs", "taxi_type", "ton", "value", "priceoffer"}) {
            request.addProperty(key, form.getOrDefault(key, ""));
        }
        request.addProperty("taxi_id", cab.get("cab_id").getAsString());
        request.addProperty("amount", price);
        request.addProperty("km", distance);
        request.addProperty("book_create_date_time", now());
        request.addProperty("payment_type", "cash");
        data.getAsJsonArray("price_requests").add(request);

        JsonObject answer = status("success");
        answer.addProperty("totleprice", String.valueOf(price));
        answer.addProperty("distance", distance);
        answer.addProperty("bime", String.valueOf(insurance));
        answer.addProperty("price_msg", "هزینه حمل " + distance + " کیلومتر: " + grouped(price) + " تومان");
        return answer;
    }

    /** Stores a booking; a price request it names fills the fields left empty, and is booked. */
    private JsonObject addBook(JsonObject user, Map<String, String> form) {
        Map<String, String> fields = new HashMap<>(form);
        fields.values().removeIf(value -> value.trim().isEmpty() || value.equals("null"));
        JsonObject request = find(list("price_requests", user), form.get("pricerequestid"));
        if (request != null) {
            for (Map.Entry<String, JsonElement> field : request.entrySet()) {
                fields.putIfAbsent(field.getKey(), field.getValue().getAsString());
            }
        }
        JsonObject cab = cab(fields.get("taxi_id"));
        double dropLat = number(fields.get("drop_lat")), dropLng = number(fields.get("drop_longs"));
        if (cab == null) return fail("نوع ناوگان نامعتبر است");
        if (dropLat == 0 && dropLng == 0) return fail("مقصد انتخاب نشده است");

        double km = fields.containsKey("km") ? number(fields.get("km"))
                : distanceKm(number(fields.get("pickup_lat")), number(fields.get("pickup_longs")), dropLat, dropLng);
        JsonObject booking = new JsonObject();
        fields.forEach(booking::addProperty);
        booking.addProperty("id", nextId());
        booking.addProperty("app_token", user.get("app_token").getAsString());
        booking.addProperty("status", NEW);
        booking.addProperty("taxi_type", cab.get("cartype").getAsString());
        booking.addProperty("km", String.format(Locale.US, "%.1f", km));
        booking.addProperty("amount", fields.containsKey("amount") ? (long) number(fields.get("amount")) : quote(cab, km, number(fields.get("ton"))));
        booking.addProperty("book_create_date_time", now());
        data.getAsJsonArray("bookings").add(booking);
        if (request != null) request.addProperty("status", BOOKED);

        JsonObject answer = status("success");
        answer.addProperty("booking_id", booking.get("id").getAsString());
        return answer;
    }

    /** Cancels the order with this id, a booking or a price request. */
    private JsonObject deleteCab(JsonObject user, Map<String, String> form) {
        JsonObject booking = find(list("bookings", user), form.get("booking_id"));
        if (booking == null) booking = find(list("price_requests", user), form.get("booking_id"));
        if (booking == null) return fail("سفارش یافت نشد");
        booking.addProperty("status", CANCELLED);
        return status("success");
    }

    /** Page "off" of ten of the entries in tab "tab" (1 current, 0 the others), newest first. */
    private JsonObject page(List<JsonObject> entries, Map<String, String> form, Predicate<JsonObject> current) {
        boolean currentTab = "1".equals(form.get("tab"));
        entries.removeIf(entry -> current.test(entry) != currentTab);
        entries.sort(Comparator.comparingInt((JsonObject entry) -> Integer.parseInt(entry.get("id").getAsString())).reversed());
        int from = (int) number(form.get("off")) * PAGE_SIZE;
        JsonArray page = new JsonArray();
        for (int i = from; i < Math.min(from + PAGE_SIZE, entries.size()); i++) {
            JsonObject trip = entries.get(i).deepCopy();
            for (String key : new String[]{"icon", "driver_detail", "approx_time", "payment_status"}) {
                if (!trip.has(key)) trip.addProperty(key, "");
            }
            trip.remove("app_token");
            page.add(trip);
        }
        JsonObject answer = status("success");
        answer.add("all_trip", page);
        return answer;
    }

    private List<JsonObject> list(String name, JsonObject user) {
        List<JsonObject> entries = new ArrayList<>();
        for (JsonElement entry : data.getAsJsonArray(name)) {
            if (entry.getAsJsonObject().get("app_token").equals(user.get("app_token"))) entries.add(entry.getAsJsonObject());
        }
        return entries;
    }

    private static JsonObject find(List<JsonObject> entries, String id) {
        for (JsonObject entry : entries) {
            if (entry.get("id").getAsString().equals(id)) return entry;
        }
        return null;
    }

    /** Bookings and price requests are both orders, numbered in one sequence. */
    private String nextId() {
        int max = 0;
        for (String name : new String[]{"bookings", "price_requests"}) {
            for (JsonElement entry : data.getAsJsonArray(name)) {
                max = Math.max(max, Integer.parseInt(entry.getAsJsonObject().get("id").getAsString()));
            }
        }
        return String.valueOf(max + 1);
    }

    private JsonObject cab(String id) {
        for (JsonElement cab : data.getAsJsonArray("cartypes")) {
            if (cab.getAsJsonObject().get("cab_id").getAsString().equals(id)) return cab.getAsJsonObject();
        }
        return null;
    }

    /** The car type's base fare, plus its rate per km and per ton-km, to the nearest 1,000 toman. */
    static long quote(JsonObject cab, double km, double ton) {
        double price = cab.get("base").getAsDouble() + km * cab.get("per_km").getAsDouble() + km * ton * cab.get("per_ton_km").getAsDouble();
        return Math.round(price / 1000) * 1000;
    }

    /** Great-circle distance. */
    static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** A number the app sent, grouping commas allowed; 0 when there is none. */
    private static double number(String text) {
        try {
            return Double.parseDouble(text.replace(",", "").trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static String status(JsonObject entry) {
        return entry.get("status").getAsString();
    }

    private static JsonObject status(String status) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", status);
        return answer;
    }

    private static JsonObject fail(String message) {
        JsonObject answer = status("fail");
        answer.addProperty("message", message);
        return answer;
    }

    private static String grouped(long amount) {
        return new DecimalFormat("#,###", DecimalFormatSymbols.getInstance(Locale.US)).format(amount);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date());
    }

    private static Map<String, String> form(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                form.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
