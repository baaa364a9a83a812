package com.google.ads;

/**
 * Stand-in for the ad service's banner sizes; a is the standard banner.
 */
public class AdSize {
    public static final AdSize a = new AdSize();
}
