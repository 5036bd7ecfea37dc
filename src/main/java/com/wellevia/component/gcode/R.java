package com.wellevia.component.gcode;

public final class R {
    private R() {
    }
}
