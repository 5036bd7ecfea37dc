package com.brimemex.game.performance;

public final class R {
    private R() {
    }
}
