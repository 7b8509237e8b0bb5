package com.cyrefen.voice.screen.lock.unlock;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
