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
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.HashSet;
import java.util.Iterator;
import java.util.TimeZone;
import java.util.UUID;

/**
 * A local stand-in for the app's HTTP API, for tests and local runs (point the app at it with the
 * system property zenvavo.api.url, see app.network2.ApiHost). It answers the paths the client
 * code calls, in the JSON shapes its parsers read, from the data files in stubs/server/data
 * (titles with their chapters, users, teams, comments, notifications, bookmark folders, bookmarks, people, favourites,
 * collections) and, outside /api/, the page images under data/images (the image servers of constants point there) and the images uploaded
 * this run under /uploads/: lists page, filter and sort as asked (the catalog by every filter of its sheet), posted comments (per page
 * of a chapter), votes with each user's own, new, edited, deleted and subscribed collections, the notifications' read state and
 * deletions, and bookmark folders and bookmarks are kept and read back, and the OAuth token endpoint issues and refreshes tokens for
 * the users of the data. A path that it does not know answers 404. A date written in the data as "now-{n}d" is n days before the
 * start, so that the last week's points stay the last week's. Everything is kept in memory; a restart reads the files again.
 *
 * Start: {@code new ApiStandIn(dataDir).start(port)} (port 0 picks a free one), or
 * {@code java server.ApiStandIn [port] [dataDir]} with org.json on the class path.
 */
public final class ApiStandIn {
    private static final int PER_PAGE = 20;
    /** The key of an answer sent as its bare value (a JSON array) rather than as an object. */
    private static final String RAW = "raw answer";
    private static final long TOKEN_SECONDS = 3600;
    /** The notification tabs, in the order of the count lists; "all" is the total. */
    private static final String[] TABS = {"all", "chapter", "comments", "other"};

    private final Path dataDir;
    private HttpServer server;
    private List<JSONObject> titles, users, teams, comments, notifications, reportTypes, reviews, folders, bookmarks, collections;
    /** The help's categories and articles, and the published app version (data/app_version.json, one object in an array). */
    private List<JSONObject> faqCategories, faqArticles, appVersion;
    private final List<JSONObject> reports = new ArrayList<>();
    private List<JSONObject> friendships, ignores, bans;
    private final Map<String, Long> accessTokens = new HashMap<>();
    private final Map<String, Long> refreshTokens = new HashMap<>();
    /** The directories (people, franchise, publisher, character entries) and who subscribed to what ("team:1" to user ids). */
    private List<JSONObject> people;
    private final Map<String, Set<Long>> subscribers = new HashMap<>();
    /** Each comment's votes by user: 1 up, -1 down. */
    private final Map<Long, Map<Long, Integer>> votes = new HashMap<>();
    /** Each review's votes by user, as [votes] keeps the comments'. */
    private final Map<Long, Map<Long, Integer>> reviewVotes = new HashMap<>();
    /** Each collection's votes by user, as [votes] keeps the comments'. */
    private final Map<Long, Map<Long, Integer>> collectionVotes = new HashMap<>();
    /** The users who liked each chapter (by chapter id), over the likes_count of its data. */
    private final Map<Long, Set<Long>> chapterLikes = new HashMap<>();
    /** The body of the request being answered, as sent. */
    private byte[] requestBytes;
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
        people = read("people.json");
        reportTypes = read("report_types.json");
        reviews = read("reviews.json");
        folders = read("folders.json");
        bookmarks = read("bookmarks.json");
        for (JSONObject each : read("favorites.json")) {
            subscribers.computeIfAbsent(each.getString("source_type") + ":" + each.getLong("source_id"), k -> new HashSet<>()).add(each.getLong("user_id"));
        }
        collections = read("collections.json");
        faqCategories = read("faq_categories.json");
        faqArticles = read("faq_articles.json");
        appVersion = read("app_version.json");
        friendships = read("friendships.json");
        ignores = read("ignores.json");
        bans = read("bans.json");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/", this::handle);
        // The chapters' page images, at the paths of their "url" (data/images/<path>), also under /images/.
        server.createContext("/images/", this::image);
        // The images uploaded this run, at the url that their upload answered.
        server.createContext("/uploads/", this::uploaded);
        try (java.util.stream.Stream<Path> folders = Files.list(dataDir.resolve("images"))) {
            for (Path folder : (Iterable<Path>) folders::iterator) {
                server.createContext("/" + folder.getFileName() + "/", this::image);
            }
        }
        // The home feed is asked for at /api itself.
        server.createContext("/api", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        HttpServer running;
        // Not under the lock that handle() takes: stopping waits for a request in flight to finish.
        synchronized (this) {
            running = server;
            server = null;
        }
        if (running != null) running.stop(0);
    }

    /** The address to give the app: http://127.0.0.1:port */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private List<JSONObject> read(String name) throws IOException, JSONException {
        JSONArray array = new JSONArray(new String(Files.readAllBytes(dataDir.resolve(name)), StandardCharsets.UTF_8));
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) list.add(datesFromNow(array.getJSONObject(i)));
        return list;
    }

    /** A date written in the data as "now-{n}d" (n days before the stand-in's start), turned into one as the API writes dates, in place. */
    private static JSONObject datesFromNow(JSONObject item) throws JSONException {
        List<String> keys = new ArrayList<>();
        item.keys().forEachRemaining(keys::add);
        for (String key : keys) {
            Object value = item.get(key);
            if (value instanceof JSONObject) datesFromNow((JSONObject) value);
            for (int i = 0; value instanceof JSONArray && i < ((JSONArray) value).length(); i++) {
                if (((JSONArray) value).get(i) instanceof JSONObject) datesFromNow(((JSONArray) value).getJSONObject(i));
            }
            if (value instanceof String && ((String) value).matches("now-\\d+d")) {
                long days = Long.parseLong(((String) value).substring(4, ((String) value).length() - 1));
                item.put(key, format(System.currentTimeMillis() - days * 86_400_000L));
            }
        }
        return item;
    }

    /** GET of a page image: the file under data/images at the request's path, else 404. */
    private void image(HttpExchange exchange) throws IOException {
        Path images = dataDir.resolve("images").normalize();
        String path = exchange.getRequestURI().getPath();
        Path file = images.resolve(path.substring(path.startsWith("/images/") ? "/images/".length() : 1)).normalize();
        byte[] bytes = file.startsWith(images) && Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(bytes == null ? 404 : 200, bytes == null ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (bytes != null) out.write(bytes);
        }
    }

    /** GET of an image uploaded this run: its bytes, else 404. */
    private void uploaded(HttpExchange exchange) throws IOException {
        byte[] bytes;
        synchronized (uploads) {
            bytes = uploads.get(exchange.getRequestURI().getPath());
        }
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
            String rawPath = exchange.getRequestURI().getPath();
            String[] path = rawPath.substring(Math.min(rawPath.length(), "/api/".length())).split("/");
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            query.put("Site-Id", String.valueOf(exchange.getRequestHeaders().getFirst("Site-Id")));
            requestBytes = exchange.getRequestBody().readAllBytes();
            String body = new String(requestBytes, StandardCharsets.UTF_8);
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
        byte[] bytes = (answer.has(RAW) ? answer.get(RAW) : answer).toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JSONObject route(String method, String[] p, Map<String, String> q, String body, Long user) throws JSONException {
        boolean post = method.equals("POST");
        // Routes of area core (each area adds its lines right below its own mark).
        if (p.length == 3 && p[0].equals("auth") && p[1].equals("oauth") && p[2].equals("token") && method.equals("DELETE")) return revoke(user);

        // Routes of area home (each area adds its lines right below its own mark).
        // The catalog's list of a model's titles (it asks for fields[]): filtered, sorted and paged.
        if (p.length == 1 && q.containsKey("fields[]") && !post && !p[0].equals("constants") && !q.containsKey("target_model")) return catalog(titlesOfModel(p[0]), q, user);

        // Routes of area details (each area adds its lines right below its own mark).
        if (p.length == 3 && p[2].equals("stats") && !post && !p[0].equals("user")) return titleStats(p[0], p[1], q, user);

        // Routes of area reading (each area adds its lines right below its own mark).
        if (p.length == 2 && p[0].equals("branches") && !post) return titleBranches(Long.parseLong(p[1]));
        // A chapter's like (the reader's chapter end row): toggles the user's like, answers the new count.
        if (post && p.length == 3 && p[0].equals("chapters") && p[2].equals("like")) return likeChapter(Long.parseLong(p[1]), user);

        // Routes of area lists (each area adds its lines right below its own mark).

        // Routes of area dirs (each area adds its lines right below its own mark).
        if (p.length == 1 && q.containsKey("target_model") && q.containsKey("target_id")) return catalog(titlesOf(p[0], q), q, user);
        if (p[0].equals("constants") && p.length == 1 && q.getOrDefault("fields[]", "").contains("genres")) return filterConstants();

        // Routes of area comments (each area adds its lines right below its own mark).
        if (post && p.length >= 2 && p[0].equals("upload") && p[1].equals("image")) return upload(body, user);

        // Routes of area profile (each area adds its lines right below its own mark).
        if (post && p[0].equals("user") && p.length == 2 && (user == null || user != Long.parseLong(p[1]))) return error(401, "unauthenticated", "Unauthenticated.");

        // Routes of area settings (each area adds its lines right below its own mark).
        if (p[0].equals("user") && p.length == 3 && p[2].equals("content-filter")) return contentFilter(method, Long.parseLong(p[1]), body, user);
        if (p[0].equals("user") && p.length == 3 && p[2].equals("notification-settings")) return notificationSettings(method, Long.parseLong(p[1]), body, user);

        if (p[0].isEmpty() && method.equals("GET")) return home(q);
        if (p[0].equals("latest-updates") && p.length == 1) return page(latestUpdates(q), q);
        if (p[0].equals("media") && p.length == 2 && p[1].equals("top-views")) return topViews(q);
        if (p[0].equals("favorites") && p.length == 1 && !post) return favorites(q, user);
        if (isDirectory(p)) return directory(p, q, body, user, post);
        if (p.length == 3 && p[0].equals("auth") && p[2].equals("token") && post) return token(new JSONObject(body));
        if (p.length == 2 && p[0].equals("auth") && p[1].equals("me")) {
            return user == null ? error(401, "unauthenticated", "Unauthenticated.") : data(publicUser(find(users, "id", user)));
        }
        if (post && (p[0].equals("reports") && p.length == 1 || p.length == 3 && p[2].equals("report"))) return report(new JSONObject(body), user);
        if (p[0].equals("user") && p.length == 2 && user != null && user == Long.parseLong(p[1])) return account(method, user, new JSONObject(body.isEmpty() ? "{}" : body));
        if (p[0].equals("user") && p.length == 2) return data(publicUser(find(users, "id", Long.parseLong(p[1]))));
        if (p[0].equals("faq")) return faq(method, p, q, body, user);
        if (p[0].equals("app") && p.length == 3 && p[2].equals("status")) return new JSONObject().put("status", appVersion.get(0).getString("status"));
        if (p[0].equals("app") && p.length == 2 && p[1].equals("version")) return version(q);
        if (p[0].equals("team") && p.length == 1) return page(filter(teams, q), q);
        if (p[0].equals("user") && p.length == 3 && p[2].equals("comments")) return userComments(Long.parseLong(p[1]), q, user);
        if (p[0].equals("user") || p[0].equals("friendship") || p[0].equals("ignore") || p[0].equals("bans")) {
            return people(method, p, q, body, user);
        }
        if (p[0].equals("teams")) {
            if (p.length == 1) return page(filter(teams, q), q);
            return data(find(teams, "slug_url", p[1]));
        }
        if (p[0].equals("comments") && p.length == 1) {
            if (post) return postComment(new JSONObject(body), user);
            return commentPage(q, user);
        }
        if (p[0].equals("comments") && p.length == 2 && p[1].equals("sticky")) return stickyComments(q, user);
        if (p[0].equals("comments") || p[0].equals("comment") && p.length == 3) return comment(method, p, q, body, user);
        if (p[0].equals("notifications")) return notifications(method, p, q, body, user);
        if (p[0].equals("collections")) return collections(method, p, q, body, user);
        if (p[0].equals("collection") && p.length == 3 && p[2].equals("vote") && post) {
            JSONObject target = find(collections, "id", p[1]);
            return target == null ? null : user == null ? error(401, "unauthenticated", "Unauthenticated.") : vote(collectionVotes, target, body, user);
        }
        if (p.length == 1 && p[0].equals("similar") && post) return addSimilar(new JSONObject(body), user);
        if (p.length == 3 && p[0].equals("similar") && p[2].equals("vote") && post) return vote(Long.parseLong(p[1]), new JSONObject(body), user);
        if (p[0].equals("reviews")) return reviews(method, p, q, body, user);
        if (p.length == 2 && p[0].equals("bookmarks") && p[1].equals("progress") && post) return progress(new JSONObject(body), user);
        if (p[0].equals("reports") && p.length == 2 && p[1].equals("types")) {
            JSONArray types = new JSONArray();
            for (JSONObject each : reportTypes) if (each.getJSONArray("namespaces").toString().contains("\"" + q.get("namespaces[]") + "\"")) types.put(each);
            return new JSONObject().put(RAW, types);
        }
        if (p[0].equals("constants") && p.length == 1) return constants(q);
        if (p[0].equals("bookmarks")) return bookmarks(method, p, q, body, user);
        // The title paths: /{model}, /{model}/{slug_url}, /{model}/{slug_url}/chapters, /{model}/{slug_url}/chapter
        if (p.length == 2 && p[1].equals("rate") && post) return rate(p[0], new JSONObject(body), user);
        if (p.length == 1 && p[0].equals("user-latest-updates")) return user == null ? error(401, "unauthenticated", "Unauthenticated.") : page(userLatestUpdates(q, user), q);
        List<JSONObject> ofModel = titlesOfModel(p[0]);
        if (p.length == 1) return MODELS.contains(p[0]) ? page(filter(ofModel, q), q) : null;
        JSONObject title = find(ofModel, "slug_url", p[1]);
        if (title == null) return null;
        if (p.length == 2) return data(without(title, "chapters").put("rating", ratingOf(title, user)));
        JSONArray chapters = title.optJSONArray("chapters");
        if (p[2].equals("similar") || p[2].equals("relations")) return data(section(title.optJSONArray(p[2]), user));
        if (p[2].equals("bookmark")) return titleBookmark(title, user);
        if (p[2].equals("chapters")) {
            JSONArray list = new JSONArray();
            for (int i = 0; i < chapters.length(); i++) list.put(without(chapters.getJSONObject(i), "pages"));
            return data(list);
        }
        if (p[2].equals("chapter")) {
            for (int i = 0; i < chapters.length(); i++) {
                JSONObject chapter = chapters.getJSONObject(i);
                // branch_id: only a chapter of that branch; 0 or less (how the app reads a null branch_id) asks for the chapter of none
                Object branch = q.containsKey("branch_id") && Long.parseLong(q.get("branch_id")) <= 0 ? JSONObject.NULL : q.get("branch_id");
                if (chapter.getString("number").equals(q.get("number"))
                        && (!q.containsKey("volume") || chapter.getString("volume").equals(q.get("volume")))
                        && (!q.containsKey("branch_id") || find(asList(chapter.optJSONArray("branches")), "branch_id", branch) != null)) {
                    return data(withLikes(chapter, user));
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
        JSONObject by = rating.has("by") ? rating.getJSONObject("by") : new JSONObject();
        int votes = rating.getInt("votes");
        double sum = rating.getDouble("average") * votes;
        for (Iterator<String> keys = by.keys(); keys.hasNext(); ) {
            sum += by.getInt(keys.next());
            votes++;
        }
        double average = votes == 0 ? 0 : sum / votes;
        Object own = user == null ? null : by.opt(String.valueOf(user));
        return new JSONObject().put("average", String.format(Locale.ROOT, "%.2f", average))
                .put("averageFormated", String.format(Locale.ROOT, "%.1f", average))
                .put("votes", votes)
                .put("votesFormated", votes >= 1000 ? String.format(Locale.ROOT, "%.1fK", votes / 1000.0) : String.valueOf(votes))
                .put("user", own == null ? "" : String.valueOf(own));
    }

    /**
     * The signed-in user's score (1 to 10) of a title (rateable_id of the model), or 0 to clear it, as
     * the rating dialog sends when its score is applied unchanged; the new rating comes back.
     */
    private JSONObject rate(String model, JSONObject request, Long user) throws JSONException {
        if (user == null) return error(401, "unauthenticated", "Unauthenticated.");
        int score = request.getInt("score");
        if (score < 0 || score > 10) return error(422, "invalid_score", "The score must be from 1 to 10, or 0 to clear it.");
        for (JSONObject title : titles) {
            if (!title.getString("model").equals(model) || title.getLong("id") != request.getLong("rateable_id")) continue;
            JSONObject rating = title.getJSONObject("rating");
            if (!rating.has("by")) rating.put("by", new JSONObject());
            if (score == 0) rating.getJSONObject("by").remove(String.valueOf(user));
            else rating.getJSONObject("by").put(String.valueOf(user), score);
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

    /**
     * A title (similar_id) offered as similar to another (source_id) by the signed-in user, for the
     * one or two reasons picked (similar_by): kept in memory as a new entry of that title's similar
     * list, without votes; a title already listed there is refused with a toast.
     */
    private JSONObject addSimilar(JSONObject request, Long user) throws JSONException {
        if (user == null) return error(401, "unauthenticated", "Unauthenticated.");
        JSONObject title = find(titles, "id", request.getLong("source_id"));
        long similarId = request.getLong("similar_id");
        if (title == null || find(titles, "id", similarId) == null) return null;
        JSONArray reasons = request.optJSONArray("similar_by");
        if (reasons == null || reasons.length() == 0 || reasons.length() > 2) {
            return new JSONObject().put("status", 422).put("error", "invalid")
                    .put("data", new JSONObject().put("similar_by", new JSONArray().put("Pick one or two reasons.")));
        }
        if (!title.has("similar")) title.put("similar", new JSONArray());
        JSONArray entries = title.getJSONArray("similar");
        for (int i = 0; i < entries.length(); i++) {
            if (entries.getJSONObject(i).getLong("media_id") == similarId) return data(new JSONObject()
                    .put("toast", new JSONObject().put("type", "error").put("message", "The title is already listed as similar.")));
        }
        long next = 1;
        for (JSONObject each : titles) {
            JSONArray list = each.optJSONArray("similar");
            for (int i = 0; list != null && i < list.length(); i++) next = Math.max(next, list.getJSONObject(i).getLong("id") + 1);
        }
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < reasons.length(); i++) text.append(i == 0 ? "" : ", ").append(reasons.getString(i));
        JSONObject entry = new JSONObject().put("id", next).put("media_id", similarId).put("similar", text.toString())
                .put("votes", new JSONObject().put("up", 0).put("down", 0));
        entries.put(entry);
        return data(section(new JSONArray().put(entry), user).getJSONObject(0));
    }

    /** The signed-in user's vote on a similar entry: 1 up, any other value down (the app's down button sends 0), kept as sent; counts change as it moves. */
    private JSONObject vote(long id, JSONObject request, Long user) throws JSONException {
        if (user == null) return error(401, "unauthenticated", "Unauthenticated.");
        for (JSONObject title : titles) {
            JSONArray entries = title.optJSONArray("similar");
            for (int i = 0; entries != null && i < entries.length(); i++) {
                JSONObject entry = entries.getJSONObject(i);
                if (entry.getLong("id") != id) continue;
                JSONObject votes = entry.getJSONObject("votes");
                if (!votes.has("by")) votes.put("by", new JSONObject());
                Object before = votes.getJSONObject("by").opt(String.valueOf(user));
                int now = request.getInt("vote");
                if (before != null) { String side = (Integer) before > 0 ? "up" : "down"; votes.put(side, votes.getInt(side) - 1); }
                String side = now > 0 ? "up" : "down";
                votes.put(side, votes.getInt(side) + 1);
                votes.getJSONObject("by").put(String.valueOf(user), now);
                return data(votesOf(entry, user));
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
        if (type.equals("collection")) return subscribeCollection(find(collections, "id", request.getLong("source_id")), user);
        JSONObject entry = find(type.equals("team") ? teams : people, "id", request.getLong("source_id"));
        if (entry == null || !type.equals("team") && !entry.getString("model").equals(type)) return toastError(404, "Не найдено");
        Set<Long> users = subscribers.computeIfAbsent(type + ":" + entry.getLong("id"), k -> new HashSet<>());
        boolean now = users.add(user) || !users.remove(user);
        entry.put("subscribes_count", entry.optInt("subscribes_count") + (now ? 1 : -1));
        return new JSONObject().put("data", subscription(type, entry, user)).put("meta", new JSONObject()
                .put("stats", new JSONObject().put("label", "subscribers").put("value", entry.getInt("subscribes_count"))));
    }

    /** Subscribes the signed-in user to a collection (its subscribers), or unsubscribes one already subscribed. */
    private JSONObject subscribeCollection(JSONObject collection, long user) throws JSONException {
        if (collection == null) return toastError(404, "Не найдено");
        JSONArray subscribers = collection.getJSONArray("subscribers");
        boolean now = !contains(subscribers, String.valueOf(user));
        for (int i = subscribers.length() - 1; i >= 0; i--) if (String.valueOf(subscribers.get(i)).equals(String.valueOf(user))) subscribers.remove(i);
        if (now) subscribers.put(user);
        return new JSONObject().put("data", new JSONObject().put("source_id", collection.getLong("id")).put("source_type", "collection")
                .put("is_subscribed", now)).put("meta", new JSONObject()
                .put("stats", new JSONObject().put("label", "subscribers").put("value", subscribers.length())));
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

    /** The constants asked for in fields[]: the image servers are this stand-in's /images/ folder. */
    private JSONObject constants(Map<String, String> q) throws JSONException {
        JSONObject answer = new JSONObject();
        if ("imageServers".equals(q.get("fields[]"))) {
            JSONArray servers = new JSONArray();
            for (String id : new String[] {"main", "secondary", "compress"}) {
                servers.put(new JSONObject().put("id", id).put("url", url() + "/images")
                        .put("site_ids", new JSONArray().put(1).put(2).put(3).put(4).put(5)));
            }
            answer.put("imageServers", servers);
        }
        return data(answer);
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
        String text = commentText(request);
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
                .put("votes", new JSONObject().put("up", 0).put("down", 0).put("user", ""))
                .put("relation_type", request.getString("post_type"))
                .put("relation_id", request.getLong("post_id"));
        comments.add(comment);
        return data(new JSONObject(comment.toString()).put("toast",
                new JSONObject().put("type", "success").put("message", "Comment added")));
    }

    /** A comment's text: given as is, or an editor document ({"type": "doc"}) as paragraphs of its text. */
    private static String commentText(JSONObject request) throws JSONException {
        JSONObject doc = request.optJSONObject("comment");
        if (doc == null) return request.optString("comment").trim();
        StringBuilder html = new StringBuilder();
        JSONArray blocks = doc.optJSONArray("content");
        for (int i = 0; blocks != null && i < blocks.length(); i++) {
            StringBuilder line = new StringBuilder();
            JSONArray pieces = blocks.getJSONObject(i).optJSONArray("content");
            for (int j = 0; pieces != null && j < pieces.length(); j++) line.append(pieces.getJSONObject(j).optString("text"));
            String text = line.toString().trim().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
            if (!text.isEmpty()) html.append("<p>").append(text).append("</p>");
        }
        return html.toString();
    }

    /**
     * One comment: GET {id} (the thread of its root), PUT {id} (edit), DELETE {id}, POST {id}/vote and
     * {id}/sticky. Edits and deletions are the author's own; votes are kept per user.
     */
    private JSONObject comment(String method, String[] p, Map<String, String> q, String body, Long user) throws JSONException {
        JSONObject target = find(comments, "id", p[1]);
        if (target == null) return null;
        if (method.equals("GET") && p.length == 2) {
            JSONObject root = target.isNull("root_id") ? target : find(comments, "id", target.getLong("root_id"));
            JSONArray replies = new JSONArray();
            for (JSONObject each : comments) if (!each.isNull("root_id") && each.getLong("root_id") == root.getLong("id")) replies.put(withVote(each, votes, user));
            return data(new JSONObject().put("root", new JSONArray().put(withVote(root, votes, user))).put("replies", replies));
        }
        if (user == null) return error(401, "unauthenticated", "Unauthenticated.");
        boolean own = target.getJSONObject("user").getLong("id") == user;
        if (method.equals("POST") && p.length == 3 && p[2].equals("vote")) return vote(votes, target, body, user);
        if (method.equals("POST") && p.length == 3 && p[2].equals("sticky")) {
            if (new JSONObject(body).optBoolean("sticky")) target.put("sticky_info", new JSONObject().put("sticky_at", now()));
            else target.remove("sticky_info");
            return data(target);
        }
        if (!own) return error(403, "forbidden", "This action is unauthorized.");
        if (method.equals("PUT") && p.length == 2) {
            String text = commentText(new JSONObject(body));
            if (text.isEmpty()) return error(422, "invalid_comment", "The comment is empty.");
            return data(target.put("comment", text));
        }
        if (method.equals("DELETE") && p.length == 2) {
            List<JSONObject> gone = new ArrayList<>();
            for (JSONObject each : comments) if (each == target || each.optLong("root_id", -1) == target.getLong("id")) gone.add(each);
            comments.removeAll(gone);
            return data(new JSONObject().put("toast", new JSONObject().put("type", "info").put("message", "Comment deleted")));
        }
        return null;
    }

    /**
     * The user's vote on a comment or a review, kept in [votes] by its id: 1 is up and 0 down, as the app
     * reads the user's vote back; the same vote again takes it back.
     */
    private JSONObject vote(Map<Long, Map<Long, Integer>> votes, JSONObject target, String body, long user) throws JSONException {
        int vote = new JSONObject(body).getInt("vote") > 0 ? 1 : 0;
        Map<Long, Integer> byUser = votes.computeIfAbsent(target.getLong("id"), k -> new HashMap<>());
        Integer before = byUser.remove(user);
        JSONObject counts = target.getJSONObject("votes");
        if (before != null) counts.put(before > 0 ? "up" : "down", counts.getInt(before > 0 ? "up" : "down") - 1);
        boolean takenBack = before != null && before == vote;
        if (!takenBack) {
            byUser.put(user, vote);
            counts.put(vote > 0 ? "up" : "down", counts.getInt(vote > 0 ? "up" : "down") + 1);
        }
        return data(new JSONObject(counts.toString()).put("user", takenBack ? "" : String.valueOf(vote)));
    }

    /** A comment or review as the user reads it: a copy with its votes as [userVotes] gives them. */
    private static JSONObject withVote(JSONObject item, Map<Long, Map<Long, Integer>> votes, Long user) throws JSONException {
        return new JSONObject(item.toString()).put("votes", userVotes(item, votes, user));
    }

    /** A copy of an item's votes with the user's own vote of [votes] in votes.user ("1" up, "0" down, "" none). */
    private static JSONObject userVotes(JSONObject item, Map<Long, Map<Long, Integer>> votes, Long user) throws JSONException {
        Integer own = user == null ? null : votes.getOrDefault(item.getLong("id"), Map.of()).get(user);
        return new JSONObject(item.getJSONObject("votes").toString()).put("user", own == null ? "" : String.valueOf(own));
    }

    /** The labels of the review types, evaluations and statuses a review may have. */
    private static final Map<String, String> REVIEW_LABELS = Map.of("review", "Рецензия", "impression", "Впечатление",
            "positive", "Положительная", "neutral", "Нейтральная", "negative", "Отрицательная",
            "published", "Опубликован", "draft", "Черновик");

    /**
     * Reviews: pages (newest first; type and evaluation filter by id; links.next while more remain),
     * one review, POST {id}/vote, POST (create) or PUT {id} (the author's own edit), checked field by field,
     * and DELETE {id} (the author's own).
     */
    private JSONObject reviews(String method, String[] p, Map<String, String> q, String body, Long user) throws JSONException {
        if (method.equals("GET") && p.length == 1) {
            List<JSONObject> kept = new ArrayList<>();
            for (JSONObject each : reviews) {
                if ((q.get("type") == null || each.getJSONObject("type").getString("id").equals(q.get("type")))
                        && (q.get("evaluation") == null || each.getJSONObject("evaluation").getString("id").equals(q.get("evaluation")))
                        && (q.get("user_id") == null || String.valueOf(each.getJSONObject("user").getLong("id")).equals(q.get("user_id")))) {
                    kept.add(withVote(withRelated(each), reviewVotes, user));
                }
            }
            kept.sort(Comparator.comparing((JSONObject r) -> r.optString("created_at")).reversed());
            JSONObject page = page(kept, q);
            boolean next = page.getJSONObject("meta").getBoolean("has_next_page");
            return page.put("links", new JSONObject().put("next", next ? "?page=" + (page.getJSONObject("meta").getInt("current_page") + 1) : ""));
        }
        JSONObject target = p.length > 1 ? find(reviews, "id", p[1]) : null;
        if (method.equals("GET") && p.length == 2) return target == null ? null : data(withVote(withRelated(target), reviewVotes, user));
        if (user == null) return error(401, "unauthenticated", "Unauthenticated.");
        if (method.equals("POST") && p.length == 3 && p[2].equals("vote") && target != null) return vote(reviewVotes, target, body, user);
        if (method.equals("DELETE") && p.length == 2 && target != null) {
            if (target.getJSONObject("user").getLong("id") != user) return error(403, "forbidden", "This action is unauthorized.");
            reviews.remove(target);
            return data(toast("Review deleted"));
        }
        boolean create = method.equals("POST") && p.length == 1;
        if (!create && !(method.equals("PUT") && p.length == 2 && target != null)) return null;
        if (!create && target.getJSONObject("user").getLong("id") != user) return error(403, "forbidden", "This action is unauthorized.");
        JSONObject request = new JSONObject(body);
        JSONObject invalid = new JSONObject();
        if (request.optString("title").trim().isEmpty()) invalid.put("title", new JSONArray().put("Введите заголовок."));
        if (!REVIEW_LABELS.containsKey(request.optString("type"))) invalid.put("type", new JSONArray().put("Выберите тип."));
        JSONObject content = request.optJSONObject("content");
        if (content == null || commentText(new JSONObject().put("comment", content)).isEmpty()) invalid.put("content", new JSONArray().put("Напишите текст."));
        if (invalid.length() > 0) return new JSONObject().put("status", 422).put("error", "invalid").put("data", invalid);
        JSONObject review = create ? new JSONObject() : target;
        if (create) {
            long id = 1;
            for (JSONObject each : reviews) id = Math.max(id, each.getLong("id") + 1);
            review.put("id", id).put("views", 0).put("comments_count", 0).put("votes", new JSONObject().put("up", 0).put("down", 0).put("user", ""))
                    .put("site_id", "1").put("created_at", now()).put("updated_at", "").put("user", publicUser(find(users, "id", user)));
            reviews.add(review);
        } else {
            review.put("updated_at", now());
        }
        review.put("title", request.getString("title")).put("content", content).put("related_id", request.optLong("reviewable_id"))
                .put("attachments", request.optJSONArray("attachments")).put("rating", request.optJSONArray("user_rating"))
                .put("metadata", request.optJSONObject("metadata"));
        for (String key : new String[] {"type", "evaluation", "status"}) {
            String id = request.optString(key, key.equals("status") ? "published" : "neutral");
            review.put(key, new JSONObject().put("id", id).put("label", REVIEW_LABELS.getOrDefault(id, id)));
        }
        return data(withRelated(review));
    }

    /** A review with the title it is about as related. */
    private JSONObject withRelated(JSONObject review) throws JSONException {
        JSONObject title = find(titles, "id", review.getLong("related_id"));
        return new JSONObject(review.toString()).put("related", title == null ? null : without(title, "chapters"));
    }

    /** Keeps a report: its reason must be a report type's id or name, and one whose comment_required is set needs a comment. */
    private JSONObject report(JSONObject request, Long user) throws JSONException {
        if (user == null) return error(401, "unauthenticated", "Unauthenticated.");
        String reason = request.optString("reason");
        JSONObject type = find(reportTypes, "id", reason);
        if (type == null) type = find(reportTypes, "name", reason);
        if (type == null) return data(new JSONObject().put("toast", new JSONObject().put("type", "error").put("message", "Unknown reason.")));
        String comment = request.optJSONObject("metadata") == null ? "" : request.getJSONObject("metadata").optString("comment");
        if (type.getJSONObject("metadata").optBoolean("comment_required") && comment.trim().isEmpty()) {
            return data(new JSONObject().put("toast", new JSONObject().put("type", "error").put("message", "A comment is required.")));
        }
        JSONObject report = new JSONObject(request.toString()).put("id", reports.size() + 1).put("user_id", user);
        reports.add(report);
        return data(report);
    }

    /** Adds a user to the signed-in user's ignore list. */
    /** The pinned comments of a post. */
    private JSONObject stickyComments(Map<String, String> q, Long user) throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject each : comments) {
            if (each.has("sticky_info") && String.valueOf(each.getLong("post_id")).equals(q.get("post_id"))
                    && each.getString("post_type").equals(q.get("post_type"))) list.put(withVote(each, votes, user));
        }
        return data(list);
    }

    /** A user's comments, newest first unless sort_type is "asc", each with the title (or collection) it is about as its relation; post_type, post_id and q narrow them. */
    private JSONObject userComments(long id, Map<String, String> q, Long user) throws JSONException {
        List<JSONObject> own = new ArrayList<>();
        String text = q.getOrDefault("q", "").toLowerCase(Locale.ROOT);
        for (JSONObject each : comments) {
            if (each.getJSONObject("user").getLong("id") != id) continue;
            // post_type keeps the comments of that kind (manga, chapter, collection), post_id those of one title, q those holding the text
            if (q.containsKey("post_type") && !each.getString("post_type").equals(q.get("post_type"))) continue;
            if (q.containsKey("post_id") && !String.valueOf(each.getLong("relation_id")).equals(q.get("post_id"))) continue;
            if (!each.getString("comment").toLowerCase(Locale.ROOT).contains(text)) continue;
            boolean collection = each.getString("post_type").equals("collection");
            JSONObject title = find(collection ? collections : titles, "id", each.getLong("relation_id"));
            JSONObject relation = title == null ? null : collection ? without(collection(title, null, true), "blocks") : without(title, "chapters");
            own.add(withVote(each, votes, user).put("relation", relation));
        }
        sortById(own, q.get("sort_type"));
        return page(own, q);
    }

    /** Orders comments by id: ascending for "asc", else newest first. */
    private static void sortById(List<JSONObject> list, String sortType) {
        Comparator<JSONObject> byId = Comparator.comparingLong(c -> c.optLong("id"));
        list.sort("asc".equals(sortType) ? byId : byId.reversed());
    }

    /** One page of a post's root comments (of its page post_page when asked, in sort_type's order), with the replies under those roots. */
    private JSONObject commentPage(Map<String, String> q, Long user) throws JSONException {
        List<JSONObject> roots = new ArrayList<>();
        for (JSONObject each : comments) {
            if (String.valueOf(each.getLong("post_id")).equals(q.get("post_id"))
                    && each.getString("post_type").equals(q.get("post_type")) && each.isNull("root_id")
                    && (!q.containsKey("post_page") || each.optString("post_page", "1").equals(q.get("post_page")))) {
                roots.add(withVote(each, votes, user));
            }
        }
        // sort_type orders the roots by their ids (desc: newest first); without it the data's order stays
        if (q.containsKey("sort_type")) sortById(roots, q.get("sort_type"));
        JSONObject page = page(roots, q);
        JSONArray shown = page.getJSONArray("data");
        JSONArray replies = new JSONArray();
        for (JSONObject each : comments) {
            for (int i = 0; i < shown.length(); i++) {
                if (!each.isNull("root_id") && each.getLong("root_id") == shown.getJSONObject(i).getLong("id")) {
                    replies.put(withVote(each, votes, user));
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
            // sort_by: the title's name, rus_name or last_chapter_at, the bookmark's updated_at, or created_at (the bookmark's id)
            String by = q.getOrDefault("sort_by", "name");
            Map<JSONObject, String> keys = new HashMap<>();
            for (JSONObject mark : marks) {
                JSONObject title = find(titles, "id", mark.get("media_id"));
                if (title == null || !(status.equals("0") || status.equals(mark.getString("status")))) continue;
                JSONObject item = without(mark, "user_id").put("media", without(title, "chapters"));
                keys.put(item, by.equals("created_at") ? String.format(Locale.ROOT, "%012d", mark.getLong("id")) : by.equals("updated_at")
                        ? mark.optString("updated_at") : String.valueOf(sortValue(title, by.equals("last_chapter_at") || by.equals("rus_name") ? by : "name")));
                if (!filter(List.of(title), q).isEmpty()) kept.add(item);
            }
            Comparator<JSONObject> order = Comparator.comparing(keys::get);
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
                    .put("is_public", false).put("is_system", false).put("color", "#808080").put("text_color", "#ffffff")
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
            mark.put("status", folder.getInt("id")).put("updated_at", now());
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
     * A user's favourites (user_id, else the signed-in user's) of the source_type that q names,
     * each with its relation and whether the signed-in user has it too; they are the subscriptions
     * that POST favorites toggles.
     */
    private JSONObject favorites(Map<String, String> q, Long user) throws JSONException {
        Long owner = q.containsKey("user_id") && !q.get("user_id").equals("null") ? Long.valueOf(q.get("user_id")) : user;
        if (owner == null) return error(401, "unauthenticated", "Unauthenticated.");
        String type = q.getOrDefault("source_type", "team");
        List<JSONObject> kept = new ArrayList<>();
        for (Map.Entry<String, Set<Long>> each : subscribers.entrySet()) {
            if (!each.getKey().startsWith(type + ":") || !each.getValue().contains(owner)) continue;
            long id = Long.parseLong(each.getKey().substring(type.length() + 1));
            JSONObject relation = relation(type, id);
            if (relation == null || filter(List.of(relation), q).isEmpty()) continue;
            kept.add(new JSONObject().put("source_type", type).put("source_id", id)
                    .put("is_subscribed", user != null && each.getValue().contains(user)).put("relation", relation));
        }
        kept.sort(Comparator.comparingLong((JSONObject f) -> f.optLong("source_id")));
        JSONObject page = page(kept, q);
        boolean next = page.getJSONObject("meta").getBoolean("has_next_page");
        return page.put("links", new JSONObject().put("next", next ? "?page=" + (page.getJSONObject("meta").getInt("current_page") + 1) : JSONObject.NULL));
    }

    /** The team, person or character of a favourite. */
    private JSONObject relation(String type, long id) throws JSONException {
        if (type.equals("team")) return find(teams, "id", id);
        for (JSONObject each : people) if (each.getString("model").equals(type) && each.getLong("id") == id) return each;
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
        if (method.equals("DELETE") && target != null) {
            if (target.getLong("user_id") != user) return error(403, "forbidden", "Only the author deletes a collection.");
            collections.remove(target);
            return data(toast("Collection deleted"));
        }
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
        entry.put("votes", userVotes(each, collectionVotes, user));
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
        return format(System.currentTimeMillis());
    }

    private static String format(long time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ROOT);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(time));
    }

    private static JSONObject toast(String message) throws JSONException {
        return new JSONObject().put("toast", new JSONObject().put("type", "success").put("message", message));
    }

    /** Keeps the items whose name, rus_name, eng_name or username holds q, and whose site is among site_id[]. */
    private static List<JSONObject> filter(List<JSONObject> items, Map<String, String> q) throws JSONException {
        String text = q.getOrDefault("q", "").toLowerCase(Locale.ROOT);
        String site = q.get("site_id[]");
        List<String> sites = site == null ? null : Arrays.asList(site.split(","));
        List<JSONObject> kept = new ArrayList<>();
        for (JSONObject item : items) {
            String names = (item.optString("name") + "\n" + item.optString("rus_name") + "\n"
                    + item.optString("eng_name") + "\n" + item.optString("username")).toLowerCase(Locale.ROOT);
            if (names.contains(text) && (sites == null || !item.has("site") || sites.contains(item.optString("site")))) {
                kept.add(item);
            }
        }
        return kept;
    }

    /** The titles of the site that Site-Id names. */
    private List<JSONObject> ofSite(Map<String, String> q) throws JSONException {
        List<JSONObject> kept = new ArrayList<>();
        for (JSONObject title : titles) if (title.getString("site").equals(q.get("Site-Id"))) kept.add(title);
        return kept;
    }

    /** A title as a list shows it, with its last chapter (by branch date) and that date. */
    private static JSONObject withLastChapter(JSONObject title) throws JSONException {
        JSONObject copy = without(title, "chapters");
        JSONArray chapters = title.optJSONArray("chapters");
        JSONObject last = null;
        String lastAt = "";
        for (int i = 0; chapters != null && i < chapters.length(); i++) {
            JSONObject chapter = chapters.getJSONObject(i);
            JSONArray branches = chapter.optJSONArray("branches");
            String at = branches != null && branches.length() > 0 ? branches.getJSONObject(0).optString("created_at") : "";
            if (last == null || at.compareTo(lastAt) > 0) {
                last = chapter;
                lastAt = at;
            }
        }
        if (last == null) return copy;
        JSONObject item = new JSONObject().put("id", last.getLong("id")).put("volume", last.getString("volume"))
                .put("number", last.getString("number")).put("name", last.optString("name"))
                .put("item_number", last.optInt("item_number")).put("branch_id", String.valueOf(last.opt("branch_id")));
        copy.put("last_item_at", lastAt);
        copy.put("metadata", new JSONObject(title.optJSONObject("metadata") == null ? "{}" : title.getJSONObject("metadata").toString())
                .put("last_item", item).put("latest_items", new JSONObject().put("items", new JSONArray().put(item))));
        return copy;
    }

    /** The site's titles that have chapters, newest chapter first. */
    private List<JSONObject> latestUpdates(Map<String, String> q) throws JSONException {
        List<JSONObject> updated = new ArrayList<>();
        for (JSONObject title : ofSite(q)) {
            JSONObject item = withLastChapter(title);
            if (item.has("last_item_at")) updated.add(item);
        }
        updated.sort(Comparator.comparing((JSONObject t) -> t.optString("last_item_at")).reversed());
        return updated;
    }

    /** The site's latest updates (as latestUpdates) of the titles that the signed-in user has bookmarked. */
    private List<JSONObject> userLatestUpdates(Map<String, String> q, long user) throws JSONException {
        List<JSONObject> kept = new ArrayList<>();
        for (JSONObject item : latestUpdates(q)) if (bookmarkOf(item, user) != null) kept.add(item);
        return kept;
    }

    /** The site's titles by their views over q's time (views_day, views_week, views_month), most first. */
    private List<JSONObject> mostViewed(Map<String, String> q) throws JSONException {
        String key = "views_" + q.getOrDefault("time", "day");
        List<JSONObject> sorted = new ArrayList<>(ofSite(q));
        sorted.sort(Comparator.comparingLong((JSONObject t) -> t.optLong(key)).reversed());
        return sorted;
    }

    /** The current views: the newest titles ("1") and the most viewed ("3"), each with its views. */
    private JSONObject currentViews(Map<String, String> q) throws JSONException {
        String key = "views_" + q.getOrDefault("time", "day");
        JSONArray newest = new JSONArray();
        for (JSONObject title : newest(q)) newest.put(new JSONObject().put("media", without(title, "chapters")).put("views", title.optLong(key)));
        JSONArray viewed = new JSONArray();
        for (JSONObject title : mostViewed(q)) viewed.put(new JSONObject().put("media", without(title, "chapters")).put("views", title.optLong(key)));
        return new JSONObject().put("items", new JSONObject().put("1", newest).put("3", viewed));
    }

    /** The site's titles, latest release first. */
    private List<JSONObject> newest(Map<String, String> q) throws JSONException {
        List<JSONObject> sorted = new ArrayList<>(ofSite(q));
        sorted.sort(Comparator.comparing((JSONObject t) -> t.optString("releaseDate")).reversed());
        return sorted;
    }

    /**
     * GET media/top-views: with a page, the site's titles in the order of the tab that popularity names (0 the most
     * viewed over q's time, 1 the newest added, 2 gaining popularity: the time's views against the month's), paged;
     * else the current views.
     */
    private JSONObject topViews(Map<String, String> q) throws JSONException {
        if (!q.containsKey("page")) return data(currentViews(q));
        String key = "views_" + q.getOrDefault("time", "day");
        List<JSONObject> viewed = new ArrayList<>();
        for (JSONObject title : mostViewed(q)) viewed.add(without(title, "chapters"));
        String popularity = q.getOrDefault("popularity", "0");
        if (popularity.equals("1")) viewed.sort(Comparator.comparing((JSONObject t) -> t.optString("created_at")).reversed());
        if (popularity.equals("2")) viewed.sort(Comparator.comparingDouble((JSONObject t) -> -t.optDouble(key) / Math.max(1, t.optDouble("views_month"))));
        return page(viewed, q);
    }

    /** The home feed of the site that Site-Id names. */
    private JSONObject home(Map<String, String> q) throws JSONException {
        JSONArray popular = new JSONArray();
        for (JSONObject title : mostViewed(q)) {
            JSONObject item = withLastChapter(title);
            if (item.has("last_item_at")) popular.put(item);
        }
        JSONArray newest = new JSONArray();
        for (JSONObject title : newest(q)) newest.put(without(title, "chapters"));
        List<JSONObject> latest = latestUpdates(q);
        // The site's public collections, newest first, as the collections list gives them.
        JSONArray listed = collections("GET", new String[] {"collections"}, new HashMap<>(), null, null).getJSONArray("data");
        JSONArray lastCollections = new JSONArray();
        for (int i = 0; i < listed.length(); i++) {
            if (listed.getJSONObject(i).optString("site_id").equals(q.get("Site-Id"))) lastCollections.put(listed.getJSONObject(i));
        }
        // The users with the most points this week, with their level.
        JSONArray topUsers = new JSONArray();
        for (JSONObject each : weeklyTop(users)) {
            topUsers.put(new JSONObject().put("id", each.get("id")).put("username", each.get("username"))
                    .put("avatar", each.get("avatar")).put("points_info", each.get("points_info")));
        }
        return data(new JSONObject().put("popular", popular).put("currently_views", currentViews(q))
                .put("collections", lastCollections).put("weekly_top_users", topUsers)
                .put("newest", newest).put("latest_updates", new JSONArray(latest.subList(0, Math.min(PER_PAGE, latest.size())))));
    }

    /** The users who earned points in the last 7 days (their points_history's dated entries), most first. */
    private static List<JSONObject> weeklyTop(List<JSONObject> users) throws JSONException {
        long weekAgo = System.currentTimeMillis() - 7 * 86_400_000L;
        Map<JSONObject, Integer> week = new HashMap<>();
        for (JSONObject each : users) {
            int points = 0;
            for (JSONObject entry : asList(each.optJSONArray("points_history"))) if (parse(entry.getString("created_at")) >= weekAgo) points += entry.getInt("points");
            if (points > 0) week.put(each, points);
        }
        List<JSONObject> ranked = new ArrayList<>(week.keySet());
        ranked.sort(Comparator.comparing((JSONObject u) -> week.get(u)).reversed());
        return ranked;
    }

    /** The search's user list: by username (q), paged, as others see them. */
    private JSONObject searchUsers(Map<String, String> q) throws JSONException {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject each : filter(users, q)) found.add(publicUser(each));
        return page(found, q);
    }

    private static JSONObject page(List<JSONObject> items, Map<String, String> q) throws JSONException {
        int page = Math.max(1, Integer.parseInt(q.getOrDefault("page", "1")));
        // disable_pagination=1 gives every item on the one page.
        int perPage = q.containsKey("disable_pagination") ? Math.max(1, items.size()) : PER_PAGE;
        int from = Math.min(items.size(), (page - 1) * perPage);
        int to = Math.min(items.size(), from + perPage);
        JSONArray data = new JSONArray();
        for (JSONObject item : items.subList(from, to)) data.put(without(item, "chapters"));
        return new JSONObject().put("data", data).put("meta", new JSONObject()
                .put("current_page", page).put("per_page", perPage).put("items_count", items.size())
                .put("has_next_page", to < items.size())
                .put("last_page", Math.max(1, (items.size() + perPage - 1) / perPage)));
    }

    /**
     * The signed-in user's own account: GET gives the email, whether it is confirmed and the linked
     * services; POST with update_type "email" changes the email, PUT with update_type "password"
     * the password (the current one must match, the new one equal its confirmation). A refused
     * change answers 422 with the field's messages under data, as the client reads them.
     */
    private JSONObject account(String method, long id, JSONObject request) throws JSONException {
        JSONObject account = find(users, "id", id);
        if (method.equals("GET")) {
            return data(publicUser(account).put("email", account.optString("email"))
                    .put("confirmed", account.optBoolean("confirmed")).put("oauth", new JSONArray()));
        }
        if (method.equals("POST") && request.optString("update_type").equals("email")) {
            String email = request.optString("email");
            if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return invalid("email", "Введите верный email");
            JSONObject other = find(users, "email", email);
            if (other != null && other.getLong("id") != id) return invalid("email", "Такой email уже занят");
            account.put("email", email).put("confirmed", false);
            return data(new JSONObject().put("id", id).put("email", email));
        }
        if (method.equals("POST") && request.optString("update_type").equals("info")) return profileInfo(account, request);
        if (method.equals("PUT") && request.optString("update_type").equals("password")) {
            if (!request.optString("current_password").equals(account.optString("password"))) {
                return invalid("current_password", "Неверный текущий пароль");
            }
            String password = request.optString("password");
            if (password.length() < 6) return invalid("password", "Пароль должен быть не короче 6 символов");
            if (!password.equals(request.optString("confirm_password"))) return invalid("confirm_password", "Пароли не совпадают");
            account.put("password", password);
            return data(new JSONObject().put("id", id));
        }
        return null;
    }

    /** The notification switches that a user has until they send their own. */
    private static final String[] NOTIFICATION_SWITCHES = {"disabled", "friends", "messages", "comments", "chapters"};

    /**
     * The signed-in user's notification settings (each switch of NOTIFICATION_SWITCHES and the
     * period in days): GET reads them, POST replaces them with the body's (kept in memory). A user
     * who has sent none has every kind on, weekly. Another user's are refused.
     */
    private JSONObject notificationSettings(String method, long id, String body, Long user) throws JSONException {
        if (user == null || user != id) return error(401, "unauthenticated", "Unauthenticated.");
        JSONObject account = find(users, "id", id);
        JSONObject kept = account.optJSONObject("notification_settings");
        if (kept == null) {
            kept = new JSONObject().put("period", 7);
            for (String key : NOTIFICATION_SWITCHES) kept.put(key, !key.equals("disabled"));
        }
        if (method.equals("POST")) {
            JSONObject request = new JSONObject(body);
            kept = new JSONObject().put("period", request.getInt("period"));
            for (String key : NOTIFICATION_SWITCHES) kept.put(key, request.getBoolean(key));
            account.put("notification_settings", kept);
        } else if (!method.equals("GET")) {
            return null;
        }
        return data(kept);
    }

    /**
     * The signed-in user's content filters (each a site_id, type and genre value that the app hides
     * on that site): GET lists them, POST replaces them with the body's filters (kept in memory).
     * Another user's filters are refused.
     */
    private JSONObject contentFilter(String method, long id, String body, Long user) throws JSONException {
        if (user == null || user != id) return error(401, "unauthenticated", "Unauthenticated.");
        JSONObject account = find(users, "id", id);
        if (method.equals("POST")) {
            JSONArray kept = new JSONArray();
            JSONArray filters = new JSONObject(body).getJSONArray("filters");
            for (int i = 0; i < filters.length(); i++) {
                JSONObject each = filters.getJSONObject(i);
                kept.put(new JSONObject().put("site_id", each.getInt("site_id")).put("type", each.getString("type")).put("value", each.getInt("value")));
            }
            account.put("content_filter", kept);
        } else if (!method.equals("GET")) {
            return null;
        }
        JSONArray filters = account.optJSONArray("content_filter");
        return data(filters == null ? new JSONArray() : filters);
    }

    private static JSONObject invalid(String field, String message) throws JSONException {
        return error(422, "invalid", message).put("data", new JSONObject().put(field, new JSONArray().put(message)));
    }

    /**
     * The help: faq/category (all categories, sub-categories with root_category_id),
     * faq/articles?category_id= (with include_sub_categories=true also those of its
     * sub-categories), faq/articles/{slug_url}, and a signed-in user's POST faq/articles/{id}/vote
     * (1 up, 0 down; a new vote replaces the user's last one).
     */
    private JSONObject faq(String method, String[] p, Map<String, String> q, String body, Long user) throws JSONException {
        if (p.length == 2 && p[1].equals("category")) return data(new JSONArray(faqCategories));
        if (p.length < 2 || !p[1].equals("articles")) return null;
        if (p.length == 2) {
            long category = Long.parseLong(q.get("category_id"));
            JSONArray list = new JSONArray();
            for (JSONObject article : faqArticles) {
                JSONObject of = find(faqCategories, "id", article.getLong("category_id"));
                if (of.getLong("id") == category || "true".equals(q.get("include_sub_categories")) && of.optLong("root_category_id", -1) == category) {
                    list.put(article(article, user));
                }
            }
            return data(list);
        }
        if (p.length == 3) return data(article(find(faqArticles, "slug_url", p[2]), user));
        if (p.length != 4 || !p[3].equals("vote") || !method.equals("POST")) return null;
        if (user == null) return error(401, "unauthenticated", "Unauthenticated.");
        JSONObject article = find(faqArticles, "id", p[2]);
        if (article == null) return null;
        JSONObject votes = article.getJSONObject("votes");
        if (!votes.has("by")) votes.put("by", new JSONObject());
        Object before = votes.getJSONObject("by").opt(String.valueOf(user));
        if (before != null) votes.put((Integer) before == 1 ? "up" : "down", votes.getInt((Integer) before == 1 ? "up" : "down") - 1);
        int now = new JSONObject(body).getInt("vote") == 1 ? 1 : 0;
        votes.put(now == 1 ? "up" : "down", votes.getInt(now == 1 ? "up" : "down") + 1);
        votes.getJSONObject("by").put(String.valueOf(user), now);
        return data(article(article, user).getJSONObject("votes"));
    }

    /** An article as the client reads it: its category, and its votes with the user's own ("" without one). */
    private JSONObject article(JSONObject article, Long user) throws JSONException {
        if (article == null) return null;
        JSONObject copy = without(article, "votes");
        JSONObject votes = article.getJSONObject("votes");
        Object own = user == null || !votes.has("by") ? null : votes.getJSONObject("by").opt(String.valueOf(user));
        copy.put("votes", new JSONObject().put("up", votes.getInt("up")).put("down", votes.getInt("down")).put("user", own == null ? "" : String.valueOf(own)));
        return copy.put("category", find(faqCategories, "id", article.getLong("category_id")));
    }

    /**
     * The published Android version (app/version?v=&beta=1): the release, or with beta=1 the beta
     * build where the data has one; download_url is this server's address of the file.
     */
    private JSONObject version(Map<String, String> q) throws JSONException {
        JSONObject android = new JSONObject(appVersion.get(0).toString());
        if (!"1".equals(q.get("beta"))) android.remove("beta_version_code");
        android.put("download_url", url() + android.remove("download_path"));
        return new JSONObject().put("android", android);
    }

    /** Keeps the user's reading progress of a title in its bookmark: the chapter read (its "timestamp") and its page. */
    private JSONObject progress(JSONObject body, Long user) throws JSONException {
        if (user == null) return error(401, "unauthenticated", "Unauthenticated.");
        JSONObject title = find(titles, "slug_url", body.getString("media_slug"));
        if (title == null) return error(404, "not_found", "Not found.");
        JSONObject chapter = null;
        JSONArray chapters = title.getJSONArray("chapters");
        for (int i = 0; i < chapters.length(); i++) if (chapters.getJSONObject(i).getLong("id") == body.getLong("timestamp")) chapter = chapters.getJSONObject(i);
        JSONObject bookmark = bookmarkOf(title, user);
        if (bookmark == null) {
            bookmark = new JSONObject().put("id", nextId(bookmarks)).put("user_id", user).put("media_id", title.getLong("id"));
            bookmarks.add(bookmark);
        }
        bookmark.put("status", body.getInt("status")).put("updated_at", now());
        // the chapter read and the page the callers send in "pages_count" (their last argument)
        if (chapter != null) bookmark.put("item_id", chapter.getLong("id")).put("progress", body.getInt("pages_count"));
        return titleBookmark(title, user);
    }

    /** The user's bookmark of a title (/{model}/{slug_url}/bookmark): with the chapter its progress last kept, as "item". */
    private JSONObject titleBookmark(JSONObject title, Long user) throws JSONException {
        if (user == null) return error(401, "unauthenticated", "Unauthenticated.");
        JSONObject bookmark = bookmarkOf(title, user);
        if (bookmark == null) return data(new JSONObject());
        JSONObject data = new JSONObject(bookmark.toString());
        JSONObject chapter = find(asList(title.getJSONArray("chapters")), "id", bookmark.opt("item_id"));
        if (chapter != null) data.put("item", without(chapter, "pages"));
        return data(data);
    }

    private JSONObject bookmarkOf(JSONObject title, Long user) throws JSONException {
        for (JSONObject each : bookmarks) if (each.getLong("user_id") == user && each.getLong("media_id") == title.getLong("id")) return each;
        return null;
    }

    /** A copy of [chapter] with its likes: its data's count plus the likes kept here, and whether [user] is among them. */
    private JSONObject withLikes(JSONObject chapter, Long user) throws JSONException {
        Set<Long> likes = chapterLikes.getOrDefault(chapter.getLong("id"), Collections.emptySet());
        return new JSONObject(chapter.toString()).put("likes_count", chapter.optInt("likes_count") + likes.size())
                .put("is_liked", String.valueOf(user != null && likes.contains(user)));
    }

    /** Likes chapter [id] for [user], or takes the like back when it was there; the toast's message is the new count. */
    private JSONObject likeChapter(long id, Long user) throws JSONException {
        if (user == null) return error(401, "unauthenticated", "Unauthenticated.");
        JSONObject chapter = null;
        for (JSONObject title : titles) {
            JSONObject found = find(asList(title.optJSONArray("chapters")), "id", id);
            if (found != null) chapter = found;
        }
        if (chapter == null) return null;
        Set<Long> likes = chapterLikes.computeIfAbsent(id, key -> new HashSet<>());
        if (!likes.remove(user)) likes.add(user);
        String count = String.valueOf(chapter.optInt("likes_count") + likes.size());
        return data(new JSONObject().put("toast", new JSONObject().put("type", "success").put("message", count)));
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
        copy.remove("password");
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
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            // A repeated key (site_id[]) keeps all its values, joined by commas.
            map.merge(key, value, (old, added) -> old + "," + added);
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
    /**
     * Users, friendships, the ignore list and bans: user/{id}/stats, the users list (filter points
     * or weekly-top ranks by points), a user's friends and requests (friendship?user_id, status=1
     * friends, status=0 requests with sender=0 received or sender=1 sent), the signed-in user's
     * friendship with one user (GET friendship/{id}; POST friendship sends a request, POST or PUT
     * friendship/{id} with status 1 accepts a received one and any other status drops a request or
     * a friendship (the profile's confirm dialog sends 2 to end one), DELETE ends it; friendship/bulk
     * accepts or declines all received requests, friendship/{id}/mutual lists common friends), the ignore list (GET ignore, POST ignore adds with a note, GET, POST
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
            if ("points".equals(q.get("filter"))) kept.sort(Comparator.comparing((JSONObject u) -> u.optInt("points")).reversed());
            if ("weekly-top".equals(q.get("filter"))) kept = weeklyTop(kept);
            return linked(kept, q);
        }
        if (p[0].equals("bans") && get) {
            List<JSONObject> kept = new ArrayList<>();
            for (JSONObject each : bans) if (String.valueOf(each.getLong("user_id")).equals(q.get("user_id"))) kept.add(each);
            return linked(kept, q);
        }
        if (p[0].equals("friendship") && p.length == 1 && get) return friends(q);
        if (!p[0].equals("friendship") && !p[0].equals("ignore")) return null;
        if (p[0].equals("friendship") && p.length == 3 && p[2].equals("mutual") && get) return mutualFriends(Long.parseLong(p[1]), user, q);
        if (user == null) return error(401, "unauthenticated", "Unauthenticated.");
        if (p[0].equals("friendship") && p.length == 2 && p[1].equals("bulk")) return bulkFriendship(user, new JSONObject(body).getInt("status"));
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
                    if (entry == null) return data(refusal("There is no friendship or request with this user"));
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
            kept.add(friendRow(other, each));
        }
        return linked(kept, q);
    }

    /** A friends list's row: the other user, named by their id, with the friendship's note and date. */
    private static JSONObject friendRow(JSONObject other, JSONObject friendship) throws JSONException {
        return new JSONObject().put("id", other.getLong("id")).put("user", other)
                .put("comment", friendship.opt("comment")).put("created_at", friendship.getString("created_at"));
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

    // Methods of area core (each area adds its methods right below its own mark).

    /** The sign-out: the bearer's user loses its access and refresh tokens. */
    private JSONObject revoke(Long user) throws JSONException {
        if (user == null) return error(401, "unauthenticated", "Unauthenticated.");
        accessTokens.values().removeIf(user::equals);
        refreshTokens.values().removeIf(user::equals);
        return new JSONObject();
    }

    // Methods of area home (each area adds its methods right below its own mark).

    /** The title models that the app lists (/manga, /book, /anime); another path of one part is unknown. */
    private static final List<String> MODELS = List.of("manga", "book", "anime");

    /** The filters that keep titles by the id of one field (or of one of a list's entries): the request's name, the title's field. */
    private static final String[][] ID_FILTERS = {{"genres", "genres"}, {"tags", "tags"}, {"format", "format"}, {"types", "type"},
            {"status", "status"}, {"scanlate_status", "scanlateStatus"}, {"caution", "ageRestriction"}};

    /**
     * The catalog, and a team's or entry's titles: the titles of the sites site_id[] names, with q in a name,
     * all of each ID_FILTERS' ids (types, status... one of them) and none of its _exclude[] ids, in the signed-in
     * user's folders of bookmarks[] (none of bookmarks_exclude[]), within each {field}_min/_max (chap_count, year,
     * rating, rate), long_no_translation (no chapter for 3 months: 1, else 0), licensed and can_purchase (1 or 0);
     * sorted by sort_by (rus_name, name, rate_avg, views, chap_count, releaseDate, created_at, last_chapter_at;
     * none keeps the data's order) in sort_type's order (desc unless "asc"), then paged; with fields[]=userBookmark
     * a title that the signed-in user bookmarked carries its bookmark's folder (userBookmark's status).
     */
    private JSONObject catalog(List<JSONObject> titles, Map<String, String> q, Long user) throws JSONException {
        List<JSONObject> kept = new ArrayList<>();
        long threeMonthsAgo = System.currentTimeMillis() - 91 * 86_400_000L;
        for (JSONObject title : filter(titles, q)) {
            boolean in = true;
            for (String[] each : ID_FILTERS) {
                List<String> ids = ids(title.opt(each[1]));
                if (q.containsKey(each[0] + "[]")) {
                    List<String> chosen = Arrays.asList(q.get(each[0] + "[]").split(","));
                    in &= title.opt(each[1]) instanceof JSONArray ? ids.containsAll(chosen) : !java.util.Collections.disjoint(ids, chosen);
                }
                if (q.containsKey(each[0] + "_exclude[]")) in &= java.util.Collections.disjoint(ids, Arrays.asList(q.get(each[0] + "_exclude[]").split(",")));
            }
            JSONObject bookmark = user == null ? null : bookmarkOf(title, user);
            String folder = bookmark == null ? "" : bookmark.optString("status");
            if (q.containsKey("bookmarks[]")) in &= Arrays.asList(q.get("bookmarks[]").split(",")).contains(folder);
            if (q.containsKey("bookmarks_exclude[]")) in &= !Arrays.asList(q.get("bookmarks_exclude[]").split(",")).contains(folder);
            for (String range : new String[] {"chap_count", "year", "rating", "rate"}) {
                double value = ((Number) sortValue(title, range)).doubleValue();
                if (q.containsKey(range + "_min")) in &= value >= Double.parseDouble(q.get(range + "_min"));
                if (q.containsKey(range + "_max")) in &= value <= Double.parseDouble(q.get(range + "_max"));
            }
            if (q.containsKey("long_no_translation")) in &= q.get("long_no_translation").equals("1") == parse(lastChapterAt(title)) < threeMonthsAgo;
            for (String flag : new String[] {"licensed", "can_purchase"}) {
                if (q.containsKey(flag)) in &= q.get(flag).equals("1") == title.optBoolean(flag);
            }
            boolean withBookmark = bookmark != null && Arrays.asList(q.getOrDefault("fields[]", "").split(",")).contains("userBookmark");
            if (in) kept.add(withBookmark ? new JSONObject(title.toString()).put("userBookmark", new JSONObject().put("status", bookmark.getInt("status"))) : title);
        }
        String by = q.get("sort_by");
        if (by != null && !by.isEmpty()) {
            Comparator<JSONObject> order = Comparator.comparing((JSONObject t) -> {
                try {
                    return sortValue(t, by);
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            });
            kept.sort("asc".equals(q.get("sort_type")) ? order : order.reversed());
        }
        return page(kept, q);
    }

    /** The ids of a field: an object's id, or each entry's of an array. */
    private static List<String> ids(Object field) throws JSONException {
        List<String> ids = new ArrayList<>();
        if (field instanceof JSONObject) ids.add(((JSONObject) field).optString("id"));
        for (int i = 0; field instanceof JSONArray && i < ((JSONArray) field).length(); i++) ids.add(((JSONArray) field).getJSONObject(i).optString("id"));
        return ids;
    }

    /** What a title's sort or range of that name reads: numbers for counts, rating and year, else text (dates as the API writes them). */
    @SuppressWarnings({"rawtypes"})
    private static Comparable sortValue(JSONObject title, String key) throws JSONException {
        JSONObject rating = title.optJSONObject("rating");
        switch (key) {
            case "rate_avg": case "rating": return rating == null ? 0 : rating.optDouble("average", 0);
            case "rate": return rating == null ? 0 : rating.optDouble("votes", 0);
            case "views": return title.optJSONObject("views") == null ? 0 : title.getJSONObject("views").optDouble("total", 0);
            case "chap_count": return (double) (title.optJSONArray("chapters") == null ? 0 : title.getJSONArray("chapters").length());
            case "year": return title.optDouble("releaseDate", 0);
            case "last_chapter_at": return lastChapterAt(title);
            default: return title.optString(key).toLowerCase(Locale.ROOT);
        }
    }

    /** The date of a title's newest chapter ("" without one). */
    private static String lastChapterAt(JSONObject title) throws JSONException {
        return withLastChapter(title).optString("last_item_at");
    }

    // Methods of area details (each area adds its methods right below its own mark).

    /**
     * A title's stats (/{model}/{slug_url}/stats): with rating=true its votes by score (the data's
     * scores with the users' scores of this run), with bookmarks=true its bookmarks by the folder they are in.
     */
    private JSONObject titleStats(String model, String slugUrl, Map<String, String> q, Long user) throws JSONException {
        JSONObject title = find(titlesOfModel(model), "slug_url", slugUrl);
        if (title == null) return null;
        JSONObject stats = new JSONObject();
        if ("true".equals(q.get("rating"))) {
            JSONObject rating = title.getJSONObject("rating");
            int[] counts = new int[11];
            JSONObject scores = rating.optJSONObject("scores");
            for (int score = 1; score <= 10; score++) counts[score] = scores == null ? 0 : scores.optInt(String.valueOf(score));
            JSONObject by = rating.has("by") ? rating.getJSONObject("by") : new JSONObject();
            for (Iterator<String> keys = by.keys(); keys.hasNext(); ) counts[by.getInt(keys.next())]++;
            JSONArray rows = new JSONArray();
            int total = 0;
            for (int count : counts) total += count;
            for (int score = 10; score >= 1; score--) rows.put(statRow(String.valueOf(score), counts[score], total));
            stats.put("rating", new JSONObject().put("count", total).put("stats", rows));
        }
        if ("true".equals(q.get("bookmarks"))) {
            Map<String, Integer> byFolder = new java.util.LinkedHashMap<>();
            int total = 0;
            for (JSONObject bookmark : bookmarks) {
                if (bookmark.getLong("media_id") != title.getLong("id")) continue;
                JSONObject folder = find(folders, "id", bookmark.getLong("status"));
                byFolder.merge(folder == null ? "" : folder.getString("name"), 1, Integer::sum);
                total++;
            }
            JSONArray rows = new JSONArray();
            for (Map.Entry<String, Integer> each : byFolder.entrySet()) rows.put(statRow(each.getKey(), each.getValue(), total));
            stats.put("bookmarks", new JSONObject().put("count", total).put("stats", rows));
        }
        return data(stats);
    }

    /** The titles of one model (manga, book...), in the data's order. */
    private List<JSONObject> titlesOfModel(String model) throws JSONException {
        List<JSONObject> ofModel = new ArrayList<>();
        for (JSONObject title : titles) if (title.getString("model").equals(model)) ofModel.add(title);
        return ofModel;
    }

    private static JSONObject statRow(String label, int count, int total) throws JSONException {
        return new JSONObject().put("label", label).put("value", count)
                .put("percent", String.valueOf(total == 0 ? 0 : Math.round(count * 100.0 / total)));
    }

    // Methods of area reading (each area adds its methods right below its own mark).

    /** A title's translation branches (/branches/{title id}): one per branch_id of its chapters (a chapter with none is in no branch), with its teams. */
    private JSONObject titleBranches(long titleId) throws JSONException {
        JSONObject title = find(titles, "id", titleId);
        if (title == null) return null;
        Map<Long, JSONObject> byId = new java.util.LinkedHashMap<>();
        JSONArray chapters = title.optJSONArray("chapters");
        for (int i = 0; chapters != null && i < chapters.length(); i++) {
            JSONArray branches = chapters.getJSONObject(i).getJSONArray("branches");
            for (int j = 0; j < branches.length(); j++) {
                JSONObject branch = branches.getJSONObject(j);
                if (branch.isNull("branch_id")) continue;
                long id = branch.getLong("branch_id");
                byId.putIfAbsent(id, new JSONObject().put("id", id).put("teams", branch.optJSONArray("teams")));
            }
        }
        return data(new JSONArray(byId.values()));
    }

    // Methods of area lists (each area adds its methods right below its own mark).

    // Methods of area dirs (each area adds its methods right below its own mark).

    /** The titles' filters (their lists' filter sheet and a team's or entry's page load them): the genres, tags, types, statuses and formats that the titles have, each once, with the sites (site_ids) of the titles that have it. */
    private JSONObject filterConstants() throws JSONException {
        JSONObject answer = new JSONObject();
        String[][] fields = {{"genres", "genres"}, {"tags", "tags"}, {"types", "type"}, {"status", "status"}, {"scanlateStatus", "scanlateStatus"}, {"format", "format"}};
        for (String[] field : fields) {
            List<JSONObject> kept = new ArrayList<>();
            for (JSONObject title : titles) {
                Object value = title.opt(field[1]);
                List<JSONObject> values = value instanceof JSONArray ? asList((JSONArray) value) : value instanceof JSONObject ? List.of((JSONObject) value) : List.of();
                for (JSONObject each : values) {
                    JSONObject copy = find(kept, "id", each.get("id"));
                    if (copy == null) kept.add(copy = new JSONObject(each.toString()).put("site_ids", new JSONArray()));
                    // The sites whose titles have the value, as the app keeps only a site's own filters.
                    if (!contains(copy.getJSONArray("site_ids"), title.optString("site"))) copy.append("site_ids", title.opt("site"));
                }
            }
            answer.put(field[0], new JSONArray(kept));
        }
        return data(answer);
    }

    /** The titles of a model (/manga...) that a team's or a directory entry's page lists: target_model names the title's field, target_id the entry. */
    private List<JSONObject> titlesOf(String model, Map<String, String> q) throws JSONException {
        String target = q.get("target_model");
        List<String> fields = target.equals("team") ? List.of("teams") : target.equals("people") ? List.of("authors", "artists") : List.of(target);
        List<JSONObject> kept = new ArrayList<>();
        for (JSONObject title : titlesOfModel(model)) {
            for (String field : fields) {
                if (find(asList(title.optJSONArray(field)), "id", q.get("target_id")) != null && !kept.contains(title)) kept.add(title);
            }
        }
        return kept;
    }

    // Methods of area comments (each area adds its methods right below its own mark).

    /** The images uploaded to the editors this run: their bytes by url (kept in memory). */
    private final Map<String, byte[]> uploads = new java.util.LinkedHashMap<>();

    /**
     * An editor's image (multipart, its part's filename): kept under /uploads/attachments/{n}/ and
     * answered with the name, extension and url the client reads (its filename and name are "{n}/"
     * and the part's, as a server names each upload apart); signed-in users only.
     */
    private JSONObject upload(String body, Long user) throws JSONException {
        if (user == null) return error(401, "unauthenticated", "Unauthenticated.");
        java.util.regex.Matcher part = java.util.regex.Pattern.compile("filename=\"([^\"]+)\"").matcher(body);
        if (!part.find()) return new JSONObject().put("status", 422).put("error", "invalid").put("data", new JSONObject().put("content", new JSONArray().put("Выберите изображение.")));
        String file = part.group(1);
        int dot = file.lastIndexOf('.');
        // the part's bytes: after its headers, up to the next boundary (the body's first line)
        String raw = new String(requestBytes, StandardCharsets.ISO_8859_1);
        int from = raw.indexOf("\r\n\r\n", raw.indexOf(part.group())) + 4;
        int to = raw.indexOf("\r\n" + raw.substring(0, Math.max(0, raw.indexOf("\r\n"))), from);
        String url;
        synchronized (uploads) {
            url = "/uploads/attachments/" + (uploads.size() + 1) + "/" + file;
            uploads.put(url, Arrays.copyOfRange(requestBytes, from, to < 0 ? requestBytes.length : to));
        }
        String stored = url.substring("/uploads/attachments/".length());
        return data(new JSONObject().put("filename", stored).put("name", stored.substring(0, stored.length() - file.length() + (dot > 0 ? dot : file.length())))
                .put("extension", dot > 0 ? file.substring(dot + 1) : "").put("url", url));
    }

    // Methods of area profile (each area adds its methods right below its own mark).

    /** The genders a profile can name (0 is none). */
    private static final String[] GENDERS = {"", "Мужской", "Женский"};

    /**
     * The profile editor's save (update_type info) for the signed-in user: the name (refused when
     * empty or another user's), about, gender, and the avatar and background (request's avatar and
     * cover), each an upload of this run (its filename or name), the current file's name (kept) or
     * null (removed); kept in memory and answered with the profile.
     */
    private JSONObject profileInfo(JSONObject account, JSONObject request) throws JSONException {
        String name = request.optString("username").trim();
        if (name.isEmpty()) return invalid("username", "Введите никнейм");
        JSONObject other = find(users, "username", name);
        if (other != null && other.getLong("id") != account.getLong("id")) return invalid("username", "Этот никнейм уже занят");
        int gender = request.optInt("gender");
        account.put("username", name).put("about", request.optString("about"))
                .put("gender", gender > 0 && gender < GENDERS.length ? new JSONObject().put("id", gender).put("label", GENDERS[gender]) : null);
        profileImage(account, "avatar", request.opt("avatar"));
        profileImage(account, "background", request.opt("cover"));
        return data(publicUser(account));
    }

    private void profileImage(JSONObject account, String field, Object file) throws JSONException {
        if (file == null || file == JSONObject.NULL) {
            account.remove(field);
            return;
        }
        String prefix = "/uploads/attachments/" + file;
        synchronized (uploads) {
            for (String url : uploads.keySet()) {
                if (url.equals(prefix) || url.startsWith(prefix + ".")) account.put(field, new JSONObject().put("url", url));
            }
        }
    }

    /** friendship/{id}/mutual: the friends that the user {id} and the signed-in user have in common. */
    private JSONObject mutualFriends(long of, Long user, Map<String, String> q) throws JSONException {
        List<JSONObject> kept = new ArrayList<>();
        for (JSONObject each : friendships) {
            long other = each.getLong(each.getLong("user_id") == of ? "friend_id" : "user_id");
            if (!each.getBoolean("accepted") || each.getLong("user_id") != of && each.getLong("friend_id") != of) continue;
            for (JSONObject mine : friendships) {
                if (user != null && mine.getBoolean("accepted") && (mine.getLong("user_id") == user && mine.getLong("friend_id") == other
                        || mine.getLong("friend_id") == user && mine.getLong("user_id") == other)) {
                    kept.add(friendRow(publicUser(find(users, "id", other)), each));
                }
            }
        }
        return linked(kept, q);
    }

    /** friendship/bulk: every request that the signed-in user received, accepted (status 1) or declined. */
    private JSONObject bulkFriendship(long user, int status) throws JSONException {
        int count = 0;
        for (JSONObject each : new ArrayList<>(friendships)) {
            if (each.getLong("friend_id") != user || each.getBoolean("accepted")) continue;
            count++;
            if (status == 1) each.put("accepted", true);
            else friendships.remove(each);
        }
        if (count == 0) return data(refusal("There are no requests"));
        String message = (status == 1 ? "Requests accepted: " : "Requests declined: ") + count;
        return data(new JSONObject().put("toast", new JSONObject().put("type", "success").put("message", message)));
    }
}
