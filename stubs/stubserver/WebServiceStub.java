/*
 * Stand-in for the app's PHP web service (ApiInterface), its profile-photo store and the directions
 * service, written from the app's callers. A small loopback HTTP server that keeps users, requests,
 * favourites, photos and pushes in memory and computes every answer from what it was sent.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WebServiceStub {

    public static class User {
        public String email, socialid = "", userName = "", userNumber = "", profileImage = "",
                emergencyContacts = "", deviceId = "", updatedTime = "";
        public int shareLocation;
        public double latitude, longitude;
    }

    /** Field names as userbens.FriendRequest, so it is sent as it is. */
    public static class Request {
        public String uniqueId, userNumber, friendNumber, requestStatus, locationShareUser;
    }

    /** Field names as userbens.FavoriteLocations, so it is sent as it is. */
    public static class Favourite {
        public String favId, email;
        public double latitude, longitude;
        public String title, address;
    }

    public static class Push {
        public String to, email, title, message, image, userNumber;
    }

    private static WebServiceStub running;

    public final int port;
    public final Map<String, User> users = Collections.synchronizedMap(new LinkedHashMap<String, User>());
    public final Map<String, Request> requests = Collections.synchronizedMap(new LinkedHashMap<String, Request>());
    public final Map<String, Favourite> favourites = Collections.synchronizedMap(new LinkedHashMap<String, Favourite>());
    public final Map<String, byte[]> photos = Collections.synchronizedMap(new LinkedHashMap<String, byte[]>());
    public final List<Push> pushes = Collections.synchronizedList(new ArrayList<Push>());
    private int nextFavId = 1;

    private final Gson gson = new Gson();

    private WebServiceStub(int port) {
        this.port = port;
    }

    public static synchronized WebServiceStub start() {
        if (running == null) {
            try {
                HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
                final WebServiceStub stub = new WebServiceStub(server.getAddress().getPort());
                server.createContext("/", new HttpHandler() {
                    @Override
                    public void handle(HttpExchange exchange) throws IOException {
                        stub.handle(exchange);
                    }
                });
                server.setExecutor(Executors.newCachedThreadPool(new ThreadFactory() {
                    @Override
                    public Thread newThread(Runnable r) {
                        Thread t = new Thread(r, "WebServiceStub");
                        t.setDaemon(true);
                        return t;
                    }
                }));
                server.start();
                running = stub;
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
        String host = "http://127.0.0.1:" + running.port;
        System.setProperty("locator.api.base", host + "/friends_mobile_location_tracker/");
        System.setProperty("locator.upload.base", host + "/friends_mobile_location_tracker/profilePics/");
        System.setProperty("locator.photo.path", host + "/friends_mobile_location_tracker/profilePics/uploads/");
        System.setProperty("locator.directions.base", host + "/maps/api/directions/");
        return running;
    }

    public synchronized void reset() {
        users.clear();
        requests.clear();
        favourites.clear();
        photos.clear();
        pushes.clear();
        nextFavId = 1;
    }

    /** A registered user: mail, name and number, sharing the location. */
    public synchronized User addUser(String email, String name, String number) {
        User u = new User();
        u.email = email;
        u.userName = name;
        u.userNumber = number;
        u.shareLocation = 1;
        users.put(email, u);
        return u;
    }

    private void handle(HttpExchange ex) throws IOException {
        int code = 200;
        byte[] out;
        String type = "application/json; charset=UTF-8";
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = readAll(ex.getRequestBody());
            String name = path.substring(path.lastIndexOf('/') + 1);
            if (path.startsWith("/friends_mobile_location_tracker/profilePics/uploads/")) {
                out = photos.get(name);
                if (out == null) {
                    code = 404;
                    out = new byte[0];
                } else {
                    String guess = URLConnection.guessContentTypeFromName(name);
                    type = guess != null ? guess : "application/octet-stream";
                }
            } else if (path.equals("/friends_mobile_location_tracker/profilePics/profilePicUpload.php")) {
                out = json(upload(ex.getRequestHeaders().getFirst("Content-Type"), body));
            } else if (path.equals("/maps/api/directions/json")) {
                out = json(directions(parseForm(ex.getRequestURI().getRawQuery())));
            } else if (path.startsWith("/friends_mobile_location_tracker/") && name.endsWith(".php")) {
                Map<String, String> p = parseForm(ex.getRequestURI().getRawQuery());
                String ct = ex.getRequestHeaders().getFirst("Content-Type");
                if (ct != null && ct.startsWith("application/x-www-form-urlencoded")) {
                    p.putAll(parseForm(new String(body, StandardCharsets.UTF_8)));
                }
                synchronized (this) {
                    out = json(api(name.substring(0, name.length() - 4), p));
                }
            } else {
                code = 404;
                out = new byte[0];
            }
        } catch (Exception e) {
            code = 500;
            out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            type = "text/plain; charset=UTF-8";
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
        OutputStream os = ex.getResponseBody();
        os.write(out);
        os.close();
    }

    private Object api(String endpoint, Map<String, String> p) {
        User u = users.get(p.get("email"));
        switch (endpoint) {
            case "user_login": {
                String email = p.get("email");
                if (email == null || email.isEmpty()) return response("failuser", null);
                if (u != null && !u.userNumber.isEmpty()) return response("yeslocation", u);
                if (u == null) {
                    u = new User();
                    u.email = email;
                    u.socialid = p.get("socialid");
                    u.userName = p.get("userName");
                    users.put(email, u);
                }
                return response("nolocation", u);
            }
            case "locationInsert": {
                String number = p.get("userNumber");
                if (u == null || number == null || !number.matches("[0-9]{9,}")) return response("fail", null);
                User holder = byNumber(number);
                if (holder != null && holder != u) return response("yeslocation", null);
                u.userNumber = number;
                u.userName = p.get("userName");
                u.shareLocation = 1;
                return response("inserted", u);
            }
            case "locationUpdate": {
                if (u == null) return response("fail", null);
                u.latitude = Double.parseDouble(p.get("latitude"));
                u.longitude = Double.parseDouble(p.get("longitude"));
                SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
                f.setTimeZone(TimeZone.getTimeZone("UTC"));
                u.updatedTime = f.format(new Date());
                return response("updated", u);
            }
            case "requestSend": {
                User friend = byNumber(p.get("friendNumber"));
                if (friend == null) return response("nouser", null);
                if (between(p.get("userNumber"), p.get("friendNumber"))) return response("fail", null);
                storeRequest(p);
                push(friend, p.get("title"), p.get("message"), p.get("image"), p.get("userNumber"));
                return response("sended", friend);
            }
            case "requestSendNoUser": {
                if (between(p.get("userNumber"), p.get("friendNumber"))) return result("fail");
                storeRequest(p);
                return result("sended");
            }
            case "resendRequst": {
                Request r = requests.get(p.get("uniqueId"));
                if (r == null) return response("fail", null);
                User friend = byNumber(p.get("friendNumber"));
                if (friend == null) return response("sendednoaccount", null);
                r.requestStatus = "PENDING";
                User sender = byNumber(p.get("userNumber"));
                push(friend, "Friend Request From", sender != null ? sender.userName : "",
                        sender != null ? sender.profileImage : "", p.get("userNumber"));
                return response("sendedpending", friend);
            }
            case "requestRespond": {
                Request r = requests.get(p.get("uniqueId"));
                if (r == null) return result("fail");
                r.requestStatus = p.get("requestStatus");
                r.locationShareUser = p.get("locationShareUser");
                return result("updated");
            }
            case "deleteFriend":
                return result(requests.remove(p.get("uniqueId")) != null ? "deleted" : "fail");
            case "changeLocationShareFriend": {
                Request r = requests.get(p.get("uniqueId"));
                if (r == null) return result("fail");
                r.locationShareUser = "@".equals(r.locationShareUser) ? p.get("number") : "@";
                return result("updated");
            }
            case "getAllFriendRequests": {
                List<Request> list = new ArrayList<Request>();
                String number = p.get("number");
                for (Request r : requests.values()) {
                    if (number != null && (number.equals(r.userNumber) || number.equals(r.friendNumber))) list.add(r);
                }
                return list;
            }
            case "getAllFriendsLocationData": {
                JsonArray list = new JsonArray();
                String numbers = p.get("numbers");
                for (String n : (numbers == null ? "" : numbers).split(",")) {
                    User f = byNumber(n.trim());
                    if (f != null) list.add(locationDetails(f));
                }
                return list;
            }
            case "getFriendLocationData": {
                User f = byNumber(p.get("userNumber"));
                return f != null ? locationDetails(f) : result("fail");
            }
            case "shareLocationMain":
                if (u == null) return result("fail");
                u.shareLocation = Integer.parseInt(p.get("shareLocation"));
                return result("updated");
            case "setEmergencyContacts":
                if (u == null) return response("fail", null);
                u.emergencyContacts = p.get("emergencyContacts");
                return response("updated", u);
            case "updateUserName":
                if (u == null) return result("fail");
                u.userName = p.get("userName");
                return result("updated");
            case "updateDeviceId":
                if (u == null) return result("fail");
                u.deviceId = p.get("deviceId");
                return result("inserted");
            case "profilePicUpdate":
                if (u == null) return result("fail");
                u.profileImage = p.get("profileImage");
                return result("success");
            case "sendPushEmergency":
                if (u == null || u.deviceId == null || u.deviceId.isEmpty()) return result("fail");
                push(u, p.get("title"), p.get("message"), p.get("image"), p.get("userNumber"));
                return result("sended");
            case "favLocationInsert": {
                if (u == null) return result("fail");
                Favourite f = new Favourite();
                f.favId = String.valueOf(nextFavId++);
                f.email = u.email;
                f.title = p.get("title");
                f.latitude = Double.parseDouble(p.get("latitude"));
                f.longitude = Double.parseDouble(p.get("longitude"));
                f.address = p.get("address");
                favourites.put(f.favId, f);
                return result("inserted");
            }
            case "favLocationUpdate": {
                Favourite f = favourites.get(p.get("favId"));
                if (f == null) return result("fail");
                f.title = p.get("title");
                return result("inserted");
            }
            case "favLocationData": {
                List<Favourite> list = new ArrayList<Favourite>();
                for (Favourite f : favourites.values()) {
                    if (f.email.equals(p.get("email"))) list.add(f);
                }
                return list;
            }
            case "deleteFavLocation":
                return result(favourites.remove(p.get("favId")) != null ? "deleted" : "fail");
            default:
                return result("fail");
        }
    }

    private User byNumber(String number) {
        if (number == null || number.isEmpty()) return null;
        for (User u : users.values()) {
            if (number.equals(u.userNumber)) return u;
        }
        return null;
    }

    private boolean between(String a, String b) {
        return requests.containsKey(a + b) || requests.containsKey(b + a);
    }

    private void storeRequest(Map<String, String> p) {
        Request r = new Request();
        r.uniqueId = p.get("uniqueId");
        r.userNumber = p.get("userNumber");
        r.friendNumber = p.get("friendNumber");
        r.requestStatus = p.get("requestStatus");
        r.locationShareUser = p.get("locationShareUser");
        requests.put(r.uniqueId, r);
    }

    private void push(User to, String title, String message, String image, String userNumber) {
        Push push = new Push();
        push.to = to.deviceId;
        push.email = to.email;
        push.title = title;
        push.message = message;
        push.image = image;
        push.userNumber = userNumber;
        pushes.add(push);
    }

    /** model.ResponsePojo */
    private static JsonObject response(String response, User u) {
        JsonObject o = new JsonObject();
        o.addProperty("response", response);
        if (u != null) {
            o.addProperty("userName", u.userName);
            o.addProperty("userNumber", u.userNumber);
            o.addProperty("profileImage", u.profileImage);
            o.addProperty("emergencyContacts", u.emergencyContacts);
            o.addProperty("shareLocation", u.shareLocation);
            o.addProperty("deviceId", u.deviceId);
            o.addProperty("email", u.email);
        }
        return o;
    }

    /** model.OnlyResult */
    private static JsonObject result(String result) {
        JsonObject o = new JsonObject();
        o.addProperty("result", result);
        return o;
    }

    /** userbens.LocationDetails */
    private static JsonObject locationDetails(User u) {
        JsonObject o = new JsonObject();
        o.addProperty("userMail", u.email);
        o.addProperty("userNumber", u.userNumber);
        o.addProperty("userName", u.userName);
        o.addProperty("profileImage", u.profileImage);
        o.addProperty("shareLocation", u.shareLocation);
        o.addProperty("emergencyContacts", u.emergencyContacts);
        o.addProperty("updatedTime", u.updatedTime);
        o.addProperty("latitude", u.latitude);
        o.addProperty("longitude", u.longitude);
        o.addProperty("deviceId", u.deviceId);
        return o;
    }

    private JsonObject upload(String contentType, byte[] body) {
        String boundary = contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split(Pattern.quote("--" + boundary))) {
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd < 0) continue;
            String head = part.substring(0, headEnd);
            Matcher name = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(head);
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            if (name.find() && name.group(1).equals("profile_uploaded_file") && file.find()) {
                String data = part.substring(headEnd + 4, part.length() - 2);
                photos.put(file.group(1), data.getBytes(StandardCharsets.ISO_8859_1));
                return result("success");
            }
        }
        return result("fail");
    }

    /**
     * Answers with one route of one leg and one step along the straight line between the two
     * points, unlike the Google Directions API, which follows roads and may return several routes,
     * legs and steps.
     */
    private static JsonObject directions(Map<String, String> q) {
        // Only "lat,lng" pairs are read here, while the Directions API also takes addresses and
        // place names; such input makes this parsing throw, so handle answers 500, and other query
        // parameters such as mode or key are ignored.
        String[] o = q.get("origin").split(",");
        String[] d = q.get("destination").split(",");
        double lat1 = Double.parseDouble(o[0].trim()), lng1 = Double.parseDouble(o[1].trim());
        double lat2 = Double.parseDouble(d[0].trim()), lng2 = Double.parseDouble(d[1].trim());

        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        // Straight great-circle distance on a sphere of radius 6,371 km rather than a road
        // distance; for example one degree of latitude gives about 111,195 m.
        long meters = Math.round(2 * 6371000.0 * Math.asin(Math.min(1, Math.sqrt(h))));
        // Duration assumes a constant 40 km/h (about 11.1 m/s) with no traffic or road speeds, so
        // 1,000 m gives 90 seconds, shown as "2 mins".
        long seconds = Math.round(meters / (40000.0 / 3600.0));

        // A few points along the straight line, Google's encoded-polyline format
        StringBuilder points = new StringBuilder();
        long prevLat = 0, prevLng = 0;
        int n = 4;
        // Five evenly spaced points (i = 0 to 4) take the place of the road geometry the
        // Directions API returns.
        for (int i = 0; i <= n; i++) {
            long lat = Math.round((lat1 + (lat2 - lat1) * i / n) * 1e5);
            long lng = Math.round((lng1 + (lng2 - lng1) * i / n) * 1e5);
            encode(lat - prevLat, points);
            encode(lng - prevLng, points);
            prevLat = lat;
            prevLng = lng;
        }

        JsonObject distance = new JsonObject();
        distance.addProperty("text", String.format(Locale.US, "%.1f km", meters / 1000.0));
        distance.addProperty("value", meters);
        JsonObject duration = new JsonObject();
        duration.addProperty("text", Math.round(seconds / 60.0) + " mins");
        duration.addProperty("value", seconds);
        JsonObject polyline = new JsonObject();
        polyline.addProperty("points", points.toString());
        JsonObject step = new JsonObject();
        step.add("polyline", polyline);
        JsonArray steps = new JsonArray();
        steps.add(step);
        JsonObject leg = new JsonObject();
        leg.add("distance", distance);
        leg.add("duration", duration);
        leg.add("steps", steps);
        JsonArray legs = new JsonArray();
        legs.add(leg);
        // The route carries only legs, while the Directions API also gives route fields such as
        // overview_polyline, bounds and summary.
        JsonObject route = new JsonObject();
        route.add("legs", legs);
        JsonArray routes = new JsonArray();
        routes.add(route);
        JsonObject answer = new JsonObject();
        answer.add("routes", routes);
        // Status is always OK here, whereas the Directions API answers ZERO_RESULTS or NOT_FOUND
        // when no route or place is found.
        answer.addProperty("status", "OK");
        return answer;
    }

    private static void encode(long v, StringBuilder sb) {
        v = v < 0 ? ~(v << 1) : v << 1;
        while (v >= 0x20) {
            sb.append((char) ((0x20 | (v & 0x1f)) + 63));
            v >>= 5;
        }
        sb.append((char) (v + 63));
    }

    private static Map<String, String> parseForm(String s) throws UnsupportedEncodingException {
        Map<String, String> map = new HashMap<String, String>();
        if (s == null || s.isEmpty()) return map;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) bytes.write(buf, 0, n);
        return bytes.toByteArray();
    }

    private byte[] json(Object o) {
        return gson.toJson(o).getBytes(StandardCharsets.UTF_8);
    }
}
