package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.HashSet;
import java.util.TimeZone;
import java.util.UUID;

/**
 * A local stand-in for the app's HTTP API, for tests and local runs (point the app at it with the
 * system property zenvavo.api.url, see app.network2.ApiHost). It answers the paths the client
 * code calls, in the JSON shapes its parsers read, from the data files in stubs/server/data
 * (titles with their chapters, users, teams, comments, notifications): lists page and filter as
 * asked, posted comments and the notifications' read state and deletions are kept and read back, and the OAuth token endpoint issues and refreshes tokens for
 * the users of the data. Everything is kept in memory; a restart reads the files again.
 *
 * Start: {@code new ApiStandIn(dataDir).start(port)} (port 0 picks a free one), or
 * {@code java server.ApiStandIn [port] [dataDir]} with org.json on the class path.
 */
public final class ApiStandIn {
    private static final int PER_PAGE = 20;
    private static final long TOKEN_SECONDS = 3600;
    /** The notification tabs, in the order of the count lists; "all" is the total. */
    private static final String[] TABS = {"all", "chapter", "comments", "other"};

    private final Path dataDir;
    private HttpServer server;
    private List<JSONObject> titles, users, teams, comments, notifications;
    private final Map<String, Long> accessTokens = new HashMap<>();
    private final Map<String, Long> refreshTokens = new HashMap<>();
    /** The directories (people, franchise, publisher, character entries) and who subscribed to what ("team:1" to user ids). */
    private List<JSONObject> people;
    private final Map<String, Set<Long>> subscribers = new HashMap<>();

    public ApiStandIn(Path dataDir) {
        this.dataDir = dataDir;
    }

    /** Reads the data files and listens on 127.0.0.1:port; returns the port taken. */
    public synchronized int start(int port) throws IOException, JSONException {
        titles = read("titles.json");
        users = read("users.json");
        teams = read("teams.json");
        comments = read("comments.json");
        notifications = read("notifications.json");
        people = read("people.json");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    /** The address to give the app: http://127.0.0.1:port */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private List<JSONObject> read(String name) throws IOException, JSONException {
        JSONArray array = new JSONArray(new String(Files.readAllBytes(dataDir.resolve(name)), StandardCharsets.UTF_8));
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) list.add(array.getJSONObject(i));
        return list;
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        try {
            answer(exchange);
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private void answer(HttpExchange exchange) throws IOException, JSONException {
        int status = 200;
        JSONObject answer;
        try {
            String[] path = exchange.getRequestURI().getPath().substring("/api/".length()).split("/");
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Long user = accessTokens.get(bearer(exchange));
            answer = route(exchange.getRequestMethod(), path, query, body, user);
            if (answer == null) {
                status = 404;
                answer = new JSONObject().put("message", "Not found");
            } else if (answer.has("error")) {
                status = answer.optInt("status", 400);
                answer.remove("status");
            }
        } catch (JSONException | NumberFormatException e) {
            status = 422;
            answer = new JSONObject().put("error", "invalid_request").put("message", String.valueOf(e.getMessage()));
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JSONObject route(String method, String[] p, Map<String, String> q, String body, Long user) throws JSONException {
        boolean post = method.equals("POST");
        if (isDirectory(p)) return directory(p, q, body, user, post);
        if (p.length == 3 && p[0].equals("auth") && p[2].equals("token") && post) return token(new JSONObject(body));
        if (p.length == 2 && p[0].equals("auth") && p[1].equals("me")) {
            return user == null ? error(401, "unauthenticated", "Unauthenticated.") : data(publicUser(find(users, "id", user)));
        }
        if (p[0].equals("user") && p.length == 2) return data(publicUser(find(users, "id", Long.parseLong(p[1]))));
        if (p[0].equals("teams")) {
            if (p.length == 1) return page(filter(teams, q), q);
            return data(find(teams, "slug_url", p[1]));
        }
        if (p[0].equals("comments") && p.length == 1) {
            if (post) return postComment(new JSONObject(body), user);
            return commentPage(q);
        }
        if (p[0].equals("comments") && p.length == 2 && p[1].equals("sticky")) return data(new JSONArray());
        if (p[0].equals("notifications")) return notifications(method, p, q, body, user);
        // The title paths: /{model}, /{model}/{slug_url}, /{model}/{slug_url}/chapters, /{model}/{slug_url}/chapter
        List<JSONObject> ofModel = new ArrayList<>();
        for (JSONObject title : titles) if (title.getString("model").equals(p[0])) ofModel.add(title);
        if (p.length == 1) return page(filter(ofModel, q), q);
        JSONObject title = find(ofModel, "slug_url", p[1]);
        if (title == null) return null;
        if (p.length == 2) return data(without(title, "chapters"));
        JSONArray chapters = title.optJSONArray("chapters");
        if (p[2].equals("chapters")) {
            JSONArray list = new JSONArray();
            for (int i = 0; i < chapters.length(); i++) list.put(without(chapters.getJSONObject(i), "pages"));
            return data(list);
        }
        if (p[2].equals("chapter")) {
            for (int i = 0; i < chapters.length(); i++) {
                JSONObject chapter = chapters.getJSONObject(i);
                if (chapter.getString("number").equals(q.get("number"))
                        && (!q.containsKey("volume") || chapter.getString("volume").equals(q.get("volume")))) {
                    return data(chapter);
                }
            }
        }
        return null;
    }

    private static final List<String> PERSON_MODELS = List.of("people", "franchise", "publisher", "character");

    /** The paths of the teams and people directories and of subscribing to their entries. */
    private static boolean isDirectory(String[] p) {
        return p[0].equals("favorites") && p.length <= 3 || PERSON_MODELS.contains(p[0])
                || p[0].equals("teams") && (p.length == 1 || p.length == 3);
    }

    private JSONObject directory(String[] p, Map<String, String> q, String body, Long user, boolean post) throws JSONException {
        if (p[0].equals("favorites")) {
            if (post) return subscribe(new JSONObject(body), user);
            if (p.length != 3) return null;
            JSONObject entry = find(p[1].equals("team") ? teams : people, "id", p[2]);
            return entry == null ? null : data(subscription(p[1], entry, user));
        }
        if (p[0].equals("teams")) {
            if (p.length == 1) return page(sort(filter(teams, q), q), q);
            return p[2].equals("users") ? teamUsers(p[1]) : p[2].equals("chapters") ? teamChapters(p[1], q) : null;
        }
        List<JSONObject> ofModel = new ArrayList<>();
        for (JSONObject each : people) {
            if (each.getString("model").equals(p[0])) ofModel.add(withSubscription(p[0], each, user));
        }
        if (p.length == 1) return page(sort(filter(ofModel, q), q), q);
        return p.length == 2 ? data(find(ofModel, "slug_url", p[1])) : null;
    }

    /** Orders by sort_by (numbers as numbers), sort_type "asc" or else descending; without sort_by the data's order stays. */
    private static List<JSONObject> sort(List<JSONObject> items, Map<String, String> q) {
        String key = q.get("sort_by");
        if (key == null) return items;
        Comparator<JSONObject> order = (a, b) -> {
            Object x = a.opt(key), y = b.opt(key);
            if (x instanceof Number && y instanceof Number) return Double.compare(((Number) x).doubleValue(), ((Number) y).doubleValue());
            return String.valueOf(x).compareToIgnoreCase(String.valueOf(y));
        };
        items.sort("asc".equals(q.get("sort_type")) ? order : order.reversed());
        return items;
    }

    private JSONObject subscription(String type, JSONObject entry, Long user) throws JSONException {
        Set<Long> users = subscribers.get(type + ":" + entry.getLong("id"));
        return new JSONObject().put("source_id", entry.getLong("id")).put("source_type", type)
                .put("is_subscribed", user != null && users != null && users.contains(user));
    }

    private JSONObject withSubscription(String type, JSONObject entry, Long user) throws JSONException {
        return user == null ? entry : new JSONObject(entry.toString()).put("subscription", subscription(type, entry, user));
    }

    /** Subscribes the signed-in user to a team or directory entry, or unsubscribes one already subscribed. */
    private JSONObject subscribe(JSONObject request, Long user) throws JSONException {
        if (user == null) return toastError(401, "Войдите, чтобы подписаться");
        String type = request.getString("source_type");
        JSONObject entry = find(type.equals("team") ? teams : people, "id", request.getLong("source_id"));
        if (entry == null || !type.equals("team") && !entry.getString("model").equals(type)) return toastError(404, "Не найдено");
        Set<Long> users = subscribers.computeIfAbsent(type + ":" + entry.getLong("id"), k -> new HashSet<>());
        boolean now = users.add(user) || !users.remove(user);
        entry.put("subscribes_count", entry.optInt("subscribes_count") + (now ? 1 : -1));
        return new JSONObject().put("data", subscription(type, entry, user)).put("meta", new JSONObject()
                .put("stats", new JSONObject().put("label", "subscribers").put("value", entry.getInt("subscribes_count"))));
    }

    private static JSONObject toastError(int status, String message) throws JSONException {
        return error(status, "toast", message).put("toast", new JSONObject().put("type", "error").put("message", message));
    }

    /** A team's members with their roles. */
    private JSONObject teamUsers(String slug) throws JSONException {
        JSONObject team = find(teams, "slug_url", slug);
        if (team == null) return null;
        JSONArray list = new JSONArray();
        JSONArray members = team.getJSONArray("users");
        for (int i = 0; i < members.length(); i++) {
            JSONObject member = members.getJSONObject(i);
            list.put(new JSONObject().put("user", without(member, "roles_string")).put("roles_string", member.optString("roles_string")));
        }
        return data(list);
    }

    /** The chapters that a team uploaded, newest first, each with its title. */
    private JSONObject teamChapters(String id, Map<String, String> q) throws JSONException {
        if (find(teams, "id", id) == null) return null;
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject title : titles) {
            JSONArray chapters = title.getJSONArray("chapters");
            for (int i = 0; i < chapters.length(); i++) {
                JSONObject chapter = chapters.getJSONObject(i);
                if (find(asList(chapter.optJSONArray("teams")), "id", id) == null) continue;
                JSONObject branch = chapter.getJSONArray("branches").getJSONObject(0);
                list.add(new JSONObject().put("manga", without(title, "chapters"))
                        .put("ageRestriction", title.opt("ageRestriction"))
                        .put("chapter", without(chapter, "pages").put("created_at", branch.getString("created_at").substring(0, 19))));
            }
        }
        list.sort(Comparator.comparing((JSONObject c) -> c.optJSONObject("chapter").optString("created_at")).reversed());
        return page(list, q);
    }

    private static List<JSONObject> asList(JSONArray array) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) list.add(array.getJSONObject(i));
        return list;
    }

    /** The OAuth token endpoint: an authorization code of a user in the data, or a refresh token. */
    private JSONObject token(JSONObject request) throws JSONException {
        Long user = null;
        String grant = request.optString("grant_type");
        if (grant.equals("authorization_code")) {
            for (JSONObject each : users) {
                if (each.optString("code").equals(request.optString("code"))) user = each.getLong("id");
            }
        } else if (grant.equals("refresh_token")) {
            user = refreshTokens.remove(request.optString("refresh_token"));
        }
        if (user == null) return error(400, "invalid_grant", "The grant is invalid or has expired.");
        String access = UUID.randomUUID().toString();
        String refresh = UUID.randomUUID().toString();
        accessTokens.put(access, user);
        refreshTokens.put(refresh, user);
        return new JSONObject().put("token_type", "Bearer").put("expires_in", TOKEN_SECONDS)
                .put("access_token", access).put("refresh_token", refresh);
    }

    private JSONObject postComment(JSONObject request, Long user) throws JSONException {
        if (user == null) return error(401, "unauthenticated", "Unauthenticated.");
        String text = request.optString("comment").trim();
        if (text.isEmpty()) return error(422, "invalid_comment", "The comment is empty.");
        long id = 1;
        for (JSONObject each : comments) id = Math.max(id, each.getLong("id") + 1);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ROOT);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        JSONObject comment = new JSONObject()
                .put("id", id)
                .put("comment", text)
                .put("comment_level", request.optInt("comment_level"))
                .put("parent_comment", request.opt("parent_comment"))
                .put("root_id", request.opt("root_id"))
                .put("post_id", request.getLong("post_id"))
                .put("post_type", request.getString("post_type"))
                .put("post_page", String.valueOf(request.optInt("post_page", 1)))
                .put("created_at", format.format(new Date()))
                .put("user", publicUser(find(users, "id", user)))
                .put("votes", new JSONObject().put("up", 0).put("down", 0).put("user", ""));
        comments.add(comment);
        return data(new JSONObject(comment.toString()).put("toast",
                new JSONObject().put("type", "success").put("message", "Comment added")));
    }

    /** One page of a post's root comments, with the replies under those roots. */
    private JSONObject commentPage(Map<String, String> q) throws JSONException {
        List<JSONObject> roots = new ArrayList<>();
        for (JSONObject each : comments) {
            if (String.valueOf(each.getLong("post_id")).equals(q.get("post_id"))
                    && each.getString("post_type").equals(q.get("post_type")) && each.isNull("root_id")) {
                roots.add(each);
            }
        }
        JSONObject page = page(roots, q);
        JSONArray shown = page.getJSONArray("data");
        JSONArray replies = new JSONArray();
        for (JSONObject each : comments) {
            for (int i = 0; i < shown.length(); i++) {
                if (!each.isNull("root_id") && each.getLong("root_id") == shown.getJSONObject(i).getLong("id")) {
                    replies.put(each);
                }
            }
        }
        page.put("data", new JSONObject().put("root", shown).put("replies", replies));
        return page;
    }

    /**
     * The signed-in user's notifications: counts by read state and tab, pages (notification_type,
     * read_type, sort_type "asc" for oldest first), marking one or a tab's read, deleting one.
     */
    private JSONObject notifications(String method, String[] p, Map<String, String> q, String body, Long user) throws JSONException {
        if (user == null) return error(401, "unauthenticated", "Unauthenticated.");
        List<JSONObject> own = new ArrayList<>();
        for (JSONObject each : notifications) if (each.getLong("user_id") == user) own.add(each);
        if (method.equals("GET") && p.length == 2 && p[1].equals("count")) {
            JSONObject counts = new JSONObject();
            for (String read : new String[] {"all", "read", "unread"}) {
                JSONArray list = new JSONArray();
                for (String tab : TABS) list.put(select(own, tab, read).size());
                counts.put(read, list);
            }
            return data(counts);
        }
        if (method.equals("GET") && p.length == 1) {
            List<JSONObject> kept = select(own, q.getOrDefault("notification_type", "all"), q.getOrDefault("read_type", "all"));
            Comparator<JSONObject> byDate = Comparator.comparing(n -> n.optString("created_at"));
            kept.sort("asc".equals(q.get("sort_type")) ? byDate : byDate.reversed());
            return page(kept, q);
        }
        if (method.equals("PUT") && p.length == 2 && p[1].equals("read")) {
            JSONObject request = new JSONObject(body);
            for (JSONObject each : select(own, request.optString("notification_type", "all"), request.optString("read_type", "all"))) {
                if (each.isNull("read_at")) each.put("read_at", now());
            }
            return toast("Notifications marked read");
        }
        JSONObject target = p.length > 1 ? find(own, "id", p[1]) : null;
        if (target == null) return null;
        if (method.equals("PUT") && p.length == 3 && p[2].equals("read")) {
            if (target.isNull("read_at")) target.put("read_at", now());
            return toast("Notification marked read");
        }
        if (method.equals("DELETE") && p.length == 2) {
            notifications.remove(target);
            return toast("Notification deleted");
        }
        return null;
    }

    /** The notifications under tab (chapter and comments have their own, the other types go to "other") and read state. */
    private static List<JSONObject> select(List<JSONObject> items, String tab, String read) throws JSONException {
        List<JSONObject> kept = new ArrayList<>();
        for (JSONObject each : items) {
            String type = each.getString("notification_type");
            String ofTab = type.equals("chapter") || type.equals("comments") ? type : "other";
            boolean isRead = !each.isNull("read_at");
            if ((tab.equals("all") || tab.equals(ofTab)) && (read.equals("all") || read.equals("read") == isRead)) kept.add(each);
        }
        return kept;
    }

    private static String now() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ROOT);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    private static JSONObject toast(String message) throws JSONException {
        return new JSONObject().put("toast", new JSONObject().put("type", "success").put("message", message));
    }

    /** Keeps the items whose name, rus_name, eng_name or username holds q, and whose site is among site_id[]. */
    private static List<JSONObject> filter(List<JSONObject> items, Map<String, String> q) throws JSONException {
        String text = q.getOrDefault("q", "").toLowerCase(Locale.ROOT);
        String site = q.get("site_id[]");
        List<JSONObject> kept = new ArrayList<>();
        for (JSONObject item : items) {
            String names = (item.optString("name") + "\n" + item.optString("rus_name") + "\n"
                    + item.optString("eng_name") + "\n" + item.optString("username")).toLowerCase(Locale.ROOT);
            if (names.contains(text) && (site == null || !item.has("site") || item.optString("site").equals(site))) {
                kept.add(item);
            }
        }
        return kept;
    }

    private static JSONObject page(List<JSONObject> items, Map<String, String> q) throws JSONException {
        int page = Math.max(1, Integer.parseInt(q.getOrDefault("page", "1")));
        int from = Math.min(items.size(), (page - 1) * PER_PAGE);
        int to = Math.min(items.size(), from + PER_PAGE);
        JSONArray data = new JSONArray();
        for (JSONObject item : items.subList(from, to)) data.put(without(item, "chapters"));
        return new JSONObject().put("data", data).put("meta", new JSONObject()
                .put("current_page", page).put("per_page", PER_PAGE).put("items_count", items.size())
                .put("has_next_page", to < items.size())
                .put("last_page", Math.max(1, (items.size() + PER_PAGE - 1) / PER_PAGE)));
    }

    private static JSONObject data(Object value) throws JSONException {
        return value == null ? null : new JSONObject().put("data", value);
    }

    private static JSONObject error(int status, String error, String message) throws JSONException {
        return new JSONObject().put("status", status).put("error", error).put("message", message);
    }

    private static JSONObject find(List<JSONObject> items, String key, Object value) throws JSONException {
        for (JSONObject item : items) if (String.valueOf(item.opt(key)).equals(String.valueOf(value))) return item;
        return null;
    }

    private static JSONObject without(JSONObject item, String key) throws JSONException {
        JSONObject copy = new JSONObject(item.toString());
        copy.remove(key);
        return copy;
    }

    /** A user as others see it: without the login code and email. */
    private static JSONObject publicUser(JSONObject user) throws JSONException {
        if (user == null) return null;
        JSONObject copy = without(user, "code");
        copy.remove("email");
        return copy;
    }

    private static String bearer(HttpExchange exchange) {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        return header != null && header.startsWith("Bearer ") ? header.substring(7) : "";
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null) return map;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            map.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return map;
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path data = Paths.get(args.length > 1 ? args[1] : "stubs/server/data");
        ApiStandIn standIn = new ApiStandIn(data);
        standIn.start(port);
        System.out.println("API stand-in at " + standIn.url() + " (set -D" + "zenvavo.api.url=" + standIn.url() + ")");
    }
}
