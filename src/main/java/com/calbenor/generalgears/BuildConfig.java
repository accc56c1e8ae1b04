package com.calbenor.generalgears;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
