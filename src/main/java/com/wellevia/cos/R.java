package com.wellevia.cos;

public final class R {
    private R() {
    }
}
