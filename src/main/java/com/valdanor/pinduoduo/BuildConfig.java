package com.valdanor.pinduoduo;

public final class BuildConfig {
    /**
     * Whether we are in debug build type.
     */
    public static final boolean DEBUG = true;
}
