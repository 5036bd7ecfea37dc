/*
 * Exercises SDK calls that reach StubServer through the domains ActivityTestSupport.start points
 * at it: activity lists, awards, details and raw data, board material ids, the out-of-service
 * notice, and the moments login and publish. Each test starts the SDK with moments enabled and a
 * fresh Robolectric activity. It then fires a call whose listener stores the answer in an
 * AtomicReference that await polls. The raw data request is also checked at the wire level for its
 * sdkVersion field and its MD5 signature.
 */
package com.wellevia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.wellevia.activity.bean.open.MomentEntity;
import com.wellevia.activity.bean.open.MomentPublish;
import com.wellevia.activity.bean.open.MomentUserInfo;
import com.wellevia.activity.models.GameUserInfo;
import com.wellevia.activity.open.callback.IMomentCallback;
import com.wellevia.activity.open.sub.MomentAPI;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import stub.server.StubServer;

/** The jobs that ask the activity platform, the board material files and the moments server. */
@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {
    private Activity activity;
    private String base;

    @Before
    public void setUp() throws Exception {
        base = ActivityTestSupport.start(new ActivityConfig.Builder().setMomentEnable(true));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void activityListsAwardsDetailsAndData() throws Exception {
        // Each call's answer lands in its own reference, so one await per call knows when that
        // call is done.
        AtomicReference<String> list = new AtomicReference<>();
        ActivitySDK.getInstance().getActivityListByTypes(activity, Arrays.asList(1, 2), new ActivitySDK.OnActivityListByTypeListener() {
            @Override
            public void onFail(int code, String msg) {
                // A failure is stored as text, so the JSON parse that follows fails visibly
                // instead of the await hanging.
                list.set("fail " + code + " " + msg);
            }

            @Override
            public void onSuccess(String data) {
                list.set(data);
            }
        });
        ActivityTestSupport.await(() -> list.get() != null);
        // The success data is JSON whose result array holds one object per activity.
        JSONArray activities = new JSONObject(list.get()).getJSONArray("result");
        assertEquals(2, activities.length());
        assertEquals(300102, activities.getJSONObject(1).getInt("activityId"));

        AtomicReference<String> awards = new AtomicReference<>();
        ActivitySDK.getInstance().getActivityAwardsList(activity, Collections.singletonList(5), new ActivitySDK.OnActivityAwardsListListener() {
            @Override
            public void onFail(int code, String msg) {
                // This failure text is likewise rejected by the JSON parse below.
                awards.set("fail " + code);
            }

            @Override
            public void onSuccess(String data) {
                awards.set(data);
            }
        });
        ActivityTestSupport.await(() -> awards.get() != null);
        assertEquals(300105, new JSONObject(awards.get()).getJSONArray("result").getJSONObject(0).getInt("activityId"));

        AtomicReference<String> detail = new AtomicReference<>();
        // The detail listener gets a success flag and text, so both are joined and the result must
        // start with true.
        ActivitySDK.getInstance().getActivityDetail(activity, ActivityTestSupport.APP_ID, "300107",
                (success, data) -> detail.set(success + " " + data));
        ActivityTestSupport.await(() -> detail.get() != null);
        // The whole reply is the assertion text, so a mismatch shows it.
        assertTrue(detail.get(), detail.get().startsWith("true") && detail.get().contains("Activity 300107"));

        HashMap<String, String> params = new HashMap<>();
        params.put("activityId", "300109");
        AtomicReference<String> data = new AtomicReference<>();
        // getActivityData takes a full URL, built here from the base that start returned.
        ActivitySDK.getInstance().getActivityData(activity, base + "/activity/mobile/getActivityById",
                ActivityTestSupport.APP_ID, params, true, false, (success, d) -> data.set(success + " " + d));
        ActivityTestSupport.await(() -> data.get() != null);
        assertTrue(data.get(), data.get().contains("Activity 300109"));
        // Assumes the data request is the last one StubServer recorded.
        StubServer.Request last = StubServer.received().get(StubServer.received().size() - 1);
        // Copied into a TreeMap so the values come out in ascending key order, the order in which
        // the signature is rebuilt.
        java.util.Map<String, String> form = new java.util.TreeMap<>(last.form());
        assertEquals("1.33.5", form.get("sdkVersion"));
        // Removing sign leaves exactly the signed fields; for example, fields a=1 and b=2 with key
        // K must be signed as md5 of "12K".
        String sign = form.remove("sign");
        assertEquals(md5(String.join("", form.values()) + ActivityTestSupport.APP_KEY), sign);
    }

    /**
     * Lowercase hex MD5 of the UTF-8 bytes, two digits per byte; b & 0xff turns a negative byte
     * such as -1 into 255, printed as ff.
     */
    private static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : java.security.MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    @Test
    public void boardMaterialAndOutOfServiceAnnouncement() {
        AtomicReference<List<String>> ids = new AtomicReference<>();
        ActivitySDK.getInstance().getArticleMaterialActIdListWithAppId(ActivityTestSupport.APP_ID, Collections.singletonList("8"),
                new ActivitySDK.OnGetArticleMaterialActIdListListener() {
                    @Override
                    public void onFail(int code, String msg) {
                        // A failure throws inside the callback instead of setting ids.
                        throw new AssertionError(code + " " + msg);
                    }

                    @Override
                    public void onSuccess(List<String> actIdList) {
                        ids.set(actIdList);
                    }
                });
        ActivityTestSupport.await(() -> ids.get() != null);
        // Expects the app id 3001 followed by 08, which gives 300108, for the requested id 8.
        assertEquals(Collections.singletonList(ActivityTestSupport.APP_ID + "08"), ids.get());

        AtomicReference<String> board = new AtomicReference<>();
        ActivitySDK.getInstance().getOutOfServiceAnnouncement("s1", new ActivitySDK.IOutOfServerTipsListener() {
            @Override
            public void onFail(int code, String msg) {
                board.set("fail " + code + " " + msg);
            }

            @Override
            public void onSuccess(String title, String content, int status) {
                // Status, title and content are joined so one check sees all three; status 1 must
                // come first.
                board.set(status + " " + title + " / " + content);
            }
        });
        ActivityTestSupport.await(() -> board.get() != null);
        assertTrue(board.get(), board.get().startsWith("1 ") && board.get().contains("under maintenance"));
    }

    @Test
    public void momentsLoginThenPublish() {
        GameUserInfo user = new GameUserInfo();
        user.setUid("u1");
        user.setToken("t1");
        user.setRoleId("r1");
        user.setRoleName("Hero");
        user.setServiceId("s1");
        // setGameUserInfo takes the application context, not the activity.
        ActivitySDK.getInstance().setGameUserInfo(RuntimeEnvironment.getApplication(), user);
        AtomicReference<MomentUserInfo> me = new AtomicReference<>();
        MomentAPI.getInstance().getMomentUserInfo(activity, new IMomentCallback.OnGetMomentUserInfoCallback() {
            @Override
            public void onSuccess(MomentUserInfo userInfo) {
                me.set(userInfo);
            }

            @Override
            public void onFail(int code, String msg) {
                throw new AssertionError(code + " " + msg);
            }
        });
        ActivityTestSupport.await(() -> me.get() != null);
        assertEquals("Hero", me.get().getRoleName());

        AtomicReference<MomentPublish> published = new AtomicReference<>();
        MomentAPI.getInstance().publishMoment(activity, new MomentEntity("first moment", null, null, 0, 0, null, 1),
                new IMomentCallback.OnPublishMomentCallback() {
                    @Override
                    public void onSuccess(MomentPublish momentPublish) {
                        published.set(momentPublish);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        throw new AssertionError(code + " " + msg);
                    }
                });
        ActivityTestSupport.await(() -> published.get() != null);
        // The stored content must be the text sent in the MomentEntity.
        assertEquals("first moment", published.get().getContent());
        // Ties the publish to the login: the post's user id must equal the id the moments login
        // returned.
        assertEquals(me.get().getId(), (int) published.get().getUserId());
    }
}
