package com.talsatix.streetglobalfight;

/** 
 * Build Config is to determine if we on production or development
 * 
 *
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
}
