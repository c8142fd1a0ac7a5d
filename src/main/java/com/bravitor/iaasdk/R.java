package com.bravitor.iaasdk;

public final class R {
    private R() {

    }

}
