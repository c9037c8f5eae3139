/*
 * Shows a splash screen in the asset font, starts loading an interstitial, and after a 3000 ms
 * background wait opens the home screen and finishes itself. onPause shows the interstitial if it
 * has finished loading by then, so a ready ad appears as the splash gives way to the home screen.
 * The ad field is shared by the load, the immediate show attempt and the onPause attempt.
 */
package com.cyteno.spelling.fish.aquatic.life.practice.training;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

public class SplashActivity extends AppCompatActivity {
    private InterstitialAd mInterstitialAd;
    /**
     * Fixed tag for the ad failure logs.
     */
    private static final String TAG = "SplashActivity";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        TextView tvAppName = findViewById(R.id.tvAppName);
        TextView tvVersion = findViewById(R.id.tvVersion);
        TextView tvDeveloper = findViewById(R.id.tvDeveloper);
        tvAppName.setTypeface(Typeface.createFromAsset(getAssets(), getString(R.string.font_family)));
        tvVersion.setTypeface(Typeface.createFromAsset(getAssets(), getString(R.string.font_family)));
        tvDeveloper.setTypeface(Typeface.createFromAsset(getAssets(), getString(R.string.font_family)));
        tvVersion.setText("Version 1.0.1");

        // mobile ads
        MobileAds.initialize(getApplicationContext(), getString(R.string.admob_app_id));
        // The load only starts here. showInterstitialAd shows the ad only if loading has already
        // finished, and otherwise does nothing, leaving onPause the next chance.
        mInterstitialAd = loadInterstitialAd();
        showInterstitialAd();

        // thread to handle splash screen
        Thread splashThread = new Thread() {
            @Override
            public void run() {
                try {
                    sleep(3000);
                    // Back during the wait has already finished the splash; Home is not opened then.
                    if (isFinishing()) {
                        return;
                    }
                    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                    startActivity(intent);
                    finish();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        };
        splashThread.start();
    }

    @Override
    protected void onPause() {
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Each call builds its own request, unlike the home screen's shared one. The failure callback
     * only logs the reason, and no callback here reloads the ad, so it can be shown at most once.
     */
    private InterstitialAd loadInterstitialAd() {
        InterstitialAd interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
        AdRequest adRequest = new AdRequest.Builder().build();

        interstitialAd.loadAd(adRequest);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                switch (errorCode) {
                    case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                        Log.e(TAG, "onAdFailedToLoad: error code " + errorCode + ", internal error");
                        break;
                    case AdRequest.ERROR_CODE_INVALID_REQUEST:
                        Log.e(TAG, "onAdFailedToLoad: error code " + errorCode + ", invalid request");
                        break;
                    case AdRequest.ERROR_CODE_NETWORK_ERROR:
                        Log.e(TAG, "onAdFailedToLoad: error code " + errorCode + ", network error");
                        break;
                    case AdRequest.ERROR_CODE_NO_FILL:
                        Log.e(TAG, "onAdFailedToLoad: error code " + errorCode + ", no fill");
                        break;
                    default:
                        Log.e(TAG, "onAdFailedToLoad: error code " + errorCode + ", unknown error");
                }
            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onAdClosed() {

            }
        });

        return interstitialAd;
    }

    public void showInterstitialAd() {
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }
}
