package com.vallarex.analyzesdk;

public final class R {
    private R() {
    }
}
