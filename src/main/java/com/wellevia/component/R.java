package com.wellevia.component;

public final class R {
    private R() {
    }
}
