/*
 * Lets the user erase parts of a picked picture and save the result. onCreate reads the Uri in the
 * "path" extra, decodes that file, resizes it with bounds 600 and 600, and hands the bitmap to
 * DeleteBackgroundLayerView, which does the drawing, undo, reset and saving. One shared listener
 * routes the four toolbar buttons to the width dialog, to the view's undo or reset, or to the name
 * dialog that passes a save path to the view. A banner and an interstitial are set up at start,
 * and the interstitial is shown on save if it has loaded. Back asks for confirmation and, on "ok",
 * finishes and opens MainActivity, while a picture that cannot be decoded leads to an error dialog
 * that closes the screen.
 */
package com.syvidex.dslrcamera.photoblur.shapeblur.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.syvidex.dslrcamera.photoblur.shapeblur.R;
import com.syvidex.dslrcamera.photoblur.shapeblur.widgets.DeleteBackgroundLayerView;

import unnamed.AdHelper;
import unnamed.BitmapUtils;
import unnamed.ConfirmCallback;
import unnamed.ConfirmDialogHelper;
import unnamed.FileUtils;

public class DeleteBackgroundActivity extends AppCompatActivity {

    /**
     * Holds the most recently created instance. It is set in onCreate and cleared when that one
     * is destroyed.
     */
    public static AppCompatActivity instance;

    private static final String TAG = DeleteBackgroundLayerView.class.getSimpleName();
    /**
     * The editing surface. Every drawing action in this screen (width, undo, reset, save) is
     * delegated to it.
     */
    private DeleteBackgroundLayerView layerView;
    private Button pointSizeButton, undoButton, resetButton, saveButton;
    private AdView adView;
    private InterstitialAd interstitialAd;
    /**
     * Holds the decoded and resized picture. It stays null when decoding fails, and it is passed
     * to the view even then.
     */
    private Bitmap foregroundBitmap = null;
    /**
     * One instance serves all four toolbar buttons and picks the action from the clicked view's
     * id.
     */
    View.OnClickListener clickListener = new ToolbarClickListener();
    int selectedAction;
    AdHelper adHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delete_background);
        instance = this;
        // The banner is created in code rather than in the layout. Its size and unit id are set,
        // then it is added to the container found by id.
        RelativeLayout adContainer = this.findViewById(R.id.adViewContainer);
        this.adView = new AdView(this);
        this.adView.setAdSize(AdSize.BANNER);
        this.adView.setAdUnitId(this.getString(R.string.ADMOB_banner_footer));
        adContainer.addView(this.adView);
        // Initialize the Interstitial Ad and set the adUnitId.
        this.interstitialAd = new InterstitialAd(this);

        // Loading starts here so the interstitial may be ready by the time save is pressed, since
        // save shows it only if isLoaded() is already true.
        this.interstitialAd.setAdUnitId(this.getString(R.string.Admob_Intertitital_full_ads));

        // Begin loading your interstitial.
        this.interstitialAd.loadAd(new AdRequest.Builder().build());
        adHelper = new AdHelper(this);
        layerView = findViewById(R.id.delete_background_view);
        // The extra must be a Uri under the key "path", as MainActivity.openEditor puts it; if it
        // is absent, imageUri is null and getPath() throws. Only the Uri's path part is used, and
        // FileUtils.decodeFile reads it as a file path.
        Uri imageUri = getIntent().getParcelableExtra("path");
        String path = imageUri.getPath();
        foregroundBitmap = BitmapUtils.resize(FileUtils.decodeFile(this, path), 600, 600);

        // The view receives the bitmap before the null check, so after a failed decode it is given
        // null too.
        layerView.setForgroundBitmap(foregroundBitmap);
        // The error dialog does not stop onCreate. The buttons below are still wired, and the
        // screen only closes when OK is pressed, through CloseOnErrorListener.
        if (foregroundBitmap == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.error).setMessage(R.string.mss_cannot_open_image);
            builder.setPositiveButton(R.string.ok, new CloseOnErrorListener());
            builder.show();
        }
        pointSizeButton = findViewById(R.id.btn_point_size);
        undoButton = findViewById(R.id.btn_undo);
        resetButton = findViewById(R.id.btn_reset);
        saveButton = findViewById(R.id.btn_save);
        pointSizeButton.setOnClickListener(clickListener);
        undoButton.setOnClickListener(clickListener);
        resetButton.setOnClickListener(clickListener);
        saveButton.setOnClickListener(clickListener);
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
     * Opens an untitled, cancelable dialog with a seek bar preset from the view's current width.
     * The new width is applied only when the finger is lifted.
     */
    private void showPaintWidthDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.setCancelable(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        View view = LayoutInflater.from(this).inflate(R.layout.seekbar, null);
        final SeekBar seekBar = view.findViewById(R.id.sb);
        // The seek bar is offset by 10, so the paint width ranges from 10 to 40.
        seekBar.setMax(30);
        // Worked example: a current width of 25 sets progress 15, and releasing at progress 30
        // sets the width to 10 + 30 = 40.
        seekBar.setProgress(layerView.getPaintWidth() - 10);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            // Only this callback writes the width, so a drag sets it once per gesture rather than
            // on every step.
            public void onStopTrackingTouch(SeekBar seekBar) {
                layerView.setPaintWidth(10 + seekBar.getProgress());
            }
        });
        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * Asks for a file name in a dialog that back cannot dismiss. OK passes
     * FileUtils.getSavePath(name) to the view, and an empty name shows a toast instead.
     */
    private void showSaveDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle(R.string.title_save_file);
        final EditText editText = new EditText(this);
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

                // Returning "" drops the typed text, and returning null keeps it as typed. The
                // text is dropped when any of its characters is in the forbidden list; a deletion
                // inserts nothing and passes.
                boolean forbidden = false;
                for (int i = start; source != null && i < end; i++) {
                    // Each character of the insertion is checked, so pasting "my file" is rejected
                    // as a whole because of its space, while "my_file" passes.
                    forbidden |= " |\\?*<\":>+[]/'".indexOf(source.charAt(i)) >= 0;
                }
                if (forbidden) {
                    // The error text lists the forbidden characters after the message so the user
                    // sees what to avoid.
                    editText.setError(getString(R.string.invalid_character_in_name) + " |\\?*<\":>+[]/'");
                    return "";
                } else {
                    editText.setError(null);
                }
                return null;
            }
        };
        // Filters run in array order. LengthFilter first cuts any change that would make the text
        // longer than 25 characters, and then the character filter sees what is left.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(25), filter});

        // setText also passes through the filters. "clear_bg_" is 9 characters, and a 13-digit
        // millisecond count brings the total to 22, under the limit of 25; none of its characters
        // are forbidden.
        editText.setText("clear_bg_" + System.currentTimeMillis());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        editText.setLayoutParams(lp);
        builder.setView(editText);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Leading and trailing whitespace is dropped first, so a name made only of
                // whitespace counts as empty.
                String fileName = editText.getText().toString().trim();
                // The dialog closes before validation, so an empty name is not asked for again and
                // the user has to press save once more.
                dialog.cancel();
                if (TextUtils.isEmpty(fileName)) {
                    Toast.makeText(DeleteBackgroundActivity.this, R.string.error_invalid_name, Toast.LENGTH_SHORT).show();
                } else {
                    // The view saves the image and then starts the result screen with its path.
                    layerView.saveImage(FileUtils.getSavePath(fileName));

                }
            }
        }).setNegativeButton(R.string.cancel, new CancelClickListener());
        builder.show();
    }

    /**
     * Closes the dialog and does nothing else. The save dialog's cancel button uses it.
     */
    class CancelClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {

            dialog.cancel();
        }
    }

    /**
     * Used by the decode-failure dialog. Closing the dialog also finishes the activity, since
     * there is no picture to edit.
     */
    class CloseOnErrorListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {

            dialog.cancel();
            finish();
        }
    }

    class ToolbarClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            // The reset button records selectedAction = 1 and puts the picked picture back. The
            // save button records 2 and opens the name dialog in all cases.
            switch (v.getId()) {
                case R.id.btn_point_size:
                    showPaintWidthDialog();
                    break;
                case R.id.btn_undo:
                    layerView.undo();
                    break;
                case R.id.btn_reset:
                    selectedAction = 1;
                    layerView.reset();
                    break;
                case R.id.btn_save:
                    selectedAction = 2;
                    // The interstitial is shown only if it has already loaded, and the save dialog
                    // opens right after either way, so both can be on screen together.
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    }
                    showSaveDialog();
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {

        // The result of the confirmation arrives in ExitConfirmListener. The screen is left only
        // from there, never directly from the back press.
        ConfirmDialogHelper.showConfirmDialog(this, "", getString(R.string.ask_back), getString(R.string.ask_back_yes), getString(R.string.ask_back_cancel),
                true, new ExitConfirmListener());
    }

    class ExitConfirmListener implements ConfirmCallback {
        @Override
        public void onConfirm(Object value, int code) {
            // String.valueOf turns a null value into "null", so anything other than exactly "ok"
            // leaves the screen open.
            String action = String.valueOf(value);
            if (action.equals("ok")) {
                // This screen is finished and a new MainActivity is started in its place, rather
                // than returning to an earlier screen on the back stack.
                finish();
                startActivity(new Intent(DeleteBackgroundActivity.this, MainActivity.class));
            }
        }
    }
}
