/*
 * Runs a spelling quiz in which a randomly picked picture is shown, its name is spoken by
 * text-to-speech, and the user types that name until the typed text matches. loadImage picks the
 * picture and derives the expected answer from the drawable's resource name into the static
 * CURRENT_IMAGE_NAME. The TextWatcher compares every edit against that answer and reveals the Next
 * button on a match. onResume rebuilds the speech engine, ads and the list of already seen
 * pictures from shared preferences, and onPause shuts the engine down and writes the list and
 * chosen accent back under the same keys. A navigation drawer leads to other screens, the store
 * page and sharing, and some of its items first show an interstitial ad.
 */
package com.cyteno.spelling.fish.aquatic.life.practice.training;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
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

public class TestActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Log tag taken from the runtime class name, so every debug and ad-error line in this activity
     * is tagged with the same string.
     */
    private final String TAG = getClass().getSimpleName();
    private AdRequest mAdRequest;
    private AdView mAdView;
    private AudioManager audioManager;
    private ImageView ibHint;
    private ImageView ibNewImage;
    private ImageView ibNext;
    private ImageView ibSpeaker;
    private ImageView ivContainer;
    private ImageView ivFlagUk;
    private ImageView ivFlagUs;
    private InterstitialAd mInterstitialAd;
    private Random random = new Random();
    private Handler mHandler = new Handler();
    /**
     * Name of the private preferences file that onResume reads and onPause rewrites; both must use
     * the same name or saved progress is lost.
     */
    private static final String ANIMAL_BIRDS_PREF = "ANIMAL_BIRDS_PREF";
    /**
     * Resource ids of pictures already shown at least once, used to decide whether the "new" badge
     * appears; persisted as "size" plus keys "0", "1", … in the preferences file.
     */
    private ArrayList<Integer> seenDrawableList = new ArrayList<>();
    /**
     * Index into drawableRes of the picture on screen, or -1 before any has been loaded. Being
     * static, it is shared by every instance of this activity in the process, so a freshly created
     * TestActivity continues with the previous picture.
     */
    private static int CURRENT_INDEX = -1;
    /**
     * Expected answer for the current picture, rebuilt by loadImage and compared
     * case-insensitively by the TextWatcher. Static like CURRENT_INDEX, and may become null when
     * restored from a bundle that lacks the key.
     */
    private static String CURRENT_IMAGE_NAME = "";
    private EditText editText;
    private TextToSpeech textToSpeech;
    /**
     * Either "US" or "UK" once the speech engine is initialised; onResume overwrites it from
     * preferences, where null means nothing was saved yet.
     */
    private String locale = "US";
    /**
     * Pool of pictures for the quiz; CURRENT_INDEX and the random picks index into it, so its
     * order and length define which picture an index means.
     */
    private int[] drawableRes;

    /*Facebook analytics and share*/
    AppEventsLogger appEventsLogger;
    /**
     * Paired with shareDialog; the callback registered below has empty bodies, so share results
     * are received but ignored.
     */
    CallbackManager callbackManager;
    ShareDialog shareDialog;
    AlertDialog.Builder builder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);


        /*Share with facebook*/
        FacebookSdk.sdkInitialize(getApplicationContext());

        appEventsLogger = AppEventsLogger.newLogger(this);
        callbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(this);
        // this part is optional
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

        // Warns once at startup when media volume is under half of its maximum, because the quiz
        // depends on hearing the spoken word.
        checkAudioLevel();

        MobileAds.initialize(getApplicationContext(), getString(R.string.admob_app_id));


        /*Menu*/
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // The toggle listens to drawer open and close events, and syncState aligns the hamburger
        // icon with the drawer's current state.
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        View headerView = navigationView.getHeaderView(0);
        TextView tvVersionName = headerView.findViewById(R.id.tvVersionName);

        tvVersionName.setText("Version 1.0.1");

        ivContainer = findViewById(R.id.ivContainer);

        editText = findViewById(R.id.editText);

        ibSpeaker = findViewById(R.id.speaker);
        ibNext = findViewById(R.id.next);
        ibHint = findViewById(R.id.hint);
        ibNewImage = findViewById(R.id.new_image);
        ivFlagUs = findViewById(R.id.ic_flag_us);
        ivFlagUk = findViewById(R.id.ic_flag_uk);

        Typeface typeface = Typeface.createFromAsset(getAssets(), getString(R.string.font_family));
        editText.setTypeface(typeface);


        // Next stays hidden until the typed word matches; the TextWatcher is the only place that
        // shows it.
        ibNext.setVisibility(View.GONE);

        // Each resource name must follow the pattern words separated by underscores, optionally
        // followed by numeric parts, because loadImage turns that name into the answer. For
        // example, sun_cream_032 becomes "sun cream" and boat_10_008 becomes "boat".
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
                R.drawable.window_075,
        };

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


                // Case-insensitive match against the derived name, so "Sun Cream" is accepted for
                // "sun cream". On a match the field is locked so further typing cannot undo the
                // success state, Next appears and the hint icon switches to a tick. The null check
                // covers a name restored as null from the instance bundle.
                if (CURRENT_IMAGE_NAME != null && CURRENT_IMAGE_NAME.equalsIgnoreCase(editText.getText().toString())) {
                    editText.setEnabled(false);
                    ibNext.setVisibility(View.VISIBLE);
                    ibHint.setImageResource(R.drawable.ic_true);

                    // Fires once per solved word in normal use, because the field is disabled
                    // right after the match.
                    appEventsLogger.logEvent("spellWordCorrectly");
                } else {
                    // Any non-matching text, including the empty string set by loadImage,
                    // re-enables input and hides Next again.
                    editText.setEnabled(true);
                    ibNext.setVisibility(View.GONE);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        });


        ibSpeaker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // QUEUE_FLUSH drops any speech still queued, so repeated taps restart the word
                // instead of stacking it.
                textToSpeech.speak(CURRENT_IMAGE_NAME, TextToSpeech.QUEUE_FLUSH, null);

                // Replaying sound is pointless at zero volume, so the user is reminded to turn it
                // up.
                isVolumeMute();
            }
        });

        ibNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Picks uniformly from the whole pool, so the same picture can come up again,
                // including the one just solved.
                loadImage(random.nextInt(drawableRes.length));

            }
        });

        ibHint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts as the hint by simply showing the full answer in a toast.
                Toast.makeText(getApplicationContext(), CURRENT_IMAGE_NAME, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The banner and ad request are built on every resume; mAdRequest must exist before
        // loadInterstitialAd runs on the next lines, since that method loads with it.
        mAdView = findViewById(R.id.adView);
        mAdRequest = new AdRequest.Builder().build();

        // Load an ad into the AdMob banner view.
        mAdView.loadAd(mAdRequest);

        mInterstitialAd = loadInterstitialAd();


        SharedPreferences sharedPreferences = getSharedPreferences(ANIMAL_BIRDS_PREF, MODE_PRIVATE);
        // Default null marks a first run, which the onInit logic below treats as "use the device
        // locale if it is US or GB".
        locale = sharedPreferences.getString("locale", null);

        int size = sharedPreferences.getInt("size", 0);

        // Cleared before reloading so repeated resumes do not append duplicates of the saved ids.
        seenDrawableList.clear();
        for (int i = 0; i < size; i++) {
            // Keys are the positions 0 to size-1 as strings, matching how onPause writes them; a
            // missing key yields 0.
            seenDrawableList.add(sharedPreferences.getInt(Integer.toString(i), 0));
        }


        // A new engine is built on each resume because onPause shuts the previous one down. The
        // language is chosen in onInit: a saved "US" or "UK" is kept, and any other saved value
        // falls back to US. With nothing saved, the device locale is used only when its country is
        // US or GB (saved as UK).
        textToSpeech = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status != TextToSpeech.ERROR) {
                    if (locale == null) {
                        if (!Locale.getDefault().getCountry().equalsIgnoreCase("US") &&
                                !Locale.getDefault().getCountry().equalsIgnoreCase("GB")) {
                            textToSpeech.setLanguage(Locale.US);
                            locale = "US";
                        } else {
                            textToSpeech.setLanguage(Locale.getDefault());
                            // Maps the device country to this app's own codes, so GB is saved as
                            // "UK" and US stays "US".
                            locale = Locale.getDefault().getCountry().equalsIgnoreCase("GB") ? "UK" : "US";
                        }
                    } else {
                        if (locale.equalsIgnoreCase("US")) {
                            textToSpeech.setLanguage(Locale.US);
                        } else if (locale.equalsIgnoreCase("UK")) {
                            textToSpeech.setLanguage(Locale.UK);
                        } else {
                            textToSpeech.setLanguage(Locale.US);
                            locale = "US";
                        }
                    }

                    // Only the selected flag is updated here; the other flag keeps whatever image
                    // the layout or changeTextToSpeechLanguage last gave it.
                    if (locale.equalsIgnoreCase("US")) {
                        ivFlagUs.setImageResource(R.mipmap.ic_flag_us_selected);
                    } else if (locale.equalsIgnoreCase("UK")) {
                        ivFlagUk.setImageResource(R.mipmap.ic_flag_uk_selected);
                    }
                }
            }
        });


        // Android calls onRestoreInstanceState between onStart and onResume, so a restored
        // CURRENT_INDEX is already in place here, and the same picture is reloaded after rotation.
        if (CURRENT_INDEX == -1) {
            loadImage(random.nextInt(drawableRes.length));
        } else {
            loadImage(CURRENT_INDEX);
        }
    }

    @Override
    public void onPause() {
        // Stops speech and releases the engine; onResume builds a new one, so textToSpeech is
        // unusable between these two callbacks.
        if (textToSpeech != null) {
            textToSpeech.stop();
            textToSpeech.shutdown();
        }


        /*Save user settings*/

        SharedPreferences.Editor editor = getSharedPreferences(ANIMAL_BIRDS_PREF, MODE_PRIVATE).edit();

        // Clearing first removes stale "0"…"n" keys left over when the list was longer in an
        // earlier save, since only current positions are rewritten below.
        editor.clear();

        editor.putString("locale", locale);

        editor.putInt("size", seenDrawableList.size());

        for (int i = 0; i < seenDrawableList.size(); i++) {
            editor.putInt(Integer.toString(i), seenDrawableList.get(i));
        }

        // apply writes asynchronously, so pausing does not block on disk.
        editor.apply();


        super.onPause();
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Back first closes an open drawer and only leaves the screen when the drawer is already
        // closed.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {

        // Decides ad display separately from navigation: share, more apps and rate skip the
        // interstitial, while every other item, including unknown ones, tries to show it.
        switch (item.getItemId()) {
            case R.id.nav_share:
            case R.id.nav_apps:
            case R.id.nav_rate:
                //Do not show advertisement
                break;
            default:
                showInterstitialAd();
                break;
        }


        // Performs the navigation itself. Test starts another TestActivity, which continues with
        // the same picture through the static fields, and unmatched items get a "coming soon"
        // toast.
        switch (item.getItemId()) {
            case R.id.action_learn:
                startActivity(new Intent(getApplicationContext(), LearnActivity.class));
                break;
            case R.id.action_test:
                startActivity(new Intent(getApplicationContext(), TestActivity.class));
                break;
            case R.id.nav_apps:
                openGooglePlay(TestActivity.this, false);
                break;
            case R.id.nav_rate:
                openGooglePlay(TestActivity.this, true);
                break;
            case R.id.nav_share:
                shareApp();
                break;
            case R.id.action_about:
                startActivity(new Intent(getApplicationContext(), AboutActivity.class));
                break;
            default:
                Toast.makeText(TestActivity.this, "This feature will be available in next version of app.", Toast.LENGTH_SHORT).show();
                break;
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        // Returning true tells the NavigationView the item was handled, so it is shown as
        // selected.
        return true;
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstance) {
        super.onSaveInstanceState(savedInstance);
        // Copies the static quiz state into the bundle so it survives process death, where static
        // fields would be reset.
        savedInstance.putInt("current_index", CURRENT_INDEX);
        savedInstance.putString("current_image_name", CURRENT_IMAGE_NAME);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstance) {
        super.onRestoreInstanceState(savedInstance);
        // A missing key gives 0 for the index and null for the name, the null case being what the
        // TextWatcher's null check guards against.
        CURRENT_INDEX = savedInstance.getInt("current_index");
        CURRENT_IMAGE_NAME = savedInstance.getString("current_image_name");
    }

    private void loadImage(int i) {
        // Recorded first so onSaveInstanceState and onResume always see the picture currently
        // displayed.
        CURRENT_INDEX = i;

        ivContainer.setImageResource(drawableRes[i]);
        // The tag holds the resource id so its name can be looked up below.
        ivContainer.setTag(drawableRes[i]);


        // The badge shows only on the first showing of a picture in the saved history, and the id
        // is recorded at that moment.
        if (seenDrawableList.contains(drawableRes[i])) {
            ibNewImage.setVisibility(View.GONE);
        } else {
            ibNewImage.setVisibility(View.VISIBLE);
            seenDrawableList.add(drawableRes[i]);
        }


        // getResourceName returns "package:type/entry", and tokenising on "/" gives two tokens.
        // CURRENT_IMAGE_NAME is reset for each token, so only the last token, the entry name,
        // decides the result. For example, ".../drawable/boat_11_002" leaves "boat".
        String file = getResources().getResourceName((int) ivContainer.getTag());
        Log.d(TAG, "onCreate: file=" + file);
        StringTokenizer file_stringTokenizer = new StringTokenizer(file, "/");

        Log.d(TAG, "onCreate: " + file_stringTokenizer);
        while (file_stringTokenizer.hasMoreTokens()) {
            String currentToken = file_stringTokenizer.nextToken();
            Log.d(TAG, "onCreate: file=" + currentToken);
            StringTokenizer currentToken_stringTokenizer = new StringTokenizer(currentToken, "_");
            boolean isFirst = true;
            CURRENT_IMAGE_NAME = "";
            while (currentToken_stringTokenizer.hasMoreTokens()) {
                String name = currentToken_stringTokenizer.nextToken();

                // Pure number parts such as "10" or "3.5" are dropped and words are joined with
                // single spaces; isFirst turns false after the first part even when it was
                // numeric, so only parts after the first get a leading space.
                if (!name.matches("\\d+(?:\\.\\d+)?")) {
                    if (!isFirst) {
                        CURRENT_IMAGE_NAME = CURRENT_IMAGE_NAME.concat(" ");
                    }
                    CURRENT_IMAGE_NAME = CURRENT_IMAGE_NAME.concat(name);
                    Log.d(TAG, "onCreate: name=" + CURRENT_IMAGE_NAME);
                }
                isFirst = false;
            }
        }

        // Runs after CURRENT_IMAGE_NAME is updated, so the TextWatcher this triggers compares the
        // empty text with the new answer, hides Next and re-enables input.
        editText.setText("");
        editText.setEnabled(true);
        // Restores the hint icon, because a previous correct answer left it showing the tick.
        ibHint.setImageResource(R.drawable.ic_hint);
        textToSpeech.speak(CURRENT_IMAGE_NAME, TextToSpeech.QUEUE_FLUSH, null);

        // Posting defers the keyboard request until the current UI work, such as the text reset,
        // has been processed, then forces the soft keyboard and focuses the field.
        mHandler.post(new Runnable() {
            public void run() {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (null != imm)
                    imm.toggleSoftInputFromWindow(editText.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
                editText.requestFocus();
            }
        });

        // Checked on every new picture, since the word has just been spoken.
        isVolumeMute();
    }

    @NonNull
    private String extractNameFromDrawable(@NonNull String inputString) {
        String outputString = "";
        StringTokenizer file_stringTokenizer = new StringTokenizer(inputString, "/");

        while (file_stringTokenizer.hasMoreTokens()) {
            String currentToken = file_stringTokenizer.nextToken();
            StringTokenizer currentToken_stringTokenizer = new StringTokenizer(currentToken, "_");
            boolean isFirst = true;
            outputString = "";
            while (currentToken_stringTokenizer.hasMoreTokens()) {
                String name = currentToken_stringTokenizer.nextToken();

                if (!name.matches("\\d+(?:\\.\\d+)?")) {
                    if (!isFirst) {
                        outputString = outputString.concat(" ");
                    }
                    outputString = outputString.concat(name);
                }
                isFirst = false;
            }
        }
        return outputString;
    }


    /**
     * Creates and starts loading an interstitial with the shared mAdRequest and a listener that
     * reloads the same object after it is closed, so one instance can be shown repeatedly.
     * Failures are only logged by error code and leave the ad unloaded, which showInterstitialAd
     * then silently skips.
     */
    private InterstitialAd loadInterstitialAd() {
        final InterstitialAd newInterstitialAd = new InterstitialAd(this);
        newInterstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
        newInterstitialAd.loadAd(mAdRequest);
        newInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                switch (errorCode) {
                    case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                        // Something happened internally; for instance, an invalid response was received from the ad server.
                        Log.e(TAG, "onAdFailedToLoad: error code " + errorCode + ", internal error");
                        break;
                    case AdRequest.ERROR_CODE_INVALID_REQUEST:
                        // The ad request was invalid; for instance, the ad unit ID was incorrect.
                        Log.e(TAG, "onAdFailedToLoad: error code " + errorCode + ", invalid request");
                        break;
                    case AdRequest.ERROR_CODE_NETWORK_ERROR:
                        // The ad request was unsuccessful due to network connectivity.
                        Log.e(TAG, "onAdFailedToLoad: error code " + errorCode + ", network error");
                        break;
                    case AdRequest.ERROR_CODE_NO_FILL:
                        // The ad request was successful, but no ad was returned due to lack of ad inventory.
                        Log.e(TAG, "onAdFailedToLoad: error code " + errorCode + ", no fill");
                        break;
                    default:
                        // an unknown error
                        Log.e(TAG, "onAdFailedToLoad: error code " + errorCode + ", unknown error");
                        break;
                }

            }

            @Override
            public void onAdOpened() {
                // Counts each time an interstitial actually opens, unlike the trigger event logged
                // in showInterstitialAd.
                appEventsLogger.logEvent("openInterstitialAd");
            }

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onAdClosed() {
                // Reloading right after close prepares the next ad, because a shown interstitial
                // cannot be shown again without a new load.
                newInterstitialAd.loadAd(mAdRequest);
            }
        });
        return newInterstitialAd;
    }

    private void showInterstitialAd() {
        // Nothing happens when no ad has finished loading yet, so navigation is never blocked
        // waiting for one.
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();

            appEventsLogger.logEvent("triggerInterstitialAd");
        }
    }


    /**
     * Opens either this app's store page (rateApp true) or the developer page, preferring the
     * Google Play app and falling back to the web store when Play is not installed. The analytics
     * event is logged before the choice of target, so it is recorded in both paths.
     */
    private void openGooglePlay(Context context, boolean rateApp) {

        Intent intent;
        if (rateApp) {
            intent = new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=com.cyteno.spelling.fish.aquatic.life.practice.training")
            );

            appEventsLogger.logEvent("rateApp");
        } else {
            intent = new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("market://dev?id=8727191236820096007")
            );

            appEventsLogger.logEvent("moreApps");
        }


        boolean marketFound = false;

        // find all applications able to handle our rateIntent
        final List<ResolveInfo> otherApps = context.getPackageManager()
                .queryIntentActivities(intent, 0);

        // Out of all activities able to view the market URI, only the one belonging to the Google
        // Play package is chosen and made explicit through setComponent, so no other market app
        // can handle it.
        for (ResolveInfo otherApp : otherApps) {
            // look for Google Play application
            if (otherApp.activityInfo.applicationInfo.packageName
                    .equals("com.android.vending")) {

                ActivityInfo otherAppActivity = otherApp.activityInfo;

                ComponentName componentName = new ComponentName(
                        otherAppActivity.applicationInfo.packageName,
                        otherAppActivity.name
                );
                // make sure it does NOT open in the stack of your activity

                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // task reparenting if needed

                intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                // if the Google Play was already open in a search result
                //  this make sure it still go to the app page you requested

                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // this make sure only the Google Play app is allowed to
                // intercept the intent

                intent.setComponent(componentName);

                // The loop stops at the first Play activity found, and marketFound stops the web
                // fallback from also opening.
                context.startActivity(intent);
                marketFound = true;
                break;

            }
        }

        // if GP not present on device, open web browser
        if (!marketFound) {
            Intent webIntent;
            if (rateApp) {
                webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.cyteno.spelling.fish.aquatic.life.practice.training"));
            } else {
                webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/dev?id=8727191236820096007"));
            }
            // Relies on a browser or any other handler of https links being present to receive the
            // web intent.
            context.startActivity(webIntent);
        }
    }

    /**
     * Sends a plain-text promotion with the store link through the system chooser and logs the
     * share as an analytics event.
     */
    protected void shareApp() {

        appEventsLogger.logEvent("shareApp");

        String share_text = "Download free " + getString(R.string.app_name) + " app and rate 5 stars.";

        Intent share_intent = new Intent(android.content.Intent.ACTION_SEND);
        share_intent.setType("text/plain");
        share_intent.putExtra(android.content.Intent.EXTRA_TEXT, share_text + "\nhttps://play.google.com/store/apps/details?id=com.cyteno.spelling.fish.aquatic.life.practice.training");
        startActivity(Intent.createChooser(share_intent, "Share via"));

    }


    /**
     * Click handler for the US and UK flag views: it switches the speech language, highlights the
     * chosen flag while resetting the other, and replays the current word in the new accent. Its
     * public void method taking a View matches the signature that a layout onClick attribute
     * requires. A view with another id changes nothing but still replays the word. The new locale
     * is persisted by onPause.
     */
    public void changeTextToSpeechLanguage(@NonNull View view) {

        appEventsLogger.logEvent("changeTextToSpeechLanguage");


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
            default:
                break;
        }
        textToSpeech.speak(CURRENT_IMAGE_NAME, TextToSpeech.QUEUE_FLUSH, null);

        isVolumeMute();
    }

    /**
     * Compares media volume with half its maximum using integer division. With a maximum of 15 the
     * threshold is 7, so a level of 6 triggers the toast and 7 does not. The AudioManager is
     * stored for later use by isVolumeMute.
     */
    private void checkAudioLevel() {
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        if (audioManager != null) {
            if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) < audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2) {
                Toast.makeText(getApplicationContext(), "Please turn the volume up", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Fetches the AudioManager lazily if checkAudioLevel has not set it, and warns only when the
     * media stream is fully muted, a stricter test than the startup half-volume check.
     */
    private void isVolumeMute() {
        if (audioManager == null) {
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        }

        if (audioManager != null) {
            if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0) {
                Toast.makeText(getApplicationContext(), "Please turn the volume up", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
