package net.dravator.haining;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
