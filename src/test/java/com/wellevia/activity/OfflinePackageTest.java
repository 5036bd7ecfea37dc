/*
 * Checks that pre-downloading a page's package leaves the unpacked index.html in that page's
 * offline directory. The test polls the file until the expected text appears.
 */
package com.wellevia.activity;

import android.app.Application;

import com.wellevia.activity.offline.OfflinePaths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class OfflinePackageTest {

    @Test
    public void aPagesPackageIsDownloadedCheckedAndUnpacked() throws Exception {
        String base = ActivityTestSupport.start(new ActivityConfig.Builder());
        Application app = RuntimeEnvironment.getApplication();
        String page = base + "/offline/event/index.html";
        // The query string appears only in the download list; the expected directory is derived
        // from the page URL without it.
        ActivitySDK.getInstance().preDownloadHtmlResource(app, Collections.singletonList(page + "?loadtype=1"));
        File index = new File(OfflinePaths.getOfflineUrlDir(app, page), "index.html");
        // the unpacked page, once it is written whole
        ActivityTestSupport.await(() -> read(index).contains("offline /offline/event/"));
    }

    private static String read(File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException notYet) {
            // A missing or unreadable file reads as empty, so the await keeps polling instead of
            // failing.
            return "";
        }
    }
}
