package com.google.ads;

/**
 * Stand-in for the ad service's request; the test devices it is given go nowhere.
 */
public class AdRequest {
    public static final String TEST_EMULATOR = "TEST_EMULATOR";

    public void addTestDevice(String device) {
    }
}
