package start;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.wellevia.global.core.ui.AccountScreensTest;
import com.wellevia.global.login.SignInChannelsTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import stub.device.DeviceCamera;
import stub.device.DeviceRecorder;
import stub.device.PhonePerformanceService;
import stub.device.ShadowLocalSocketImpl;
import stub.server.StubServer;
import stub.share.ShareSheetActivity;
import stub.signin.LoginSites;

/**
 * The start: plays the game's part in its host (Robolectric with the stand-ins). It launches the
 * application and the launcher activity as the game's launch does, starts the server stand-in,
 * and the phone's performance service (on the device's local sockets), then runs the calls of the
 * file -Dstart.calls (one a line: class, method, arguments as a JSON array) on the main thread. An
 * interface argument gets a callback that prints what it receives. After each call it prints the
 * screen that is open (activity, fragments, visible texts, dialog, popup window, toast) and saves
 * a PNG of it (and of the popup) under target/start/.
 *
 * <pre>mvn -B -ntp test -Dtest=GameStart -Dstart.calls=src/test/resources/start/global.calls</pre>
 *
 * "type FIELD VALUE" types VALUE (the line's last word) into the field showing FIELD (its text or
 * hint) or of the id FIELD. A screen started for a result knows its caller and hands it back when
 * it finishes, as Android does (one the start can't open, the phone's own screen, leaves the result
 * pending for a stub.device line to answer), a chooser intent opens Android's share sheet (its
 * stand-in), and an intent for the activity running on top that asks for a single top (its flags
 * or the activity's launch mode) reaches it in onNewIntent; the login channels' calls to their
 * providers' hosts reach the server stand-in.
 *
 * Classes are named in full or by simple name in the game's packages; an instance method runs on
 * getInstance() when the class has one, else on a new instance. "wait N" lets N seconds pass,
 * "wait Callback.method" lets time pass until a callback got that call; "click TEXT" taps what
 * shows TEXT in the popup, dialog or screen on top, as the player does; "back" presses back there;
 * "signin ACCOUNT" signs in as ACCOUNT on the login page showing there: the provider's site
 * (LoginSites) sends the page to its callback, which the page's WebView hands its client first (the
 * web logins' own interception), else loads; "post ACCOUNT" posts as ACCOUNT on Facebook's share
 * dialog showing there, the same way. "$server" stands for the server stand-in's address, "$last"
 * for the last return value printed (a file as its path). The server stand-in listens on the fixed
 * port PORT, which app 100002's gateway_domains names.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w720dp-h400dp-land-mdpi", shadows = {ShadowLocalSocketImpl.class, DeviceRecorder.class,
        DeviceCamera.class, DeviceCamera.Display.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameStart {

    // Prefixes tried in order for a simple name; the empty one last takes the name as is. A name
    // with a dot ignores them.
    private static final String[] PACKAGES = {
            "com.wellevia.global.bridge.", "com.wellevia.unity.activity.", "com.wm.shh.zx.", "stub.server.", ""};
    // Opened when the package declares no launch intent.
    private static final String LAUNCHER = "com.wellevia.global.bridge.GlobalUnityActivity";
    /** The server stand-in's port in the start (assets/global/globalsdk_config-100002.xml gateway_domains). */
    private static final int PORT = 28080;

    private final Gson gson = new Gson();
    // The opened screens, newest on top. settle pops each one once it finishes.
    private final Deque<Activity> screens = new ArrayDeque<>();
    /** The screens opened for a result: handing it to the screen that asked, once they finish. */
    private final Map<Activity, Runnable> results = new HashMap<>();
    /** The calls the callbacks got, as Callback.method. */
    private final Set<String> called = ConcurrentHashMap.newKeySet();
    private final File out = new File("target/start");
    private Application app;
    // Starts empty, so a report with no screen, dialog or popup prints nothing.
    private String lastScreen = "";
    // Empty until a call returns a value, so "$last" before that is replaced by nothing.
    private String lastResult = "";
    // Starts null, so the first toast is always printed.
    private String lastToast;
    // Numbers the screen PNGs. A popup's PNG shares the number of the screen saved with it.
    private int pngs;

    @Test
    public void run() throws Exception {
        String calls = System.getProperty("start.calls");
        // Without the property the test passes without starting anything.
        if (calls == null) {
            System.out.println("start: name the calls file with -Dstart.calls=FILE");
            return;
        }
        out.mkdirs();
        app = RuntimeEnvironment.getApplication();
        System.out.println("application " + app.getClass().getName());
        // the manifest's INTERNET permission, which Android grants at install
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET);
        // Started before the launch, which may call it at once.
        String base = StubServer.start(PORT);
        System.out.println("server " + base);
        // the phone: its battery, and the performance service the performance SDK talks to
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_TEMPERATURE, 365));
        new PhonePerformanceService(app, 45).start();
        System.out.println("device " + PhonePerformanceService.SOCKET_NAME);
        // and Android's share sheet, which opens the chooser intents (Intent.createChooser)
        ComponentName sheet = new ComponentName("android", ShareSheetActivity.class.getName());
        IntentFilter chooser = new IntentFilter(Intent.ACTION_CHOOSER);
        chooser.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(sheet);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(sheet, chooser);
        // the SDK's domain setter: the client fails over from the config's domain to this one
        Class<?> domains = find("com.wellevia.global.core.utils.DomainUtils");
        // The class may be absent; the launch then goes on without it.
        if (domains != null) {
            domains.getMethod("setDomains", List.class).invoke(null, Collections.singletonList(base));
        }
        // the network: the login channels' calls to the providers' hosts (Yandex, Huawei, WeChat, Facebook's Graph...) reach the stand-in
        SignInChannelsTest.routeProviders();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (launch == null) {
            launch = new Intent().setClassName(app, LAUNCHER);
        }
        open(launch, null, null);
        report();
        for (String line : Files.readAllLines(Paths.get(calls), StandardCharsets.UTF_8)) {
            // Substituted before the comment check, so "$last" holds the return value of the
            // latest call above this line.
            line = line.trim().replace("$server", base).replace("$last", lastResult);
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            // "wait" with a number means seconds of time; with anything else it names a callback's
            // Class.method. "wait 1.5" settles for 1500 ms.
            String wait = line.startsWith("wait ") ? line.substring(5).trim() : null;
            if (wait != null && wait.matches("[0-9.]+")) {
                settle(Math.round(Double.parseDouble(wait) * 1000));
            } else if (line.startsWith("click ")) {
                click(line.substring(6).trim(), null);
                settle(1500);
            } else if (line.startsWith("signin ") || line.startsWith("post ")) {
                // Everything after the first space is the account.
                signIn(line.substring(line.indexOf(' ')).trim(), line.startsWith("post "));
                settle(1500);
            } else if (line.equals("back")) {
                back();
                settle(1500);
            } else if (line.startsWith("type ") && line.lastIndexOf(' ') > 5) {
                click(line.substring(5, line.lastIndexOf(' ')).trim(), line.substring(line.lastIndexOf(' ') + 1));
                settle(1500);
            } else if (wait != null) {
                // Up to 60 settles of 1 s each, stopping as soon as the call is recorded.
                for (int i = 0; i < 60 && !called.contains(wait); i++) {
                    settle(1000);
                }
                if (!called.contains(wait)) {
                    System.out.println("! no " + wait + " within 60 s");
                }
            } else {
                try {
                    call(line);
                } catch (Throwable e) {
                    Throwable cause = e instanceof java.lang.reflect.InvocationTargetException ? e.getCause() : e;
                    System.out.println("! " + cause);
                }
                settle(1500);
            }
            report();
        }
    }

    private void call(String line) throws Exception {
        // Split into at most three parts, so the JSON arguments may contain spaces.
        String[] parts = line.split("\\s+", 3);
        Class<?> cls = find(parts[0]);
        if (cls == null) {
            throw new ClassNotFoundException(parts[0]);
        }
        // A line without arguments picks a method that takes none.
        JsonArray args = parts.length > 2 ? JsonParser.parseString(parts[2]).getAsJsonArray() : new JsonArray();
        Method method = pick(cls, parts[1], args);
        Object target = null;
        if (!Modifier.isStatic(method.getModifiers())) {
            target = instance(cls);
        }
        Object[] values = new Object[args.size()];
        for (int i = 0; i < values.length; i++) {
            // Generic types are used, so convert can read a List or Map parameter's raw class.
            values[i] = convert(args.get(i), method.getGenericParameterTypes()[i]);
        }
        // getMethods also lists public methods of non-public classes, which invoke refuses without
        // this.
        method.setAccessible(true);
        Object result = method.invoke(target, values);
        // A void method leaves lastResult as it was.
        if (method.getReturnType() != void.class) {
            lastResult = describe(result);
            System.out.println("< " + lastResult);
        }
    }

    private Object instance(Class<?> cls) throws Exception {
        try {
            // Only a public static getInstance counts; otherwise a new instance is made.
            Method getInstance = cls.getMethod("getInstance");
            if (Modifier.isStatic(getInstance.getModifiers())) {
                return getInstance.invoke(null);
            }
        } catch (NoSuchMethodException ignored) {
            // no singleton
        }
        // Needs a no-argument constructor. Without one, the exception reaches the line's catch.
        return cls.getDeclaredConstructor().newInstance();
    }

    /** The method of that name and argument count whose parameters take the JSON values best. */
    private Method pick(Class<?> cls, String name, JsonArray args) throws NoSuchMethodException {
        Method best = null;
        // Starts below zero, so a method whose parameters fit none of the values is still chosen.
        int bestScore = -1;
        for (Method m : cls.getMethods()) {
            if (!m.getName().equals(name) || m.getParameterCount() != args.size()) {
                continue;
            }
            int score = 0;
            for (int i = 0; i < args.size(); i++) {
                score += fits(args.get(i), m.getParameterTypes()[i]);
            }
            // Strictly greater, so on a tie the first method getMethods lists stays.
            if (score > bestScore) {
                best = m;
                bestScore = score;
            }
        }
        if (best == null) {
            throw new NoSuchMethodException(cls.getName() + "." + name + " with " + args.size() + " arguments");
        }
        return best;
    }

    // Scores 2 for a close fit, 1 for a loose one and 0 for none; the sum picks among overloads.
    private int fits(JsonElement value, Class<?> type) {
        if (value.isJsonPrimitive() && value.getAsJsonPrimitive().isString()) {
            // An interface takes any value, since convert hands it a callback instead.
            return type == String.class ? 2 : type.isInterface() ? 1 : 0;
        }
        if (value.isJsonPrimitive() && value.getAsJsonPrimitive().isNumber()) {
            // Any primitive except boolean takes a number, char included.
            return type.isPrimitive() && type != boolean.class || Number.class.isAssignableFrom(type) ? 2 : 0;
        }
        if (value.isJsonPrimitive()) {
            return type == boolean.class || type == Boolean.class ? 2 : 0;
        }
        if (value.isJsonArray()) {
            return type.isArray() || List.class.isAssignableFrom(type) ? 2 : 0;
        }
        if (value.isJsonObject()) {
            // An object fits a String as its JSON text.
            return Map.class.isAssignableFrom(type) ? 2 : type == String.class ? 1 : 0;
        }
        // JSON null fits any reference type.
        return type.isPrimitive() ? 0 : 1;
    }

    private Object convert(JsonElement value, Type type) {
        Class<?> raw = type instanceof ParameterizedType ? (Class<?>) ((ParameterizedType) type).getRawType() : (Class<?>) type;
        // A Context parameter always gets the screen on top, whatever the value says, or null when
        // no screen is open.
        if (Context.class.isAssignableFrom(raw)) {
            return top();
        }
        // Interfaces other than collections and text get a printing callback, and the JSON value
        // is ignored.
        if (raw.isInterface() && !Map.class.isAssignableFrom(raw) && !List.class.isAssignableFrom(raw)
                && !CharSequence.class.isAssignableFrom(raw)) {
            return callback(raw);
        }
        if (value.isJsonNull()) {
            return null;
        }
        // An object or array passed as a String becomes its JSON text.
        if (raw == String.class && !value.isJsonPrimitive()) {
            return value.toString();
        }
        if (raw.isArray()) {
            JsonArray array = value.getAsJsonArray();
            Object values = Array.newInstance(raw.getComponentType(), array.size());
            for (int i = 0; i < array.size(); i++) {
                Array.set(values, i, convert(array.get(i), raw.getComponentType()));
            }
            return values;
        }
        if (Map.class.isAssignableFrom(raw)) {
            // Values become strings: {"a":1,"b":{"c":2}} gives "1" and "{"c":2}".
            Map<String, Object> map = raw == LinkedHashMap.class ? new LinkedHashMap<>() : new HashMap<>();
            value.getAsJsonObject().entrySet().forEach(e -> map.put(e.getKey(),
                    e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString()));
            return map;
        }
        if (List.class.isAssignableFrom(raw)) {
            List<Object> list = new ArrayList<>();
            // List elements become strings the same way.
            value.getAsJsonArray().forEach(e -> list.add(e.isJsonPrimitive() ? e.getAsString() : e.toString()));
            return list;
        }
        // Primitives, boxed types and other classes go to Gson.
        return gson.fromJson(value, raw);
    }

    /** A callback that prints each call it receives. */
    private Object callback(Class<?> type) {
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            // Object's methods are answered without printing, so the proxy works as a key and
            // prints as its interface's simple name.
            if (method.getDeclaringClass() == Object.class) {
                return method.getName().equals("equals") ? proxy == args[0]
                        : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : type.getSimpleName();
            }
            // Recorded before printing, so "wait Callback.method" can see it.
            called.add(type.getSimpleName() + "." + method.getName());
            StringBuilder text = new StringBuilder("callback " + type.getSimpleName() + "." + method.getName() + "(");
            for (int i = 0; args != null && i < args.length; i++) {
                text.append(i == 0 ? "" : ", ").append(describe(args[i]));
            }
            System.out.println(text.append(")"));
            Class<?> r = method.getReturnType();
            // Default values keep the caller going: false, 0 or null.
            return r == boolean.class ? false : r.isPrimitive() && r != void.class ? 0 : null;
        });
    }

    private String describe(Object value) {
        if (value == null || value instanceof String || value instanceof Number || value instanceof Boolean || value instanceof File) {
            return String.valueOf(value);
        }
        // Contexts, views and singletons print as their class name only, since serializing them
        // would walk their whole object graph.
        if (value instanceof Context || value instanceof View || singleton(value.getClass())) {
            return value.getClass().getName();
        }
        try {
            return gson.toJson(value);
        } catch (RuntimeException | StackOverflowError e) {
            return String.valueOf(value);
        }
    }

    private static boolean singleton(Class<?> cls) {
        try {
            return Modifier.isStatic(cls.getMethod("getInstance").getModifiers());
        } catch (NoSuchMethodException e) {
            return false;
        }
    }

    /** Lets time pass on the main thread, opening every activity that is started meanwhile. */
    private void settle(long millis) throws InterruptedException {
        // Uses wall-clock time. Each pass advances the main looper's clock by 20 ms and sleeps 20
        // ms so other threads can post, so 1500 ms gives at most 75 passes.
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Intent started;
            while ((started = shadowOf(app).getNextStartedActivity()) != null) {
                Activity caller = top();
                // Only peeked here; open takes it from the caller once it knows the screen can
                // open.
                ShadowActivity.IntentForResult asked = caller == null ? null : shadowOf(caller).peekNextStartedActivityForResult();
                // Must be the same intent object, so only the start the caller recorded counts as
                // for a result.
                boolean forResult = asked != null && asked.intent == started;
                open(started, caller, forResult ? asked : null);
                // True only when a new screen is on top, not when the intent went to onNewIntent
                // or the screen failed to open.
                if (forResult && top() != caller) {
                    // as Android does, the screen that started one for a result gets it when that one finishes
                    Activity opened = top();
                    // A negative request code asks for no result, as on Android.
                    if (asked.requestCode >= 0) {
                        results.put(opened, () -> shadowOf(caller).receiveResult(asked.intent,
                                shadowOf(opened).getResultCode(), shadowOf(opened).getResultIntent()));
                    }
                }
            }
            // Finished screens leave from the top only. One finishing under a live screen stays
            // until that screen goes.
            while (!screens.isEmpty() && (screens.peek().isFinishing() || screens.peek().isDestroyed())) {
                Runnable result = results.remove(screens.pop());
                if (result != null) {
                    result.run();
                }
            }
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
    }

    /**
     * Opens the activity the intent names or resolves to; one started for a result knows its caller, as on Android.
     * One that can't open here (the phone's own screens: the screen-capture consent, the picker) leaves the
     * result it was asked for pending on its caller, for the stub.device line playing that screen to answer.
     */
    @SuppressWarnings("unchecked")
    private void open(Intent intent, Activity caller, ShadowActivity.IntentForResult asked) {
        // Uses the explicit component first, else the one the intent resolves to.
        ComponentName component = intent.getComponent() != null ? intent.getComponent()
                : intent.resolveActivity(app.getPackageManager());
        Class<?> cls = component == null ? null : find(target(component));
        boolean opens = cls != null && Activity.class.isAssignableFrom(cls);
        // The pending request is consumed when the screen opens or wants no result; otherwise it
        // stays for a stub.device line.
        if (asked != null && (opens || asked.requestCode < 0)) {
            shadowOf(caller).getNextStartedActivityForResult(); // before it opens: it may ask one for a result itself
        }
        if (!opens) {
            System.out.println("started " + intent);
            return;
        }
        // The topmost screen still running, skipping finished ones not yet popped.
        Activity running = screens.stream().filter(s -> !s.isFinishing() && !s.isDestroyed()).findFirst().orElse(null);
        if (running != null && running.getClass() == cls && singleTop(intent, component)) {
            // as Android does, the activity running on top gets the intent instead of a second one opening
            InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(running, intent);
            return;
        }
        try {
            // The copy carries the resolved component, so the activity sees the one it was opened
            // as.
            ActivityController<Activity> screen = Robolectric.buildActivity((Class<Activity>) cls, new Intent(intent).setComponent(component));
            if (asked != null && asked.requestCode >= 0) {
                // Only a screen asked for a result knows its caller; others get null from
                // getCallingActivity.
                shadowOf(screen.get()).setCallingActivity(caller.getComponentName());
            }
            screens.push(screen.setup().get());
        } catch (RuntimeException e) {
            // A screen whose setup throws is not pushed, so the one under it stays on top.
            System.out.println("! " + cls.getName() + " did not open: " + e);
        }
    }

    /** Whether the intent (its flags) or the activity (its launch mode) asks for a running one on top to take it. */
    private boolean singleTop(Intent intent, ComponentName component) {
        try {
            return (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0
                    || app.getPackageManager().getActivityInfo(component, 0).launchMode != ActivityInfo.LAUNCH_MULTIPLE;
        } catch (PackageManager.NameNotFoundException notDeclared) {
            // An undeclared activity is treated as standard.
            return false;
        }
    }

    /** The activity a component names: an activity-alias's target, as Android opens it. */
    private String target(ComponentName component) {
        try {
            String target = app.getPackageManager().getActivityInfo(component, 0).targetActivity;
            // Null for a plain activity, which is its own target.
            return target != null ? target : component.getClassName();
        } catch (PackageManager.NameNotFoundException notDeclared) {
            return component.getClassName();
        }
    }

    /**
     * Clicks the visible view showing the text, in the popup, dialog or screen on top (as the player
     * taps it), or types into the field showing it (its text or hint) or of that id.
     */
    private void click(String label, String typed) {
        // Returns 0 when no resource id has that name.
        int id = app.getResources().getIdentifier(label, "id", app.getPackageName());
        for (View root : roots()) {
            // Roots are searched top first, and the first root that shows the label gets the tap.
            View view = labelled(root, label, id, typed != null);
            if (typed != null && view != null) {
                ((EditText) view).setText(typed);
                return;
            }
            // the tap lands on the text and goes to the first view around it that listens
            while (view != null && !view.hasOnClickListeners() && view.getParent() instanceof View) {
                view = (View) view.getParent();
            }
            if (view != null) {
                if (view.isEnabled()) {
                    view.performClick();
                } else {
                    System.out.println("! " + label + " is disabled"); // a tap on it does nothing
                }
                // Stops after the first match, even a disabled one, so a match lower down is never
                // tried.
                return;
            }
        }
        System.out.println("! nothing shows " + label);
    }

    /** What the player sees, the top first: the popup, the dialog, the screen on top. */
    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        // Only the latest popup counts; an earlier one still showing is not searched.
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        if (popup != null && popup.isShowing()) {
            roots.add(popup.getContentView());
        }
        Dialog dialog = dialog();
        if (dialog != null) {
            roots.add(dialog.getWindow().getDecorView());
        }
        if (top() != null) {
            roots.add(top().getWindow().getDecorView());
        }
        return roots;
    }

    /**
     * The player signs in as the account on the login page the showing WebView holds (or posts as
     * the account on Facebook's share dialog): the site sends the page to its callback address, and
     * the WebView goes there as it does, asking its client first (which takes the web logins'
     * callbacks), loading it if the client doesn't.
     */
    @SuppressWarnings("deprecation")
    private void signIn(String account, boolean post) {
        for (View root : roots()) {
            WebView web = AccountScreensTest.webView(root);
            if (web == null) {
                continue;
            }
            // The site returns the address it redirects to, or null when it doesn't serve this
            // page.
            String next = post ? LoginSites.post(web.getUrl(), account) : LoginSites.signIn(web.getUrl(), account);
            WebViewClient client = shadowOf(web).getWebViewClient();
            if (next == null) {
                System.out.println("! no " + (post ? "share dialog" : "login site") + " at " + web.getUrl());
            } else if (client == null || !client.shouldOverrideUrlLoading(web, next)) {
                web.loadUrl(next);
            }
            return;
        }
        System.out.println("! no web page shows");
    }

    /** The player presses back: the popup closes, else the dialog or the screen on top gets it. */
    private void back() {
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        Dialog dialog = dialog();
        // Popup before dialog before screen, the same order as roots.
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        } else if (dialog != null) {
            dialog.onBackPressed();
        } else if (top() != null) {
            top().onBackPressed();
        }
    }

    /** The visible view showing the label or, looking for a field, the field showing it (text or hint) or of that id. */
    private View labelled(View view, String label, int id, boolean field) {
        // An invisible view hides its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        boolean shows = view instanceof TextView && label.equals(String.valueOf(((TextView) view).getText()));
        // A field matches by text, id or hint; anything else matches only by its exact text.
        if (field ? view instanceof EditText && (shows || view.getId() == id || label.equals(String.valueOf(((EditText) view).getHint()))) : shows) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Searches depth first in child order, and the first match wins.
                View found = labelled(((ViewGroup) view).getChildAt(i), label, id, field);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private Activity top() {
        return screens.peek();
    }

    /** The dialog showing over the screen on top; one of a screen underneath is hidden behind that screen. */
    private Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        Context owner = dialog.getContext();
        // Unwraps theme wrappers down to the activity that owns the dialog.
        while (owner instanceof ContextWrapper && !(owner instanceof Activity)) {
            owner = ((ContextWrapper) owner).getBaseContext();
        }
        // A dialog not owned by an activity is taken as showing.
        return owner instanceof Activity && owner != top() ? null : dialog;
    }

    /** Prints the open screen when it changed, and saves its PNG. */
    private void report() throws Exception {
        Activity activity = top();
        StringBuilder text = new StringBuilder();
        if (activity != null) {
            text.append("screen ").append(activity.getClass().getName());
            List<String> fragments = fragments(activity);
            if (!fragments.isEmpty()) {
                text.append(" fragments ").append(fragments);
            }
            text.append(" texts ").append(texts(activity.getWindow().getDecorView(), new ArrayList<>()));
        }
        Dialog dialog = dialog();
        if (dialog != null) {
            text.append(" dialog ").append(texts(dialog.getWindow().getDecorView(), new ArrayList<>()));
        }
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        if (popup != null && popup.isShowing()) {
            text.append(" popup ").append(texts(popup.getContentView(), new ArrayList<>()));
        }
        String toast = ShadowToast.getTextOfLatestToast();
        if (toast != null && !toast.equals(lastToast)) {
            System.out.println("toast " + toast);
            lastToast = toast;
        }
        // The text and PNG come only when the screen changed; toasts are printed on their own.
        if (!text.toString().equals(lastScreen)) {
            lastScreen = text.toString();
            System.out.println(lastScreen);
            // A showing dialog is saved instead of the screen under it.
            View view = dialog != null ? dialog.getWindow().getDecorView()
                    : activity == null ? null : activity.getWindow().getDecorView();
            // A view not laid out yet has no size to draw.
            if (view != null && view.getWidth() > 0 && view.getHeight() > 0) {
                save(view, String.format("screen-%02d.png", ++pngs));
            }
            if (popup != null && popup.isShowing() && popup.getContentView().getWidth() > 0) {
                save(popup.getContentView(), String.format("screen-%02d-popup.png", pngs));
            }
        }
    }

    private void save(View view, String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File png = new File(out, name);
        try (FileOutputStream file = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, file);
        }
        System.out.println("png " + png.getPath());
    }

    private List<String> fragments(Activity activity) {
        List<String> names = new ArrayList<>();
        try {
            // Found by reflection; an activity without getSupportFragmentManager lists none.
            Object manager = activity.getClass().getMethod("getSupportFragmentManager").invoke(activity);
            for (Object fragment : (List<?>) manager.getClass().getMethod("getFragments").invoke(manager)) {
                names.add(fragment.getClass().getName());
            }
        } catch (ReflectiveOperationException notFragmentActivity) {
            // a plain Activity holds no support fragments
        }
        return names;
    }

    private List<String> texts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            // An empty field shows its hint in brackets, as "(Email)".
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            } else if (hint != null && hint.length() > 0) {
                texts.add("(" + hint + ")");
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
        return texts;
    }

    private static Class<?> find(String name) {
        for (String pkg : PACKAGES) {
            try {
                // A name with a dot is tried as is. A simple name is tried in each package in
                // order, so an earlier package's class wins.
                return Class.forName(name.contains(".") ? name : pkg + name);
            } catch (ClassNotFoundException ignored) {
                // try the next package
            }
        }
        return null;
    }
}
