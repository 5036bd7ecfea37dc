/*
 * Checks DeviceUtils' device UUID. Repeated calls return the same non-empty value, a failed
 * advertising-id request leaves it unchanged, and when the Google advertising-id service answers
 * on a new device, that id becomes the UUID. The callback variant delivers its result
 * asynchronously, so uuidWithAdvertisingId pumps the main looper until the callback sets the value
 * or five seconds pass.
 */
package com.wellevia.framework.base.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.Parcel;

import com.wellevia.framework.base.ad.BaseframeworkAccessType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class DeviceUtilsTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Returns null if the callback has not fired within five seconds; each round runs 100 ms of
     * main-looper time, then sleeps 20 ms so work on other threads can post back.
     */
    private String uuidWithAdvertisingId(BaseframeworkAccessType accessType) throws InterruptedException {
        AtomicReference<String> uuid = new AtomicReference<>();
        DeviceUtils.getDeviceUUID(app, accessType, (DeviceUtils.OnGetDeviceUUIDCallback) uuid::set);
        long end = System.currentTimeMillis() + 5000;
        while (uuid.get() == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        return uuid.get();
    }

    @Test
    public void uuidIsStableAcrossCallsAndTheFailedAdvertisingIdRequest() throws Exception {
        // The v2 call, a second v2 call and the plain call must all agree with the first value, so
        // the UUID is fixed once it is first computed.
        String first = DeviceUtils.getDeviceUUID_v2(app);
        assertFalse(first.isEmpty());
        assertEquals(first, DeviceUtils.getDeviceUUID_v2(app));
        assertEquals(first, DeviceUtils.getDeviceUUID(app));
        // no MIIT SDK and no known vendor: the request fails and the stored uuid stays
        assertEquals(first, uuidWithAdvertisingId(BaseframeworkAccessType.MAIN_LAND));
    }

    @Test
    public void advertisingIdBecomesTheUuidOfANewDevice() throws Exception {
        // Robolectric binds this intent to the given component and binder, so binding to the
        // advertising-id service yields a binder that answers every transaction with no exception
        // and the string 'ad-7f3c'.
        Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START").setPackage("com.google.android.gms");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName("com.google.android.gms", "AdvertisingIdService"), new Binder() {
                    @Override
                    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                        reply.writeNoException();
                        reply.writeString("ad-7f3c");
                        return true;
                    }
                });
        // With OVERSEA the id comes from that binder, and the later plain getDeviceUUID returns it
        // too, showing the id was kept as the device's UUID.
        assertEquals("ad-7f3c", uuidWithAdvertisingId(BaseframeworkAccessType.OVERSEA));
        assertEquals("ad-7f3c", DeviceUtils.getDeviceUUID(app));
    }
}
