/*
 * Start screen with one button that opens MainActivity, plus a full-screen ad requested when the
 * screen is created.
 */
package com.syvidex.dslrcamera.photoblur.shapeblur.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.syvidex.dslrcamera.photoblur.shapeblur.R;

public class StartActivity extends AppCompatActivity {

    Button startButton;
    private InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_start);

        // Requested on creation so it has time to load before the button is pressed.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.Admob_Intertitital_full_ads));
        interstitialAd.loadAd(new AdRequest.Builder().build());


        startButton = findViewById(R.id.btn_start);

        startButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(StartActivity.this, MainActivity.class);
                startActivity(intent);

                // MainActivity is started first; the ad appears over it only if loading finished,
                // otherwise the tap just navigates.
                if(interstitialAd.isLoaded()){
                    interstitialAd.show();
                }

            }
        });
    }
}
