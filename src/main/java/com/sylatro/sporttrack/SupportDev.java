/*
 * Screen where the user can watch a rewarded video to support the developer. onCreate requests one
 * rewarded ad. The load callback stores it in mRewardedAd, or null on failure, and attaches a
 * full-screen callback that shows a toast when showing fails or the ad is dismissed. The button
 * shows the stored ad once one has loaded and otherwise shows a toast saying no video is
 * available. mRewardedAd is the state shared between the load callback and the click handler.
 */
package com.sylatro.sporttrack;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.squareup.picasso.Picasso;

public class SupportDev extends AppCompatActivity {
    private Toolbar toolbar;
    private Button btn;
    /**
     * Null until the load callback succeeds, and after a failed load; the button reads it to
     * choose between showing the ad and the fallback toast.
     */
    private RewardedAd mRewardedAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.support_dev_activty);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setSubtitleTextColor(Color.WHITE);

        // The back arrow calls onBackPressed, matching the system back button.
        toolbar.setNavigationIcon(getResources().getDrawable(R.mipmap.ic_arrow_back_white_24dp));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();

            }
        });


        AdRequest adRequest = new AdRequest.Builder().build();
        // The ad unit ID comes from a string resource; loading is asynchronous, so a tap before it
        // completes finds mRewardedAd null.
        RewardedAd.load(this, getString(R.string.adMob_support_video),
                adRequest, new RewardedAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Handle the error.
                        mRewardedAd = null;
                    }

                    @Override
                    public void onAdLoaded(RewardedAd rewardedAd) {
                        mRewardedAd = rewardedAd;
                        // The callback is attached before any show, so both a failed show and the
                        // later dismissal are reported.
                        mRewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when ad is shown.
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when ad fails to show.
                                Toast.makeText(SupportDev.this, "Sorry, but now there isn't a video", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when ad is dismissed.

                                Toast.makeText(SupportDev.this, "Thanks you for your help!", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onAdImpression() {
                                // Called when an impression is recorded for an ad.
                            }

                            @Override
                            public void onAdClicked() {
                                // Called when ad is clicked.
                            }
                        });
                    }
                });

        btn = findViewById(R.id.support_dev_btn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mRewardedAd != null) {
                    // The reward listener runs only when the reward is granted; closing early
                    // yields just the dismissal toast.
                    mRewardedAd.show(SupportDev.this, new OnUserEarnedRewardListener() {
                        @Override
                        public void onUserEarnedReward(RewardItem rewardItem) {
                            Toast.makeText(SupportDev.this, "Thanks you for your help!", Toast.LENGTH_SHORT).show();


                        }
                    });
                } else {
                    // Uses the application context and a long duration, unlike the other toasts
                    // here.
                    Toast.makeText(getApplicationContext(), "Sorry, now there isn't a video ad", Toast.LENGTH_LONG).show();
                }
            }
        });

        ImageView support = (ImageView) findViewById(R.id.support_dev_img);
        Picasso.with(getApplicationContext()).load(R.drawable.help_developer).into(support);
    }

}
