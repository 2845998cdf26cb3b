package com.valrilia.netdialer;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
