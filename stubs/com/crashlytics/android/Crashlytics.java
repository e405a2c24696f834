package com.crashlytics.android;

/** Stand-in for the Crashlytics kit (not served): nothing is reported. */
public class Crashlytics {
}
