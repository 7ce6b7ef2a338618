// Stand-in for a consent SDK utility (User Messaging Platform,
// com.google.android.gms.internal.consent_sdk), which no registry serves. zza() is its thread check
// before the form is shown; the stand-in's form flow has no thread needs, so it checks nothing.
package com.google.android.gms.internal.consent_sdk;

public final class zzcs {

    private zzcs() {
    }

    public static void zza() {
    }
}
