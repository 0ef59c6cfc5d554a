// Stand-in for com.google.android.gms.ads.AdError (plain): an ad error; the app reads nothing from it.
package com.google.android.gms.ads;

public class AdError {
}
