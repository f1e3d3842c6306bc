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
 * (titles with their chapters, users, teams, comments, notifications, collections): lists page and filter as
 * asked, posted comments, new and edited collections and the notifications' read state and deletions are kept and read back, and the OAuth token endpoint issues and refreshes tokens for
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
    private List<JSONObject> titles, users, teams, comments, notifications, collections;
    /** The Site-Id header of the request being answered. */
    private String site;
    private final Map<String, Long> accessTokens = new HashMap<>();
    private final Map<String, Long> refreshTokens = new HashMap<>();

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
        collections = read("collections.json");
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
        if (p[0].equals("collections")) return collections(method, p, q, body, user);
        if (p.length == 3 && p[0].equals("similar") && p[2].equals("vote") && post) return vote(Long.parseLong(p[1]), new JSONObject(body), user);
        // The title paths: /{model}, /{model}/{slug_url}, /{model}/{slug_url}/chapters, /{model}/{slug_url}/chapter
        if (p.length == 2 && p[1].equals("rate") && post) return rate(p[0], new JSONObject(body), user);
        List<JSONObject> ofModel = new ArrayList<>();
        for (JSONObject title : titles) if (title.getString("model").equals(p[0])) ofModel.add(title);
        if (p.length == 1) return page(filter(ofModel, q), q);
        JSONObject title = find(ofModel, "slug_url", p[1]);
        if (title == null) return null;
        if (p.length == 2) return data(without(title, "chapters").put("rating", ratingOf(title, user)));
        JSONArray chapters = title.optJSONArray("chapters");
        if (p[2].equals("similar") || p[2].equals("relations")) return data(section(title.optJSONArray(p[2]), user));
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

    /**
     * A title's rating as the user sees it: the data's average over its votes, with the users'
     * scores of this run counted in, and the user's own score ("" without one).
     */
    private static JSONObject ratingOf(JSONObject title, Long user) throws JSONException {
        JSONObject rating = title.getJSONObject("rating");
        JSONObject by = rating.optJSONObject("by");
        int votes = rating.getInt("votes");
        double sum = rating.getDouble("average") * votes;
        for (int i = 0; by != null && i < by.names().length(); i++) {
            sum += by.getInt(by.names().getString(i));
            votes++;
        }
        double average = votes == 0 ? 0 : sum / votes;
        Object own = user == null || by == null ? null : by.opt(String.valueOf(user));
        return new JSONObject().put("average", String.format(Locale.ROOT, "%.2f", average))
                .put("averageFormated", String.format(Locale.ROOT, "%.1f", average))
                .put("votes", votes)
                .put("votesFormated", votes >= 1000 ? String.format(Locale.ROOT, "%.1fK", votes / 1000.0) : String.valueOf(votes))
                .put("user", own == null ? "" : String.valueOf(own));
    }

    /** The signed-in user's score (1 to 10) of a title (rateable_id of the model); the new rating comes back. */
    private JSONObject rate(String model, JSONObject request, Long user) throws JSONException {
        if (user == null) return error(401, "unauthenticated", "Unauthenticated.");
        int score = request.getInt("score");
        if (score < 1 || score > 10) return error(422, "invalid_score", "The score must be from 1 to 10.");
        for (JSONObject title : titles) {
            if (!title.getString("model").equals(model) || title.getLong("id") != request.getLong("rateable_id")) continue;
            JSONObject rating = title.getJSONObject("rating");
            if (!rating.has("by")) rating.put("by", new JSONObject());
            rating.getJSONObject("by").put(String.valueOf(user), score);
            return data(ratingOf(title, user));
        }
        return null;
    }

    /** A title's similar or related entries, each with the title it names (media_id) and the votes on it. */
    private JSONArray section(JSONArray entries, Long user) throws JSONException {
        JSONArray list = new JSONArray();
        for (int i = 0; entries != null && i < entries.length(); i++) {
            JSONObject entry = new JSONObject(entries.getJSONObject(i).toString());
            entry.put("media", without(find(titles, "id", entry.remove("media_id")), "chapters"));
            JSONObject votes = entry.optJSONObject("votes");
            if (votes != null) entry.put("votes", votesOf(entries.getJSONObject(i), user));
            list.put(entry);
        }
        return list;
    }

    /** The up and down counts of an entry with the user's own vote ("" without one). */
    private static JSONObject votesOf(JSONObject entry, Long user) throws JSONException {
        JSONObject votes = entry.getJSONObject("votes");
        JSONObject by = votes.optJSONObject("by");
        Object own = user == null || by == null ? "" : by.opt(String.valueOf(user));
        return new JSONObject().put("up", votes.getInt("up")).put("down", votes.getInt("down"))
                .put("user", own == null ? "" : String.valueOf(own));
    }

    /** The signed-in user's vote (1 up, -1 down, 0 none) on a similar entry; counts change as it moves. */
    private JSONObject vote(long id, JSONObject request, Long user) throws JSONException {
        if (user == null) return error(401, "unauthenticated", "Unauthenticated.");
        for (JSONObject title : titles) {
            JSONArray entries = title.optJSONArray("similar");
            for (int i = 0; entries != null && i < entries.length(); i++) {
                JSONObject entry = entries.getJSONObject(i);
                if (entry.getLong("id") != id) continue;
                JSONObject votes = entry.getJSONObject("votes");
                if (!votes.has("by")) votes.put("by", new JSONObject());
                int before = votes.getJSONObject("by").optInt(String.valueOf(user));
                int now = Integer.signum(request.getInt("vote"));
                if (before > 0) votes.put("up", votes.getInt("up") - 1);
                if (before < 0) votes.put("down", votes.getInt("down") - 1);
                if (now > 0) votes.put("up", votes.getInt("up") + 1);
                if (now < 0) votes.put("down", votes.getInt("down") + 1);
                if (now == 0) votes.getJSONObject("by").remove(String.valueOf(user));
                else votes.getJSONObject("by").put(String.valueOf(user), now);
                return data(votesOf(entry, user));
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
     * Collections: pages (limit, sort_by newest or popular by views within the period, user_id with
     * subscriptions=1 for those the user subscribed to, q), one with its titles, and a signed-in
     * user's new or edited one (a name is required).
     */
    private JSONObject collections(String method, String[] p, Map<String, String> q, String body, Long user) throws JSONException {
        if (method.equals("GET") && p.length == 1) {
            List<JSONObject> kept = new ArrayList<>();
            String owner = q.get("user_id");
            long days = q.getOrDefault("sort_by", "").equals("popular_year") ? 365 : q.getOrDefault("sort_by", "").equals("popular_quarter") ? 91
                    : q.getOrDefault("sort_by", "").equals("popular_week") ? 7 : 0;
            for (JSONObject each : filter(collections, q)) {
                boolean subscribed = contains(each.getJSONArray("subscribers"), owner);
                if (owner != null && ("1".equals(q.get("subscriptions")) ? !subscribed : !owner.equals(each.getString("user_id")))) continue;
                if (each.getBoolean("private") && (user == null || each.getLong("user_id") != user)) continue;
                if (days > 0 && parse(each.getString("created_at")) < System.currentTimeMillis() - days * 86_400_000L) continue;
                kept.add(each);
            }
            Comparator<JSONObject> order = q.getOrDefault("sort_by", "newest").equals("newest")
                    ? Comparator.comparing(c -> c.optString("created_at")) : Comparator.comparing(c -> c.optInt("views"));
            kept.sort(order.reversed());
            int limit = Integer.parseInt(q.getOrDefault("limit", String.valueOf(PER_PAGE)));
            int page = Math.max(1, Integer.parseInt(q.getOrDefault("page", "1")));
            JSONArray data = new JSONArray();
            for (JSONObject each : kept.subList(Math.min(kept.size(), (page - 1) * limit), Math.min(kept.size(), page * limit))) {
                JSONObject entry = collection(each, user, false);
                JSONArray previews = new JSONArray();
                JSONArray blocks = each.getJSONArray("blocks");
                for (int i = 0; i < blocks.length() && previews.length() < 3; i++) {
                    JSONArray items = blocks.getJSONObject(i).getJSONArray("items");
                    for (int j = 0; j < items.length() && previews.length() < 3; j++) {
                        JSONObject title = find(titles, "id", items.getJSONObject(j).get("item_id"));
                        if (title != null) previews.put(title.getJSONObject("cover"));
                    }
                }
                data.put(entry.put("previews", previews));
            }
            return new JSONObject().put("data", data)
                    .put("links", new JSONObject().put("next", page * limit < kept.size() ? "?page=" + (page + 1) : JSONObject.NULL));
        }
        JSONObject target = p.length == 2 ? find(collections, "id", p[1]) : null;
        if (method.equals("GET")) return target == null ? null : data(collection(target, user, true));
        if (user == null) return error(401, "unauthenticated", "Unauthenticated.");
        JSONObject request = new JSONObject(body);
        if (request.optString("name").trim().isEmpty()) {
            return new JSONObject().put("status", 422).put("error", "invalid_name")
                    .put("toast", new JSONObject().put("type", "error").put("message", "The collection's name is required."));
        }
        if (method.equals("POST") && p.length == 1) {
            long id = 1;
            for (JSONObject each : collections) id = Math.max(id, each.getLong("id") + 1);
            target = new JSONObject().put("id", id).put("user_id", user).put("site_id", site == null ? "" : site)
                    .put("views", 0).put("comments_count", 0).put("created_at", now())
                    .put("votes", new JSONObject().put("up", 0).put("down", 0)).put("subscribers", new JSONArray());
            collections.add(target);
        } else if (!method.equals("PUT") || target == null) {
            return null;
        } else if (target.getLong("user_id") != user) {
            return error(403, "forbidden", "Only the author edits a collection.");
        }
        for (String key : new String[] {"type", "name", "description", "interactive", "spoiler", "adult", "private", "attachments", "blocks"}) {
            target.put(key, request.opt(key));
        }
        return data(collection(target, user, true));
    }

    /** A collection as the client reads it; full adds its author, the user's subscription and each item's title. */
    private JSONObject collection(JSONObject each, Long user, boolean full) throws JSONException {
        JSONObject entry = without(each, "subscribers");
        entry.remove("user_id");
        JSONArray subscribers = each.getJSONArray("subscribers");
        int items = 0;
        JSONArray blocks = entry.getJSONArray("blocks");
        for (int i = 0; i < blocks.length(); i++) {
            JSONArray list = blocks.getJSONObject(i).getJSONArray("items");
            items += list.length();
            for (int j = 0; full && j < list.length(); j++) {
                JSONObject item = list.getJSONObject(j);
                JSONObject title = find(titles, "id", item.get("item_id"));
                if (title != null) item.put("related", without(title, "chapters"));
            }
        }
        entry.put("items_count", items).put("favorites_count", subscribers.length());
        entry.getJSONObject("votes").remove("by");
        entry.getJSONObject("votes").put("user", "");
        if (!full) {
            entry.remove("blocks");
            return entry;
        }
        return entry.put("user", publicUser(find(users, "id", each.get("user_id"))))
                .put("subscription", new JSONObject().put("is_subscribed", contains(subscribers, user == null ? null : String.valueOf(user))));
    }

    private static boolean contains(JSONArray array, String value) throws JSONException {
        for (int i = 0; i < array.length(); i++) if (String.valueOf(array.get(i)).equals(value)) return true;
        return false;
    }

    private static long parse(String date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ROOT);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return format.parse(date).getTime();
        } catch (java.text.ParseException e) {
            return 0;
        }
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
