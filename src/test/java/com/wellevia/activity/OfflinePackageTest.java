package com.wellevia.activity;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.wellevia.activity.offline.OfflinePaths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class OfflinePackageTest {

    @Test
    public void aPagesPackageIsDownloadedCheckedAndUnpacked() throws Exception {
        String base = ActivityTestSupport.start(new ActivityConfig.Builder());
        Application app = RuntimeEnvironment.getApplication();
        String page = base + "/offline/event/index.html";
        ActivitySDK.getInstance().preDownloadHtmlResource(app, Collections.singletonList(page + "?loadtype=1"));
        File index = new File(OfflinePaths.getOfflineUrlDir(app, page), "index.html");
        ActivityTestSupport.await(index::isFile);
        assertTrue(new String(Files.readAllBytes(index.toPath()), "UTF-8").contains("offline /offline/event/"));
    }
}
