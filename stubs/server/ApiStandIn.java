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
import java.util.TimeZone;
import java.util.UUID;

/**
 * A local stand-in for the app's HTTP API, for tests and local runs (point the app at it with the
 * system property zenvavo.api.url, see app.network2.ApiHost). It answers the paths the client
 * code calls, in the JSON shapes its parsers read, from the data files in stubs/server/data
 * (titles with their chapters, users, teams, comments, notifications, bookmark folders, bookmarks, people, favourites,
 * reading-status counts): lists page and filter as
 * asked, posted comments, the notifications' read state and deletions, and bookmark folders and bookmarks are kept and read back, and the OAuth token endpoint issues and refreshes tokens for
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
    private List<JSONObject> titles, users, teams, comments, notifications, folders, bookmarks, people, favorites, readingStats;
    private final Map<String, Long> accessTokens = new HashMap<>();
    private final Map<String, Long> refreshTokens = new HashMap<>();
    /** The Site-Id header of the request being answered. */
    private String site;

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
        folders = read("folders.json");
        bookmarks = read("bookmarks.json");
        people = read("people.json");
        favorites = read("favorites.json");
        readingStats = read("reading-stats.json");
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
            site = exchange.getRequestHeaders().getFirst("Site-Id");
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
        if (p[0].equals("bookmarks")) return bookmarks(method, p, q, body, user);
        if (p[0].equals("favorites") && p.length == 1) return favorites(method, q, body, user);
        if (p[0].equals("media") && p.length == 2 && p[1].equals("top-views")) return topViews(q);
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

    /**
     * Bookmark folders and bookmarks: a user's folders (user_id, else the signed-in user's) with
     * their counts, and bookmark pages (status 0 for all folders, sort_by name or created_at,
     * sort_type asc or desc, q); the signed-in user creates, renames, orders and deletes folders
     * (move_to takes the folder's bookmarks, -1 deletes them), and puts titles into folders or
     * takes them out.
     */
    private JSONObject bookmarks(String method, String[] p, Map<String, String> q, String body, Long user) throws JSONException {
        boolean get = method.equals("GET");
        Long owner = q.containsKey("user_id") && get ? Long.valueOf(q.get("user_id")) : user;
        if (owner == null) return error(401, "unauthenticated", "Unauthenticated.");
        List<JSONObject> own = new ArrayList<>(), marks = new ArrayList<>();
        for (JSONObject each : folders) if (each.getLong("user_id") == owner) own.add(each);
        for (JSONObject each : bookmarks) if (each.getLong("user_id") == owner) marks.add(each);
        own.sort(Comparator.comparingInt(f -> f.optInt("position")));
        boolean ofFolders = p.length > 1 && p[1].equals("folders");
        if (get && ofFolders) {
            JSONArray list = new JSONArray();
            for (JSONObject folder : own) {
                int count = 0;
                for (JSONObject mark : marks) if (mark.getInt("status") == folder.getInt("id")) count++;
                list.put(without(folder, "user_id").put("items_count", count));
            }
            return data(list);
        }
        if (get) {
            String status = q.getOrDefault("status", "0");
            List<JSONObject> kept = new ArrayList<>();
            for (JSONObject mark : marks) {
                JSONObject title = find(titles, "id", mark.get("media_id"));
                if (title == null || !(status.equals("0") || status.equals(mark.getString("status")))) continue;
                JSONObject item = without(mark, "user_id").put("media", without(title, "chapters"));
                if (!filter(List.of(title), q).isEmpty()) kept.add(item);
            }
            boolean byDate = "created_at".equals(q.get("sort_by"));
            Comparator<JSONObject> order = Comparator.comparing(m -> byDate ? String.valueOf(m.optLong("id"))
                    : m.optJSONObject("media").optString("name").toLowerCase(Locale.ROOT));
            kept.sort("desc".equals(q.get("sort_type")) ? order.reversed() : order);
            return page(kept, q);
        }
        if (user == null) return error(401, "unauthenticated", "Unauthenticated.");
        JSONObject request = body.isEmpty() ? new JSONObject() : new JSONObject(body);
        if (ofFolders && p.length == 2 && method.equals("POST")) {
            String name = request.optString("name").trim();
            if (name.isEmpty()) return toastError("Поле Имя обязательно для заполнения.");
            JSONObject folder = new JSONObject().put("id", nextId(folders)).put("user_id", user).put("name", name)
                    .put("position", own.isEmpty() ? 1 : own.get(own.size() - 1).optInt("position") + 1)
                    .put("is_public", false).put("is_system", false).put("color", "#808080")
                    .put("site_ids", new JSONArray().put(Integer.parseInt(site)));
            folders.add(folder);
            return data(without(folder, "user_id").put("items_count", 0));
        }
        if (ofFolders && p.length == 3 && p[2].equals("order") && method.equals("PUT")) {
            JSONArray ids = request.getJSONArray("folders");
            for (int i = 0; i < ids.length(); i++) {
                JSONObject folder = find(own, "id", ids.get(i));
                if (folder != null) folder.put("position", i + 1);
            }
            return data(toast("Порядок папок сохранён"));
        }
        if (ofFolders && p.length == 3) {
            JSONObject folder = find(own, "id", p[2]);
            if (folder == null) return null;
            if (method.equals("PUT")) {
                String name = request.optString("name").trim();
                if (name.isEmpty()) return toastError("Поле Имя обязательно для заполнения.");
                folder.put("name", name).put("is_public", request.optBoolean("is_public"))
                        .put("notify", request.optBoolean("notify")).put("color", request.optString("color", folder.optString("color")));
                int count = 0;
                for (JSONObject mark : marks) if (mark.getInt("status") == folder.getInt("id")) count++;
                return data(without(folder, "user_id").put("items_count", count));
            }
            if (method.equals("DELETE")) {
                if (folder.optBoolean("is_system")) return toastError("Системную папку нельзя удалить.");
                String moveTo = q.getOrDefault("move_to", "-1");
                for (JSONObject mark : marks) {
                    if (mark.getInt("status") != folder.getInt("id")) continue;
                    if (find(own, "id", moveTo) != null) mark.put("status", Integer.parseInt(moveTo));
                    else bookmarks.remove(mark);
                }
                folders.remove(folder);
                return data(toast("Папка удалена"));
            }
        }
        if (p.length == 1 && method.equals("POST")) {
            JSONObject folder = find(own, "id", request.get("status"));
            if (folder == null || find(titles, "id", request.get("media_id")) == null) return toastError("Папка не найдена.");
            JSONObject mark = find(marks, "media_id", request.get("media_id"));
            if (mark == null) {
                mark = new JSONObject().put("id", nextId(bookmarks)).put("user_id", user).put("media_id", request.getLong("media_id"));
                bookmarks.add(mark);
            }
            mark.put("status", folder.getInt("id"));
            return data(without(mark, "user_id"));
        }
        if (p.length == 2 && method.equals("DELETE")) {
            JSONObject mark = find(marks, "id", p[1]);
            if (mark == null) return null;
            bookmarks.remove(mark);
            return data(toast("Закладка удалена"));
        }
        return null;
    }

    /**
     * Favourites: a user's page of one source_type (team, people, character...) with q on the
     * names, each with its relation and whether the signed-in user has it too; a POST of
     * source_id and source_type toggles it for the signed-in user and answers the new state with
     * how many users have it.
     */
    private JSONObject favorites(String method, Map<String, String> q, String body, Long user) throws JSONException {
        if (method.equals("POST")) {
            if (user == null) return error(401, "unauthenticated", "Unauthenticated.");
            JSONObject request = new JSONObject(body);
            String type = request.getString("source_type");
            long id = request.getLong("source_id");
            if (relation(type, id) == null) return toastError("Не найдено.");
            JSONObject mark = null;
            for (JSONObject each : favorites) {
                if (each.getLong("user_id") == user && each.getString("source_type").equals(type) && each.getLong("source_id") == id) mark = each;
            }
            if (mark != null) favorites.remove(mark);
            else favorites.add(new JSONObject().put("user_id", user).put("source_type", type).put("source_id", id));
            int count = 0;
            for (JSONObject each : favorites) if (each.getString("source_type").equals(type) && each.getLong("source_id") == id) count++;
            return data(new JSONObject().put("is_subscribed", mark == null))
                    .put("meta", new JSONObject().put("stats", new JSONObject().put("label", "В избранном").put("value", count)));
        }
        Long owner = q.containsKey("user_id") && !q.get("user_id").equals("null") ? Long.valueOf(q.get("user_id")) : user;
        if (owner == null) return error(401, "unauthenticated", "Unauthenticated.");
        String type = q.getOrDefault("source_type", "team");
        List<JSONObject> kept = new ArrayList<>();
        for (JSONObject each : favorites) {
            if (each.getLong("user_id") != owner || !each.getString("source_type").equals(type)) continue;
            JSONObject relation = relation(type, each.getLong("source_id"));
            if (relation == null || filter(List.of(relation), q).isEmpty()) continue;
            boolean mine = false;
            for (JSONObject other : favorites) {
                if (user != null && other.getLong("user_id") == user && other.getString("source_type").equals(type)
                        && other.getLong("source_id") == each.getLong("source_id")) mine = true;
            }
            kept.add(new JSONObject().put("source_type", type).put("source_id", each.getLong("source_id"))
                    .put("is_subscribed", mine).put("relation", relation));
        }
        JSONObject page = page(kept, q);
        boolean next = page.getJSONObject("meta").getBoolean("has_next_page");
        return page.put("links", new JSONObject().put("next", next ? "?page=" + (page.getJSONObject("meta").getInt("current_page") + 1) : JSONObject.NULL));
    }

    /**
     * The reading-status lists: the titles of the site that readers put under popularity (0
     * planned, 1 read, 2 abandoned) in the period time (day, week, month), most first, each with
     * its count as views_{time}.
     */
    private JSONObject topViews(Map<String, String> q) throws JSONException {
        String time = q.getOrDefault("time", "day");
        List<JSONObject> kept = new ArrayList<>();
        for (JSONObject stat : readingStats) {
            JSONObject title = find(titles, "id", stat.get("media_id"));
            if (title == null || !String.valueOf(stat.getInt("status")).equals(q.getOrDefault("popularity", "0"))
                    || (site != null && !site.isEmpty() && !title.optString("site").equals(site)) || stat.optInt(time) == 0) continue;
            kept.add(without(title, "chapters").put("views_" + time, stat.optInt(time)));
        }
        kept.sort(Comparator.comparingInt((JSONObject t) -> t.optInt("views_" + time)).reversed());
        return page(kept, q);
    }

    /** The team, person or character of a favourite. */
    private JSONObject relation(String type, long id) throws JSONException {
        if (type.equals("team")) return find(teams, "id", id);
        for (JSONObject each : people) if (each.getString("type").equals(type) && each.getLong("id") == id) return each;
        return null;
    }

    private static long nextId(List<JSONObject> items) throws JSONException {
        long id = 1;
        for (JSONObject each : items) id = Math.max(id, each.getLong("id") + 1);
        return id;
    }

    /** A refusal as the app reads it: an error toast. */
    private static JSONObject toastError(String message) throws JSONException {
        return new JSONObject().put("status", 422).put("error", "invalid_request")
                .put("toast", new JSONObject().put("type", "error").put("message", message));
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
