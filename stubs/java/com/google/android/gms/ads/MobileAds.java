// Stand-in for the Mobile Ads SDK (no version is served): ads are not shown here, so initialising
// them does nothing and lets the caller go on.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public static void initialize(Context context, String applicationCode) {
    }
}
