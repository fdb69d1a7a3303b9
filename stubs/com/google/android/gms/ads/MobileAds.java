// Stand-in for the Google Mobile Ads SDK's MobileAds: there is no ad service here.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class MobileAds {
    public static void initialize(Context context) {
        Log.i("Ads", "MobileAds initialized");
    }
}
