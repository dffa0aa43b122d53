package com.caldanor.czzgh;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
