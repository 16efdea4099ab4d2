package com.vellevo.view;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
