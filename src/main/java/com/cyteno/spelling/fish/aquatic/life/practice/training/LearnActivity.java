/*
 * Runs a picture-and-word spelling drill. A random image from a fixed drawable list is shown and
 * its name is spoken by text-to-speech, while four buttons offer that name plus three other names
 * from the list. loadImage sets the static CURRENT_INDEX and CURRENT_IMAGE_NAME, which onClick,
 * the speaker and hint buttons and the language flags then read. onResume restores the seen-image
 * list and speech locale from shared preferences, builds the speech engine and loads an image;
 * onPause shuts the engine down and writes both values back, so the two methods must stay paired.
 * A navigation drawer switches screens, opens the store or a share sheet, and may first show an
 * interstitial ad.
 */
package com.cyteno.spelling.fish.aquatic.life.practice.training;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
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
import java.util.Locale;
import java.util.Random;
import java.util.StringTokenizer;

/**
 * The class calls older APIs such as the three-argument TextToSpeech.speak and setDrawerListener,
 * so deprecation warnings are silenced for the whole class.
 */
@SuppressWarnings("deprecation")
public class LearnActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener {
    /**
     * Preference file read by onResume and written by onPause; it holds "locale", "size" and one
     * integer key per seen image, named "0", "1" and so on.
     */
    private static final String ANIMAL_BIRDS_PREF = "ANIMAL_BIRDS_PREF";
    private final String TAG = getClass().getSimpleName();
    /**
     * Drawable IDs used as quiz images. The order must match drawableNames, because loadImage
     * compares an index into drawableNames with an index into this array.
     */
    private int[] drawableRes;
    /**
     * Resource entry names in the same order as drawableRes, used only as the pool for
     * wrong-answer labels.
     */
    private String[] drawableNames;
    private Random random = new Random();
    /**
     * Drawable IDs already shown; loadImage adds to it and decides the "new" badge from it, and it
     * is persisted between sessions through the preference file.
     */
    private ArrayList<Integer> seenDrawableList = new ArrayList<>();
    private ImageView ibSpeaker, ibNext, ibHint, ibNewImage, ivFlagUs, ivFlagUk;
    /**
     * Speech locale tag, "US" or "UK" once onInit has run; onResume sets it to null first when
     * nothing was saved.
     */
    private String locale = "US";
    /**
     * Static, so the current answer outlives a recreated activity in the same process. It holds
     * the spoken, human-readable name, not the resource entry name.
     */
    private static String CURRENT_IMAGE_NAME = "";
    private TextToSpeech textToSpeech;
    private ImageView ivContainer;
    /**
     * Index into drawableRes of the image on screen; -1 means none has been chosen yet, which
     * makes onResume pick a random one.
     */
    private static int CURRENT_INDEX = -1;
    /**
     * The four answer buttons; for each image exactly one of them is given the correct name.
     */
    private Button[] btnOptions = new Button[4];
    private AudioManager audioManager;
    AppEventsLogger appEventsLogger;
    CallbackManager callbackManager;
    ShareDialog shareDialog;

    protected InterstitialAd mInterstitialAd;
    protected AdView mAdView;
    protected AdRequest mAdRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_learn);

        //Facebook SDK
        FacebookSdk.sdkInitialize(getApplicationContext());
        appEventsLogger = AppEventsLogger.newLogger(this);
        // callbackManager only receives results because onActivityResult forwards them to it.
        callbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(this);
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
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

        // Warns once at creation if media volume is below half; isVolumeMute later warns only at
        // zero.
        checkAudioLevel();

        // AdMob is initialised here, before onResume builds any ad request.
        MobileAds.initialize(this.getApplicationContext(), getString(R.string.admob_app_id));


        Toolbar toolbar = this.findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = this.findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        // syncState makes the toolbar drawer icon match the drawer's current open or closed state.
        toggle.syncState();

        NavigationView navigationView = this.findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        View headerView = navigationView.getHeaderView(0);
        TextView drawerTitle = headerView.findViewById(R.id.tvVersionName);

        drawerTitle.setText("Version 1.0.1");

        ivContainer = this.findViewById(R.id.ivContainer);
        ibSpeaker = this.findViewById(R.id.speaker);
        ibNext = this.findViewById(R.id.next);
        ibHint = this.findViewById(R.id.hint);
        ibNewImage = this.findViewById(R.id.new_image);

        ivFlagUs = this.findViewById(R.id.ic_flag_us);
        ivFlagUk = this.findViewById(R.id.ic_flag_uk);

        btnOptions[0] = this.findViewById(R.id.btnOption1);
        btnOptions[1] = this.findViewById(R.id.btnOption2);
        btnOptions[2] = this.findViewById(R.id.btnOption3);
        btnOptions[3] = this.findViewById(R.id.btnOption4);


        // Each answer button routes taps to this activity's onClick and gets the asset font; the
        // typeface is created from assets again on every pass.
        for (Button btnOption : btnOptions) {
            btnOption.setOnClickListener(this);

            Typeface typeface = Typeface.createFromAsset(this.getAssets(),
                    getString(R.string.font_family));
            btnOption.setTypeface(typeface);
        }

        // Next stays hidden until onClick finds a correct answer.
        ibNext.setVisibility(View.GONE);

        // Order here defines the quiz index, so an added image needs its name at the same position
        // in drawableNames.
        drawableRes = new int[]{
                R.drawable.anchor_047,
                R.drawable.beach_ball_073,
                R.drawable.bikini_046,
                R.drawable.binoculars_072,
                R.drawable.binoculars_1_001,
                R.drawable.boat_080,
                R.drawable.boat_10_008,
                R.drawable.boat_11_002,
                R.drawable.boat_1_078,
                R.drawable.boat_2_070,
                R.drawable.boat_3_039,
                R.drawable.boat_5_029,
                R.drawable.boat_6_027,
                R.drawable.boat_7_017,
                R.drawable.boat_8_016,
                R.drawable.boat_9_014,
                R.drawable.camera_023,
                R.drawable.castle_052,
                R.drawable.caviar,
                R.drawable.cloudy_024,
                R.drawable.cocktail_063,
                R.drawable.compass_074,
                R.drawable.compass_1_068,
                R.drawable.crab,
                R.drawable.crab_031,
                R.drawable.danger_042,
                R.drawable.dolphin,
                R.drawable.dolphin_038,
                R.drawable.drink_006,
                R.drawable.elver,
                R.drawable.fan_077,
                R.drawable.fins_066,
                R.drawable.fish,
                R.drawable.fishing_058,
                R.drawable.fish_028,
                R.drawable.fish_1,
                R.drawable.fish_10,
                R.drawable.fish_11,
                R.drawable.fish_12,
                R.drawable.fish_13,
                R.drawable.fish_1_026,
                R.drawable.fish_2,
                R.drawable.fish_2_019,
                R.drawable.fish_3,
                R.drawable.fish_3_007,
                R.drawable.fish_4,
                R.drawable.fish_5,
                R.drawable.fish_6,
                R.drawable.fish_7,
                R.drawable.fish_8,
                R.drawable.fish_9,
                R.drawable.flying_fish,
                R.drawable.grampus,
                R.drawable.great_hammerhead,
                R.drawable.hat_061,
                R.drawable.hat_1_059,
                R.drawable.helm,
                R.drawable.hermit_crab,
                R.drawable.ice_cream_037,
                R.drawable.island_062,
                R.drawable.jellyfish,
                R.drawable.juice_079,
                R.drawable.lifesaver_055,
                R.drawable.lifesaver_1_049,
                R.drawable.lifesaver_2_003,
                R.drawable.lighthouse_069,
                R.drawable.lobster,
                R.drawable.map_012,
                R.drawable.mask_067,
                R.drawable.mountain_048,
                R.drawable.octopus,
                R.drawable.octopus_054,
                R.drawable.oil_021,
                R.drawable.oxygen_tank_030,
                R.drawable.palm_tree_051,
                R.drawable.pamela_022,
                R.drawable.pant_065,
                R.drawable.pipe_018,
                R.drawable.sand_043,
                R.drawable.seahorse,
                R.drawable.seaweed,
                R.drawable.seaweed_071,
                R.drawable.seaweed_1,
                R.drawable.seaweed_1_011,
                R.drawable.seaweed_2,
                R.drawable.seaweed_2_010,
                R.drawable.seaweed_3,
                R.drawable.seaweed_4,
                R.drawable.seaweed_5,
                R.drawable.seaweed_6,
                R.drawable.seaweed_7,
                R.drawable.sea_060,
                R.drawable.sea_1_025,
                R.drawable.sea_2_009,
                R.drawable.sea_bottom,
                R.drawable.sea_snake,
                R.drawable.sea_urchin,
                R.drawable.shark,
                R.drawable.shark_033,
                R.drawable.shell,
                R.drawable.shell_005,
                R.drawable.shell_1,
                R.drawable.shell_2,
                R.drawable.shrimp,
                R.drawable.shrimp_013,
                R.drawable.sign_040,
                R.drawable.slipper_044,
                R.drawable.snail,
                R.drawable.squid,
                R.drawable.starfish,
                R.drawable.starfish_057,
                R.drawable.stingray,
                R.drawable.submarine_050,
                R.drawable.suitcase_004,
                R.drawable.sunglasses_045,
                R.drawable.sun_cream_032,
                R.drawable.sun_umbrella_056,
                R.drawable.surf_015,
                R.drawable.swimmer_034,
                R.drawable.swordfish,
                R.drawable.telescope_076,
                R.drawable.thermometer_035,
                R.drawable.turtle,
                R.drawable.turtle_064,
                R.drawable.umbrella_041,
                R.drawable.umbrella_1_020,
                R.drawable.watermelon_053,
                R.drawable.whale,
                R.drawable.whale_1,
                R.drawable.window_075
        };

        // Entries are resource entry names, so extractNameFromDrawable turns them into the same
        // words it derives from getResourceName for drawableRes.
        drawableNames = new String[]{
                "anchor_047",
                "beach_ball_073",
                "bikini_046",
                "binoculars_072",
                "binoculars_1_001",
                "boat_080",
                "boat_10_008",
                "boat_11_002",
                "boat_1_078",
                "boat_2_070",
                "boat_3_039",
                "boat_5_029",
                "boat_6_027",
                "boat_7_017",
                "boat_8_016",
                "boat_9_014",
                "camera_023",
                "castle_052",
                "caviar",
                "cloudy_024",
                "cocktail_063",
                "compass_074",
                "compass_1_068",
                "crab",
                "crab_031",
                "danger_042",
                "dolphin",
                "dolphin_038",
                "drink_006",
                "elver",
                "fan_077",
                "fins_066",
                "fish",
                "fishing_058",
                "fish_028",
                "fish_1",
                "fish_10",
                "fish_11",
                "fish_12",
                "fish_13",
                "fish_1_026",
                "fish_2",
                "fish_2_019",
                "fish_3",
                "fish_3_007",
                "fish_4",
                "fish_5",
                "fish_6",
                "fish_7",
                "fish_8",
                "fish_9",
                "flying_fish",
                "grampus",
                "great_hammerhead",
                "hat_061",
                "hat_1_059",
                "helm",
                "hermit_crab",
                "ice_cream_037",
                "island_062",
                "jellyfish",
                "juice_079",
                "lifesaver_055",
                "lifesaver_1_049",
                "lifesaver_2_003",
                "lighthouse_069",
                "lobster",
                "map_012",
                "mask_067",
                "mountain_048",
                "octopus",
                "octopus_054",
                "oil_021",
                "oxygen_tank_030",
                "palm_tree_051",
                "pamela_022",
                "pant_065",
                "pipe_018",
                "sand_043",
                "seahorse",
                "seaweed",
                "seaweed_071",
                "seaweed_1",
                "seaweed_1_011",
                "seaweed_2",
                "seaweed_2_010",
                "seaweed_3",
                "seaweed_4",
                "seaweed_5",
                "seaweed_6",
                "seaweed_7",
                "sea_060",
                "sea_1_025",
                "sea_2_009",
                "sea_bottom",
                "sea_snake",
                "sea_urchin",
                "shark",
                "shark_033",
                "shell",
                "shell_005",
                "shell_1",
                "shell_2",
                "shrimp",
                "shrimp_013",
                "sign_040",
                "slipper_044",
                "snail",
                "squid",
                "starfish",
                "starfish_057",
                "stingray",
                "submarine_050",
                "suitcase_004",
                "sunglasses_045",
                "sun_cream_032",
                "sun_umbrella_056",
                "surf_015",
                "swimmer_034",
                "swordfish",
                "telescope_076",
                "thermometer_035",
                "turtle",
                "turtle_064",
                "umbrella_041",
                "umbrella_1_020",
                "watermelon_053",
                "whale",
                "whale_1",
                "window_075"
        };


        // Replays the current name with QUEUE_FLUSH, which cuts off any speech still playing, then
        // warns if the volume is zero.
        ibSpeaker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                textToSpeech.speak(CURRENT_IMAGE_NAME, TextToSpeech.QUEUE_FLUSH, null);
                isVolumeMute();
            }
        });

        ibNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Picks any index uniformly, so the current image may come back; seenDrawableList
                // does not exclude repeats.
                int i = random.nextInt(drawableRes.length);
                loadImage(i);
            }
        });

        ibHint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The hint shows the answer text itself as a short toast.
                Toast.makeText(getApplicationContext(), CURRENT_IMAGE_NAME, Toast.LENGTH_SHORT).show();
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding lets the share callback registered in onCreate receive results of activities
        // it started.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();


        // Ads load on every resume, replacing the request and the interstitial created on the
        // previous resume.
        mAdView = findViewById(R.id.adView);
        mAdRequest = new AdRequest.Builder().build();
        mAdView.loadAd(mAdRequest);
        // loadInterstitialAd loads with mAdRequest, so it must run after the request is built on
        // the line above.
        mInterstitialAd = loadInterstitialAd();

        SharedPreferences sharedPreferences = getSharedPreferences(ANIMAL_BIRDS_PREF, Context.MODE_PRIVATE);

        // Null when no locale was saved; onInit below treats null as "choose from the device
        // locale".
        locale = sharedPreferences.getString("locale", null);
        // Count of stored seen entries; 0 on first run, so the loop below adds nothing.
        int size = sharedPreferences.getInt("size", 0);

        // Cleared first so the entries still in memory from before the pause are not added a
        // second time.
        seenDrawableList.clear();

        for (int i = 0; i < size; i++) {
            // Keys are list positions as strings, the same form onPause writes them in.
            int drawable = sharedPreferences.getInt(Integer.toString(i), 0);
            seenDrawableList.add(drawable);
        }

        // The engine is rebuilt on each resume because onPause shuts it down. Language setup
        // happens in onInit, which runs later and not inside this call.
        textToSpeech = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                // If initialisation fails, the language and flag images are left as they are.
                if (status != TextToSpeech.ERROR) {
                    if (locale == null) {
                        // With no saved choice, the device locale is used only when its country is
                        // "US" or "GB" (saved as "UK"). Any other country falls back to US English.
                        if (!(Locale.getDefault().getCountry().equalsIgnoreCase("US")) && !(Locale.getDefault().getCountry().equalsIgnoreCase("GB"))) {
                            textToSpeech.setLanguage(Locale.US);
                            locale = "US";
                        } else {
                            textToSpeech.setLanguage(Locale.getDefault());
                            // Device country "GB" is stored as "UK" so it matches the tag the flag
                            // handler and onPause use.
                            locale = Locale.getDefault().getCountry().equalsIgnoreCase("GB") ? "UK" : "US";
                        }

                    } else {
                        // A saved tag picks the locale; any other saved value falls back to US and
                        // is overwritten.
                        if (locale.equalsIgnoreCase("US")) {
                            textToSpeech.setLanguage(Locale.US);
                        } else if (locale.equalsIgnoreCase("UK")) {
                            textToSpeech.setLanguage(Locale.UK);
                        } else {
                            textToSpeech.setLanguage(Locale.US);
                            locale = "US";
                        }
                    }

                    // Only the selected flag image is changed here; the other flag keeps the image
                    // the layout gave it.
                    if (locale.equalsIgnoreCase("US")) {
                        ivFlagUs.setImageResource(R.mipmap.ic_flag_us_selected);
                    } else if (locale.equalsIgnoreCase("UK")) {
                        ivFlagUk.setImageResource(R.mipmap.ic_flag_uk_selected);
                    }
                }
            }
        });

        // First launch picks randomly; otherwise the same image is drawn again, which also
        // reshuffles which button holds the answer.
        if (CURRENT_INDEX == -1) {
            int i = random.nextInt(drawableRes.length);
            loadImage(i);
        } else {
            loadImage(CURRENT_INDEX);
        }
    }

    @Override
    public void onPause() {
        // The speech engine is released on every pause; onResume creates a new one.
        if (textToSpeech != null) {
            textToSpeech.stop();
            textToSpeech.shutdown();
        }

        SharedPreferences sharedPreferences = getSharedPreferences(ANIMAL_BIRDS_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        // The whole file is cleared before writing, so no key from an earlier save is left next to
        // the new ones.
        editor.clear();
        editor.putString("locale", locale);

        editor.putInt("size", seenDrawableList.size());

        for (int i = 0; i < seenDrawableList.size(); i++) {
            editor.putInt(Integer.toString(i), seenDrawableList.get(i));
        }

        // apply queues the write without waiting for it to finish.
        editor.apply();

        super.onPause();
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = this.findViewById(R.id.drawer_layout);
        // Back closes an open drawer first instead of leaving the activity.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // The interstitial is tried for every drawer item except apps, rate and share, and it
        // appears only if one has loaded.
        switch (item.getItemId()) {
            case R.id.nav_apps:
            case R.id.nav_rate:
            case R.id.nav_share:
                break;
            default:
                showInterstitialAd();
        }

        // Handle navigation view item clicks here.
        switch (item.getItemId()) {
            // Starts a new LearnActivity with no intent flags, so it stacks on top of the current
            // one.
            case R.id.action_learn:
                Intent learnActivity = new Intent(getApplicationContext(), LearnActivity.class);
                startActivity(learnActivity);
                break;

            case R.id.action_test:
                Intent testActivity = new Intent(getApplicationContext(), TestActivity.class);
                startActivity(testActivity);
                break;

            case R.id.action_about:
                Intent aboutActivity = new Intent(getApplicationContext(), AboutActivity.class);
                startActivity(aboutActivity);
                break;

            case R.id.nav_apps:
                openGooglePlay(this, false);
                break;

            case R.id.nav_rate:
                openGooglePlay(this, true);
                break;

            case R.id.nav_share:
                shareApp();
                break;

            // Any other drawer item only shows a toast.
            default:
                Toast.makeText(this, "This feature will be available in next version of app.", Toast.LENGTH_SHORT).show();
                break;
        }

        // The drawer closes after any item, and returning true marks the item as handled.
        DrawerLayout drawer = this.findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public void onClick(View view) {
        // index stays -1 only if the clicked view is none of the four answer buttons.
        int index = -1;
        boolean isRight = false;

        switch (view.getId()) {
            case R.id.btnOption1:
                index = 0;
                // Compares the button label ignoring case; the null check covers a name restored
                // as null from the bundle.
                if (CURRENT_IMAGE_NAME != null && CURRENT_IMAGE_NAME.equalsIgnoreCase(btnOptions[0].getText().toString())) {
                    isRight = true;
                }
                break;

            case R.id.btnOption2:
                index = 1;
                if (CURRENT_IMAGE_NAME != null && CURRENT_IMAGE_NAME.equalsIgnoreCase(btnOptions[1].getText().toString())) {
                    isRight = true;
                }
                break;

            case R.id.btnOption3:
                index = 2;
                if (CURRENT_IMAGE_NAME != null && CURRENT_IMAGE_NAME.equalsIgnoreCase(btnOptions[2].getText().toString())) {
                    isRight = true;
                }
                break;

            case R.id.btnOption4:
                index = 3;
                if (CURRENT_IMAGE_NAME != null && CURRENT_IMAGE_NAME.equalsIgnoreCase(btnOptions[3].getText().toString())) {
                    isRight = true;
                }
                break;
        }

        // The tapped button is always disabled and its text whitened, so the same choice cannot be
        // picked twice.
        btnOptions[index].setTextColor(Color.WHITE);
        btnOptions[index].setEnabled(false);

        // Correct: all four buttons are disabled and Next and a tick appear. Wrong: only the
        // tapped button is disabled, so the user can keep guessing among the rest while Next stays
        // hidden.
        if (isRight) {
            ibNext.setVisibility(View.VISIBLE);
            ibHint.setImageResource(R.drawable.ic_true);

            for (Button button : btnOptions) {
                button.setEnabled(false);
            }

            btnOptions[index].setBackgroundResource(R.drawable.btn_right);
            appEventsLogger.logEvent("spellWordCorrectly");
        } else {
            ibNext.setVisibility(View.GONE);
            btnOptions[index].setBackgroundResource(R.drawable.btn_wrong);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both values go into the bundle as well as the static fields, so they return even after
        // the process is recreated.
        outState.putInt("current_index", CURRENT_INDEX);
        outState.putString("current_image_name", CURRENT_IMAGE_NAME);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // onRestoreInstanceState runs before onResume, so the restored index is the one onResume
        // passes to loadImage.
        CURRENT_INDEX = savedInstanceState.getInt("current_index");
        CURRENT_IMAGE_NAME = savedInstanceState.getString("current_image_name");
    }

    //Helper method/s
    private void loadImage(int i) {
        // Shows drawableRes[i], updates the seen state, derives the answer name and refills all
        // four buttons; i must be a valid index into drawableRes.
        CURRENT_INDEX = i;
        ivContainer.setImageResource(drawableRes[i]);
        // The tag carries the resource ID so that getResourceName below can read it back.
        ivContainer.setTag(drawableRes[i]);

        // The badge shows only the first time an image is seen, counted across sessions because
        // the list is persisted.
        if (seenDrawableList.contains(drawableRes[i])) {
            ibNewImage.setVisibility(View.GONE);

        } else {
            ibNewImage.setVisibility(View.VISIBLE);
            seenDrawableList.add(drawableRes[i]);
        }

        // getResourceName returns "package:drawable/entry", for example
        // "...:drawable/boat_10_008", which extractNameFromDrawable reduces to "boat".
        CURRENT_IMAGE_NAME = extractNameFromDrawable(getResources().getResourceName((Integer) ivContainer.getTag()));

        // correctIndex, from 0 to 3, chooses the answer button; the loop fills the other three.
        int correctIndex = random.nextInt(4);
        btnOptions[correctIndex].setText(CURRENT_IMAGE_NAME);
        for (int j = 0; j < btnOptions.length; j++) {
            btnOptions[j].setEnabled(true);
            // Resets the colour, background and enabled state that onClick changed for the
            // previous image.
            btnOptions[j].setTextColor(Color.DKGRAY);
            btnOptions[j].setBackgroundResource(R.drawable.btn_default);
            if (j != correctIndex) {
                int wrongIndex;
                // Draws until a name differs from the answer. The image's own index is skipped,
                // then any name equal to the answer; for answer "boat", drawing "boat_3_039" also
                // gives "boat" and is redrawn. The loop ends only because the list holds names
                // other than the answer.
                while (true) {
                    wrongIndex = random.nextInt(drawableNames.length);
                    String wrongDrawable = drawableNames[wrongIndex];

                    if (wrongIndex == i) {
                        continue;
                    }

                    String wrongDrawableName = extractNameFromDrawable(wrongDrawable);

                    if (!wrongDrawableName.equalsIgnoreCase(CURRENT_IMAGE_NAME)) {
                        btnOptions[j].setText(wrongDrawableName);
                        break;
                    }
                }
            }
        }

        // Restores the hint icon after a tick set by onClick.
        ibHint.setImageResource(R.drawable.ic_hint);
        textToSpeech.speak(CURRENT_IMAGE_NAME, TextToSpeech.QUEUE_FLUSH, null);
        ibNext.setVisibility(View.GONE);
        // Checked after every new image, so a muted device gets the reminder each time.
        isVolumeMute();
    }

    /**
     * Turns a resource name into display words. It splits on "/", keeps only the last segment,
     * splits that on "_" and drops purely numeric parts. Example: "pkg:drawable/fish_1_026" gives
     * segments "pkg:drawable" then "fish_1_026"; the second resets the result and yields "fish".
     * "great_hammerhead" yields "great hammerhead", and a name with no "/" is one segment.
     */
    @NonNull
    private String extractNameFromDrawable(@NonNull String drawableName) {
        StringTokenizer typeAndName = new StringTokenizer(drawableName, "/");
        String drawableNameWithoutDigitAndUnderscore = "";

        while (typeAndName.hasMoreTokens()) {
            String token = typeAndName.nextToken();
            StringTokenizer nameAndId = new StringTokenizer(token, "_");
            boolean isFirstIteration = true;
            // Reset for each segment, so only the last segment's words are returned.
            drawableNameWithoutDigitAndUnderscore = "";
            while (nameAndId.hasMoreTokens()) {
                String wordOrDigit = nameAndId.nextToken();

                //Only assign word to drawableNameWithoutDigitAndUnderscore
                if (!wordOrDigit.matches("\\d+(?:\\.\\d+)?")) {  //If wordOrDigit is not a decimal number
                    //If it is not first iteration
                    if (!isFirstIteration) {
                        drawableNameWithoutDigitAndUnderscore = drawableNameWithoutDigitAndUnderscore.concat(" ");
                    }
                    drawableNameWithoutDigitAndUnderscore = drawableNameWithoutDigitAndUnderscore.concat(wordOrDigit);
                }
                // Cleared after the first part even when that part was numeric, so a space goes
                // before every kept word except the very first part.
                isFirstIteration = false;
            }

        }

        // An input with no tokens returns the empty string set above.
        return drawableNameWithoutDigitAndUnderscore;
    }

    //Google Play
    protected void openGooglePlay(Context context, boolean isRateApp) {
        // Opens either this app's store page (isRateApp true) or the developer listing, using the
        // installed store app if possible and a web URL otherwise.
        Intent intent;
        boolean found = false;

        if (isRateApp) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.cyteno.spelling.fish.aquatic.life.practice.training"));
            appEventsLogger.logEvent("rateApp");
        } else {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://dev?id=8727191236820096007"));
            appEventsLogger.logEvent("moreApps");
        }

        PackageManager pm = context.getPackageManager();
        // Lists every installed activity that can handle the market URI; only one from the
        // "com.android.vending" package is used.
        List<ResolveInfo> info = pm.queryIntentActivities(intent, 0);

        for (ResolveInfo resolveInfo : info) {
            if (resolveInfo.activityInfo.applicationInfo.packageName.equals("com.android.vending")) {
                ActivityInfo activityInfo = resolveInfo.activityInfo;
                ComponentName componentName = new ComponentName(activityInfo.applicationInfo.packageName, activityInfo.name);
                // NEW_TASK launches the store outside this activity's task; CLEAR_TOP and
                // RESET_TASK_IF_NEEDED make an already open store task show this page instead of
                // whatever it had open.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setComponent(componentName);
                context.startActivity(intent);
                found = true;
                break;
            }
        }
        // With no matching store activity, the same target is opened as an https URL for whatever
        // handles web links.
        if (!found) {
            if (isRateApp)
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.cyteno.spelling.fish.aquatic.life.practice.training"));
            else intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/dev?id=8727191236820096007"));

            context.startActivity(intent);
        }
    }

    protected void shareApp() {
        // Shares plain text through the system chooser; the Facebook share dialog is not used
        // here.
        appEventsLogger.logEvent("shareApp");

        // The message is the app name sentence followed by the store link on a new line.
        String description = "Download free " + getString(R.string.app_name) + " app and rate 5 stars.";

        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, description + "\nhttps://play.google.com/store/apps/details?id=com.cyteno.spelling.fish.aquatic.life.practice.training");
        startActivity(Intent.createChooser(share, "Share via"));
    }

    //Admob
    private InterstitialAd loadInterstitialAd() {
        // Creates an interstitial and starts loading it with mAdRequest, which must already be
        // built.
        final InterstitialAd interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(this.getString(R.string.interstitial_ad_unit_id));
        interstitialAd.loadAd(mAdRequest);

        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // A failed load is only logged; showInterstitialAd then finds the ad not loaded
                // and skips it.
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
                        break;
                }
            }

            @Override
            public void onAdOpened() {
                appEventsLogger.logEvent("openInterstitialAd");
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdClosed() {
                // Reloading after close gives the next drawer navigation a fresh ad to show.
                interstitialAd.loadAd(mAdRequest);
            }
        });

        return interstitialAd;
    }

    private void showInterstitialAd() {
        // Shows only an ad that is ready; otherwise navigation goes ahead without one.
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
            appEventsLogger.logEvent("triggerInterstitialAd");
        }
    }

    //Text-to-speech settings
    public void changeTextToSpeechLanguage(@NonNull View view) {
        // Switches speech between US and UK English for the tapped flag, sets both flag images so
        // only one looks selected, and replays the current name.
        appEventsLogger.logEvent("changeTextToSpeechLanguage");

        // A view that is neither flag changes nothing here but still triggers the replay below.
        switch (view.getId()) {
            case R.id.ic_flag_us:
                textToSpeech.setLanguage(Locale.US);
                locale = "US";
                ivFlagUs.setImageResource(R.mipmap.ic_flag_us_selected);
                ivFlagUk.setImageResource(R.mipmap.ic_flag_uk);
                Toast.makeText(this, "Text-to-speech language: English (US)", Toast.LENGTH_SHORT).show();
                break;

            case R.id.ic_flag_uk:
                textToSpeech.setLanguage(Locale.UK);
                locale = "UK";
                ivFlagUk.setImageResource(R.mipmap.ic_flag_uk_selected);
                ivFlagUs.setImageResource(R.mipmap.ic_flag_us);
                Toast.makeText(this, "Text-to-speech language: English (UK)", Toast.LENGTH_SHORT).show();
                break;
        }
        textToSpeech.speak(CURRENT_IMAGE_NAME, TextToSpeech.QUEUE_FLUSH, null);
        isVolumeMute();
    }

    //Helper method/s
    private void checkAudioLevel() {
        // Kept in the field so isVolumeMute can reuse the same manager.
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        if (audioManager != null) {
            int currentLevel = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            int maxLevel = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

            // Integer division: with a maximum of 15, maxLevel / 2 is 7, so levels 0 to 6 warn and
            // 7 does not.
            if (currentLevel < maxLevel / 2) {
                Toast.makeText(getApplicationContext(), "Please turn the volume up", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void isVolumeMute() {
        // Fetches the manager again if checkAudioLevel did not get one.
        if (audioManager == null) {
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        }
        if (audioManager != null) {
            int currentLevel = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            // Warns only at exactly zero, unlike the below-half check at start-up.
            if (currentLevel == 0) {
                Toast.makeText(getApplicationContext(), "Please turn the volume up", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
