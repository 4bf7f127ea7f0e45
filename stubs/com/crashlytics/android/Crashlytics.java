// Stand-in for the Crashlytics SDK's Crashlytics (a service that can't run here): keeps the calls the app makes.
package com.crashlytics.android;

public final class Crashlytics {
    private Crashlytics() { }

    public static void logException(Throwable throwable) {
        // Only prints to standard error, where the SDK records the exception for a crash report.
        System.err.println("Crashlytics.logException: " + throwable);
    }

    public static void log(int priority, String tag, String msg) {
        System.err.println("Crashlytics.log: " + priority + " " + tag + " " + msg);
    }
}
