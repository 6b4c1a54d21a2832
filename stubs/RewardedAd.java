// Stand-in for a rewarded-ad service: no ad network is reached here, so it shows nothing and at
// once hands its listener the reward, one life.
package com.project.jmmcuenca.projectninja;

import android.app.Activity;

public class RewardedAd {

    public interface OnRewardListener {
        void onRewarded(int amount);
    }

    public static void show(Activity activity, OnRewardListener listener){
        listener.onRewarded(1);
    }
}
