/*
 * Opens DLComponentActivity with a VIEW intent carrying a deep link and checks what DLComponent
 * stored. The query of a wp1234 link is kept as JSON under 'host/path'; an https link stores
 * nothing. Reading with getData(key, true) returns the data, and the empty read after it shows the
 * data is cleared.
 */
package com.wellevia.component.dl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DLComponentTest {

    /**
     * setup runs the activity through its creation, so the link is handled before the test
     * inspects anything.
     */
    private DLComponentActivity open(String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        return Robolectric.buildActivity(DLComponentActivity.class, intent).setup().get();
    }

    @Test
    public void deepLinkQueryIsSavedUnderHostAndPath() throws Exception {
        // An empty parameter value, as in code=, is stored as an empty string rather than dropped.
        DLComponentActivity activity = open("wp1234://event/open?eventName=gift&code=");
        assertTrue(activity.isFinishing());
        JSONObject data = new JSONObject(DLComponent.getData("event/open", true));
        assertEquals("gift", data.getString("eventName"));
        assertEquals("", data.getString("code"));
        assertEquals("", DLComponent.getData("event/open"));
    }

    @Test
    public void foreignSchemeIsIgnored() {
        open("https://event/other?eventName=gift");
        assertEquals("", DLComponent.getData("event/other"));
    }
}
