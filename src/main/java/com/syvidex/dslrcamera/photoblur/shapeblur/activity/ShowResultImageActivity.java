package com.syvidex.dslrcamera.photoblur.shapeblur.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.syvidex.dslrcamera.photoblur.shapeblur.R;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

import unnamed.AdHelper;
import unnamed.FileUtils;

/**
 * Result activity. It will be shown after user end editing image.
 */
public class ShowResultImageActivity extends AppCompatActivity {

    /** Reference to the instance, until it is destroyed. */
    public static AppCompatActivity instance;

    // indicate that user wants to rate
    private static final int SHARE_RATE = 1;
    // indicate that user wants to share
    private static final int SHARE_SHARE = 2;
    /**
     * Records whether rate or share was last pressed; it is written before the action runs.
     */
    int shareMode;

    /** Path of output image. */
    private String imagePath;
    /**
     * Reference to click listener.
     */
    private View.OnClickListener clickListener = new ShareRateClickListener();

    /**
     * {@inheritDoc}
     */
    @SuppressLint("NewApi")
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_result_image);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The navigation arrow goes to MainActivity rather than the previous screen, matching the
        // back key below.
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(getApplicationContext(),MainActivity.class);
                startActivity(intent);
                finish();
            }
        });

        instance = this;
        // ads
        adHelper = new AdHelper(this);

        RelativeLayout adContainer= findViewById(R.id.adViewContainer);
        adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(getString(R.string.ADMOB_banner_footer));
        adContainer.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());

        ImageViewTouch imageView = findViewById(R.id.img1);
        // share button clicked
        findViewById(R.id.btn_share).setOnClickListener(clickListener);
        // rate button clicked
        findViewById(R.id.btn_rate).setOnClickListener(clickListener);

        imagePath = getIntent().getStringExtra("path");
        // function that set title for activity
        if (!TextUtils.isEmpty(imagePath)) {
            // Only a match after the first character sets a title. A path starting with "Blur", or
            // one without it, keeps the default. For example, "/x/Blur_1.png" gives the title
            // "Blur_1.png".
            int nameStart = imagePath.indexOf("Blur");
            if (nameStart > 0) {
                try {
                    getSupportActionBar().setTitle(imagePath.substring(nameStart));
                } catch (NullPointerException e) {
                    Log.e("error", "setTitle: " + e.getMessage());
                }
            }
            // display the output image
            try {
                // decodeFile yields null for an unreadable file, and the view then shows nothing.
                // Only OutOfMemoryError is caught here.
                Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
                imageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_IF_BIGGER);
                imageView.setImageBitmap(bitmap);
            } catch (OutOfMemoryError e) {
                // unexpected error, show message
                Toast.makeText(this, R.string.cannot_load_image, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A destroyed screen is no longer kept reachable, with its views and pictures.
        if (instance == this) {
            instance = null;
        }
    }

    /**
     * Listener for share, rate button click listener. Because we want to apply the same logic for 2
     * listenrs
     */
    class ShareRateClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_rate:
                    shareMode = SHARE_RATE;
                    rateApp();
                    break;
                case R.id.btn_share:
                    shareMode = SHARE_SHARE;
                    shareImage();
                    break;
            }

        }
    }

    /**
     * Share the output image.
     */
    private void shareImage() {
        // An empty path from the intent means no image was shown, so sharing is skipped.
        if (!TextUtils.isEmpty(imagePath)) {
            FileUtils.shareImage(this, imagePath);
        }
    }

    /**
     * Rate for this application in android market.
     */
    private void rateApp() {
        FileUtils.openPlayStore(ShowResultImageActivity.this, getPackageName());

    }

    /**
     * Home is started before finishing, so the stack never returns to the editor or this screen.
     */
    @Override
    public void onBackPressed() {
        // back to home
        startActivity(new Intent(ShowResultImageActivity.this, MainActivity.class));
        finish();
    }

    AdHelper adHelper;
    /**
     * Advertisement view.
     */
    private AdView adView;
}
