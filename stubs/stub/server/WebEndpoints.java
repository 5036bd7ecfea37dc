/*
 * Stand-in for the Global SDK's web servers: the activity pages (GET /web/page/<name>), the
 * offline packages (/web/offline/<pkg>/fileupdate.json naming /web/offline/<pkg>/package.zip and
 * its MD5; the zip holds index.html), the pages' ajax target (/web/ajax, checks the web sign: MD5
 * of the values sorted by key, then the app's game_key), the customer-service page (/cs, checks
 * its sign), the activity list (POST /c/api/activity/list, SDK-signed) and the AIHelp customer
 * service: its page (/aihelp) and, for the apps a caller names, the config's AIHelp block. Every
 * answer is computed from the request.
 */
package stub.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class WebEndpoints {
    /** Packages whose zip arrives damaged (it no longer has the MD5 fileupdate.json names). */
    private static final Set<String> damaged = new HashSet<>();
    /** Apps whose config offers AIHelp customer service (type 1) instead of the web page (type 2). */
    private static final Set<String> aiHelpApps = new HashSet<>();

    private WebEndpoints() {
    }

    static void install() {
        StubServer.on("/web/page/", WebEndpoints::page);
        StubServer.on("/web/offline/", WebEndpoints::offline);
        StubServer.on("/web/ajax", WebEndpoints::ajax);
        StubServer.on("/cs", WebEndpoints::customerService);
        StubServer.on("/aihelp", WebEndpoints::aiHelp);
        StubServer.on("/c/api/activity/list", WebEndpoints::activityList);
    }

    /** The package's zip will arrive damaged. */
    public static synchronized void damage(String pkg) {
        damaged.add(pkg);
    }

    /** The app's config offers AIHelp customer service, its page on this server. */
    public static synchronized void offerAIHelp(String appId) {
        aiHelpApps.add(appId);
    }

    public static synchronized void reset() {
        damaged.clear();
        aiHelpApps.clear();
    }

    /** The config's customer-service part: AIHelp (type 1 and its block) for the apps offered it. */
    static synchronized void addCustomerServiceConfig(JSONObject config, String appId) throws Exception {
        if (!aiHelpApps.contains(appId)) {
            return;
        }
        config.put("customerServiceType", 1);
        config.put("aiHelpConfig", new JSONObject()
                .put("domain", StubServer.baseUrl() + "/aihelp")
                .put("appId", "aihelp-" + appId)
                .put("appSecret", GlobalEndpoints.md5("aihelp" + appId))
                .put("language", "en")
                .put("showVip", "0"));
    }

    private static StubServer.Response page(StubServer.Request request) {
        String name = request.path.substring("/web/page/".length());
        return html(200, "page " + name);
    }

    private static StubServer.Response offline(StubServer.Request request) throws Exception {
        String rest = request.path.substring("/web/offline/".length());
        int slash = rest.indexOf('/');
        if (slash < 0) {
            return StubServer.Response.text(404, "no such package");
        }
        String pkg = rest.substring(0, slash);
        String file = rest.substring(slash + 1);
        byte[] zip = zip(pkg, "offline " + pkg);
        switch (file) {
            case "fileupdate.json":
                return StubServer.Response.json(new JSONObject()
                        .put("fileversion", "1")
                        .put("fileurl", StubServer.baseUrl() + "/web/offline/" + pkg + "/package.zip")
                        .put("filemd5", GlobalEndpoints.md5(zip)));
            case "package.zip":
                synchronized (WebEndpoints.class) {
                    if (damaged.contains(pkg)) {
                        zip = zip(pkg, "damaged " + pkg);
                    }
                }
                return new StubServer.Response(200, "application/zip", zip);
            case "index.html":
                return html(200, "online " + pkg);
            default:
                return StubServer.Response.text(404, "no such file");
        }
    }

    /** Echoes the page's parameters back when they carry the web sign of a known app. */
    private static StubServer.Response ajax(StubServer.Request request) throws Exception {
        Map<String, String> params = new TreeMap<>(request.query);
        if ("POST".equals(request.method)) {
            params.putAll(request.form());
        }
        if (!GlobalEndpoints.signed(params)) {
            return GlobalEndpoints.answer(GlobalEndpoints.CODE_BAD_SIGN, "sign invalid", null);
        }
        params.remove("sign");
        return GlobalEndpoints.answer(0, "ok", new JSONObject().put("echo", new JSONObject(params)));
    }

    /** The customer-service page; its sign is MD5(gameid + playerId + roleId + serverId + key). */
    private static StubServer.Response customerService(StubServer.Request request) throws Exception {
        Map<String, String> q = request.query;
        String sign = GlobalEndpoints.md5(q.get("gameid") + q.get("playerId") + q.get("roleId") + q.get("serverId")
                + "YOUR_CUSTOMER_SIGN_KEY");
        if (!sign.equals(q.get("sign"))) {
            return html(403, "sign invalid");
        }
        return html(200, "customer service for player " + q.get("playerId"));
    }

    /** The AIHelp page of an app this server offered AIHelp: the bot (elva) or the FAQs. */
    private static StubServer.Response aiHelp(StubServer.Request request) {
        Map<String, String> q = request.query;
        String appId = q.getOrDefault("appId", "");
        synchronized (WebEndpoints.class) {
            if (!appId.startsWith("aihelp-") || !aiHelpApps.contains(appId.substring("aihelp-".length()))) {
                return html(404, "no AIHelp app " + appId);
            }
        }
        String entrance = "elva".equals(q.get("entrance")) ? "AIHelp bot" : "AIHelp FAQs";
        return html(200, entrance + " for player " + q.get("userId") + " role " + q.get("roleId"));
    }

    /** One activity for the role that asks, its page named after the role. */
    private static StubServer.Response activityList(StubServer.Request request) throws Exception {
        Map<String, String> form = request.form();
        if (!GlobalEndpoints.signed(form)) {
            return GlobalEndpoints.answer(GlobalEndpoints.CODE_BAD_SIGN, "sign invalid", null);
        }
        String roleId = form.get("gameRoleId");
        String pageUrl = StubServer.baseUrl() + "/web/page/activity-" + roleId + ".html";
        JSONObject activity = new JSONObject()
                .put("activityId", "act-" + roleId)
                .put("templateUrl", URLEncoder.encode(pageUrl, "UTF-8"))
                .put("giftName", "Welcome gift")
                .put("giftLeftCount", 1)
                .put("giftTotalCount", 1);
        return GlobalEndpoints.answer(0, "ok", new JSONObject().put("activities", new JSONArray().put(activity)));
    }

    private static byte[] zip(String pkg, String body) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            ZipEntry entry = new ZipEntry("index.html");
            entry.setTime(0);
            zip.putNextEntry(entry);
            zip.write(htmlText(body).getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return out.toByteArray();
    }

    private static String htmlText(String body) {
        return "<html><head><title>" + body + "</title></head><body>" + body + "</body></html>";
    }

    private static StubServer.Response html(int status, String body) {
        return new StubServer.Response(status, "text/html; charset=utf-8", htmlText(body).getBytes(StandardCharsets.UTF_8));
    }
}
