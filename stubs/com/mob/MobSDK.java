/*
 * Stand-in for the share SDK's entry point (served by no Maven registry). A plain stand-in that
 * lets the app run: it records the user's privacy consent; sharing is not rebuilt.
 */
package com.mob;

public final class MobSDK {
    public static volatile boolean policyGranted;

    private MobSDK() {
    }

    public static void submitPolicyGrantResult(boolean granted) {
        policyGranted = granted;
    }
}
