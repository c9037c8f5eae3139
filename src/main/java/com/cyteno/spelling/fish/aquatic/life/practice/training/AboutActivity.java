/*
 * Shows the about screen: it loads a banner ad, turns on the action bar's up button, applies one
 * asset font to four text views and fills the version and credits text from inline HTML. All of
 * this happens once in onCreate, and no state is kept in fields.
 */
package com.cyteno.spelling.fish.aquatic.life.practice.training;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

public class AboutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, because they search this
        // layout's view tree.
        setContentView(R.layout.activity_about);

        // mobile ads
        MobileAds.initialize(getApplicationContext(), getString(R.string.admob_app_id));
        AdView adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar returns null when the theme supplies no action bar, so the up-button
        // setup is skipped instead of failing.
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }

        TextView tvAbout = findViewById(R.id.tvAbout);
        TextView tvVersion = findViewById(R.id.tvVersion);
        TextView tvCredits = findViewById(R.id.tvCredits);
        TextView tvCopyright = findViewById(R.id.tvCopyright);

        // Each call builds a separate Typeface from the asset path held in the font_family string
        // resource.
        tvAbout.setTypeface(Typeface.createFromAsset(getAssets(), getString(R.string.font_family)));
        tvVersion.setTypeface(Typeface.createFromAsset(getAssets(), getString(R.string.font_family)));
        tvCredits.setTypeface(Typeface.createFromAsset(getAssets(), getString(R.string.font_family)));
        tvCopyright.setTypeface(Typeface.createFromAsset(getAssets(), getString(R.string.font_family)));

        tvVersion.setText(Html.fromHtml("<b>Version</b><br/>1.0.1"));

        // The link movement method makes taps on the anchor tags in the credits text follow their
        // links. Without it the links would be drawn but would not respond to taps.
        tvCredits.setMovementMethod(LinkMovementMethod.getInstance());
        tvCredits.setText(Html.fromHtml("<b>Credits</b><br/>" +
                "Icon made by <a href=\"https://www.freepik.com/\">Freepik</a> from <a href=\"https://www.flaticon.com/\">Flaticon</a>, " +
                "and <a href=\"https://www.vecteezy.com\">Vecteezy</a><br/>"));
    }

}
