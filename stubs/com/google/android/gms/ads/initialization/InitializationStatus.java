// Stand-in for com.google.android.gms.ads.initialization.InitializationStatus (plain): handed to
// the listener when initialising is complete.
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
