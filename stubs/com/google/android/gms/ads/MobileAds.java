// Stand-in for the Google Mobile Ads SDK, which no registry serves: an ad service is not rebuilt.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    /** The stand-in has no ad service to start. */
    public static void initialize(Context context, String applicationId) {
    }
}
