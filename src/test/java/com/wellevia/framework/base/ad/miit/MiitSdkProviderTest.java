package com.wellevia.framework.base.ad.miit;

import static org.junit.Assert.assertNotNull;

import java.lang.reflect.Proxy;

import org.junit.Test;

public class MiitSdkProviderTest {

    /** toString on the listener proxy the MIIT SDK holds answers instead of calling itself. */
    @Test
    public void listenerProxyAnswersObjectMethods() {
        // The handler is an inner class, so it needs a provider. toString, hashCode and run must
        // each return without recursing into the proxy.
        MiitSdkProvider provider = new MiitSdkProvider();
        Runnable listener = (Runnable) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{Runnable.class}, provider.new OnSupportHandler());
        assertNotNull(listener.toString());
        listener.hashCode();
        listener.run();
    }
}
