// Stand-in for com.google.android.gms.ads.rewarded.RewardItem (plain): a reward, never earned here.
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
}
