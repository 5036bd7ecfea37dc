/*
 * Stand-in for the community (lounge) servers the NNG screens call: the API gateway's boards,
 * feeds, write, member, photo, banner and downtime APIs, the web pages the in-app browser opens,
 * and the tracking log (jackpot) upload. Lounges, boards and feeds are made from the request's
 * lounge and board ids; joins and written feeds are kept while the server runs.
 */
package stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class CommunityEndpoints {
    /** Feeds each board holds before anything is written. */
    static final int FEEDS_PER_BOARD = 30;
    /** Boards 1 to BOARDS; board 3 takes writes from members only, board 4 shows itself to members only. */
    static final int BOARDS = 4;
    /** Temporary feed ids are the feed id plus this. */
    static final long TEMP_FEED_BASE = 900000;

    private static final Pattern LOUNGE = Pattern.compile("/nng_main_sdk/(nng_main_sdk|nng_naver_sdk)/(?:sdk|nng_main)/v\\d/(?:member/)?(?:community/)?lounges?/([^/]+)/?(.*)");
    private static final Set<String> members = new HashSet<>();
    private static final Map<String, List<JsonObject>> written = new HashMap<>();
    private static final Map<String, Integer> bannerLayouts = new HashMap<>();
    private static final Map<String, byte[]> photos = new HashMap<>();
    private static long nextFeedId = 50000;

    private CommunityEndpoints() {
    }

    static void install() {
        StubServer.on("/nng_main_sdk/", CommunityEndpoints::api);
        StubServer.on("/jackpotlog", request -> {
            JsonArray logs = JsonParser.parseString(request.text()).getAsJsonObject().getAsJsonArray("logs");
            JsonObject answer = new JsonObject();
            answer.addProperty("received", logs.size());
            return StubServer.Response.json(answer);
        });
        StubServer.on("/g/v1/nng", request -> StubServer.Response.json("{}"));
        StubServer.on("/sdk_lounge/", CommunityEndpoints::page);
        StubServer.on("/sdkDetail", CommunityEndpoints::page);
        StubServer.on("/nng_photo/", CommunityEndpoints::photo);
    }

    /**
     * The app's Naver block of the SDK config (thirdAccount.naver), its values encrypted with the
     * app's game key: the Naver ID client, the lounge "lounge-<appId>", the screenshot popup on,
     * the API mode REAL and this server as the address of each of the community's API groups.
     */
    static void addNaverConfig(org.json.JSONObject config, String appId, String gameKey) throws Exception {
        org.json.JSONObject domains = new org.json.JSONObject();
        for (String group : new String[]{"JACKPOT", "NNG_ANALYTICS_API", "NNG_API", "NNG_WEB"}) {
            domains.put(group, ServicesEndpoints.encrypt(StubServer.baseUrl(), gameKey));
        }
        config.getJSONObject("thirdAccount").put("naver", new org.json.JSONObject()
                .put("clientId", ServicesEndpoints.encrypt("nid-client-" + appId, gameKey))
                .put("appSecret", ServicesEndpoints.encrypt("nid-secret-" + appId, gameKey))
                .put("loungeId", ServicesEndpoints.encrypt("lounge-" + appId, gameKey))
                .put("canWriteFeedByScreenShot", ServicesEndpoints.encrypt("1", gameKey))
                .put("apiMode", ServicesEndpoints.encrypt("REAL", gameKey))
                .put("domains", domains));
    }

    /** The layout code the lounge's banners are set up with (1, 2, 101, 102 or 103). */
    public static synchronized void setBannerLayout(String loungeId, int layout) {
        bannerLayouts.put(loungeId, layout);
    }

    /** An uploaded photo as it was sent. */
    private static synchronized StubServer.Response photo(StubServer.Request request) {
        byte[] file = photos.get(request.path.substring("/nng_photo/".length()));
        return file == null ? error(404, 404, "no photo " + request.path) : new StubServer.Response(200, "image/png", file);
    }

    private static StubServer.Response page(StubServer.Request request) {
        String html = "<html><body><h1>" + request.path + "</h1></body></html>";
        return new StubServer.Response(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static synchronized StubServer.Response api(StubServer.Request request) {
        Matcher m = LOUNGE.matcher(request.path);
        if (request.path.endsWith("/remote/photo/upload")) {
            return upload(request);
        }
        if (!m.matches()) {
            return error(404, 404, "no api " + request.path);
        }
        if (!request.query.containsKey("md") || !request.query.containsKey("msgpad")) {
            return error(403, 403, "request not signed");
        }
        boolean member = m.group(1).equals("nng_naver_sdk");
        String token = token(request);
        if (member && token == null) {
            return error(401, 401, "login required");
        }
        String lounge = m.group(2);
        String rest = m.group(3);
        if (rest.equals("boards")) {
            return StubServer.Response.json(boards(lounge, member && members.contains(lounge + "/" + token)));
        }
        if (rest.equals("feeds") && request.method.equals("POST")) {
            return writeFeed(lounge, request);
        }
        if (rest.equals("feeds")) {
            return feeds(lounge, request);
        }
        if (rest.matches("tempFeed/\\d+/feedId")) {
            long temp = Long.parseLong(rest.split("/")[1]);
            if (temp < TEMP_FEED_BASE) {
                return error(404, 404, "no temporary feed " + temp);
            }
            return StubServer.Response.json("{\"feedId\":" + (temp - TEMP_FEED_BASE) + "}");
        }
        if (rest.equals("me") && request.method.equals("POST")) {
            members.add(lounge + "/" + token);
            return StubServer.Response.json("{\"loungeId\":\"" + lounge + "\",\"name\":\"Lounge " + lounge + "\"}");
        }
        if (rest.equals("me")) {
            JsonObject user = new JsonObject();
            user.addProperty("status", members.contains(lounge + "/" + token) ? "JOIN" : "NONE");
            boolean restricted = token.startsWith("restricted");
            user.addProperty("restricted", restricted);
            if (restricted) {
                JsonObject restriction = new JsonObject();
                restriction.addProperty("message", "restricted user " + token);
                user.add("restriction", restriction);
            }
            return StubServer.Response.json(user);
        }
        if (rest.equals("banners")) {
            return StubServer.Response.json(banners(lounge, request, bannerLayouts.getOrDefault(lounge, 1)));
        }
        if (rest.equals("downtime")) {
            return StubServer.Response.json(banners(lounge, request, 1));
        }
        if (rest.equals("gameUsers")) {
            return new StubServer.Response(200, "application/json", new byte[0]);
        }
        return error(404, 404, "no api " + request.path);
    }

    private static JsonObject boards(String lounge, boolean joined) {
        JsonArray all = new JsonArray();
        JsonArray available = new JsonArray();
        JsonObject group = new JsonObject();
        group.addProperty("title", "Lounge " + lounge);
        group.addProperty("type", "BOARD_GROUP");
        all.add(group);
        for (int id = 1; id <= BOARDS; id++) {
            JsonObject info = new JsonObject();
            info.addProperty("boardId", id);
            info.addProperty("boardName", "Board " + id);
            info.addProperty("memberAccessBoard", id == 4);
            info.addProperty("memberWriteBoard", id == 3);
            JsonObject board = new JsonObject();
            board.add("boardInfo", info);
            board.addProperty("title", "Board " + id);
            board.addProperty("type", "BOARD");
            all.add(board);
            if (id != 4 || joined) {
                available.add(board);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("boards", all);
        answer.add("availableBoards", available);
        return answer;
    }

    /** The board's feeds (board 0: every board's), newest first, from the cursor on. */
    private static StubServer.Response feeds(String lounge, StubServer.Request request) {
        Map<String, String> query = request.query;
        int boardId = Integer.parseInt(query.getOrDefault("boardId", "0"));
        int size = Integer.parseInt(query.getOrDefault("size", "20"));
        int cursor = Integer.parseInt(query.getOrDefault("cursor", "0"));
        if (boardId < 0 || boardId > BOARDS) {
            return error(404, 404, "no board " + boardId);
        }
        List<JsonObject> all = new ArrayList<>();
        for (int board = 1; board <= BOARDS; board++) {
            if (boardId == 0 || boardId == board) {
                all.addAll(written.getOrDefault(lounge + "/" + board, new ArrayList<>()));
            }
        }
        long now = System.currentTimeMillis();
        for (int n = 0; n < FEEDS_PER_BOARD * (boardId == 0 ? BOARDS : 1); n++) {
            int board = boardId == 0 ? n % BOARDS + 1 : boardId;
            long id = board * 1000L + n;
            JsonObject feed = feed(id, "Board " + board + " feed " + n, now - n * 600_000L, n % 7 == 6);
            if (n % 5 == 2) {
                // Every fifth feed carries a video with three attachments.
                represent(feed, "VIDEO", 3, "http://" + request.headers.get("Host") + "/nng_photo/feed-" + id);
            }
            all.add(feed);
        }
        JsonArray page = new JsonArray();
        for (int i = cursor; i < Math.min(all.size(), cursor + size); i++) {
            page.add(all.get(i));
        }
        JsonObject next = new JsonObject();
        next.addProperty("cursor", String.valueOf(cursor + size));
        next.addProperty("size", size);
        next.addProperty("last", cursor + size >= all.size());
        JsonObject content = new JsonObject();
        content.add("feeds", page);
        content.add("page", next);
        JsonObject answer = new JsonObject();
        answer.add("content", content);
        return StubServer.Response.json(answer);
    }

    private static JsonObject feed(long id, String title, long created, boolean blocked) {
        JsonObject summary = new JsonObject();
        summary.addProperty("feedId", id);
        summary.addProperty("title", title);
        summary.addProperty("buffCount", id % 10);
        summary.addProperty("commentCount", id % 4);
        summary.addProperty("createdDate", new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date(created)));
        JsonObject user = new JsonObject();
        user.addProperty("userId", "user" + id % 5);
        user.addProperty("nickname", "User " + id % 5);
        JsonObject feed = new JsonObject();
        feed.add("feed", summary);
        feed.addProperty("blocked", blocked);
        feed.add("user", user);
        return feed;
    }

    private static void represent(JsonObject feed, String type, int count, String imageUrl) {
        JsonObject representation = new JsonObject();
        representation.addProperty("type", type);
        representation.addProperty("count", count);
        representation.addProperty("imageUrl", imageUrl);
        feed.getAsJsonObject("feed").add("representation", representation);
    }

    private static StubServer.Response writeFeed(String lounge, StubServer.Request request) {
        JsonObject param = JsonParser.parseString(request.text()).getAsJsonObject();
        int boardId = param.get("boardId").getAsInt();
        int board = boardId == 0 ? 1 : boardId;
        long id = nextFeedId++;
        String title = param.has("title") ? param.get("title").getAsString() : "";
        JsonObject feed = feed(id, title, System.currentTimeMillis(), false);
        JsonArray images = param.getAsJsonArray("imageUrls");
        if (images.size() > 0) {
            represent(feed, "PHOTO", images.size(), images.get(0).getAsString());
        }
        written.computeIfAbsent(lounge + "/" + board, b -> new ArrayList<>()).add(0, feed);
        return StubServer.Response.json("{\"feedId\":" + id + "}");
    }

    private static StubServer.Response upload(StubServer.Request request) {
        if (token(request) == null) {
            return error(401, 401, "login required");
        }
        // The file is the multipart body's one part: from after its headers to the closing boundary.
        String body = new String(request.body, StandardCharsets.ISO_8859_1);
        int start = body.indexOf("\r\n\r\n") + 4;
        byte[] file = body.substring(start, body.lastIndexOf("\r\n--")).getBytes(StandardCharsets.ISO_8859_1);
        String name = "upload-" + photos.size();
        photos.put(name, file);
        JsonObject photo = new JsonObject();
        photo.addProperty("resultCode", 0);
        photo.addProperty("fileSize", file.length);
        photo.addProperty("url", "http://" + request.headers.get("Host") + "/nng_photo/" + name);
        JsonArray answer = new JsonArray();
        answer.add(photo);
        return StubServer.Response.json(answer);
    }

    /** Banners in the lounge's layout: "mains" for the single and dual layouts, "banners" for the dual and list ones. */
    private static JsonObject banners(String lounge, StubServer.Request request, int layout) {
        JsonObject answer = new JsonObject();
        answer.addProperty("layout", layout);
        String base = "http://" + request.headers.get("Host");
        JsonArray mains = new JsonArray();
        JsonArray list = new JsonArray();
        for (int n = 1; n <= 3; n++) {
            mains.add(banner(lounge + " main " + n, base + "/sdk_lounge/" + lounge + "/board/detail/" + n));
            list.add(banner(lounge + " banner " + n, base + "/sdk_lounge/" + lounge + "/board/detail/" + (10 + n)));
        }
        answer.add("mains", mains);
        answer.add("banners", list);
        return answer;
    }

    private static JsonObject banner(String title, String url) {
        JsonObject item = new JsonObject();
        item.addProperty("title", title);
        item.addProperty("url", url);
        item.addProperty("landingType", "SCHEME");
        return item;
    }

    /**
     * Any value after "Bearer " is taken as the user's token, with no check that a login issued
     * it, and it also serves as the member's identity in the joins kept here; a real lounge server
     * accepts only access tokens its login service issued.
     */
    private static String token(StubServer.Request request) {
        String auth = request.headers.get("Authorization");
        return auth != null && auth.startsWith("Bearer ") ? auth.substring(7) : null;
    }

    private static StubServer.Response error(int status, int code, String message) {
        Map<String, Object> body = new HashMap<>();
        body.put("errorCode", code);
        body.put("errorMessage", message);
        return new StubServer.Response(status, "application/json; charset=utf-8", new Gson().toJson(body).getBytes(StandardCharsets.UTF_8));
    }
}
