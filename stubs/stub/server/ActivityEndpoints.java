/*
 * Stand-in for the Activity SDK's servers: the activity platform (/activity/mobile/*), the
 * moments server (/api/login, /api/moment/publish), the board-material files
 * (/activities/material/...), the preload config (/activities/sdk/sdkaccelerate.json, naming a
 * page for each app a test or the start adds) and pages' offline packages (/offline/...). Every answer is
 * computed from the request. (The album/player licence request goes to VoiceEndpoints' licence
 * server, which refuses.)
 */
package stub.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;

public final class ActivityEndpoints {
    private static final long DAY = 24L * 60 * 60 * 1000;
    /** The apps whose activity list the preload config names. */
    private static final java.util.Set<String> preloadApps = java.util.concurrent.ConcurrentHashMap.newKeySet();

    private ActivityEndpoints() {
    }

    public static void install() {
        StubServer.on("/activity/mobile/getActivityListByType", ActivityEndpoints::activityList);
        StubServer.on("/activity/mobile/getActListByTypeAndScene", ActivityEndpoints::activityList);
        StubServer.on("/activity/mobile/getActivityList", ActivityEndpoints::activityList);
        StubServer.on("/activity/mobile/getActivityListHavePrize", ActivityEndpoints::awardList);
        StubServer.on("/activity/mobile/getActivityListPrizeStatus", ActivityEndpoints::awardStatus);
        StubServer.on("/activity/mobile/prize/send", ActivityEndpoints::sendPrize);
        StubServer.on("/activity/mobile/getActivityById", ActivityEndpoints::activityDetail);
        StubServer.on("/activity/page/", ActivityEndpoints::page);
        StubServer.on("/activities/material/", ActivityEndpoints::material);
        StubServer.on("/activities/sdk/sdkaccelerate.json", ActivityEndpoints::preloadConfig);
        StubServer.on("/offline/", ActivityEndpoints::offline);
        StubServer.on("/api/login", ActivityEndpoints::momentLogin);
        StubServer.on("/api/moment/publish", ActivityEndpoints::momentPublish);
    }

    /** GET query or POST form, whichever the request carries. */
    private static Map<String, String> params(StubServer.Request request) {
        return "GET".equals(request.method) ? request.query : request.form();
    }

    private static JSONObject ok(Object result) throws Exception {
        return new JSONObject().put("code", 0).put("message", "success").put("result", result)
                .put("traceid", Long.toHexString(System.nanoTime()));
    }

    private static JSONObject error(int code, String message) throws Exception {
        return new JSONObject().put("code", code).put("message", message);
    }

    private static int number(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static int appId(Map<String, String> p) {
        return number(p.get("appId"));
    }

    /** One activity per type asked for (activityType "1,2"), id appId*100+type, page on this server. */
    private static StubServer.Response activityList(StubServer.Request request) throws Exception {
        Map<String, String> p = params(request);
        if (!p.containsKey("appId")) {
            return StubServer.Response.json(error(-1, "appId missing"));
        }
        String base = "http://" + request.headers.getOrDefault("Host", "127.0.0.1");
        JSONArray list = new JSONArray();
        String types = p.getOrDefault("activityType", "1");
        for (String type : types.split(",")) {
            if (type.trim().isEmpty()) {
                continue;
            }
            int t = number(type);
            int id = appId(p) * 100 + t;
            long now = System.currentTimeMillis();
            list.put(new JSONObject()
                    .put("activityId", id)
                    .put("activityName", "Activity " + id)
                    .put("activityType", t)
                    .put("appId", p.get("appId"))
                    .put("beginTime", String.valueOf(now - DAY))
                    .put("endTime", String.valueOf(now + DAY))
                    .put("sdkId", 1)
                    .put("timeCustomized", 0)
                    .put("activityInfo", new JSONObject().put("redDot", 1)
                            .put("url", base + "/activity/page/" + id + ".html?roleId=" + p.getOrDefault("roleId", ""))));
        }
        return StubServer.Response.json(ok(list));
    }

    /** The activities with an award: those of activityType, each with one award for the role. */
    private static StubServer.Response awardList(StubServer.Request request) throws Exception {
        Map<String, String> p = params(request);
        JSONArray list = new JSONArray();
        for (String type : p.getOrDefault("activityType", "1").split(",")) {
            if (!type.trim().isEmpty()) {
                int id = appId(p) * 100 + number(type);
                list.put(new JSONObject().put("activityId", id).put("prizeId", id * 10)
                        .put("roleId", p.getOrDefault("roleId", "")).put("status", 0));
            }
        }
        return StubServer.Response.json(ok(list));
    }

    private static StubServer.Response awardStatus(StubServer.Request request) throws Exception {
        Map<String, String> p = params(request);
        return StubServer.Response.json(ok(new JSONObject().put("activityType", p.getOrDefault("activityType", ""))
                .put("roleId", p.getOrDefault("roleId", "")).put("status", 0)));
    }

    /** Sends the award of activityId to the role; without a role there is no one to send it to. */
    private static StubServer.Response sendPrize(StubServer.Request request) throws Exception {
        Map<String, String> p = params(request);
        if (p.getOrDefault("roleId", "").isEmpty()) {
            return StubServer.Response.json(error(1001, "roleId missing"));
        }
        return StubServer.Response.json(ok(new JSONObject().put("activityId", p.getOrDefault("activityId", p.getOrDefault("id", "")))
                .put("roleId", p.get("roleId")).put("status", 1)));
    }

    private static StubServer.Response activityDetail(StubServer.Request request) throws Exception {
        Map<String, String> p = params(request);
        String id = p.getOrDefault("activityId", "");
        if (id.isEmpty()) {
            return StubServer.Response.json(error(-1, "activityId missing"));
        }
        return StubServer.Response.json(ok(new JSONObject().put("activityId", id).put("activityName", "Activity " + id)
                .put("appId", p.getOrDefault("appId", ""))));
    }

    /** Names the app's activity list page in the preload config. */
    public static void addPreloadApp(String appId) {
        preloadApps.add(appId);
    }

    /** The preload config: for each app added, its activity list page, with no zips or images to fetch first. */
    private static StubServer.Response preloadConfig(StubServer.Request request) throws Exception {
        String base = "http://" + request.headers.getOrDefault("Host", "127.0.0.1");
        JSONArray apps = new JSONArray();
        for (String appId : preloadApps) {
            apps.put(new JSONObject().put("appId", appId).put("url", base + "/activity/page/list-" + appId + ".html")
                    .put("zipUrls", new JSONArray()).put("imageUrl", new JSONArray()));
        }
        return StubServer.Response.json(apps);
    }

    /** The activity page itself: a plain page naming the activity. */
    private static StubServer.Response page(StubServer.Request request) {
        String name = request.path.substring(request.path.lastIndexOf('/') + 1);
        String html = "<!DOCTYPE html><html><head><title>" + name + "</title></head><body><h1>Activity "
                + name.replace(".html", "") + "</h1></body></html>";
        return new StubServer.Response(200, "text/html; charset=utf-8", html.getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    /**
     * A page's offline package: /offline/<page dir>/fileupdate.json names version 1 of
     * package.zip in the same folder with its md5; the zip holds the page dir's index.html.
     */
    private static StubServer.Response offline(StubServer.Request request) throws Exception {
        String dir = request.path.substring(0, request.path.lastIndexOf('/') + 1);
        byte[] zip = offlineZip(dir);
        if (request.path.endsWith("/fileupdate.json")) {
            String base = "http://" + request.headers.getOrDefault("Host", "127.0.0.1");
            StringBuilder md5 = new StringBuilder();
            for (byte b : java.security.MessageDigest.getInstance("MD5").digest(zip)) {
                md5.append(String.format("%02x", b & 0xff));
            }
            return StubServer.Response.json(new JSONObject().put("fileversion", "1")
                    .put("fileurl", base + dir + "package.zip").put("filemd5", md5.toString()));
        }
        if (request.path.endsWith("/package.zip")) {
            return new StubServer.Response(200, "application/zip", zip);
        }
        return StubServer.Response.text(404, "no such file");
    }

    private static byte[] offlineZip(String dir) throws java.io.IOException {
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bytes)) {
            java.util.zip.ZipEntry entry = new java.util.zip.ZipEntry("index.html");
            entry.setTime(0);
            zip.putNextEntry(entry);
            zip.write(("<html><body>offline " + dir + "</body></html>").getBytes(java.nio.charset.StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    /**
     * /activities/material/<prod|prod-abroad>/<appId>[/<lang>]/<file>: boardMaterialConfig.json
     * holds one current article board (type 8) for the app, serverBoardMaterialConfig.json one
     * server board for all servers (serverIds "0") saying the servers are down for maintenance.
     */
    private static StubServer.Response material(StubServer.Request request) throws Exception {
        String[] parts = request.path.split("/");
        // "", "activities", "material", env, appId, [lang,] file
        if (parts.length < 6) {
            return StubServer.Response.text(404, "no such file");
        }
        String appId = parts[4];
        String lang = parts.length > 6 ? parts[5] : "";
        String file = parts[parts.length - 1];
        long now = System.currentTimeMillis() / 1000;
        JSONObject detail = new JSONObject()
                .put("actBeginTimeStamp", now - DAY / 1000)
                .put("actEndTimeStamp", now + DAY / 1000)
                .put("ignoreFlag", 0)
                .put("isProd", 1)
                .put("osType", "2,11");
        if ("boardMaterialConfig.json".equals(file)) {
            detail.put("actId", appId + "08").put("boardType", 8);
        } else if ("serverBoardMaterialConfig.json".equals(file)) {
            detail.put("actId", appId + "03").put("boardType", 3).put("serverIds", "0")
                    .put("serverBoardInfo", new JSONObject()
                            .put("serverBoardContent", "Servers of app " + appId + (lang.isEmpty() ? "" : " (" + lang + ")") + " are under maintenance.")
                            .put("errorContent", "Maintenance")
                            .put("serverStatus", 1));
        } else {
            return StubServer.Response.text(404, "no such file");
        }
        return StubServer.Response.json(new JSONObject().put("details", new JSONArray().put(detail)));
    }

    /** A moments account for the role that logs in; a login without a token is refused. */
    private static StubServer.Response momentLogin(StubServer.Request request) throws Exception {
        Map<String, String> p = params(request);
        if (p.getOrDefault("token", "").isEmpty() || p.getOrDefault("uid", "").isEmpty()) {
            return StubServer.Response.json(error(401, "token missing"));
        }
        int id = Math.abs((p.get("uid") + "/" + p.getOrDefault("roleId", "")).hashCode());
        return StubServer.Response.json(ok(new JSONObject()
                .put("id", id)
                .put("roleName", p.getOrDefault("roleName", ""))
                .put("roleClass", p.getOrDefault("roleClass", ""))
                .put("roleLevel", number(p.get("roleLevel")))
                .put("serverName", p.getOrDefault("serverName", ""))
                .put("avatar", "")
                .put("sex", number(p.get("roleSex")))));
    }

    /** The moment as published: its content and media, an id and the time. */
    private static StubServer.Response momentPublish(StubServer.Request request) throws Exception {
        Map<String, String> p = params(request);
        if (p.getOrDefault("token", "").isEmpty()) {
            return StubServer.Response.json(error(401, "not logged in"));
        }
        if (p.getOrDefault("content", "").isEmpty() && !p.containsKey("picList") && !p.containsKey("video")) {
            return StubServer.Response.json(error(1002, "empty moment"));
        }
        return StubServer.Response.json(ok(new JSONObject()
                .put("id", Math.abs((p.getOrDefault("userId", "") + p.get("t")).hashCode()))
                .put("userId", number(p.get("userId")))
                .put("content", p.getOrDefault("content", ""))
                .put("date", System.currentTimeMillis())
                .put("status", 1)
                .put("visibility", number(p.get("visibility")))));
    }
}
