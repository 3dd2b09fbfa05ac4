package com.pelbelix.nexusrippleslive;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
