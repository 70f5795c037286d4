/*
 * The stand-in for the app's own backend, which can't be had here: an in-process HTTP server on
 * 127.0.0.1 whose state lives in memory, seeded from seed.json (read from the classpath root), and
 * whose every answer is computed from that state and what it was sent. Compiled with the tests only;
 * built on the JDK's com.sun.net.httpserver.HttpServer and Gson.
 *
 * Protocol: JSON bodies in UTF-8. Authentication is the header "Authorization: Token <token>".
 * An unknown method and path or an unknown id gives 404, an unparsable body 400, and a missing or
 * invalid token on an endpoint that needs one 401. Errors carry {"error": text}.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;

public final class BackendServer {
    private static final String JSON = "application/json; charset=utf-8";
    /** The SyncData lists and the field each one's rows are keyed by. */
    private static final String[][] SYNC_LISTS = {
            {"plans", "id"}, {"planRecipes", "id"}, {"favoritePlans", "planId"},
            {"favoriteRecipes", "recipeId"}, {"userSettings", "key"}};
    /** The meals of a plan's slots, by their index in the app (any other name is the last one, SNACK). */
    private static final List<String> MEALS =
            List.of("BREAKFAST", "BRUNCH", "LUNCH", "AFTERNOONSNACK", "DINNER", "LATEDINNER", "SNACK");

    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    // All state below is guarded by this object's monitor.
    private final Map<Integer, JsonObject> users = new TreeMap<>();
    private final Map<Integer, JsonObject> recipes = new TreeMap<>();
    private final Map<Integer, JsonObject> plans = new TreeMap<>();
    /** News events: {id, userId, type, date, recipeId | planId, comment?, photo?}. */
    private final List<JsonObject> events = new ArrayList<>();
    /** Per recipe id: its comments as CommentSummary objects {id, userName, text, date}. */
    private final Map<Integer, List<JsonObject>> comments = new HashMap<>();
    private final Map<String, Subscription> subscriptions = new HashMap<>();
    private final List<String> feedback = new ArrayList<>();
    private final List<LoadStat> loadStats = new ArrayList<>();
    /** Per user id: list name -> row key -> row, as last written. */
    private final Map<Integer, Map<String, Map<String, JsonObject>>> syncStates = new HashMap<>();
    private long lastEventId;
    private int lastCommentId;
    private HttpServer server;
    private ExecutorService executor;

    private static final class Subscription {
        String identifier;
        int show_ad;
        long start;
        long end;
        boolean recurring;
    }

    private static final class LoadStat {
        int recipeId;
        long page25PercentTime;
        long pageCompleteTime;
        int successful;
    }

    private record Reply(int status, String type, byte[] body, String[] header) {
    }

    private static final class HttpError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;
        final String[] header;

        HttpError(int status, String message, String... header) {
            super(message);
            this.status = status;
            this.header = header.length == 2 ? header : null;
        }
    }

    private BackendServer() {
    }

    public static BackendServer start(int port) throws IOException {
        if (System.getProperty("java.awt.headless") == null) {
            System.setProperty("java.awt.headless", "true");
        }
        BackendServer backend = new BackendServer();
        backend.loadSeed();
        backend.server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        backend.executor = Executors.newFixedThreadPool(4, task -> {
            Thread thread = new Thread(task, "backend-stub");
            thread.setDaemon(true);
            return thread;
        });
        backend.server.setExecutor(backend.executor);
        backend.server.createContext("/", backend::handle);
        backend.server.start();
        return backend;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        BackendServer backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(backend.url());
        Thread.currentThread().join();
    }

    // ---- Observation for tests (read-only) ----

    public synchronized int recipeLikes(int recipeId) {
        return likes(known(recipes, recipeId, "recipe"));
    }

    public synchronized int planLikes(int planId) {
        return likes(known(plans, planId, "plan"));
    }

    public synchronized boolean subscriptionActive(String identifier) {
        Subscription subscription = subscriptions.get(identifier);
        return subscription != null && subscription.end > System.currentTimeMillis();
    }

    public synchronized List<String> feedbackMessages() {
        return List.copyOf(feedback);
    }

    public synchronized int loadStatCount() {
        return loadStats.size();
    }

    private static JsonObject known(Map<Integer, JsonObject> map, int id, String what) {
        JsonObject found = map.get(id);
        if (found == null) {
            throw new IllegalArgumentException("the seed has no " + what + " " + id);
        }
        return found;
    }

    // ---- Seed ----

    private void loadSeed() throws IOException {
        try (InputStream in = BackendServer.class.getResourceAsStream("/seed.json")) {
            if (in == null) {
                throw new IOException("seed.json is not on the classpath");
            }
            JsonObject seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            index(seed.getAsJsonArray("users"), users);
            index(seed.getAsJsonArray("recipes"), recipes);
            index(seed.getAsJsonArray("plans"), plans);
            for (JsonElement event : seed.getAsJsonArray("events")) {
                events.add(event.getAsJsonObject());
                lastEventId = Math.max(lastEventId, event.getAsJsonObject().get("id").getAsLong());
            }
            // Seeded comments name their author by userId; stored, they carry the author's name.
            for (JsonElement element : seed.has("comments") ? seed.getAsJsonArray("comments") : new JsonArray()) {
                JsonObject comment = element.getAsJsonObject().deepCopy();
                int recipeId = comment.remove("recipeId").getAsInt();
                comment.add("userName", users.get(comment.remove("userId").getAsInt()).get("name"));
                comments.computeIfAbsent(recipeId, id -> new ArrayList<>()).add(comment);
                lastCommentId = Math.max(lastCommentId, comment.get("id").getAsInt());
            }
        } catch (RuntimeException e) {
            throw new IOException("seed.json is malformed", e);
        }
    }

    private static void index(JsonArray array, Map<Integer, JsonObject> byId) {
        array.forEach(element -> byId.put(element.getAsJsonObject().get("id").getAsInt(), element.getAsJsonObject()));
    }

    // ---- HTTP plumbing ----

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String[] path = Arrays.stream(exchange.getRequestURI().getRawPath().split("/"))
                    .filter(s -> !s.isEmpty()).toArray(String[]::new);
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            synchronized (this) {
                reply = route(exchange.getRequestMethod(), path, query, auth, body);
            }
        } catch (HttpError e) {
            reply = error(e.status, e.getMessage(), e.header);
        } catch (RuntimeException e) {
            reply = error(500, String.valueOf(e), null);
        }
        try (exchange) {
            exchange.getResponseHeaders().set("Content-Type", reply.type());
            if (reply.header() != null) {
                exchange.getResponseHeaders().set(reply.header()[0], reply.header()[1]);
            }
            exchange.sendResponseHeaders(reply.status(), reply.body().length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply.body());
            }
        }
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery == null) {
            return query;
        }
        try {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                query.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        } catch (IllegalArgumentException e) {
            throw new HttpError(400, "malformed query");
        }
        return query;
    }

    private Reply route(String method, String[] p, Map<String, String> query, String auth, String body) {
        // The path's shape: the id in /recipes/{id}, /plans/{id}, /images/{id} and /users/{id} becomes "*".
        String[] shape = p.clone();
        if (shape.length > 1 && Set.of("recipes", "plans", "images", "users").contains(shape[0])
                && !shape[1].equals("search")) {
            shape[1] = "*";
        }
        switch (method + " " + String.join("/", shape)) {
            case "POST coupons/activate":
                return activateCoupon(parse(body));
            case "POST subscriptions":
                return saveSubscription(read(body, Subscription.class));
            case "POST subscriptions/cancel":
                return cancelSubscription(parse(body));
            case "GET recipes/search":
                return searchRecipes(query);
            case "GET recipes/*":
                return json(find(recipes, p[1]).deepCopy());
            case "POST recipes/*/like":
            case "POST recipes/*/dislike":
                return like(find(recipes, p[1]), p[2].equals("like"), user(auth), "recipeId");
            case "GET recipes/*/comments":
                return listComments(find(recipes, p[1]), query);
            case "POST recipes/*/comments":
                JsonObject author = requireUser(auth);
                return addComment(find(recipes, p[1]), author, parse(body));
            case "GET plans":
                JsonArray catalogue = new JsonArray();
                plans.values().forEach(plan -> catalogue.add(plan.deepCopy()));
                return json(catalogue);
            case "GET plans/*":
                return json(find(plans, p[1]).deepCopy());
            case "POST plans/*/like":
                return like(find(plans, p[1]), true, user(auth), "planId");
            case "GET plans/*/recipes":
                return planRecipes(find(plans, p[1]));
            case "POST feedback":
                return saveFeedback(parse(body));
            case "GET news":
                return news(requireUser(auth), query);
            case "GET news/count":
                return newsCount(requireUser(auth), query);
            case "GET users/search":
                return searchUsers(user(auth), query);
            case "GET users/*":
                return json(socialUser(find(users, p[1]), user(auth)));
            case "POST users/*/subscribe":
            case "POST users/*/unsubscribe":
                return follow(requireUser(auth), find(users, p[1]), p[2].equals("subscribe"));
            case "POST stats/load":
                loadStats.add(read(body, LoadStat.class));
                return ok();
            case "POST sync":
                return sync(requireUser(auth), parse(body));
            case "POST login":
                return login(parse(body));
            case "GET images/*":
                return image(p[1]);
            default:
                throw new HttpError(404, "no such path: " + method + " /" + String.join("/", p));
        }
    }

    private static JsonObject find(Map<Integer, JsonObject> map, String segment) {
        try {
            JsonObject found = map.get(Integer.parseInt(segment));
            if (found != null) {
                return found;
            }
        } catch (NumberFormatException ignored) {
            // not a number: no such id
        }
        throw new HttpError(404, "no such id: " + segment);
    }

    private JsonObject user(String auth) {
        if (auth == null || !auth.startsWith("Token ")) {
            return null;
        }
        String token = auth.substring("Token ".length()).trim();
        return users.values().stream().filter(u -> token.equals(u.get("token").getAsString())).findFirst().orElse(null);
    }

    private JsonObject requireUser(String auth) {
        JsonObject user = user(auth);
        if (user == null) {
            throw new HttpError(401, "a valid token is needed", "WWW-Authenticate", "Token");
        }
        return user;
    }

    private static JsonObject parse(String body) {
        try {
            JsonElement element = JsonParser.parseString(body);
            if (element.isJsonObject()) {
                return element.getAsJsonObject();
            }
        } catch (RuntimeException ignored) {
            // falls through to 400
        }
        throw new HttpError(400, "the body is not a JSON object");
    }

    private <T> T read(String body, Class<T> type) {
        JsonObject object = parse(body);
        try {
            return gson.fromJson(object, type);
        } catch (RuntimeException e) {
            throw new HttpError(400, "malformed " + type.getSimpleName() + ": " + e.getMessage());
        }
    }

    private static String string(JsonObject object, String name) {
        JsonElement element = object.get(name);
        if (element == null || element.isJsonNull()) {
            return null;
        }
        if (!element.isJsonPrimitive()) {
            throw new HttpError(400, name + " must be a string");
        }
        return element.getAsString();
    }

    private static boolean blank(String s) {
        return s == null || s.isBlank();
    }

    private static int likes(JsonObject object) {
        JsonElement likes = object.get("likes");
        return likes == null || likes.isJsonNull() ? 0 : likes.getAsInt();
    }

    private static Reply json(JsonElement element) {
        return new Reply(200, JSON, element.toString().getBytes(StandardCharsets.UTF_8), null);
    }

    private static Reply ok() {
        return json(new JsonObject());
    }

    private static Reply error(int status, String message, String[] header) {
        JsonObject body = new JsonObject();
        body.addProperty("error", message);
        return new Reply(status, JSON, body.toString().getBytes(StandardCharsets.UTF_8), header);
    }

    private static JsonObject object(String name, Number value) {
        JsonObject object = new JsonObject();
        object.addProperty(name, value);
        return object;
    }

    // ---- Endpoints ----

    private Reply activateCoupon(JsonObject coupon) {
        // The stand-in never grants a licence: every code is refused as unknown.
        JsonObject answer = new JsonObject();
        answer.addProperty("value", string(coupon, "value"));
        answer.addProperty("identifier", "not.found");
        return json(answer);
    }

    private Reply saveSubscription(Subscription subscription) {
        if (blank(subscription.identifier)) {
            throw new HttpError(400, "identifier is missing");
        }
        subscriptions.put(subscription.identifier, subscription);
        return ok();
    }

    private Reply cancelSubscription(JsonObject body) {
        String identifier = string(body, "identifier");
        if (blank(identifier)) {
            throw new HttpError(400, "identifier is missing");
        }
        Subscription subscription = subscriptions.get(identifier);
        if (subscription == null) {
            throw new HttpError(404, "no subscription for " + identifier);
        }
        long now = System.currentTimeMillis();
        subscription.recurring = false;
        subscription.end = Math.min(subscription.end, now);
        return ok();
    }

    /** A like (+1) or dislike (-1, not below 0); a like by a known user is also a news event. */
    private Reply like(JsonObject target, boolean up, JsonObject user, String eventField) {
        int likes = Math.max(0, likes(target) + (up ? 1 : -1));
        target.addProperty("likes", likes);
        if (up && user != null) {
            JsonObject event = object("id", ++lastEventId);
            event.add("userId", user.get("id"));
            event.addProperty("type", "like");
            event.addProperty("date", System.currentTimeMillis());
            event.add(eventField, target.get("id"));
            events.add(event);
        }
        return json(object("likes", likes));
    }

    private Reply listComments(JsonObject recipe, Map<String, String> query) {
        int count = intParam(query, "count", 20);
        int offset = intParam(query, "offset", 0);
        JsonArray answer = new JsonArray();
        comments.getOrDefault(recipe.get("id").getAsInt(), List.of()).stream()
                .sorted(Comparator.comparingLong((JsonObject c) -> c.get("date").getAsLong())
                        .thenComparingLong(c -> c.get("id").getAsLong()).reversed())
                .skip(offset).limit(count)
                .forEach(c -> answer.add(c.deepCopy()));
        return json(answer);
    }

    private Reply addComment(JsonObject recipe, JsonObject user, JsonObject body) {
        String text = string(body, "text");
        if (blank(text)) {
            throw new HttpError(400, "the comment's text is empty");
        }
        JsonObject comment = object("id", ++lastCommentId);
        comment.add("userName", user.get("name"));
        comment.addProperty("text", text);
        comment.addProperty("date", System.currentTimeMillis());
        comments.computeIfAbsent(recipe.get("id").getAsInt(), id -> new ArrayList<>()).add(comment);
        return json(object("id", lastCommentId));
    }

    private static int intParam(Map<String, String> query, String name, int fallback) {
        long value = longParam(query, name, fallback);
        if (value < 0 || value > Integer.MAX_VALUE) {
            throw new HttpError(400, name + " is out of range");
        }
        return (int) value;
    }

    private static long longParam(Map<String, String> query, String name, long fallback) {
        String value = query.get(name);
        try {
            return value == null ? fallback : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            throw new HttpError(400, name + " is not a number");
        }
    }

    private Reply saveFeedback(JsonObject body) {
        String message = string(body, "message");
        if (blank(message)) {
            throw new HttpError(400, "the message is empty");
        }
        feedback.add(message);
        return ok();
    }

    private Reply newsCount(JsonObject user, Map<String, String> query) {
        long since = longParam(query, "since", 0);
        Set<Integer> follows = new HashSet<>();
        user.getAsJsonArray("follows").forEach(id -> follows.add(id.getAsInt()));
        long count = events.stream()
                .filter(e -> follows.contains(e.get("userId").getAsInt()) && e.get("date").getAsLong() > since)
                .count();
        return json(new JsonPrimitive(count));
    }

    private static boolean nameContains(JsonObject object, Map<String, String> query) {
        return object.get("name").getAsString().toLowerCase().contains(query.getOrDefault("query", "").toLowerCase());
    }

    private Reply searchRecipes(Map<String, String> query) {
        JsonArray answer = new JsonArray();
        recipes.values().stream().filter(r -> nameContains(r, query))
                .skip(intParam(query, "offset", 0)).limit(intParam(query, "count", 20))
                .forEach(r -> answer.add(r.deepCopy()));
        return json(answer);
    }

    /** Newest first: the events of the users the caller follows, or with userId that user's own. */
    private Reply news(JsonObject user, Map<String, String> query) {
        Set<Integer> authors = new HashSet<>();
        if (query.containsKey("userId")) {
            authors.add(find(users, query.get("userId")).get("id").getAsInt());
        } else {
            user.getAsJsonArray("follows").forEach(id -> authors.add(id.getAsInt()));
        }
        JsonArray answer = new JsonArray();
        events.stream().filter(e -> authors.contains(e.get("userId").getAsInt()))
                .sorted(Comparator.comparingLong((JsonObject e) -> e.get("date").getAsLong())
                        .thenComparingLong(e -> e.get("id").getAsLong()).reversed())
                .skip(intParam(query, "offset", 0)).limit(intParam(query, "count", 10))
                .forEach(e -> answer.add(newsItem(e, user)));
        return json(answer);
    }

    /** A NewsJson: the event with its author, and its recipe or plan (the plan's recipes of today). */
    private JsonObject newsItem(JsonObject event, JsonObject caller) {
        JsonObject item = event.deepCopy();
        item.add("user", socialUser(users.get(item.remove("userId").getAsInt()), caller));
        JsonElement recipeId = item.remove("recipeId");
        JsonObject recipe = recipeId == null ? null : recipes.get(recipeId.getAsInt());
        if (recipe != null) {
            JsonObject summary = recipeSummary(recipe);
            summary.add("cookTime", recipe.get("totalTime"));
            summary.addProperty("likes", likes(recipe));
            item.add("recipe", summary);
        }
        JsonElement planId = item.remove("planId");
        JsonObject plan = planId == null ? null : plans.get(planId.getAsInt());
        if (plan != null) {
            JsonObject menu = object("id", plan.get("id").getAsInt());
            menu.add("name", plan.get("name"));
            menu.addProperty("likes", likes(plan));
            JsonArray menuRecipes = new JsonArray();
            int today = LocalDate.now().getDayOfWeek().getValue() - 1;
            for (JsonElement element : plan.getAsJsonArray("recipes")) {
                JsonObject slot = element.getAsJsonObject();
                JsonObject slotRecipe = recipes.get(slot.get("id").getAsInt());
                if (slot.get("day").getAsInt() == today && slotRecipe != null) {
                    JsonObject summary = recipeSummary(slotRecipe);
                    int meal = MEALS.indexOf(slot.get("meal").getAsString());
                    summary.addProperty("meals", meal < 0 ? MEALS.size() - 1 : meal);
                    menuRecipes.add(summary);
                }
            }
            menu.add("recipes", menuRecipes);
            item.add("menu", menu);
        }
        return item;
    }

    private static JsonObject recipeSummary(JsonObject recipe) {
        JsonObject summary = object("id", recipe.get("id").getAsInt());
        summary.add("name", recipe.get("name"));
        JsonElement image = recipe.get("image");
        summary.addProperty("imageId", image == null || image.isJsonNull() ? 0 : image.getAsJsonObject().get("id").getAsInt());
        return summary;
    }

    private static boolean follows(JsonObject user, JsonObject other) {
        return user != null && user.getAsJsonArray("follows").contains(other.get("id"));
    }

    /** A SocialUserJson: subscribersCount counts who follows the user, subscribed is whether the caller does. */
    private JsonObject socialUser(JsonObject user, JsonObject caller) {
        JsonObject answer = object("id", user.get("id").getAsInt());
        for (String field : List.of("name", "avatar", "website", "about", "isPro")) {
            answer.add(field, user.get(field));
        }
        answer.addProperty("subscribersCount", users.values().stream().filter(u -> follows(u, user)).count());
        answer.addProperty("subscribed", follows(caller, user));
        return answer;
    }

    private Reply searchUsers(JsonObject caller, Map<String, String> query) {
        JsonArray answer = new JsonArray();
        users.values().stream().filter(u -> nameContains(u, query)).forEach(u -> answer.add(socialUser(u, caller)));
        return json(answer);
    }

    private Reply follow(JsonObject user, JsonObject other, boolean subscribe) {
        if (user == other) {
            throw new HttpError(400, "one can't follow oneself");
        }
        JsonArray follows = user.getAsJsonArray("follows");
        follows.remove(other.get("id"));
        if (subscribe) {
            follows.add(other.get("id"));
        }
        return ok();
    }

    private Reply planRecipes(JsonObject plan) {
        Set<Integer> ids = new LinkedHashSet<>();
        plan.getAsJsonArray("recipes").forEach(slot -> ids.add(slot.getAsJsonObject().get("id").getAsInt()));
        JsonArray answer = new JsonArray();
        ids.stream().map(recipes::get).filter(r -> r != null).forEach(r -> answer.add(r.deepCopy()));
        return json(answer);
    }

    private Reply sync(JsonObject user, JsonObject body) {
        // Validate every row first, so a bad request changes nothing.
        Map<String, Map<String, JsonObject>> incoming = new LinkedHashMap<>();
        for (String[] list : SYNC_LISTS) {
            Map<String, JsonObject> rows = new LinkedHashMap<>();
            JsonElement array = body.get(list[0]);
            if (array != null && !array.isJsonNull()) {
                if (!array.isJsonArray()) {
                    throw new HttpError(400, list[0] + " must be an array");
                }
                for (JsonElement row : array.getAsJsonArray()) {
                    rows.put(syncKey(row, list[0], list[1]), row.getAsJsonObject().deepCopy());
                }
            }
            incoming.put(list[0], rows);
        }
        Map<String, Map<String, JsonObject>> state =
                syncStates.computeIfAbsent(user.get("id").getAsInt(), id -> new HashMap<>());
        JsonObject answer = new JsonObject();
        for (String[] list : SYNC_LISTS) {
            Map<String, JsonObject> rows = state.computeIfAbsent(list[0], name -> new LinkedHashMap<>());
            rows.putAll(incoming.get(list[0]));
            JsonArray array = new JsonArray();
            rows.values().forEach(row -> array.add(row.deepCopy()));
            answer.add(list[0], array);
        }
        answer.add("shoppingList", new JsonArray());
        return json(answer);
    }

    private static String syncKey(JsonElement row, String list, String field) {
        JsonElement key = row.isJsonObject() ? row.getAsJsonObject().get(field) : null;
        if (key == null || !key.isJsonPrimitive()) {
            throw new HttpError(400, "a row of " + list + " has no " + field);
        }
        if (field.equals("key")) {
            return key.getAsString();
        }
        try {
            return Long.toString(Long.parseLong(key.getAsString()));
        } catch (NumberFormatException e) {
            throw new HttpError(400, "a row of " + list + " has a malformed " + field);
        }
    }

    private Reply login(JsonObject body) {
        String email = string(body, "email");
        if (blank(email)) {
            throw new HttpError(400, "email is missing");
        }
        String wanted = email.trim();
        JsonObject user = users.values().stream()
                .filter(u -> wanted.equalsIgnoreCase(u.get("email").getAsString())).findFirst().orElse(null);
        if (user == null) {
            int id = users.keySet().stream().mapToInt(Integer::intValue).max().orElse(0) + 1;
            int at = wanted.indexOf('@');
            byte[] token = new byte[16];
            random.nextBytes(token);
            user = gson.toJsonTree(Map.of("id", id, "name", at > 0 ? wanted.substring(0, at) : wanted,
                    "email", wanted, "token", HexFormat.of().formatHex(token), "avatar", 0, "about", "",
                    "website", "", "isPro", false, "follows", List.of())).getAsJsonObject();
            users.put(id, user);
        }
        JsonObject answer = new JsonObject();
        answer.add("userId", user.get("id"));
        answer.add("token", user.get("token"));
        answer.add("name", user.get("name"));
        return json(answer);
    }

    private static Reply image(String segment) {
        long id;
        try {
            id = Long.parseLong(segment);
        } catch (NumberFormatException e) {
            id = -1;
        }
        if (id < 0) {
            throw new HttpError(404, "no such image: " + segment);
        }
        long mixed = id * 0x9E3779B97F4A7C15L;
        int[] pixels = new int[16 * 16];
        Arrays.fill(pixels, (int) (mixed >>> 40));
        BufferedImage picture = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        picture.setRGB(0, 0, 16, 16, pixels, 0, 16);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(picture, "png", png);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return new Reply(200, "image/png", png.toByteArray(), null);
    }
}
