package com.google.ads.mediation.admob;

/**
 * Stand-in for the ads SDK's AdMob adapter, which is not served: it only names the network whose
 * extras an AdRequest carries.
 */
public class AdMobAdapter {
}
