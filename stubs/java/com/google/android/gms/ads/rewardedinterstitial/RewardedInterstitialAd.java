// Stand-in for the Google Mobile Ads SDK, which no registry here serves: only the members the app
// calls. Loads succeed on the main looper unless a test sets MobileAds.loadsFail.
package com.google.android.gms.ads.rewardedinterstitial;

public class RewardedInterstitialAd {
}
