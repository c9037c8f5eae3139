/*
 * Runs the home screen: a navigation drawer, Learn and Test buttons, a banner and an interstitial
 * ad, and an animated character picture. onCreate builds the two image tables, wires up the
 * listeners and builds the animation once. onResume reloads the ads, rebuilds the list of learned
 * pictures from shared preferences, and refreshes the two counts, the Test button background and
 * the random character. The drawer handler and the button handler both read that list to refuse
 * the test when nothing has been learned, so both rely on onResume having filled it. The drawer
 * also opens store pages and a share chooser, and each of these is logged as an app event.
 */
package com.cyteno.spelling.fish.aquatic.life.practice.training;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.share.Sharer;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener,
        View.OnClickListener {
    /**
     * Computed from the runtime class name and used as the tag in the interstitial failure logs.
     */
    private final String TAG = getClass().getSimpleName();
    /**
     * Name of the preferences file where an int "size" and the numbered int keys "0", "1" and so
     * on hold the learned drawable IDs. onResume reads them back.
     */
    private static final String ANIMAL_BIRDS_PREF = "ANIMAL_BIRDS_PREF";
    /**
     * The share dialog's callbacks are registered through this manager in onCreate, and all three
     * callbacks are empty.
     */
    CallbackManager callbackManager;
    ShareDialog shareDialog;
    /**
     * Pictures that can be learned. Its length is the total from which the learned count is
     * subtracted for the Learn label.
     */
    private int[] drawableRes;
    /**
     * Character images. onResume shows one of them, picked at random, on every resume.
     */
    private int[] characters;
    private AdView mAdView;
    /**
     * One request object shared by the banner, the first interstitial load and every reload after
     * an interstitial closes. It is assigned in onResume before loadInterstitialAd runs, and that
     * method passes it to loadAd.
     */
    private AdRequest mAdRequest;
    private InterstitialAd mInterstitialAd;
    private LinearLayout llLearn, llTest;
    private TextView tvLearn, tvTest;
    private ImageView ivCharacter;
    private AnimationSet animationSet;
    /**
     * Drawable IDs read back from preferences. The list is cleared and refilled on each resume so
     * it matches what is stored. An empty list blocks the test from both the buttons and the
     * drawer.
     */
    private ArrayList<Integer> seenDrawableList = new ArrayList<>();

    AppEventsLogger appEventsLogger;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The SDK is set up before the events logger and share dialog that follow are built on it.
        FacebookSdk.sdkInitialize(getApplicationContext());
        appEventsLogger = AppEventsLogger.newLogger(this);
        callbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(this);
        shareDialog.registerCallback(
                callbackManager,
                new FacebookCallback<Sharer.Result>() {
                    @Override
                    public void onSuccess(Sharer.Result result) {

                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onError(FacebookException error) {

                    }
                });

        // mobile ads
        MobileAds.initialize(getApplicationContext(), getString(R.string.admob_app_id));

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // The toggle connects the drawer to the toolbar's navigation icon. syncState makes the
        // icon match the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // Index 0 is the drawer's first header view, which holds the version label.
        View headerView = navigationView.getHeaderView(0);
        TextView tvVersionName = headerView.findViewById(R.id.tvVersionName);
        tvVersionName.setText("Version 1.0.1");

        drawableRes = new int[]{R.drawable.anchor_047, R.drawable.beach_ball_073, R.drawable.bikini_046,
                R.drawable.binoculars_072, R.drawable.binoculars_1_001, R.drawable.boat_080,
                R.drawable.boat_10_008, R.drawable.boat_11_002, R.drawable.boat_1_078, R.drawable.boat_2_070,
                R.drawable.boat_3_039, R.drawable.boat_5_029, R.drawable.boat_6_027, R.drawable.boat_7_017,
                R.drawable.boat_8_016, R.drawable.boat_9_014, R.drawable.camera_023, R.drawable.castle_052,
                R.drawable.caviar, R.drawable.cloudy_024, R.drawable.cocktail_063, R.drawable.compass_074,
                R.drawable.compass_1_068, R.drawable.crab, R.drawable.crab_031, R.drawable.danger_042,
                R.drawable.dolphin, R.drawable.dolphin_038, R.drawable.drink_006, R.drawable.elver,
                R.drawable.fan_077, R.drawable.fins_066, R.drawable.fish, R.drawable.fishing_058,
                R.drawable.fish_028, R.drawable.fish_1, R.drawable.fish_10, R.drawable.fish_11, R.drawable.fish_12,
                R.drawable.fish_13, R.drawable.fish_1_026, R.drawable.fish_2, R.drawable.fish_2_019, R.drawable.fish_3,
                R.drawable.fish_3_007, R.drawable.fish_4, R.drawable.fish_5, R.drawable.fish_6, R.drawable.fish_7,
                R.drawable.fish_8, R.drawable.fish_9, R.drawable.flying_fish, R.drawable.grampus,
                R.drawable.great_hammerhead, R.drawable.hat_061, R.drawable.hat_1_059, R.drawable.helm,
                R.drawable.hermit_crab, R.drawable.ice_cream_037, R.drawable.island_062, R.drawable.jellyfish,
                R.drawable.juice_079, R.drawable.lifesaver_055, R.drawable.lifesaver_1_049, R.drawable.lifesaver_2_003,
                R.drawable.lighthouse_069, R.drawable.lobster, R.drawable.map_012, R.drawable.mask_067,
                R.drawable.mountain_048, R.drawable.octopus, R.drawable.octopus_054, R.drawable.oil_021,
                R.drawable.oxygen_tank_030, R.drawable.palm_tree_051, R.drawable.pamela_022, R.drawable.pant_065,
                R.drawable.pipe_018, R.drawable.sand_043, R.drawable.seahorse, R.drawable.seaweed,
                R.drawable.seaweed_071, R.drawable.seaweed_1, R.drawable.seaweed_1_011, R.drawable.seaweed_2,
                R.drawable.seaweed_2_010, R.drawable.seaweed_3, R.drawable.seaweed_4, R.drawable.seaweed_5,
                R.drawable.seaweed_6, R.drawable.seaweed_7, R.drawable.sea_060, R.drawable.sea_1_025,
                R.drawable.sea_2_009, R.drawable.sea_bottom, R.drawable.sea_snake, R.drawable.sea_urchin,
                R.drawable.shark, R.drawable.shark_033, R.drawable.shell, R.drawable.shell_005, R.drawable.shell_1,
                R.drawable.shell_2, R.drawable.shrimp, R.drawable.shrimp_013, R.drawable.sign_040,
                R.drawable.slipper_044, R.drawable.snail, R.drawable.squid, R.drawable.starfish,
                R.drawable.starfish_057, R.drawable.stingray, R.drawable.submarine_050, R.drawable.suitcase_004,
                R.drawable.sunglasses_045, R.drawable.sun_cream_032, R.drawable.sun_umbrella_056, R.drawable.surf_015,
                R.drawable.swimmer_034, R.drawable.swordfish, R.drawable.telescope_076, R.drawable.thermometer_035,
                R.drawable.turtle, R.drawable.turtle_064, R.drawable.umbrella_041, R.drawable.umbrella_1_020,
                R.drawable.watermelon_053, R.drawable.whale, R.drawable.whale_1, R.drawable.window_075};

        characters = new int[]{R.drawable.man_001, R.drawable.girl_002, R.drawable.boy_003, R.drawable.woman_004,
                R.drawable.girl_1_010, R.drawable.woman_2_012, R.drawable.woman_3_013,
                R.drawable.man_3_014, R.drawable.boy_2_016, R.drawable.girl_3_021, R.drawable.woman_7_028,
                R.drawable.girl_5_032, R.drawable.woman_9_035, R.drawable.woman_10_039, R.drawable.witch_052,
                R.drawable.pinup_065, R.drawable.boy_6_066, R.drawable.girl_8_068, R.drawable.woman_15_069};

        llLearn = findViewById(R.id.llLearn);
        llTest = findViewById(R.id.llTest);
        tvLearn = findViewById(R.id.tvLearn);
        tvTest = findViewById(R.id.tvTest);
        ivCharacter = findViewById(R.id.character);

        llLearn.setOnClickListener(this);
        llTest.setOnClickListener(this);

        // The animation set is built once here. onResume only attaches it to the character image.
        initAnimation();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // mobile ads
        mAdView = findViewById(R.id.adView);
        mAdRequest = new AdRequest.Builder().build();
        mAdView.loadAd(mAdRequest);
        mInterstitialAd = loadInterstitialAd();

        // list of words
        SharedPreferences prefs = getSharedPreferences(ANIMAL_BIRDS_PREF, MODE_PRIVATE);
        // A missing "size" key gives 0, so a first launch produces an empty list. Index i is read
        // from the key with the decimal text of i, and a missing entry defaults to 0. For example,
        // size 3 reads keys "0", "1" and "2".
        int size = prefs.getInt("size", 0);
        seenDrawableList.clear();
        for (int i = 0; i < size; i++) {
            seenDrawableList.add(prefs.getInt(Integer.toString(i), 0));
        }

        // If the table holds N pictures and 5 IDs are stored, the Learn label reads N − 5 and the
        // Test label reads 5. The numbers come only from list sizes and do not check whether the
        // stored IDs are in the table.
        tvLearn.setText(String.format("%d new words to learn", drawableRes.length - seenDrawableList.size()));
        tvTest.setText(String.format("%d words to test", seenDrawableList.size()));
        // An empty list gets the default background so the Test button looks inactive. Any learned
        // picture switches it to the main button style.
        if (seenDrawableList.size() == 0) {
            llTest.setBackgroundResource(R.drawable.btn_default);
        } else {
            llTest.setBackgroundResource(R.drawable.btn_main);
        }

        // random character
        int randomIndex = (int) (Math.random() * characters.length);
        ivCharacter.setImageResource(characters[randomIndex]);
        animateCharacter();
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Back closes an open drawer first, and only leaves the activity when the drawer is
        // already closed.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // The first switch only decides whether to try an interstitial. The apps, rate and share
        // items skip it. Every other item tries one, including the test item when the test is then
        // refused.
        switch (item.getItemId()) {
            case R.id.nav_apps:
            case R.id.nav_rate:
            case R.id.nav_share:
                break;
            default:
                showInterstitialAd();
        }
        // The second switch does the navigation. Its default case shows a placeholder toast for
        // any item it does not handle.
        switch (item.getItemId()) {
            case R.id.action_learn:
                startActivity(new Intent(getApplicationContext(), LearnActivity.class));
                break;
            case R.id.action_test:
                // Same guard as the Test button: with nothing learned, a toast is shown instead of
                // the test.
                if (seenDrawableList.size() == 0) {
                    Toast.makeText(this, "Learn new spellings first", Toast.LENGTH_SHORT).show();
                } else {
                    startActivity(new Intent(getApplicationContext(), TestActivity.class));
                }
                break;
            case R.id.action_about:
                startActivity(new Intent(getApplicationContext(), AboutActivity.class));
                break;
            case R.id.nav_apps:
                openGooglePlay(MainActivity.this, false);
                break;
            case R.id.nav_rate:
                openGooglePlay(MainActivity.this, true);
                break;
            case R.id.nav_share:
                shareApp();
                break;
            default:
                Toast.makeText(this, "This feature will be available in next version of app.", Toast.LENGTH_SHORT).show();
        }

        // The drawer closes after every selection. Returning true marks the item as handled so it
        // shows as selected.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llLearn:
                showInterstitialAd();
                startActivity(new Intent(getApplicationContext(), LearnActivity.class));
                break;
            case R.id.llTest:
                // Unlike the drawer path, the interstitial is only tried when the test actually
                // starts.
                if (seenDrawableList.size() == 0) {
                    Toast.makeText(this, "Learn new spellings first", Toast.LENGTH_SHORT).show();
                } else {
                    showInterstitialAd();
                    startActivity(new Intent(getApplicationContext(), TestActivity.class));
                }
                break;
        }
    }

    /**
     * Creates a new interstitial, starts loading it with the shared mAdRequest and attaches a
     * listener. Load failures are only logged, so the ad stays unloaded and showInterstitialAd
     * does nothing. After each close the same instance loads again so a later show can find it
     * ready.
     */
    private InterstitialAd loadInterstitialAd() {
        final InterstitialAd interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
        interstitialAd.loadAd(mAdRequest);

        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Turns the AdRequest error constants into readable log text. Any other code is
                // logged as unknown.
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
                // Records that an interstitial actually appeared, as opposed to the trigger event
                // logged when show is called.
                appEventsLogger.logEvent("openInterstitialAd");
            }

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onAdClosed() {
                // A shown interstitial is no longer loaded. Without this reload, every later
                // showInterstitialAd call on this instance would find nothing to show until the
                // next resume.
                interstitialAd.loadAd(mAdRequest);
            }
        });

        return interstitialAd;
    }

    private void showInterstitialAd() {
        // The ad is shown only when its load has finished. Otherwise the call does nothing, and
        // the caller's navigation goes ahead with no ad.
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
            appEventsLogger.logEvent("triggerInterstitialAd");
        }
    }

    /**
     * When rate is true this opens this app's store details page, and when false the developer's
     * store page. It first tries the market URI aimed at the Play Store app, then falls back to
     * the https address held in marketUrl.
     */
    private void openGooglePlay(Context context, boolean rate) {
        Intent intent;
        String marketUrl;
        if (rate) {
            marketUrl = "https://play.google.com/store/apps/details?id=com.cyteno.spelling.fish.aquatic.life.practice.training";
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.cyteno.spelling.fish.aquatic.life.practice.training"));
            appEventsLogger.logEvent("rateApp");
        } else {
            marketUrl = "https://play.google.com/store/apps/dev?id=8727191236820096007";
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://dev?id=8727191236820096007"));
            appEventsLogger.logEvent("moreApps");
        }
        PackageManager pm = context.getPackageManager();
        boolean appInstalled = false;
        // Lists every activity that can handle the market URI. The loop only uses the one whose
        // package is the Play Store's.
        List<ResolveInfo> resolveInfos = pm.queryIntentActivities(intent, 0);
        for (ResolveInfo info : resolveInfos) {
            if (info.activityInfo.applicationInfo.packageName.equals("com.android.vending")) {
                ActivityInfo activityInfo = info.activityInfo;
                ComponentName comp = new ComponentName(activityInfo.applicationInfo.packageName, activityInfo.name);
                // The store opens in its own task. A store activity that is already running is
                // brought to the front, and the activities above it are cleared.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setComponent(comp);
                context.startActivity(intent);
                appInstalled = true;
                break;
            }
        }
        // Used when the Play Store app is not among the handlers, or is not installed. The web
        // address then opens in whatever app handles https links.
        if (!appInstalled) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl)));
        }
    }

    /**
     * Logs the share event, then builds a plain-text message with the app name and the store
     * address. The system chooser lets the user pick the app to share with.
     */
    protected void shareApp() {
        appEventsLogger.logEvent("shareApp");
        String shareText = "Download free " + getString(R.string.app_name) + " app and rate 5 stars.";
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, shareText + "\nhttps://play.google.com/store/apps/details?id=com.cyteno.spelling.fish.aquatic.life.practice.training");
        startActivity(Intent.createChooser(intent, "Share via"));
    }

    private void initAnimation() {
        // (int)(30 × random) is 0 to 29, so each duration lies between 210 and 239 ms. Drawing a
        // separate duration for the translation below lets the two motions drift out of step.
        int duration = 210 + (int) (30 * Math.random());

        final int MIN_ROTATION = -3;
        final int MAX_ROTATION = 3;
        final float ROTATE_PIVOT = 0.5f;
        // Swings between −3 and +3 degrees around the image's centre. REVERSE with INFINITE
        // repeats makes it rock back and forth without stopping.
        Animation rotation = new RotateAnimation(MIN_ROTATION, MAX_ROTATION, Animation.RELATIVE_TO_SELF, ROTATE_PIVOT,
                Animation.RELATIVE_TO_SELF, ROTATE_PIVOT);
        rotation.setDuration(duration);
        rotation.setRepeatCount(Animation.INFINITE);
        rotation.setRepeatMode(Animation.REVERSE);
        rotation.setFillAfter(true);

        duration = 210 + (int) (30 * Math.random());

        // The start offsets are absolute 0.02 pixels and the end offsets are 0.02 of the view's
        // own width and height. The picture therefore drifts by about two percent of its size.
        final float MAX_TRANSLATION = 0.02f;
        Animation translation = new TranslateAnimation(Animation.ABSOLUTE, MAX_TRANSLATION,
                Animation.RELATIVE_TO_SELF, MAX_TRANSLATION,
                Animation.ABSOLUTE, MAX_TRANSLATION,
                Animation.RELATIVE_TO_SELF, MAX_TRANSLATION);
        translation.setDuration(duration);
        translation.setRepeatCount(Animation.INFINITE);
        translation.setRepeatMode(Animation.REVERSE);
        translation.setFillAfter(true);

        // Passing false lets each child keep its own interpolator instead of the set's.
        animationSet = new AnimationSet(false);
        animationSet.addAnimation(rotation);
        animationSet.addAnimation(translation);

    }

    /**
     * Attaches the shared set to the character image. Both children repeat without end, so the
     * same set is reused on every resume.
     */
    private void animateCharacter() {
        ivCharacter.setAnimation(animationSet);
    }
}
