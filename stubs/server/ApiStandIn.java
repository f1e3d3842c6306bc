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
 * (titles with their chapters, users, teams, comments, notifications; the chapters' page images
 * under data/images): lists page and filter as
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
    private List<JSONObject> titles, users, teams, comments, notifications, friendships, ignores, bans;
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
        friendships = read("friendships.json");
        ignores = read("ignores.json");
        bans = read("bans.json");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/", this::handle);
        // The chapters' page images, at the paths of their "url" (data/images/<path>).
        try (java.util.stream.Stream<Path> folders = Files.list(dataDir.resolve("images"))) {
            for (Path folder : (Iterable<Path>) folders::iterator) {
                server.createContext("/" + folder.getFileName() + "/", this::image);
            }
        }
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

    /** GET of a page image: the file under data/images at the request's path, else 404. */
    private void image(HttpExchange exchange) throws IOException {
        Path images = dataDir.resolve("images");
        Path file = images.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
        byte[] bytes = file.startsWith(images) && Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(bytes == null ? 404 : 200, bytes == null ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (bytes != null) out.write(bytes);
        }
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
        if (p.length == 3 && p[0].equals("auth") && p[2].equals("token") && post) return token(new JSONObject(body));
        if (p.length == 2 && p[0].equals("auth") && p[1].equals("me")) {
            return user == null ? error(401, "unauthenticated", "Unauthenticated.") : data(publicUser(find(users, "id", user)));
        }
        if (p[0].equals("user") && p.length == 2) return data(publicUser(find(users, "id", Long.parseLong(p[1]))));
        if (p[0].equals("user") || p[0].equals("friendship") || p[0].equals("ignore") || p[0].equals("bans")) {
            return people(method, p, q, body, user);
        }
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
     * Users, friendships, the ignore list and bans: user/{id}/stats, the users list (filter points
     * or weekly-top ranks by points), a user's friends and requests (friendship?user_id, status=1
     * friends, status=0 requests with sender=0 received or sender=1 sent), the signed-in user's
     * friendship with one user (GET friendship/{id}; POST friendship sends a request, POST or PUT
     * friendship/{id} with status 1 accepts a received one and any other status drops a pending
     * one, DELETE ends it), the ignore list (GET ignore, POST ignore adds with a note, GET, POST
     * (note) and DELETE ignore/{user id}) and a user's bans, page by page. An ignore or friendship
     * is named by the other user's id.
     */
    private JSONObject people(String method, String[] p, Map<String, String> q, String body, Long user) throws JSONException {
        boolean get = method.equals("GET");
        if (p[0].equals("user") && p.length == 3 && p[2].equals("stats")) {
            JSONObject found = find(users, "id", Long.parseLong(p[1]));
            return found == null ? null : data(found.optJSONObject("stats"));
        }
        if (p[0].equals("user") && p.length == 1) {
            List<JSONObject> kept = new ArrayList<>();
            for (JSONObject each : filter(users, q)) if (!"moderators".equals(q.get("filter")) || each.has("roles")) kept.add(publicUser(each));
            Comparator<JSONObject> order = Comparator.comparing((JSONObject u) -> u.optLong(q.getOrDefault("sort_by", "id")));
            kept.sort("asc".equals(q.get("sort_type")) ? order : order.reversed());
            if ("points".equals(q.get("filter")) || "weekly-top".equals(q.get("filter"))) {
                kept.sort(Comparator.comparing((JSONObject u) -> u.optInt("points")).reversed());
            }
            return linked(kept, q);
        }
        if (p[0].equals("bans") && get) {
            List<JSONObject> kept = new ArrayList<>();
            for (JSONObject each : bans) if (String.valueOf(each.getLong("user_id")).equals(q.get("user_id"))) kept.add(each);
            return linked(kept, q);
        }
        if (p[0].equals("friendship") && p.length == 1 && get) return friends(q);
        if (!p[0].equals("friendship") && !p[0].equals("ignore")) return null;
        if (user == null) return error(401, "unauthenticated", "Unauthenticated.");
        if (p[0].equals("friendship")) {
            long other = p.length > 1 ? Long.parseLong(p[1]) : new JSONObject(body).getLong("recipient_id");
            if (find(users, "id", other) == null) return null;
            JSONObject entry = null;
            for (JSONObject each : friendships) {
                if (each.getLong("user_id") == user && each.getLong("friend_id") == other
                        || each.getLong("user_id") == other && each.getLong("friend_id") == user) entry = each;
            }
            if (p.length == 1 && method.equals("POST")) {
                if (other == user) return data(refusal("You can't add yourself as a friend"));
                if (entry == null) {
                    entry = new JSONObject().put("id", nextId(friendships)).put("user_id", user).put("friend_id", other)
                            .put("accepted", false).put("comment", JSONObject.NULL).put("created_at", now());
                    friendships.add(entry);
                }
            } else if (method.equals("DELETE")) {
                if (entry == null) return null;
                friendships.remove(entry);
                return data(new JSONObject().put("id", String.valueOf(other)));
            } else if (!get) {
                boolean pending = entry != null && !entry.getBoolean("accepted");
                if (new JSONObject(body).getInt("status") == 1) {
                    if (!pending || entry.getLong("friend_id") != user) return data(refusal("There is no request from this user"));
                    entry.put("accepted", true);
                } else {
                    if (!pending) return data(refusal("There is no pending request"));
                    friendships.remove(entry);
                    entry = null;
                }
            }
            boolean accepted = entry != null && entry.getBoolean("accepted");
            return data(new JSONObject().put("id", String.valueOf(other)).put("comment", entry == null ? JSONObject.NULL : entry.opt("comment"))
                    .put("status", new JSONObject().put("is_friend", accepted)
                            .put("is_awaiting_confirmation", entry != null && !accepted && entry.getLong("friend_id") == user)
                            .put("is_requested", entry != null && !accepted && entry.getLong("user_id") == user)));
        }
        if (p.length == 1 && get) {
            List<JSONObject> kept = new ArrayList<>();
            String text = q.getOrDefault("q", "").toLowerCase(Locale.ROOT);
            for (JSONObject each : ignores) {
                JSONObject target = publicUser(find(users, "id", each.getLong("target_id")));
                if (each.getLong("user_id") == user && target.getString("username").toLowerCase(Locale.ROOT).contains(text)) {
                    kept.add(ignoreOf(user, each.getLong("target_id")).put("user", target).put("created_at", each.getString("created_at")));
                }
            }
            return page(kept, q);
        }
        long other = p.length > 1 ? Long.parseLong(p[1]) : new JSONObject(body).getLong("user_id");
        if (find(users, "id", other) == null) return null;
        JSONObject entry = null;
        for (JSONObject each : ignores) if (each.getLong("user_id") == user && each.getLong("target_id") == other) entry = each;
        if (p.length == 1) {
            JSONObject request = new JSONObject(body);
            if (request.getLong("sourceable_id") != user) return error(403, "forbidden", "This ignore list is another user's.");
            if (other == user) return error(422, "invalid_user", "You can't ignore yourself.");
            if (entry == null) {
                entry = new JSONObject().put("id", nextId(ignores)).put("user_id", user).put("target_id", other).put("created_at", now());
                ignores.add(entry);
            }
            entry.put("comment", request.optString("comment"));
        } else if (method.equals("DELETE")) {
            if (entry == null) return data(refusal("This user is not in your ignore list"));
            ignores.remove(entry);
            return data(new JSONObject().put("ignore", ignoreOf(user, other))
                    .put("toast", new JSONObject().put("type", "success").put("message", "The user is out of your ignore list")));
        } else if (method.equals("POST")) {
            if (entry == null) return null;
            entry.put("comment", new JSONObject(body).optString("comment"));
        }
        return data(ignoreOf(user, other));
    }

    /** The friends or requests of q's user_id, with the other user of each entry. */
    private JSONObject friends(Map<String, String> q) throws JSONException {
        long of = Long.parseLong(q.get("user_id"));
        boolean accepted = "1".equals(q.get("status"));
        String text = q.getOrDefault("q", "").toLowerCase(Locale.ROOT);
        List<JSONObject> kept = new ArrayList<>();
        for (JSONObject each : friendships) {
            boolean sent = each.getLong("user_id") == of;
            if (!sent && each.getLong("friend_id") != of || each.getBoolean("accepted") != accepted) continue;
            if (!accepted && q.containsKey("sender") && sent != q.get("sender").equals("1")) continue;
            JSONObject other = publicUser(find(users, "id", each.getLong(sent ? "friend_id" : "user_id")));
            if (!other.getString("username").toLowerCase(Locale.ROOT).contains(text)) continue;
            kept.add(new JSONObject().put("id", each.getLong("id")).put("user", other)
                    .put("comment", each.opt("comment")).put("created_at", each.getString("created_at")));
        }
        return linked(kept, q);
    }

    /** The signed-in user's ignore of another: its note and id, whether they ignore them and whether they are ignored back. */
    private JSONObject ignoreOf(long user, long other) throws JSONException {
        JSONObject own = null;
        boolean back = false;
        for (JSONObject each : ignores) {
            if (each.getLong("user_id") == user && each.getLong("target_id") == other) own = each;
            if (each.getLong("user_id") == other && each.getLong("target_id") == user) back = true;
        }
        return new JSONObject().put("id", own == null ? "" : String.valueOf(other)).put("comment", own == null ? "" : own.optString("comment"))
                .put("status", new JSONObject().put("blocked_by_user", own != null).put("is_blocked", back));
    }

    /** A page with links.next (null on the last page), as the people lists read it. */
    private static JSONObject linked(List<JSONObject> items, Map<String, String> q) throws JSONException {
        JSONObject page = page(items, q);
        boolean next = page.getJSONObject("meta").getBoolean("has_next_page");
        return page.put("links", new JSONObject().put("next", next ? "?page=" + (page.getJSONObject("meta").getInt("current_page") + 1) : JSONObject.NULL));
    }

    private static JSONObject refusal(String message) throws JSONException {
        return new JSONObject().put("toast", new JSONObject().put("type", "error").put("message", message));
    }

    private static long nextId(List<JSONObject> items) throws JSONException {
        long id = 1;
        for (JSONObject each : items) id = Math.max(id, each.getLong("id") + 1);
        return id;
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
