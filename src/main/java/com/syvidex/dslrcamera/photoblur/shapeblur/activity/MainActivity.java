/*
 * Home screen that routes a picked image to one of three editors. On Android M and later it
 * requests the two storage permissions if either is missing, then sets up a 300 x 200 banner and
 * an interstitial. The effect, shape blur and clear background buttons open a one-item dialog that
 * launches the system image picker with request code 1, 3 or 2. onActivityResult passes the
 * returned Uri to openEditor, which starts BlurActivity, ShapeBlurActivity or
 * DeleteBackgroundActivity with it under "path", finishes this screen and shows the interstitial
 * if it has loaded. Request codes 4 to 6 take the same routes with pendingPath in place of a
 * picked Uri, and the edited button opens GalleryView.
 */
package com.syvidex.dslrcamera.photoblur.shapeblur.activity;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.syvidex.dslrcamera.photoblur.shapeblur.R;

import java.io.File;

public class MainActivity extends AppCompatActivity {

    private AdView adView;
    /**
     * Set in onCreate and cleared in onDestroy only when it still points to this instance, so
     * destroying an older MainActivity does not clear a newer one.
     */
    public static AppCompatActivity instance;
    private InterstitialAd interstitialAd;
    private View.OnClickListener clickListener = new ButtonClickHandler();
    private static final String TAG = "MainActivity";
    /**
     * Read only by onActivityResult for request codes 4 to 6. When it is null or empty, those
     * results are ignored.
     */
    private String pendingPath = null;
    /**
     * Both storage permissions are requested together, under request code 100.
     */
    String permissions[] = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };
    boolean permissionsRequested = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newlayout);
        instance = this;
        // Runtime permission checks apply only from Android M. Older versions grant these
        // permissions at install, so nothing is asked there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(
                        permissions,

                        100);

            }
        }

        adView = new AdView(this);
        // A fixed 300 x 200 dp size rather than a standard banner size, placed in the adsnative
        // container and loaded at once.
        adView.setAdSize(new AdSize(300, 200));
        adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        RelativeLayout adsnative = this.findViewById(R.id.adsnative);
        adsnative.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
        // Initialize the Interstitial Ad and set the adUnitId.
        interstitialAd = new InterstitialAd(this);

        interstitialAd.setAdUnitId(this.getString(R.string.Admob_Intertitital_full_ads));

        // Begin loading your interstitial.
        interstitialAd.loadAd(new AdRequest.Builder().build());
        findViewById(R.id.btn_effect).setOnClickListener(clickListener);
        findViewById(R.id.btn_shape_blur).setOnClickListener(clickListener);
        findViewById(R.id.btn_clear_bg).setOnClickListener(clickListener);
        findViewById(R.id.btn_edited).setOnClickListener(clickListener);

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
     * The picker type plus one becomes the request code, so effect gives 1, clear background 2 and
     * shape blur 3. openEditor maps these to BlurActivity, DeleteBackgroundActivity and
     * ShapeBlurActivity.
     */
    class ButtonClickHandler implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.btn_effect:
                    showPickerDialog(0);
                    break;
                case R.id.btn_shape_blur:
                    showPickerDialog(2);
                    break;
                case R.id.btn_clear_bg:
                    showPickerDialog(1);
                    break;
                case R.id.btn_edited:
                    Intent i = new Intent(MainActivity.this, GalleryView.class);
                    startActivity(i);
                    // This screen finishes when the gallery opens. GalleryView starts a new
                    // MainActivity on the way back.
                    finish();
                    break;
            }
        }
    }

    private void showPickerDialog(final int pickerType) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.pick_image).setItems(new String[]{getString(R.string.gallery)}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.cancel();
                // The list holds only the gallery entry, so which is 0 for it. For example, shape
                // blur passes 2 and launches the picker with code 3.
                if (which == 0)
                    launchPicker(pickerType + 1);

            }
        });
        builder.setNegativeButton(R.string.cancel, new CancelClickListener());
        builder.show();
    }

    class CancelClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {

            dialog.cancel();
        }
    }

    /**
     * The request code is the only thing that carries the chosen editor through the picker and
     * back to onActivityResult.
     */
    private void launchPicker(int requestCode) {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e(TAG, "onActivityResult: " + requestCode + "===" + resultCode);
        // A cancelled picker returns RESULT_CANCELED, which is ignored. A result with no data or
        // no Uri is ignored too.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1 || requestCode == 2 || requestCode == 3) {
                if (data != null) {
                    Uri imageUri = data.getData();
                    if (imageUri != null) {
                        openEditor(requestCode, imageUri);
                    }
                }
            } else if (requestCode == 4 || requestCode == 5 || requestCode == 6) {
                // The stored path is parsed as a Uri and opened in the editor. A media scan is
                // then requested for the same path so the file gets indexed.
                if (!TextUtils.isEmpty(pendingPath)) {
                    openEditor(requestCode, Uri.parse(pendingPath));
                    scanMediaFile(pendingPath);
                }
            }
        }
    }

    /**
     * Request codes 1 and 4, 2 and 5, and 3 and 6 each map to the same editor, and any other code
     * starts nothing. In each branch the editor starts and this screen finishes before the
     * interstitial is shown, and it is shown only if it has already loaded.
     */
    private void openEditor(int requestCode, Uri imageUri) {
        Intent intent = null;

        if (requestCode == 1 || requestCode == 4) {
            intent = new Intent(this, BlurActivity.class);
            intent.putExtra("path", imageUri);
            startActivity(intent);
            finish();

            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            }

        } else if (requestCode == 2 || requestCode == 5) {
            intent = new Intent(this, DeleteBackgroundActivity.class);
            intent.putExtra("path", imageUri);
            startActivity(intent);
            finish();
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            }
        } else if (requestCode == 3 || requestCode == 6) {
            intent = new Intent(this, ShapeBlurActivity.class);
            intent.putExtra("path", imageUri);
            startActivity(intent);
            finish();
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            }

        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Broadcasts ACTION_MEDIA_SCANNER_SCAN_FILE with a file Uri built from the path, asking the
     * media scanner to index that one file.
     */
    private void scanMediaFile(String path) {
        Intent mediaScanner = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        mediaScanner.setData(Uri.fromFile(new File(path)));
        this.sendBroadcast(mediaScanner);
    }
}
