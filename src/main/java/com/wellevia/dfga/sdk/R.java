package com.wellevia.dfga.sdk;

public final class R {

    private R() {
    }
}
