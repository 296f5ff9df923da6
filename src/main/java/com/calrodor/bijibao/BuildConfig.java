package com.calrodor.bijibao;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
