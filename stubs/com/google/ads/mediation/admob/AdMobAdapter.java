// Stand-in for the Mobile Ads SDK AdMobAdapter: only a key for network extras.
package com.google.ads.mediation.admob;

public class AdMobAdapter {}
