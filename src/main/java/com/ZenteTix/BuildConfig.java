package com.ZenteTix;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
