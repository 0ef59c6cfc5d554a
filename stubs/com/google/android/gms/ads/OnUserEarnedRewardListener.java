// Stand-in for com.google.android.gms.ads.OnUserEarnedRewardListener (plain): never called, as no
// reward is ever earned here.
package com.google.android.gms.ads;

import com.google.android.gms.ads.rewarded.RewardItem;

public interface OnUserEarnedRewardListener {
    void onUserEarnedReward(RewardItem rewardItem);
}
