package com.prirarix.fenvolix.zbarlibrary;

public final class R {
    private R() {
    }
}
