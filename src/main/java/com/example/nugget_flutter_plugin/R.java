package com.example.nugget_flutter_plugin;

public final class R {

    private R() {
    }
}
