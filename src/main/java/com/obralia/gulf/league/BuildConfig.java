package com.obralia.gulf.league;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
