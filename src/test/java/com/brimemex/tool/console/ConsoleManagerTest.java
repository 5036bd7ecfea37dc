/*
 * Exercises the on-screen log console under Robolectric through its views, finding most widgets by
 * type and label rather than by id. The first test attaches the console to an activity and logs
 * through PLog and ConsoleManager. It then switches tabs and checks both the rows each tab shows
 * and the log file written to the external cache. The second builds ConsoleView2 directly for a
 * host without the console layout and checks that Clear empties the list and that expand events
 * fire in order. The first test releases the ConsoleManager singleton at its end.
 */
package com.brimemex.tool.console;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContextWrapper;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.brimemex.tool.console.adapter.LogPagerAdapter;
import com.brimemex.tool.console.log.PLog;
import com.brimemex.tool.console.model.LogRecord;
import com.brimemex.tool.console.util.ConsoleConfig;
import com.brimemex.tool.console.widget.ConsoleView2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ConsoleManagerTest {

    /**
     * Depth-first search returning the first view that is an instance of type and, when text is
     * given, whose text equals it. The text branch casts to TextView, so pass text only with
     * TextView types. Returns null when nothing matches.
     */
    private static View find(View view, Class<?> type, String text) {
        if (type.isInstance(view) && (text == null || text.equals(((TextView) view).getText().toString()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Builds each row of the first ListView in the pager through its adapter with no recycled view
     * and reads android.R.id.text1, so rows are read without a layout pass.
     */
    private static List<String> shown(ViewPager pager) {
        ListView list = (ListView) find(pager, ListView.class, null);
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View line = list.getAdapter().getView(i, null, list);
            lines.add(((TextView) line.findViewById(android.R.id.text1)).getText().toString());
        }
        return lines;
    }

    @Test
    public void showsLogsByLevelAndModuleAndWritesTheLogFile() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout content = new FrameLayout(host);
        host.setContentView(content);
        ConsoleManager.getInstance().init(content);
        // The popup is expected to be showing once 500 ms of main-looper time has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        PopupWindow window = shadowOf(host.getApplication()).getLatestPopupWindow();
        assertTrue(window.isShowing());
        View console = window.getContentView();

        PLog.init(true);
        PLog.i("started");
        PLog.e("failed");
        ConsoleManager.getInstance().addApkLog("from the game", "error");
        // Log records reach the views through the main looper, so it is idled before the views are
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        // Clicking the WPACTLog label expands the console, as the expand event in the second test
        // shows.
        find(console, TextView.class, "WPACTLog").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // the layout resource, its ids pinned to the console's R
        ViewPager pager = console.findViewById(R.id.console_viewpager);
        List<String> all = shown(pager);
        // the sdk module's records (with the console's own debug line), not the game's
        assertEquals(3, all.size());
        // Rows in the all tab carry a level prefix before the bracketed part, e.g.
        // info:[(...]started.
        assertTrue(all.get(0).startsWith("info:[(") && all.get(0).endsWith("]started"));
        assertTrue(all.get(1).startsWith("error:[(") && all.get(1).endsWith("]failed"));
        assertTrue(all.get(2).startsWith("debug:[("));

        ((View) find(console, TextView.class, "Error").getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        List<String> errors = shown(pager);
        assertEquals(1, errors.size());
        // Rows in a level tab drop the level prefix and start at the bracket.
        assertTrue(errors.get(0).startsWith("[(") && errors.get(0).endsWith("]failed"));

        File log = new File(host.getExternalCacheDir(), "WpLogConsole.txt");
        String written = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
        // The file holds records of both types, including the game's apk record that the sdk list
        // leaves out.
        assertTrue(written.contains("]failed', Level='error', Type='sdk'"));
        assertTrue(written.contains("Log='from the game', Level='error', Type='apk'"));
        // Releases the singleton so its state does not carry into the other test.
        ConsoleManager.getInstance().release();
    }

    @Test
    public void codeBuiltConsoleClearsAndHides() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ConsoleConfig.getInstance().initDisplay(host);
        // a host that ships no console layout gets the code-built one
        ConsoleView2 view = new ConsoleView2(new ContextWrapper(host) {
            @Override
            public String getPackageName() {
                return "absent.pkg";
            }
        });
        List<Boolean> events = new ArrayList<>();
        view.setOnConsoleClickListener(new ConsoleView2.OnConsoleClickListener() {
            public void onExpandChanged(boolean expanded) { events.add(expanded); }
            public void onClear() { }
        });
        // One tab and one record, so the first page's list should hold a single row.
        view.setTabs(new String[] {"All"});
        view.setLogs(new ArrayList<>(List.of(new LogRecord("line", "info", "sdk"))));
        ViewPager pager = (ViewPager) find(view, ViewPager.class, null);
        ((LogPagerAdapter) pager.getAdapter()).setSelectedIndex(0);
        ListView list = (ListView) pager.getAdapter().instantiateItem(pager, 0);
        assertEquals(1, list.getAdapter().getCount());
        find(view, TextView.class, "WPACTLog").performClick();
        // Clear empties the same list adapter in place, so the list taken above sees a count of
        // zero.
        find(view, TextView.class, "Clear").performClick();
        assertEquals(0, list.getAdapter().getCount());
        find(view, TextView.class, "Hide").performClick();
        // The WPACTLog click reported an expand and Hide a collapse, in that order; Clear fired no
        // expand event.
        assertEquals(List.of(true, false), events);
    }
}
