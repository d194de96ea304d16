/*
 * Stand-in for the fitness platform's API server (the backend the app's requesters talk to), which
 * can't be had here. A small HTTP server on 127.0.0.1 with an in-memory store; it does the real
 * work for the endpoints the app calls and keeps what is sent to it:
 *   PUT  /api/v{n}/user                 sign up (email, password), no credentials needed; a freemium
 *                                       coach's sign-up (freemium_coach: business, survey) also makes
 *                                       the club the coach coaches
 *   GET  /api/v{n}/user/current         log in: the user the Basic credentials name (with a token and
 *                                       session_id), from at most DEVICE_LIMIT installs (App-InstallId);
 *                                       one more is refused with the installs it may swap (swap_install_id=<install>)
 *   PUT  /api/v{n}/user/current[/email] change that user (profile, e-mail address)
 *   DELETE /api/v{n}/user/current       remove the account; its credentials then get
 *                                       an "account_error" answer
 *   GET  /api/v{n}/user/search?q=       users whose name or e-mail address holds q
 *   GET  /api/v{n}/club[/<id>]          the user's clubs, or any one club; /club/search by area
 *   PUT  /api/v{n}/club/<id>/member     join a club
 *   PUT  /api/v{n}/club_member/connect  join the club whose membership the identifiers (member
 *                                       number, ...) name
 *   POST /api/v{n}/club_member?club_id=  a coach adds a member to a club it coaches: the member's
 *                                       account waits for activation, and the coach coaches it
 *   PUT  /api/v{n}/club_member/<id>     a coach changes its client's membership (PRO status)
 *   POST /api/v{n}/member_credit/adjustment  change a member's credit; GET member_credit/history its changes
 *   GET|PUT|DELETE /api/v{n}/member_coach[/<id>]  a coach's links to its clients; DELETE ends one
 *   GET  /api/v{n}/coach_profile/user/<user id>  that coach's professional profile (POST|PUT coach_profile store it)
 *   GET  /api/v{n}/coach/client/<member id>/activation[/email]  the link a pending client activates
 *                                       the account with; POST .../email sends it (the invitation)
 *   POST /api/v{n}/payment/iab          a store purchase; a coach membership's (coaching_membership:<club id>) is the club's
 *   PUT|POST /api/v{n}/<resource>[/<id>]  create (no id, or a new id) or update (id) one of the user's items
 *   GET  /api/v{n}/user/<id>/profile    a user's public profile with post and follow counts; .../stats its activity totals
 *   PUT|DELETE /api/v{n}/{social_update|message|comment|user}/<id>/like  like or unlike; GET .../likes the likers
 *   GET  /api/v{n}/like?entity_id=  the likers of a profile
 *   GET  /api/v{n}/group_member?group_id=  the users who joined the group
 *   GET  /ms/vod/videos                 the platform's on-demand videos, the same for every user
 *   GET  /api/v{n}/<resource>[/<id>]    the user's items, filtered by query fields they hold;
 *                                       with sync_from (seconds), only those stored since then
 *   DELETE /api/v{n}/<resource>/<id>    remove one
 *   POST /api/v{n}/image                upload an image (multipart); served at /images/<id>.jpg,
 *                                       and at /thumb/<quality>/<that address>
 *   GET  /api/v{n}/club/<id>/events     the club's events in a time window; .../event/<id>[/join|
 *                                       /cancel|/waitinglist] one event and its booking
 *   GET  /api/v{n}/event                the events the user booked
 *   GET  /api/v{n}/qrcode/mapping?content=  what a code the platform printed (addQrCode) stands for
 *   PUT  /api/v{n}/qrcode               an LF Connect code (qr_text): 403 naming the connect page
 *                                       (redirect_uri, /lfconnect/connect) and the session it makes
 *   GET  /api/v{n}/activity/definition[/<id>]  the platform's definitions (addPlatformItem) and the user's
 *   GET  /api/v{n}/user/current/food/history?days=  the food diary's totals per day
 *   GET  /ip                            the caller's address, as text
 * Lists page with offset and limit. Resources are activities, activity definitions, plans,
 * plan instances and the others the requesters read and write; each user has their own (or those
 * of the user named by act_as_user or client_user_id).
 * Answers are {"result": ...} or, for errors, {"errors": [{"type": ..., "message": ...}]}.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

public final class BackendServer {

    /** Query parameters that steer the request rather than filter the items. */
    private static final Set<String> CONTROL_PARAMETERS = Set.of("api_key", "act_as_club", "act_as_user",
            "apple_test_club_id", "private_club_group_id", "distance_unit_type", "weight_unit_type", "client_user_id",
            "offset", "limit", "viewer_id", "q", "device_token", "instant_add", "swap_install_id");

    /** How many installs of the app an account may be logged in on. */
    private static final int DEVICE_LIMIT = 3;

    /** The clients a coach may have with each coach membership the platform sells, by product. */
    private static final Map<String, Integer> COACH_MEMBERSHIP_CLIENTS = Map.of("coach_membership_free", 5,
            "coach_membership_silver", 25, "coach_membership_gold", 100, "coach_membership_diamond", 500);

    private static HttpServer server;

    private static final AtomicLong ids = new AtomicLong(1000);
    /** Users by id. */
    private static final Map<Long, JsonObject> users = new LinkedHashMap<>();
    /** Passwords by e-mail address. */
    private static final Map<String, String> passwords = new LinkedHashMap<>();
    /** Uploaded images by address. */
    private static final Map<String, byte[]> images = new LinkedHashMap<>();
    /** E-mail addresses of removed accounts. */
    private static final Set<String> removedAccounts = new HashSet<>();
    /** Clubs by id, shared by every user. */
    private static final Map<Long, JsonObject> clubs = new LinkedHashMap<>();
    /** Per user id, per resource path ("activity", "plan/instance", ...), the items by id. */
    private static final Map<Long, Map<String, Map<Long, JsonObject>>> items = new LinkedHashMap<>();
    /** Resources with one object per user (and club, when the request names one), by key. */
    private static final Map<String, JsonObject> singletons = new LinkedHashMap<>();
    /** Names of the resources kept as one object instead of a list. */
    private static final Set<String> SINGLETON_RESOURCES = Set.of("user/settings", "member_permission", "user/privacy");
    /** Per club id, per resource ("banner", "goal", ...), the club's items by id, shared by every user. */
    private static final Map<Long, Map<String, Map<Long, JsonObject>>> clubItems = new LinkedHashMap<>();
    /** Per user id, per microservice resource ("habits", "training-sessions"), the items by guid. */
    private static final Map<Long, Map<String, Map<String, JsonObject>>> guidItems = new LinkedHashMap<>();
    /** Per club event ("clubId/eventId"), the ids of the users who booked it, and of those on its waiting list. */
    private static final Map<String, Set<Long>> eventBookings = new LinkedHashMap<>();
    private static final Map<String, Set<Long>> eventWaitingLists = new LinkedHashMap<>();
    /** Per club id, the memberships its staff registered, each as its identifiers ("member_number=..."). */
    private static final Map<Long, List<Set<String>>> memberships = new LinkedHashMap<>();
    /** Per e-mail address, the installs the account logged in on: device name by install id. */
    private static final Map<String, Map<String, String>> installs = new LinkedHashMap<>();
    /** Items planned for accounts by e-mail address, as {resource, item}, until the account exists. */
    private static final Map<String, List<Object[]>> plannedItems = new LinkedHashMap<>();
    /** The codes the platform printed, by their content: what each stands for (type, id, value). */
    private static final Map<String, JsonObject> qrCodes = new LinkedHashMap<>();
    /** LF Connect sessions by id: the user and the equipment code ("<user id>/<qr_text>") each connects. */
    private static final Map<String, String> lfSessions = new LinkedHashMap<>();
    /** When the server last stored each guid item (milliseconds), for "updated_after". */
    private static final Map<String, Long> guidUpdated = new LinkedHashMap<>();
    /** When the server last stored each of the users' items ("<user id>/<resource>/<id>", milliseconds), for "sync_from". */
    private static final Map<String, Long> itemUpdated = new LinkedHashMap<>();
    /** When each user last downloaded each resource ("<user id>/<resource>", milliseconds). */
    private static final Map<String, Long> downloaded = new LinkedHashMap<>();
    /** The features ("enable_community", ...) that the clubs addMember creates offer. */
    private static final Set<String> newClubFeatures = new HashSet<>();
    /** Per resource ("vod/videos", "activity/definition"), what the platform offers every user, by id. */
    private static final Map<String, Map<Long, JsonObject>> platformItems = new LinkedHashMap<>();
    /** Per post or comment ("social_update/<id>", "comment/<id>", ...), the ids of the users who like it. */
    private static final Map<String, Set<Long>> likers = new LinkedHashMap<>();

    private BackendServer() {
    }

    public static synchronized void start(int port) throws IOException {
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", BackendServer::handle);
        server.start();
    }

    public static void stop() {
        HttpServer running;
        synchronized (BackendServer.class) {
            running = server;
            server = null;
        }
        // Outside the lock: stopping waits for the request in hand, whose handler takes the lock.
        if (running != null) {
            running.stop(0);
        }
        synchronized (BackendServer.class) {
            users.clear();
            passwords.clear();
            removedAccounts.clear();
            images.clear();
            clubs.clear();
            items.clear();
            eventBookings.clear();
            eventWaitingLists.clear();
            memberships.clear();
            installs.clear();
            likers.clear();
            platformItems.clear();
            newClubFeatures.clear();
            plannedItems.clear();
            qrCodes.clear();
            lfSessions.clear();
        }
    }

    /** Adds a code the platform printed: [content] stands for [type] ("activity", "lfconnect", ...), [id] and [value]. */
    public static synchronized void addQrCode(String content, String type, long id, String value) {
        JsonObject mapping = new JsonObject();
        mapping.addProperty("type", type);
        mapping.addProperty("id", id);
        mapping.addProperty("value", value);
        qrCodes.put(content, mapping);
    }

    /** Adds a club to the shared list, as the platform's admins would; gives back its id. */
    public static synchronized long addClub(JsonObject club) {
        long id = club.has("id") ? club.get("id").getAsLong() : ids.incrementAndGet();
        club.addProperty("id", id);
        club.addProperty("club_id", id);
        clubs.put(id, club);
        return id;
    }

    /** Makes the user (as addMember gives it back) a member of one more club, named [name], as its staff would; gives back its id. */
    public static synchronized long joinNewClub(JsonObject user, String name) {
        JsonObject club = newClub();
        club.addProperty("name", name);
        join(user, clubs.get(addClub(club)));
        return club.get("id").getAsLong();
    }

    /**
     * Adds an item to a user's resource ("group", "challenge", ...) as it is given, under its own id,
     * as a club's staff would set it up for that member; gives back the item.
     */
    public static synchronized JsonObject addItem(String email, String resource, JsonObject item) {
        addItem(email, resource, item, null);
        return item;
    }

    /** Stores a microservice item ("habits") of the member under its guid, as the member's other device would have sent it. */
    public static synchronized void addGuidItem(String email, String resource, JsonObject item) {
        for (JsonObject user : users.values()) {
            if (user.get("email").getAsString().equalsIgnoreCase(email)) {
                long userId = user.get("id").getAsLong();
                String guid = item.get("guid").getAsString();
                item.addProperty("user_id", userId);
                guidItems.computeIfAbsent(userId, k -> new LinkedHashMap<>()).computeIfAbsent(resource, k -> new LinkedHashMap<>()).put(guid, item);
                guidUpdated.put(userId + "/" + resource + "/" + guid, System.currentTimeMillis());
            }
        }
    }

    /** Adds a class to the club's schedule, as its staff would; gives back its id. */
    public static synchronized long addEvent(long clubId, JsonObject event) {
        long id = ids.incrementAndGet();
        event.addProperty("id", id);
        clubItems.computeIfAbsent(clubId, k -> new LinkedHashMap<>()).computeIfAbsent("event", k -> new LinkedHashMap<>()).put(id, event);
        return id;
    }

    /** Switches features on ("enable_community", ...) for the clubs addMember creates from now on, as their staff would. */
    public static synchronized void offerFeatures(String... features) {
        newClubFeatures.addAll(List.of(features));
    }

    /** Adds an item to what the platform offers every user ("vod/videos", "activity/definition"), as its editors would. */
    public static synchronized void addPlatformItem(String resource, JsonObject item) {
        long id = item.has("id") ? item.get("id").getAsLong() : ids.incrementAndGet();
        platformItems.computeIfAbsent(resource, k -> new LinkedHashMap<>()).put(id, item);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.equals("/ip")) {
                send(exchange, 200, exchange.getRemoteAddress().getAddress().getHostAddress(), "text/plain");
                return;
            }
            if (path.equals("/lfconnect/connect")) {
                // The connect page: the member and equipment of the session the scan made.
                String owner;
                synchronized (BackendServer.class) {
                    owner = lfSessions.get(parseQuery(exchange.getRequestURI().getRawQuery()).get("session_id"));
                }
                send(exchange, owner == null ? 404 : 200, owner == null ? "Unknown session" : "Connect user/equipment " + owner, "text/html");
                return;
            }
            if (path.startsWith("/thumb/") && path.contains("/images/")) {
                // A thumbnail (/thumb/<quality>/<image address>) of a stored image: the image itself.
                path = path.substring(path.lastIndexOf("/images/"));
            }
            if (path.startsWith("/images/")) {
                byte[] image;
                synchronized (BackendServer.class) {
                    image = images.get(path);
                }
                if (image == null) {
                    error(exchange, 404, "not_found", "No image " + path);
                } else {
                    sendBytes(exchange, 200, image, "image/jpeg");
                }
                return;
            }
            String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            if (contentType.startsWith("multipart/form-data") && path.matches("^/api/v\\d+/image$")) {
                // An upload: the file of the multipart body is kept and served under its address.
                byte[] upload;
                try (InputStream in = exchange.getRequestBody()) {
                    upload = filePart(in.readAllBytes(), contentType.replaceFirst(".*boundary=", ""));
                }
                JsonObject result = new JsonObject();
                synchronized (BackendServer.class) {
                    if (authenticate(exchange) == null) {
                        error(exchange, 401, "login_error", "Wrong e-mail address or password");
                        return;
                    }
                    long id = ids.incrementAndGet();
                    String url = "/images/" + id + ".jpg";
                    images.put(url, upload);
                    result.addProperty("id", id);
                    result.addProperty("url", url);
                }
                ok(exchange, result);
                return;
            }
            String[] parts = path.replaceFirst("^/(api/v\\d+|ms)/", "").split("/");
            if (path.equals(path.replaceFirst("^/(api/v\\d+|ms)/", ""))) {
                error(exchange, 404, "not_found", "No such endpoint: " + path);
                return;
            }
            String method = exchange.getRequestMethod();
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            JsonElement body = readBody(exchange);
            synchronized (BackendServer.class) {
                route(exchange, method, parts, query, body);
            }
        } catch (RuntimeException e) {
            error(exchange, 500, "unexpected", String.valueOf(e.getMessage()));
        }
    }

    /** The content of a multipart body's first part: between its blank line and the next boundary. */
    private static byte[] filePart(byte[] body, String boundary) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int start = text.indexOf("\r\n\r\n") + 4;
        int end = text.indexOf("\r\n--" + boundary, start);
        return text.substring(start, end < 0 ? text.length() : end).getBytes(StandardCharsets.ISO_8859_1);
    }

    /** Stores an image as an upload would; gives back its address. */
    public static synchronized String addImage(byte[] image) {
        String url = "/images/" + ids.incrementAndGet() + ".jpg";
        images.put(url, image);
        return url;
    }

    private static void route(HttpExchange exchange, String method, String[] parts, Map<String, String> query,
                              JsonElement body) throws IOException {
        if (parts[0].equals("user") && parts.length == 1 && (method.equals("PUT") || method.equals("POST"))) {
            signUp(exchange, body);
            return;
        }
        JsonObject user = authenticate(exchange);
        if (user == null) {
            if (removedAccounts.contains(loginName(exchange))) {
                error(exchange, 401, "account_error", "This account has been removed");
            } else {
                error(exchange, 401, "login_error", "Wrong e-mail address or password");
            }
            return;
        }
        long userId = user.get("id").getAsLong();
        if (query.containsKey("act_as_user") && !"0".equals(query.get("act_as_user"))) {
            userId = Long.parseLong(query.get("act_as_user"));
        }
        // A coach working in a client's diary names the client.
        if (query.containsKey("client_user_id")) {
            userId = Long.parseLong(query.get("client_user_id"));
        }
        if (parts[0].equals("habits") || parts[0].equals("training-sessions")) {
            guidResource(exchange, method, parts, query, body, userId);
            return;
        }
        String joined = String.join("/", parts);
        if (joined.startsWith("activity/definition") && method.equals("GET") && platformDefinitions(exchange, parts, query, userId)) {
            return;
        }
        if (platformItems.containsKey(joined) && method.equals("GET")) {
            ok(exchange, page(platformItems.get(joined).values().stream().collect(JsonArray::new, JsonArray::add, JsonArray::addAll), query));
            return;
        }
        if (SINGLETON_RESOURCES.contains(joined)) {
            singleton(exchange, method, joined, query, body, userId);
            return;
        }
        if (joined.equals("user/current/food/history") && method.equals("GET")) {
            foodHistory(exchange, query, user, userId);
            return;
        }
        if (parts[0].equals("user") && parts.length >= 2 && parts[1].equals("current")) {
            if (method.equals("GET") && parts.length == 2) {
                logIn(exchange, query, user);
            } else if (method.equals("GET")) {
                ok(exchange, user);
            } else if (method.equals("DELETE")) {
                // Removes the account; its e-mail address is remembered as removed.
                String email = user.get("email").getAsString().toLowerCase();
                users.remove(user.get("id").getAsLong());
                passwords.remove(email);
                items.remove(user.get("id").getAsLong());
                removedAccounts.add(email);
                ok(exchange, new JsonObject());
            } else if (body == null || !body.isJsonObject()) {
                error(exchange, 400, "body_required", "A JSON object is needed");
            } else {
                JsonObject changes = body.getAsJsonObject();
                changes.remove("id");
                changes.remove("password");
                String oldEmail = user.get("email").getAsString().toLowerCase();
                if (changes.has("email") && !changes.get("email").getAsString().equalsIgnoreCase(oldEmail)) {
                    String newEmail = changes.get("email").getAsString().toLowerCase();
                    if (passwords.containsKey(newEmail)) {
                        error(exchange, 409, "email_in_use", "This e-mail address is in use");
                        return;
                    }
                    passwords.put(newEmail, passwords.remove(oldEmail));
                }
                for (String key : changes.keySet()) {
                    user.add(key, changes.get(key));
                }
                ok(exchange, user);
            }
            return;
        }
        if (parts[0].equals("user") && parts.length == 2 && parts[1].equals("search")) {
            // Users whose name or e-mail address holds the query, in short.
            String q = query.getOrDefault("q", "").toLowerCase();
            JsonArray result = new JsonArray();
            for (JsonObject other : users.values()) {
                String names = (text(other, "username") + " " + text(other, "firstname") + " "
                        + text(other, "lastname") + " " + text(other, "email")).toLowerCase();
                if (names.contains(q)) {
                    JsonObject compact = new JsonObject();
                    compact.add("id", other.get("id"));
                    compact.addProperty("avatar", text(other, "avatar"));
                    compact.addProperty("full_name", (text(other, "firstname") + " " + text(other, "lastname")).trim());
                    compact.addProperty("email", text(other, "email"));
                    result.add(compact);
                }
            }
            ok(exchange, page(result, query));
            return;
        }
        if (joined.equals("club_member/connect") && method.equals("PUT")) {
            connectMember(exchange, body, user);
            return;
        }
        if (parts[0].equals("club")) {
            clubs(exchange, method, parts, query, body, user);
            return;
        }
        if (parts[0].equals("user") && parts.length == 3 && parts[2].equals("stats") && method.equals("GET")) {
            userStats(exchange, Long.parseLong(parts[1]));
            return;
        }
        if (parts[0].equals("club_member") && (parts.length == 1 && method.equals("POST") || parts.length == 2 && method.equals("PUT"))) {
            clubMember(exchange, parts, query, body, user, userId);
            return;
        }
        if (parts.length >= 4 && joined.startsWith("coach/client/") && parts[3].equals("activation")) {
            activation(exchange, method, Long.parseLong(parts[2]), parts.length == 5, userId);
            return;
        }
        if (parts[0].equals("user") && parts.length == 3 && parts[2].equals("profile") && method.equals("GET")) {
            userProfile(exchange, Long.parseLong(parts[1]), user);
            return;
        }
        if ((parts[0].equals("social_update") || parts[0].equals("message") || parts[0].equals("comment") || parts[0].equals("user")) && parts.length == 3 && parts[2].startsWith("like")) {
            likes(exchange, method, parts, query, user.get("id").getAsLong());
            return;
        }
        if (parts[0].equals("like") && parts.length == 1 && method.equals("GET")) {
            // The likers of a profile ("entity_id" is the user's id).
            likes(exchange, method, new String[]{"user", query.get("entity_id"), "likes"}, query, userId);
            return;
        }
        if (parts[0].equals("group_member") && parts.length == 1 && method.equals("GET")) {
            groupMembers(exchange, query);
            return;
        }
        if (parts[0].equals("challenge") && parts.length == 2 && parts[1].equals("joined") && method.equals("GET")) {
            joinedChallenges(exchange, query, userId);
            return;
        }
        if (parts[0].equals("event") && parts.length == 1 && method.equals("GET")) {
            bookedEvents(exchange, userId);
            return;
        }
        if (joined.equals("qrcode/mapping") && method.equals("GET")) {
            qrCodeMapping(exchange, query);
            return;
        }
        if (joined.equals("qrcode") && method.equals("PUT")) {
            lfConnect(exchange, body, userId);
            return;
        }
        if (joined.equals("member_credit/adjustment") && method.equals("POST") || joined.equals("member_credit/history") && method.equals("GET")) {
            memberCredit(exchange, joined, query, body, userId);
            return;
        }
        if (parts[0].equals("member_coach") && memberCoach(exchange, method, parts, query, body, userId)) {
            return;
        }
        if (joined.startsWith("coach_profile/user/") && parts.length == 3 && method.equals("GET")) {
            coachProfile(exchange, Long.parseLong(parts[2]), query);
            return;
        }
        if (joined.equals("payment/iab") && method.equals("POST") && body != null && body.isJsonObject()) {
            coachMembership(body.getAsJsonObject());
        }
        resource(exchange, method, parts, query, body, userId);
    }

    /**
     * A store purchase of a coach membership (developerPayload "coaching_membership:<club id>")
     * gives that club the bought product and its client count.
     */
    private static void coachMembership(JsonObject purchase) {
        String payload = text(purchase, "developerPayload");
        JsonObject club = payload.startsWith("coaching_membership:") ? clubs.get(Long.parseLong(payload.substring(20))) : null;
        Integer maxClients = COACH_MEMBERSHIP_CLIENTS.get(text(purchase, "productId"));
        if (club != null && maxClients != null) {
            JsonObject membership = new JsonObject();
            membership.addProperty("type", text(purchase, "productId"));
            membership.addProperty("max_clients", maxClients);
            club.add("coach_app_membership", membership);
        }
    }

    private static void signUp(HttpExchange exchange, JsonElement body) throws IOException {
        JsonObject json = body != null && body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
        String email = json.has("email") ? json.get("email").getAsString().trim() : "";
        String password = json.has("password") ? json.get("password").getAsString() : "";
        if (email.isEmpty()) {
            error(exchange, 400, "email_required", "An e-mail address is needed");
        } else if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            error(exchange, 400, "email_invalid", "Not an e-mail address");
        } else if (password.isEmpty()) {
            error(exchange, 400, "password_required", "A password is needed");
        } else if (password.length() < 6) {
            error(exchange, 400, "password_too_short", "The password is too short");
        } else if (passwords.containsKey(email.toLowerCase())) {
            error(exchange, 409, "email_in_use", "This e-mail address is in use");
        } else {
            // A freemium coach's sign-up also registers the coach's business: a club named after
            // it, holding the business's phone and the survey answers, which the new user coaches.
            JsonElement business = json.remove("freemium_coach");
            JsonObject user = createUser(json, email, password);
            if (business != null && business.isJsonObject()) {
                JsonObject club = newClub();
                business.getAsJsonObject().entrySet().forEach(field -> club.add(field.getKey(), field.getValue()));
                club.addProperty("name", text(club, "business_name"));
                club.addProperty("phone", text(club, "business_phone"));
                club.addProperty("freemium_coaching", true);
                join(user, clubs.get(addClub(club)));
                coach(user, club.get("id").getAsLong());
            }
            ok(exchange, user);
        }
    }

    /** Adds an account for the e-mail address as the platform does on sign-up. */
    private static JsonObject createUser(JsonObject json, String email, String password) {
        long id = ids.incrementAndGet();
        JsonObject user = json.deepCopy();
        user.remove("password");
        user.addProperty("id", id);
        user.addProperty("member_id", id);
        user.addProperty("email", email);
        if (!user.has("username")) {
            user.addProperty("username", email);
        }
        // What the platform fills in for a new account.
        user.addProperty("username_url", user.get("username").getAsString().replaceAll("[^A-Za-z0-9]", ""));
        user.addProperty("cover_image", "");
        user.addProperty("activated", 1);
        user.addProperty("timestamp_edit", System.currentTimeMillis() / 1000);
        if (!user.has("lang")) {
            user.addProperty("lang", "en");
        }
        if (!user.has("timezone")) {
            user.addProperty("timezone", "UTC");
        }
        user.add("club_ids", new JsonArray());
        user.add("club_members", new JsonArray());
        users.put(id, user);
        passwords.put(email.toLowerCase(), password);
        return user;
    }

    /** The items of a resource ("plan", "activity", "training-sessions", ...) stored for the user with the e-mail address. */
    public static synchronized List<JsonObject> stored(String email, String resource) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject user : users.values()) {
            if (user.get("email").getAsString().equalsIgnoreCase(email)) {
                result.addAll(items.getOrDefault(user.get("id").getAsLong(), Map.of()).getOrDefault(resource, Map.of()).values());
                result.addAll(guidItems.getOrDefault(user.get("id").getAsLong(), Map.of()).getOrDefault(resource, Map.of()).values());
            }
        }
        return result;
    }

    /**
     * Adds an account that is a member of a new club, as a club's staff would sign a member up;
     * the club has the fields the platform always sends. Gives back the user (the one already
     * signed up, when the e-mail address has an account).
     */
    public static synchronized JsonObject addMember(String email, String password) {
        for (JsonObject user : users.values()) {
            if (user.get("email").getAsString().equalsIgnoreCase(email)) {
                return user;
            }
        }
        JsonObject user = createUser(new JsonObject(), email, password);
        join(user, clubs.get(addClub(newClub())));
        storePlannedItems(user);
        return user;
    }

    /** A club with the fields the platform always sends, offering the features new clubs offer. */
    private static JsonObject newClub() {
        JsonObject club = new JsonObject();
        String[][] fields = {{"url_id", "club"}, {"name", "Club"}, {"domain", "club.example.org"},
            {"android_application_id", ""}, {"ios_app_id", ""}, {"country_code", "NL"}, {"street_name", "Main street"},
            {"formatted_address", "Main street 1, Amsterdam"}, {"lang", "en"}};
        for (String[] field : fields) {
            club.addProperty(field[0], field[1]);
        }
        JsonObject features = new JsonObject();
        newClubFeatures.forEach(feature -> features.addProperty(feature, true));
        club.add("features", features);
        return club;
    }

    /**
     * Adds an item to a resource ("activity", "activity/definition", ...) of the member with that
     * e-mail address, as a club's staff would plan or set up one for them; with [ofClub], the item
     * is the club's (its "club_id"), made by its staff; with null, it is stored as given. A member
     * added later gets it when added. Gives back the item's id.
     */
    public static synchronized long addItem(String email, String resource, JsonObject item, Boolean ofClub) {
        long id = item.has("id") ? item.get("id").getAsLong() : ids.incrementAndGet();
        item.addProperty("id", id);
        plannedItems.computeIfAbsent(email.toLowerCase(), k -> new ArrayList<>()).add(new Object[]{resource, item, ofClub});
        for (JsonObject user : users.values()) {
            if (user.get("email").getAsString().equalsIgnoreCase(email)) {
                storePlannedItems(user);
            }
        }
        return id;
    }

    private static void storePlannedItems(JsonObject user) {
        List<Object[]> planned = plannedItems.remove(user.get("email").getAsString().toLowerCase());
        for (Object[] entry : planned == null ? List.<Object[]>of() : planned) {
            JsonObject item = (JsonObject) entry[1];
            if (Boolean.TRUE.equals(entry[2])) {
                item.add("club_id", user.getAsJsonArray("club_ids").get(0));
                item.addProperty("user_id", 0);
            } else if (entry[2] != null) {
                item.add("user_id", user.get("id"));
            }
            if (entry[0].equals("coach/client") && !item.has("coach_id")) {
                // A coach's client names its coach: the coach's membership of the client's club.
                for (JsonElement membership : user.getAsJsonArray("club_members")) {
                    if (membership.getAsJsonObject().get("club_id").equals(item.get("club_id"))) {
                        item.add("coach_id", membership.getAsJsonObject().get("id"));
                    }
                }
            }
            items.computeIfAbsent(user.get("id").getAsLong(), k -> new LinkedHashMap<>())
                    .computeIfAbsent((String) entry[0], k -> new LinkedHashMap<>()).put(item.get("id").getAsLong(), item);
            itemUpdated.put(user.get("id").getAsLong() + "/" + entry[0] + "/" + item.get("id").getAsLong(), System.currentTimeMillis());
        }
    }

    /**
     * Adds an account without a club, and registers in the club (made when missing) a membership
     * with the given identifier, as a club's staff would: the member connects the account to it.
     */
    public static synchronized JsonObject addMembership(String email, String password, long clubId, String key,
                                                        String value) {
        if (!clubs.containsKey(clubId)) {
            JsonObject club = newClub();
            club.addProperty("id", clubId);
            addClub(club);
        }
        memberships.computeIfAbsent(clubId, k -> new ArrayList<>()).add(Set.of(key + "=" + value));
        return createUser(new JsonObject(), email, password);
    }

    /** Joins the user to the club holding a membership with all the identifiers sent. */
    private static void connectMember(HttpExchange exchange, JsonElement body, JsonObject user) throws IOException {
        Set<String> identifiers = new HashSet<>();
        if (body != null && body.isJsonObject() && body.getAsJsonObject().has("identifiers")) {
            for (JsonElement identifier : body.getAsJsonObject().getAsJsonArray("identifiers")) {
                JsonObject pair = identifier.getAsJsonObject();
                identifiers.add(text(pair, "key") + "=" + text(pair, "value"));
            }
        }
        for (Map.Entry<Long, List<Set<String>>> club : memberships.entrySet()) {
            for (Set<String> membership : club.getValue()) {
                if (!identifiers.isEmpty() && identifiers.containsAll(membership)) {
                    join(user, clubs.get(club.getKey()));
                    ok(exchange, user);
                    return;
                }
            }
        }
        error(exchange, 404, "club_member_not_found", "No club membership with these details");
    }

    private static void join(JsonObject user, JsonObject club) {
        JsonArray clubIds = user.getAsJsonArray("club_ids");
        if (!clubIds.contains(club.get("id"))) {
            clubIds.add(club.get("id"));
            JsonObject member = new JsonObject();
            member.addProperty("id", ids.incrementAndGet());
            member.add("club_id", club.get("id"));
            member.addProperty("role", "member");
            member.addProperty("status", "active");
            member.addProperty("active", true);
            user.getAsJsonArray("club_members").add(member);
        }
    }

    /**
     * Adds an account that coaches at a new club, as the platform registers a club's coach: its
     * "jalmerio_ids" name the clubs it coaches, where it may add and change members. Gives back the user.
     */
    public static synchronized JsonObject addCoach(String email, String password) {
        JsonObject user = addMember(email, password);
        coach(user, user.getAsJsonArray("club_ids").get(0).getAsLong());
        return user;
    }

    /** Makes the user the coach of the club, with the permissions to add and change its members. */
    private static void coach(JsonObject user, long clubId) {
        JsonArray coached = new JsonArray();
        coached.add(clubId);
        user.add("jalmerio_ids", coached);
        JsonObject permissions = new JsonObject();
        permissions.addProperty("create_member", true);
        permissions.addProperty("edit_member", true);
        singletons.put(user.get("id").getAsLong() + "/member_permission/" + clubId, permissions);
    }

    /**
     * A coach adds a member to a club it coaches (POST): the member gets an account that waits for
     * its activation (no password yet) and becomes one of the coach's clients; the answer names
     * the member and user ids. PUT club_member/<member id> changes one of the coach's clients.
     */
    private static void clubMember(HttpExchange exchange, String[] parts, Map<String, String> query, JsonElement body,
                                   JsonObject coach, long userId) throws IOException {
        if (body == null || !body.isJsonObject()) {
            error(exchange, 400, "body_required", "A JSON object is needed");
            return;
        }
        Map<Long, JsonObject> clients = items.computeIfAbsent(userId, k -> new LinkedHashMap<>())
                .computeIfAbsent("coach/client", k -> new LinkedHashMap<>());
        if (parts.length == 2) {
            JsonObject client = coachClient(userId, Long.parseLong(parts[1]));
            if (client == null) {
                error(exchange, 404, "club_member_not_found", "No client " + parts[1]);
                return;
            }
            body.getAsJsonObject().entrySet().forEach(field -> client.add(field.getKey(), field.getValue()));
            client.addProperty("timestamp_edit", System.currentTimeMillis() / 1000);
            ok(exchange, client);
            return;
        }
        JsonObject club = clubs.get(Long.parseLong(query.getOrDefault("club_id", "0")));
        JsonArray coached = coach.getAsJsonArray("jalmerio_ids");
        if (club == null || coached == null || !coached.contains(club.get("id"))) {
            error(exchange, 403, "not_a_coach", "Not a coach of club " + query.get("club_id"));
            return;
        }
        JsonObject client = body.getAsJsonObject().deepCopy();
        String email = text(client, "email");
        if (passwords.containsKey(email.toLowerCase())) {
            error(exchange, 409, "email_in_use", "This e-mail address is in use");
            return;
        }
        JsonObject member = createUser(client.deepCopy(), email, "");
        passwords.remove(email.toLowerCase());
        join(member, club);
        JsonArray memberships = member.getAsJsonArray("club_members");
        long memberId = memberships.get(memberships.size() - 1).getAsJsonObject().get("id").getAsLong();
        for (JsonElement membership : coach.getAsJsonArray("club_members")) {
            if (membership.getAsJsonObject().get("club_id").equals(club.get("id"))) {
                client.add("coach_id", membership.getAsJsonObject().get("id"));
            }
        }
        long id = ids.incrementAndGet();
        client.addProperty("id", id);
        client.addProperty("member_id", memberId);
        client.add("user_id", member.get("id"));
        client.add("club_id", club.get("id"));
        client.addProperty("is_pending", true);
        client.addProperty("timestamp_created", System.currentTimeMillis() / 1000);
        client.addProperty("timestamp_edit", System.currentTimeMillis() / 1000);
        clients.put(id, client);
        JsonObject result = new JsonObject();
        result.addProperty("member_id", memberId);
        result.add("user_id", member.get("id"));
        result.addProperty("user_activation_pending", true);
        ok(exchange, result);
    }

    /**
     * POST member_credit/adjustment adds the amount (removes it when negative) to the member's credit of
     * that type, with the new expiration date when one is sent, and keeps the change (amount, description,
     * timestamp in seconds); GET member_credit/history lists the credit's changes made since "from".
     */
    private static void memberCredit(HttpExchange exchange, String joined, Map<String, String> query, JsonElement body,
                                     long userId) throws IOException {
        Map<String, Map<Long, JsonObject>> store = items.computeIfAbsent(userId, k -> new LinkedHashMap<>());
        Map<Long, JsonObject> history = store.computeIfAbsent("member_credit/history", k -> new LinkedHashMap<>());
        if (joined.endsWith("history")) {
            JsonArray result = new JsonArray();
            for (JsonObject change : history.values()) {
                if (matches(change, query) && change.get("timestamp").getAsLong() >= Long.parseLong(query.getOrDefault("from", "0"))) {
                    result.add(change);
                }
            }
            ok(exchange, result);
            return;
        }
        JsonObject change = body.getAsJsonObject().deepCopy();
        Map<String, String> names = Map.of("club_id", text(change, "club_id"), "member_id", text(change, "member_id"),
                "credit_type", text(change, "credit_type"));
        for (JsonObject credit : store.getOrDefault("member_credit", Map.of()).values()) {
            if (matches(credit, names)) {
                credit.addProperty("amount", credit.get("amount").getAsInt() + change.get("amount").getAsInt());
                if (change.has("expiration_date")) {
                    credit.add("expiration_date", change.get("expiration_date"));
                }
                long id = ids.incrementAndGet();
                change.addProperty("id", id);
                change.addProperty("timestamp", System.currentTimeMillis() / 1000);
                history.put(id, change);
                ok(exchange, credit);
                return;
            }
        }
        error(exchange, 404, "not_found", "No such credit of member " + text(change, "member_id"));
    }

    /**
     * A coach's link to one of its clients (the coach/client item, under its id, with the client's club,
     * member and coach ids): GET member_coach lists the links of the member the query names, PUT sets a
     * link's diary_privacy, and DELETE member_coach/<id> ends it, so the member is no longer the coach's
     * client. False when the request names none of the user's clients (a member's own links to coaches
     * stay in its store).
     */
    private static boolean memberCoach(HttpExchange exchange, String method, String[] parts, Map<String, String> query,
                                       JsonElement body, long userId) throws IOException {
        Map<Long, JsonObject> clients = items.getOrDefault(userId, Map.of()).getOrDefault("coach/client", new LinkedHashMap<>());
        if (method.equals("DELETE") && parts.length == 2) {
            if (clients.remove(Long.parseLong(parts[1])) == null) {
                return false;
            }
            ok(exchange, new JsonObject());
            return true;
        }
        JsonObject sent = body != null && body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
        Map<String, String> names = method.equals("GET") ? query
                : Map.of("club_id", text(sent, "club_id"), "member_id", text(sent, "member_id"));
        JsonArray links = new JsonArray();
        for (JsonObject client : clients.values()) {
            if (client.has("member_id") && client.has("club_id") && matches(client, names)) {
                if (sent.has("diary_privacy")) {
                    client.add("diary_privacy", sent.get("diary_privacy"));
                }
                JsonObject link = new JsonObject();
                for (String field : new String[] {"id", "club_id", "member_id", "coach_id", "diary_privacy"}) {
                    link.add(field, client.get(field));
                }
                links.add(link);
            }
        }
        if (links.isEmpty() || method.equals("DELETE")) {
            return false;
        }
        ok(exchange, method.equals("GET") ? links : links.get(0));
        return true;
    }

    /** The coach's client with that member id, or null. */
    private static JsonObject coachClient(long coachId, long memberId) {
        for (JsonObject client : items.getOrDefault(coachId, Map.of()).getOrDefault("coach/client", Map.of()).values()) {
            if (client.has("member_id") && client.get("member_id").getAsLong() == memberId) {
                return client;
            }
        }
        return null;
    }

    /**
     * A pending client's activation: GET makes the link its account is activated with, POST .../email
     * sends the client the invitation with it. A client that is active or has no e-mail address has none.
     */
    private static void activation(HttpExchange exchange, String method, long memberId, boolean email, long userId)
            throws IOException {
        JsonObject client = coachClient(userId, memberId);
        if (!method.equals(email ? "POST" : "GET")) {
            error(exchange, 405, "method_not_allowed", method);
        } else if (client == null) {
            error(exchange, 404, "club_member_not_found", "No client " + memberId);
        } else if (!client.has("is_pending") || !client.get("is_pending").getAsBoolean() || text(client, "email").isEmpty()) {
            error(exchange, 409, "activation_unavailable", "This client can not be activated");
        } else {
            if (!client.has("activation_key")) {
                client.addProperty("activation_key", Long.toHexString(Double.doubleToLongBits(Math.random())));
            }
            JsonObject result = new JsonObject();
            result.addProperty("activation_link", "http://127.0.0.1:" + server.getAddress().getPort() + "/signup/invite/"
                    + text(client, "activation_key"));
            if (email) {
                long now = System.currentTimeMillis() / 1000;
                client.addProperty("last_invite_sent", now);
                if (!client.has("invitation_date")) {
                    client.addProperty("invitation_date", now);
                }
                client.addProperty("timestamp_edit", now);
            }
            ok(exchange, result);
        }
    }

    /** Records that the account logged in on another install, as that device would. */
    public static synchronized void addInstall(String email, String installId, String deviceName) {
        installs.computeIfAbsent(email.toLowerCase(), k -> new LinkedHashMap<>()).put(installId, deviceName);
    }

    /**
     * The user, once the asking install counts among the account's installs: a new one is added
     * while there is room, or in place of the install named by swap_install_id; else the answer
     * is "limited_device" with the installs it may swap.
     */
    private static void logIn(HttpExchange exchange, Map<String, String> query, JsonObject user) throws IOException {
        String installId = String.valueOf(exchange.getRequestHeaders().getFirst("App-InstallId"));
        Map<String, String> known = installs.computeIfAbsent(text(user, "email").toLowerCase(), k -> new LinkedHashMap<>());
        if (!known.containsKey(installId)) {
            known.remove(query.getOrDefault("swap_install_id", ""));
            if (known.size() >= DEVICE_LIMIT) {
                JsonArray swappable = new JsonArray();
                known.forEach((id, name) -> {
                    JsonObject install = new JsonObject();
                    install.addProperty("install_id", id);
                    install.addProperty("device_name", name);
                    swappable.add(install);
                });
                String message = "This account is in use on " + DEVICE_LIMIT + " devices";
                JsonObject list = new JsonObject();
                list.add("installs_available_for_swap", swappable);
                JsonObject limited = new JsonObject();
                limited.addProperty("message", message);
                limited.add("device_list", list);
                JsonObject error = new JsonObject();
                error.addProperty("type", "limited_device");
                error.addProperty("message", message);
                JsonArray errors = new JsonArray();
                errors.add(error);
                JsonObject envelope = new JsonObject();
                envelope.addProperty("status", 403);
                envelope.add("errors", errors);
                envelope.add("limited_device", limited);
                send(exchange, 403, envelope.toString(), "application/json");
                return;
            }
            known.put(installId, String.valueOf(exchange.getRequestHeaders().getFirst("App-PhoneModel")));
        }
        // The answer also names the token and session the platform opened for this login.
        JsonObject envelope = new JsonObject();
        envelope.addProperty("status", 200);
        envelope.add("result", user);
        envelope.addProperty("token", java.util.UUID.randomUUID().toString());
        envelope.addProperty("session_id", java.util.UUID.randomUUID().toString());
        send(exchange, 200, envelope.toString(), "application/json");
    }

    /** The Basic credentials as {login, password}, or null when there are none. */
    private static String[] credentials(HttpExchange exchange) {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        if (header == null || !header.startsWith("Basic ")) {
            return null;
        }
        String decoded = new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8);
        int colon = decoded.indexOf(':');
        return colon < 0 ? null : new String[] {decoded.substring(0, colon).toLowerCase(), decoded.substring(colon + 1)};
    }

    private static String loginName(HttpExchange exchange) {
        String[] credentials = credentials(exchange);
        return credentials == null ? "" : credentials[0];
    }

    /** The user named by the Basic credentials, or null when they name no one. */
    private static JsonObject authenticate(HttpExchange exchange) {
        String[] credentials = credentials(exchange);
        if (credentials == null) {
            return null;
        }
        String login = credentials[0];
        String password = credentials[1];
        for (JsonObject user : users.values()) {
            boolean named = login.equals(user.get("email").getAsString().toLowerCase())
                    || login.equals(user.get("username").getAsString().toLowerCase());
            if (named && password.equals(passwords.get(user.get("email").getAsString().toLowerCase()))) {
                return user;
            }
        }
        return null;
    }

    private static void clubs(HttpExchange exchange, String method, String[] parts, Map<String, String> query, JsonElement body,
                              JsonObject user) throws IOException {
        if (parts.length == 1 && method.equals("GET")) {
            // The user's own clubs.
            JsonArray clubIds = user.getAsJsonArray("club_ids");
            JsonArray result = new JsonArray();
            for (JsonObject club : clubs.values()) {
                if (clubIds.contains(club.get("id")) && matches(club, query)) {
                    result.add(club);
                }
            }
            ok(exchange, result);
        } else if (parts.length == 2 && parts[1].equals("search")) {
            double north = Double.parseDouble(query.get("north"));
            double south = Double.parseDouble(query.get("south"));
            double east = Double.parseDouble(query.get("east"));
            double west = Double.parseDouble(query.get("west"));
            JsonArray result = new JsonArray();
            for (JsonObject club : clubs.values()) {
                JsonObject gps = club.getAsJsonObject("gps_location");
                if (gps == null) {
                    continue;
                }
                double lat = gps.get("lat").getAsDouble();
                double lng = gps.get("lng").getAsDouble();
                if (lat <= north && lat >= south && lng <= east && lng >= west) {
                    result.add(club);
                }
            }
            ok(exchange, result);
        } else {
            JsonObject club = clubs.get(Long.parseLong(parts[1]));
            if (club == null) {
                error(exchange, 404, "club_not_found", "No club " + parts[1]);
            } else if (parts.length == 3 && parts[2].equals("events") && method.equals("GET")) {
                clubEvents(exchange, club.get("id").getAsLong(), query, user.get("id").getAsLong());
            } else if (parts.length >= 4 && parts[2].equals("event") && (parts.length == 5 || method.equals("GET"))) {
                clubEvent(exchange, method, club.get("id").getAsLong(), parts, user.get("id").getAsLong());
            } else if (parts.length >= 3 && !parts[2].equals("member")) {
                clubResource(exchange, method, club.get("id").getAsLong(), parts, body);
            } else if (parts.length == 3 && parts[2].equals("member") && method.equals("PUT")) {
                // Joins the user to the club.
                join(user, club);
                ok(exchange, user);
            } else {
                ok(exchange, club);
            }
        }
    }

    /**
     * A resource with one object per user, and per club when the query names one: GET answers the
     * stored object ({} before anything was stored), PUT and POST merge the body into it.
     */
    private static void singleton(HttpExchange exchange, String method, String name, Map<String, String> query,
                                  JsonElement body, long userId) throws IOException {
        String key = userId + "/" + name + "/" + query.getOrDefault("club_id", "");
        JsonObject stored = singletons.computeIfAbsent(key, k -> new JsonObject());
        if (method.equals("GET")) {
            ok(exchange, stored);
        } else if (method.equals("PUT") || method.equals("POST")) {
            if (body == null || !body.isJsonObject()) {
                error(exchange, 400, "body_required", "A JSON object is needed");
                return;
            }
            for (String field : body.getAsJsonObject().keySet()) {
                stored.add(field, body.getAsJsonObject().get(field));
            }
            ok(exchange, stored);
        } else {
            error(exchange, 405, "method_not_allowed", method);
        }
    }

    /**
     * What a club offers all its members ("club/{id}/banner", "club/{id}/goal", ...): a list of
     * items, or one object for "custom_home_screen". Items are stored as posted, with the club id.
     */
    private static void clubResource(HttpExchange exchange, String method, long clubId, String[] parts,
                                     JsonElement body) throws IOException {
        String name = parts[2];
        Long id = parts.length >= 4 ? Long.parseLong(parts[3]) : null;
        Map<Long, JsonObject> store = clubItems.computeIfAbsent(clubId, k -> new LinkedHashMap<>())
                .computeIfAbsent(name, k -> new LinkedHashMap<>());
        boolean single = name.equals("custom_home_screen");
        switch (method) {
            case "GET":
                if (single) {
                    ok(exchange, store.isEmpty() ? new JsonObject() : store.values().iterator().next());
                } else if (id != null) {
                    JsonObject item = store.get(id);
                    if (item == null) {
                        error(exchange, 404, "not_found", "No " + name + " " + id);
                    } else {
                        ok(exchange, item);
                    }
                } else {
                    JsonArray result = new JsonArray();
                    store.values().forEach(result::add);
                    ok(exchange, result);
                }
                break;
            case "PUT":
            case "POST":
                if (body == null || !body.isJsonObject()) {
                    error(exchange, 400, "body_required", "A JSON object is needed");
                    return;
                }
                JsonObject item = body.getAsJsonObject().deepCopy();
                if (single) {
                    id = 0L;
                } else if (id == null) {
                    id = item.has("id") && !item.get("id").isJsonNull() ? item.get("id").getAsLong() : ids.incrementAndGet();
                }
                if (!single) {
                    item.addProperty("id", id);
                }
                item.addProperty("club_id", clubId);
                store.put(id, item);
                ok(exchange, item);
                break;
            case "DELETE":
                if (id == null || store.remove(id) == null) {
                    error(exchange, 404, "not_found", "No " + name + " " + id);
                } else {
                    ok(exchange, new JsonObject());
                }
                break;
            default:
                error(exchange, 405, "method_not_allowed", method);
        }
    }

    /**
     * The microservices' resources named by guid ("habits", "training-sessions"). They answer
     * without the envelope: GET the user's items (those stored after "updated_after" milliseconds
     * when it is given), PUT creates or replaces the item with the guid in the path.
     */
    private static void guidResource(HttpExchange exchange, String method, String[] parts, Map<String, String> query,
                                     JsonElement body, long userId) throws IOException {
        String name = parts[0];
        Map<String, JsonObject> store = guidItems.computeIfAbsent(userId, k -> new LinkedHashMap<>())
                .computeIfAbsent(name, k -> new LinkedHashMap<>());
        if (method.equals("GET") && parts.length == 1) {
            long after = Long.parseLong(query.getOrDefault("updated_after", "0"));
            JsonArray result = new JsonArray();
            for (Map.Entry<String, JsonObject> entry : store.entrySet()) {
                if (guidUpdated.getOrDefault(userId + "/" + name + "/" + entry.getKey(), 0L) > after) {
                    result.add(entry.getValue());
                }
            }
            send(exchange, 200, result.toString(), "application/json");
        } else if (method.equals("PUT") && parts.length == 2) {
            if (body == null || !body.isJsonObject()) {
                error(exchange, 400, "body_required", "A JSON object is needed");
                return;
            }
            JsonObject item = body.getAsJsonObject().deepCopy();
            item.addProperty("guid", parts[1]);
            item.addProperty("user_id", userId);
            store.put(parts[1], item);
            guidUpdated.put(userId + "/" + name + "/" + parts[1], System.currentTimeMillis());
            send(exchange, 200, item.toString(), "application/json");
        } else {
            error(exchange, 405, "method_not_allowed", method + " " + String.join("/", parts));
        }
    }

    private static void resource(HttpExchange exchange, String method, String[] parts, Map<String, String> query,
                                 JsonElement body, long userId) throws IOException {
        // The last numeric segment is the item id; the segments before it name the resource.
        Long id = null;
        List<String> names = new ArrayList<>();
        for (String part : parts) {
            if (part.matches("\\d+")) {
                id = Long.parseLong(part);
            } else {
                names.add(part);
            }
        }
        String name = String.join("/", names);
        Map<Long, JsonObject> store = items.computeIfAbsent(userId, k -> new LinkedHashMap<>())
                .computeIfAbsent(name, k -> new LinkedHashMap<>());
        switch (method) {
            case "GET":
                if (id != null) {
                    JsonObject item = store.get(id);
                    if (item == null) {
                        error(exchange, 404, "not_found", "No " + name + " " + id);
                    } else {
                        ok(exchange, withLikes(name, item, userId));
                    }
                } else {
                    // A "changed since" download gets only the items stored since sync_from (seconds): since the
                    // user's last download of the resource, when that is the moment sync_from names.
                    long syncFrom = Long.parseLong(query.getOrDefault("sync_from", "-1"));
                    long last = downloaded.getOrDefault(userId + "/" + name, 0L);
                    long since = syncFrom < 0 ? -1 : last / 1000 == syncFrom ? last : syncFrom * 1000;
                    downloaded.put(userId + "/" + name, System.currentTimeMillis());
                    JsonArray result = new JsonArray();
                    for (Map.Entry<Long, JsonObject> entry : store.entrySet()) {
                        if (matches(entry.getValue(), query) && itemUpdated.getOrDefault(userId + "/" + name + "/" + entry.getKey(), 0L) >= since) {
                            result.add(withLikes(name, entry.getValue(), userId));
                        }
                    }
                    ok(exchange, page(result, query));
                }
                break;
            case "PUT":
            case "POST":
                if (body == null || !body.isJsonObject()) {
                    error(exchange, 400, "body_required", "A JSON object is needed");
                    return;
                }
                JsonObject item = body.getAsJsonObject().deepCopy();
                // Without an id in the path, an id in the body names the item to change.
                if (id == null && item.has("id") && !item.get("id").isJsonNull()
                        && store.containsKey(item.get("id").getAsLong())) {
                    id = item.get("id").getAsLong();
                }
                if (id == null) {
                    id = ids.incrementAndGet();
                } else if (store.containsKey(id)) {
                    JsonObject merged = store.get(id).deepCopy();
                    for (String key : item.keySet()) {
                        merged.add(key, item.get(key));
                    }
                    item = merged;
                }
                item.addProperty("id", id);
                item.addProperty("user_id", userId);
                if (name.equals("food") && !item.has("url")) {
                    // A stored food gets its address, where it is served.
                    item.addProperty("url", "food/" + id);
                }
                if (name.equals("comment") && !item.has("timestamp")) {
                    authored(item, users.get(userId));
                }
                store.put(id, item);
                itemUpdated.put(userId + "/" + name + "/" + id, System.currentTimeMillis());
                ok(exchange, item);
                break;
            case "DELETE":
                if (id == null || store.remove(id) == null) {
                    error(exchange, 404, "not_found", "No " + name + " " + id);
                } else {
                    ok(exchange, new JsonObject());
                }
                break;
            default:
                error(exchange, 405, "method_not_allowed", method);
        }
    }

    /** The coach's professional profile, as the coach stored it (POST or PUT coach_profile). */
    private static void coachProfile(HttpExchange exchange, long coachId, Map<String, String> query) throws IOException {
        for (JsonObject profile : items.getOrDefault(coachId, Map.of()).getOrDefault("coach_profile", Map.of()).values()) {
            if (matches(profile, query)) {
                ok(exchange, profile);
                return;
            }
        }
        error(exchange, 404, "not_found", "No coach_profile of user " + coachId);
    }

    /** A new comment carries its author's name and avatar and when it was posted (seconds). */
    private static void authored(JsonObject comment, JsonObject author) {
        comment.addProperty("username", (text(author, "firstname") + " " + text(author, "lastname")).isBlank()
                ? text(author, "username") : (text(author, "firstname") + " " + text(author, "lastname")).trim());
        comment.addProperty("avatar_url", text(author, "avatar"));
        comment.addProperty("timestamp", System.currentTimeMillis() / 1000);
    }

    /**
     * A user's public profile: name and images from the account, posts counted from their social
     * updates, followers and followings from the "user/following" items (the followed user's id).
     */
    /** A user's activity totals over all time: kcal, minutes and distance of their done activities. */
    private static void userStats(HttpExchange exchange, long id) throws IOException {
        double kcal = 0;
        double seconds = 0;
        double distance = 0;
        for (JsonObject activity : items.getOrDefault(id, Map.of()).getOrDefault("activity", Map.of()).values()) {
            if (text(activity, "done").matches("1|true")) {
                kcal += activity.has("kcal") ? activity.get("kcal").getAsDouble() : 0;
                seconds += activity.has("duration") ? activity.get("duration").getAsDouble() : 0;
                distance += activity.has("distance") ? activity.get("distance").getAsDouble() : 0;
            }
        }
        JsonObject stats = new JsonObject();
        stats.addProperty("kcal", Math.round(kcal));
        stats.addProperty("min", Math.round(seconds / 60));
        stats.addProperty("km", Math.round(distance));
        ok(exchange, stats);
    }

    private static void userProfile(HttpExchange exchange, long id, JsonObject viewer) throws IOException {
        JsonObject user = users.get(id);
        if (user == null) {
            error(exchange, 404, "not_found", "No user " + id);
            return;
        }
        int followers = 0;
        boolean viewerFollows = false;
        for (Map.Entry<Long, Map<String, Map<Long, JsonObject>>> entry : items.entrySet()) {
            if (entry.getValue().getOrDefault("user/following", Map.of()).containsKey(id)) {
                followers++;
                viewerFollows |= entry.getKey() == viewer.get("id").getAsLong();
            }
        }
        Map<String, Map<Long, JsonObject>> own = items.getOrDefault(id, Map.of());
        JsonObject profile = new JsonObject();
        profile.addProperty("user_id", id);
        profile.addProperty("full_name", (text(user, "firstname") + " " + text(user, "lastname")).trim());
        profile.addProperty("gender", text(user, "gender"));
        profile.addProperty("avatar", text(user, "avatar"));
        profile.addProperty("cover", text(user, "cover_image"));
        profile.addProperty("cp", own.getOrDefault("social_update", Map.of()).size());
        profile.addProperty("fc", followers);
        profile.addProperty("fgc", own.getOrDefault("user/following", Map.of()).size());
        profile.addProperty("isnf", viewerFollows);
        profile.addProperty("isnfi", own.getOrDefault("user/following", Map.of()).containsKey(viewer.get("id").getAsLong()));
        profile.addProperty("is_pro", user.has("is_pro") && user.get("is_pro").getAsBoolean());
        ok(exchange, profile);
    }

    /** PUT .../like and DELETE .../like like and unlike a post or comment; GET .../likes pages its likers, in short. */
    private static void likes(HttpExchange exchange, String method, String[] parts, Map<String, String> query, long userId)
            throws IOException {
        Set<Long> liked = likers.computeIfAbsent(parts[0] + "/" + parts[1], k -> new java.util.LinkedHashSet<>());
        if (method.equals("GET") && parts[2].equals("likes")) {
            JsonArray result = new JsonArray();
            for (long id : liked) {
                result.add(compact(users.get(id)));
            }
            ok(exchange, page(result, query));
        } else if (method.equals("PUT") && parts[2].equals("like")) {
            liked.add(userId);
            ok(exchange, new JsonObject());
        } else if (method.equals("DELETE") && parts[2].equals("like")) {
            liked.remove(userId);
            ok(exchange, new JsonObject());
        } else {
            error(exchange, 405, "method_not_allowed", method + " " + String.join("/", parts));
        }
    }

    /** A liked post or comment with its like count and whether the asking user likes it. */
    private static JsonObject withLikes(String name, JsonObject item, long userId) {
        Set<Long> liked = likers.get(name + "/" + item.get("id").getAsLong());
        if (liked == null) {
            return item;
        }
        JsonObject view = item.deepCopy();
        view.addProperty("like_count", liked.size());
        view.addProperty("is_liked", liked.contains(userId));
        return view;
    }

    /** The users whose groups hold the query's group as joined (joined 1 or true), in short. */
    private static void groupMembers(HttpExchange exchange, Map<String, String> query) throws IOException {
        long groupId = Long.parseLong(query.get("group_id"));
        JsonArray result = new JsonArray();
        for (Map.Entry<Long, Map<String, Map<Long, JsonObject>>> entry : items.entrySet()) {
            JsonObject group = entry.getValue().getOrDefault("group", Map.of()).get(groupId);
            if (group != null && users.containsKey(entry.getKey()) && text(group, "joined").matches("1|true")) {
                result.add(compact(users.get(entry.getKey())));
            }
        }
        ok(exchange, page(result, query));
    }

    /** A user in short, as lists of users give them. */
    private static JsonObject compact(JsonObject user) {
        JsonObject compact = new JsonObject();
        compact.add("id", user.get("id"));
        compact.addProperty("avatar", text(user, "avatar"));
        compact.addProperty("full_name", (text(user, "firstname") + " " + text(user, "lastname")).trim());
        compact.addProperty("email", text(user, "email"));
        return compact;
    }

    /** The user's challenges (those of the club the query names) that they joined. */
    private static void joinedChallenges(HttpExchange exchange, Map<String, String> query, long userId) throws IOException {
        JsonArray result = new JsonArray();
        for (JsonObject challenge : items.getOrDefault(userId, Map.of()).getOrDefault("challenge", Map.of()).values()) {
            if (challenge.has("joined") && challenge.get("joined").getAsBoolean() && matches(challenge, query)) {
                result.add(challenge);
            }
        }
        ok(exchange, result);
    }

    /** What a scanned code stands for; a code the platform never printed is not found. */
    private static void qrCodeMapping(HttpExchange exchange, Map<String, String> query) throws IOException {
        JsonObject mapping = qrCodes.get(query.getOrDefault("content", ""));
        if (mapping == null) {
            error(exchange, 404, "not_found", "Unknown QR code");
        } else {
            ok(exchange, mapping);
        }
    }

    /**
     * A scanned LF Connect code (qr_text: the value of an "lfconnect" code): the equipment waits
     * for the member to log in on its connect page, so the answer (403) names that page and a new
     * session tying the member to the equipment.
     */
    private static void lfConnect(HttpExchange exchange, JsonElement body, long userId) throws IOException {
        String text = body != null && body.isJsonObject() ? text(body.getAsJsonObject(), "qr_text") : "";
        if (qrCodes.values().stream().noneMatch(code -> text(code, "type").equals("lfconnect") && text(code, "value").equals(text))) {
            error(exchange, 404, "not_found", "Unknown QR code");
            return;
        }
        String session = Long.toString(ids.incrementAndGet());
        lfSessions.put(session, userId + "/" + text);
        JsonObject answer = new JsonObject();
        answer.addProperty("redirect_uri", "http://" + exchange.getRequestHeaders().getFirst("Host") + "/lfconnect/connect");
        answer.addProperty("session_id", session);
        send(exchange, 403, answer.toString(), "application/json");
    }

    /**
     * GET activity/definition[/<id>] without a user or club filter: the platform's definitions and
     * the user's own; false when the request is for the user's store alone.
     */
    private static boolean platformDefinitions(HttpExchange exchange, String[] parts, Map<String, String> query,
                                               long userId) throws IOException {
        if (query.containsKey("user_id") || query.containsKey("club_id")) {
            return false;
        }
        Map<Long, JsonObject> own = items.computeIfAbsent(userId, k -> new LinkedHashMap<>())
                .computeIfAbsent("activity/definition", k -> new LinkedHashMap<>());
        if (parts.length == 3) {
            JsonObject definition = platformItems.getOrDefault("activity/definition", Map.of()).get(Long.parseLong(parts[2]));
            if (definition == null) {
                return false;
            }
            ok(exchange, definition);
            return true;
        }
        JsonArray result = new JsonArray();
        for (JsonObject definition : platformItems.getOrDefault("activity/definition", Map.of()).values()) {
            if (matches(definition, query)) {
                result.add(definition);
            }
        }
        for (JsonObject definition : own.values()) {
            if (matches(definition, query)) {
                result.add(definition);
            }
        }
        ok(exchange, page(result, query));
        return true;
    }

    /**
     * The club's events ("club/{id}/event", stored by PUT club/{id}/event) that start between
     * timestamp_start and timestamp_end (seconds), as the asking user sees them.
     */
    private static void clubEvents(HttpExchange exchange, long clubId, Map<String, String> query, long userId)
            throws IOException {
        long start = Long.parseLong(query.getOrDefault("timestamp_start", "0"));
        long end = Long.parseLong(query.getOrDefault("timestamp_end", String.valueOf(Long.MAX_VALUE)));
        JsonArray result = new JsonArray();
        Map<Long, JsonObject> events = clubItems.computeIfAbsent(clubId, k -> new LinkedHashMap<>())
                .computeIfAbsent("event", k -> new LinkedHashMap<>());
        for (JsonObject event : events.values()) {
            long eventStart = event.has("start") ? event.get("start").getAsLong() : 0;
            if (eventStart >= start && eventStart <= end) {
                result.add(eventView(clubId, event, userId));
            }
        }
        ok(exchange, result);
    }

    /** The events the user booked, each with its club, title (the session name) and end. */
    private static void bookedEvents(HttpExchange exchange, long userId) throws IOException {
        JsonArray result = new JsonArray();
        for (Map.Entry<Long, Map<String, Map<Long, JsonObject>>> club : clubItems.entrySet()) {
            for (JsonObject event : club.getValue().getOrDefault("event", Map.of()).values()) {
                if (eventBookings.getOrDefault(club.getKey() + "/" + event.get("id").getAsLong(), Set.of()).contains(userId)) {
                    JsonObject view = eventView(club.getKey(), event, userId);
                    view.addProperty("club_id", club.getKey());
                    view.add("title", event.get("session_name"));
                    view.addProperty("end", event.get("start").getAsLong() + (event.has("duration") ? event.get("duration").getAsLong() : 0));
                    result.add(view);
                }
            }
        }
        ok(exchange, result);
    }

    /**
     * One event: GET it; PUT .../join books it, PUT .../cancel drops the user's booking, PUT and
     * DELETE .../waitinglist join and leave its waiting list.
     */
    private static void clubEvent(HttpExchange exchange, String method, long clubId, String[] parts, long userId)
            throws IOException {
        long eventId = Long.parseLong(parts[3]);
        JsonObject event = clubItems.computeIfAbsent(clubId, k -> new LinkedHashMap<>())
                .computeIfAbsent("event", k -> new LinkedHashMap<>()).get(eventId);
        if (event == null) {
            error(exchange, 404, "not_found", "No event " + eventId);
            return;
        }
        String key = clubId + "/" + eventId;
        Set<Long> booked = eventBookings.computeIfAbsent(key, k -> new HashSet<>());
        Set<Long> waiting = eventWaitingLists.computeIfAbsent(key, k -> new HashSet<>());
        String action = parts.length == 5 ? parts[4] : "";
        if (method.equals("PUT") && action.equals("join")) {
            int maxMembers = event.has("max_members") ? event.get("max_members").getAsInt() : 0;
            if (!booked.contains(userId) && maxMembers > 0 && members(event, booked) >= maxMembers) {
                error(exchange, 409, "event_full", "The event is full");
                return;
            }
            booked.add(userId);
            waiting.remove(userId);
        } else if (method.equals("PUT") && action.equals("cancel")) {
            if (!booked.remove(userId)) {
                error(exchange, 404, "not_booked", "No booking for event " + eventId);
                return;
            }
        } else if (method.equals("PUT") && action.equals("waitinglist")) {
            if (!booked.contains(userId)) {
                waiting.add(userId);
            }
        } else if (method.equals("DELETE") && action.equals("waitinglist")) {
            waiting.remove(userId);
        } else if (!(method.equals("GET") && action.isEmpty())) {
            error(exchange, 405, "method_not_allowed", method + " " + String.join("/", parts));
            return;
        }
        ok(exchange, eventView(clubId, event, userId));
    }

    private static int members(JsonObject event, Set<Long> booked) {
        return (event.has("members") ? event.get("members").getAsInt() : 0) + booked.size();
    }

    /** The stored event with its bookings counted in and the asking user's own state. */
    private static JsonObject eventView(long clubId, JsonObject event, long userId) {
        String key = clubId + "/" + event.get("id").getAsLong();
        Set<Long> booked = eventBookings.getOrDefault(key, Set.of());
        Set<Long> waiting = eventWaitingLists.getOrDefault(key, Set.of());
        JsonObject view = event.deepCopy();
        int members = members(event, booked);
        int maxMembers = event.has("max_members") ? event.get("max_members").getAsInt() : 0;
        view.addProperty("event_id", event.get("id").getAsLong());
        view.addProperty("members", members);
        view.addProperty("spots_left", maxMembers > 0 ? Math.max(0, maxMembers - members) : 0);
        view.addProperty("full", maxMembers > 0 && members >= maxMembers);
        view.addProperty("joined", booked.contains(userId));
        view.addProperty("on_waitlist", waiting.contains(userId) ? 1 : 0);
        view.addProperty("waitlist_length", waiting.size());
        return view;
    }

    /**
     * The user's food diary per day for the last "days" days (today first): the eaten, not deleted
     * food instances ("food/instance": food_id, weight in grams, date in milliseconds) with the
     * nutrients of their food ("food": kcal, protein, carbs, fat per 100 g), and the user's
     * kcal_goal. A user whose "food_access" is false gets status 420.
     */
    private static void foodHistory(HttpExchange exchange, Map<String, String> query, JsonObject user, long userId)
            throws IOException {
        if (user.has("food_access") && !user.get("food_access").getAsBoolean()) {
            error(exchange, 420, "no_food_access", "Food tracking is not part of this membership");
            return;
        }
        int days = Integer.parseInt(query.getOrDefault("days", "7"));
        java.time.ZoneId zone = java.time.ZoneId.of(user.has("timezone") ? user.get("timezone").getAsString() : "UTC");
        java.time.LocalDate today = java.time.LocalDate.now(zone);
        Map<String, JsonObject> byDate = new LinkedHashMap<>();
        for (int i = 0; i < days; i++) {
            JsonObject day = new JsonObject();
            day.addProperty("date", today.minusDays(i).toString());
            day.addProperty("kcal", 0.0);
            day.addProperty("kcal_goal", user.has("kcal_goal") ? user.get("kcal_goal").getAsDouble() : 0.0);
            day.addProperty("protein", 0.0);
            day.addProperty("carbs", 0.0);
            day.addProperty("fat", 0.0);
            byDate.put(today.minusDays(i).toString(), day);
        }
        Map<String, Map<Long, JsonObject>> store = items.computeIfAbsent(userId, k -> new LinkedHashMap<>());
        Map<Long, JsonObject> foods = store.getOrDefault("food", Map.of());
        for (JsonObject instance : store.getOrDefault("food/instance", Map.of()).values()) {
            if (!instance.has("date") || text(instance, "eaten").equals("0") || text(instance, "deleted").equals("1")) {
                continue;
            }
            String date = java.time.Instant.ofEpochMilli(instance.get("date").getAsLong()).atZone(zone).toLocalDate().toString();
            JsonObject day = byDate.get(date);
            JsonObject food = instance.has("food_id") && !instance.get("food_id").isJsonNull()
                    ? foods.get(instance.get("food_id").getAsLong()) : null;
            if (day == null || food == null) {
                continue;
            }
            double grams = instance.has("weight") ? instance.get("weight").getAsDouble() : 0.0;
            for (String nutrient : new String[] {"kcal", "protein", "carbs", "fat"}) {
                double per100 = food.has(nutrient) ? food.get(nutrient).getAsDouble() : 0.0;
                day.addProperty(nutrient, day.get(nutrient).getAsDouble() + per100 * grams / 100.0);
            }
        }
        JsonArray result = new JsonArray();
        byDate.values().forEach(result::add);
        ok(exchange, result);
    }

    /** The slice that offset and limit ask for (all when they are absent). */
    private static JsonArray page(JsonArray all, Map<String, String> query) {
        int offset = Integer.parseInt(query.getOrDefault("offset", "0"));
        int limit = Integer.parseInt(query.getOrDefault("limit", String.valueOf(Integer.MAX_VALUE)));
        JsonArray page = new JsonArray();
        for (int i = offset; i < all.size() && page.size() < limit; i++) {
            page.add(all.get(i));
        }
        return page;
    }

    private static String text(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static boolean matches(JsonObject item, Map<String, String> query) {
        for (Map.Entry<String, String> entry : query.entrySet()) {
            if (entry.getKey().equals("search") && !text(item, "name").toLowerCase().contains(entry.getValue().toLowerCase())) {
                return false;
            }
            if (CONTROL_PARAMETERS.contains(entry.getKey()) || !item.has(entry.getKey())) {
                continue;
            }
            JsonElement value = item.get(entry.getKey());
            String text = value.isJsonPrimitive() ? value.getAsString() : value.toString();
            if (!text.equals(entry.getValue())) {
                return false;
            }
        }
        return true;
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new LinkedHashMap<>();
        if (rawQuery == null || rawQuery.isEmpty()) {
            return query;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            query.put(key, value);
        }
        return query;
    }

    private static JsonElement readBody(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            if (!text.isBlank() && contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
                // Form fields (e.g. a cancellation's reason) become one JSON object.
                JsonObject form = new JsonObject();
                parseQuery(text).forEach(form::addProperty);
                return form;
            }
            return text.isBlank() ? null : JsonParser.parseString(text);
        }
    }

    private static void ok(HttpExchange exchange, JsonElement result) throws IOException {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("status", 200);
        envelope.add("result", result);
        send(exchange, 200, envelope.toString(), "application/json");
    }

    private static void error(HttpExchange exchange, int status, String type, String message) throws IOException {
        JsonObject error = new JsonObject();
        error.addProperty("type", type);
        error.addProperty("message", message);
        JsonArray errors = new JsonArray();
        errors.add(error);
        JsonObject envelope = new JsonObject();
        envelope.addProperty("status", status);
        envelope.add("errors", errors);
        send(exchange, status, envelope.toString(), "application/json");
    }

    private static void send(HttpExchange exchange, int status, String text, String type) throws IOException {
        sendBytes(exchange, status, text.getBytes(StandardCharsets.UTF_8), type + "; charset=utf-8");
    }

    private static void sendBytes(HttpExchange exchange, int status, byte[] bytes, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
