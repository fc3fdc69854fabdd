/*
 * Lets the user place a chosen shape on a ShapeBlurView over a decoded picture, switch between the
 * view's blur and mosaic settings, set their level and the shape's stroke colour, and save what
 * the view draws as a PNG. onCreate decodes the picture named by the intent's "path" Uri, hands it
 * to the view and wires the widgets. applyLevel then ties the seek bar to the blur or mosaic level
 * of the current mode. Shape picks arrive from ShapeListAdapter as an index into parallel arrays.
 * Saving asks for a file name, draws the view into a bitmap on the main thread, writes it on a
 * worker thread and opens ShowResultImageActivity with the saved path.
 */
package com.syvidex.dslrcamera.photoblur.shapeblur.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.syvidex.dslrcamera.photoblur.shapeblur.R;
import com.syvidex.dslrcamera.photoblur.shapeblur.widgets.ShapeBlurView;

import java.io.FileOutputStream;

import unnamed.AdHelper;
import unnamed.BitmapUtils;
import unnamed.ColorPickerDialog;
import unnamed.ConfirmCallback;
import unnamed.ConfirmDialogHelper;
import unnamed.FileUtils;
import unnamed.LoadingDialog;
import unnamed.ShapeListAdapter;
import unnamed.ShapeSelectCallback;

/**
 * Acts as click listener for the blur, mosaic and save buttons; those registrations are made in
 * applyLevel, not directly in onCreate.
 */
public class ShapeBlurActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Thumbnail drawables for the shape list, also decoded as the shape bitmap when a shape is
     * picked. Its 58 entries follow the same suffix order as shapeRawResources and shapeResources,
     * so one index means the same shape in all three; any add, remove or reorder must be applied
     * to all three arrays together.
     */
    public static int[] shapeThumbnails = {
            R.drawable.s_1, R.drawable.s_3, R.drawable.s_4,
            R.drawable.s_12, R.drawable.s_9, R.drawable.s_5,
            R.drawable.s_27, R.drawable.s_28, R.drawable.s_26,
            R.drawable.s_29, R.drawable.s_8, R.drawable.s_42,
            R.drawable.s_7, R.drawable.s_6, R.drawable.s_18, R.drawable.s_21,
            R.drawable.s_15, R.drawable.s_16, R.drawable.s_17,
            R.drawable.s_24, R.drawable.s_44,
            R.drawable.s_11, R.drawable.s_19, R.drawable.s_20,
            R.drawable.s_22, R.drawable.s_30, R.drawable.s_38,
            R.drawable.s_39, R.drawable.s_43, R.drawable.s_47,
            R.drawable.s_49, R.drawable.s_48, R.drawable.s_57,
            R.drawable.s_58, R.drawable.s_50, R.drawable.s_51,
            R.drawable.s_31, R.drawable.s_54,
            R.drawable.s_10, R.drawable.s_45, R.drawable.s_46,
            R.drawable.s_2, R.drawable.s_53,
            R.drawable.s_52, R.drawable.s_13, R.drawable.s_14,
            R.drawable.s_25, R.drawable.s_23, R.drawable.s_33, R.drawable.s_37,
            R.drawable.s_34, R.drawable.s_36, R.drawable.s_35,
            R.drawable.s_40, R.drawable.s_32, R.drawable.s_41,
            R.drawable.s_55, R.drawable.s_56
    };

    /** Reference to the instance, until it is destroyed. */
    public static AppCompatActivity instance;

    /**
     * Raw resources, one per shape, given to the adapter and passed to
     * ShapeBlurView.setShapeBitmapResource for the selected index.
     */
    private int[] shapeRawResources = {
            R.raw.s_1, R.raw.s_3, R.raw.s_4,
            R.raw.s_12, R.raw.s_9, R.raw.s_5,
            R.raw.s_27, R.raw.s_28, R.raw.s_26,
            R.raw.s_29, R.raw.s_8, R.raw.s_42,
            R.raw.s_7, R.raw.s_6, R.raw.s_18, R.raw.s_21,
            R.raw.s_15, R.raw.s_16, R.raw.s_17,
            R.raw.s_24, R.raw.s_44, R.raw.s_11,
            R.raw.s_19, R.raw.s_20, R.raw.s_22, R.raw.s_30,
            R.raw.s_38, R.raw.s_39, R.raw.s_43, R.raw.s_47,
            R.raw.s_49, R.raw.s_48, R.raw.s_57, R.raw.s_58,
            R.raw.s_50, R.raw.s_51, R.raw.s_31, R.raw.s_54,
            R.raw.s_10, R.raw.s_45, R.raw.s_46,
            R.raw.s_2, R.raw.s_53, R.raw.s_52,
            R.raw.s_13, R.raw.s_14, R.raw.s_25,
            R.raw.s_23, R.raw.s_33, R.raw.s_37,
            R.raw.s_34, R.raw.s_36, R.raw.s_35,
            R.raw.s_40, R.raw.s_32, R.raw.s_41,
            R.raw.s_55, R.raw.s_56
    };

    /**
     * Shape drawables passed to ShapeListAdapter with the other arrays; in this class they are
     * read only by the adapter constructor call.
     */
    private int[] shapeResources = {
            R.drawable.shape_1, R.drawable.shape_3, R.drawable.shape_4,
            R.drawable.shape_12, R.drawable.shape_9, R.drawable.shape_5,
            R.drawable.shape_27, R.drawable.shape_28, R.drawable.shape_26,
            R.drawable.shape_29, R.drawable.shape_8, R.drawable.shape_42,
            R.drawable.shape_7, R.drawable.shape_6, R.drawable.shape_18, R.drawable.shape_21,
            R.drawable.shape_15, R.drawable.shape_16, R.drawable.shape_17,
            R.drawable.shape_24, R.drawable.shape_44, R.drawable.shape_11,
            R.drawable.shape_19, R.drawable.shape_20, R.drawable.shape_22, R.drawable.shape_30,
            R.drawable.shape_38, R.drawable.shape_39, R.drawable.shape_43, R.drawable.shape_47,
            R.drawable.shape_49, R.drawable.shape_48, R.drawable.shape_57, R.drawable.shape_58,
            R.drawable.shape_50, R.drawable.shape_51, R.drawable.shape_31, R.drawable.shape_54,
            R.drawable.shape_10, R.drawable.shape_45, R.drawable.shape_46,
            R.drawable.shape_2, R.drawable.shape_53, R.drawable.shape_52,
            R.drawable.shape_13, R.drawable.shape_14, R.drawable.shape_25,
            R.drawable.shape_23, R.drawable.shape_33, R.drawable.shape_37,
            R.drawable.shape_34, R.drawable.shape_36, R.drawable.shape_35,
            R.drawable.shape_40, R.drawable.shape_32, R.drawable.shape_41,
            R.drawable.shape_55, R.drawable.shape_56
    };

    /**
     * Values of mode; applyLevel treats any value other than MODE_BLUR as mosaic.
     */
    private static final int MODE_BLUR      = 0X0;
    private static final int MODE_MOSAIC    = 0X1;

    private Button blurButton;
    private Button mosaicButton;
    private Button saveButton;

    /**
     * Current editing mode. It starts as blur, so the first applyLevel call in onCreate loads the
     * blur level into the seek bar.
     */
    private int mode = MODE_BLUR;
    private SeekBar levelBar;
    private ImageView colorButton;
    /**
     * Colour shown on the picker button and, once the user picks one, sent to the shape stroke;
     * onCreate sets it to white before any dialog can read it.
     */
    private int strokeColor = 0;

    /**
     * Picture decoded from the incoming path. It is null when decoding fails; then no thumbnail is
     * made and an error dialog closes the screen.
     */
    private Bitmap sourceBitmap;
    private ShapeBlurView blurView;
    private AppCompatCheckBox checkBox;

    // last button action requested by the user: revert or save
    private static final int PENDING_SAVE = 2;
    private static final int PENDING_REVERT = 1;
    int  pendingAction;

    private ShapeListAdapter shapeAdapter;
    private RecyclerView shapeList;
    /**
     * Reassigned on every applyLevel call, so the instance made in onCreate with the save text is
     * replaced by the first call, and the dialog shown while saving uses the saving text.
     */
    private LoadingDialog progressDialog;

    /**
     * Full-screen ad requested in onCreate and shown on save only if it has finished loading by
     * then.
     */
    private InterstitialAd interstitialAd;

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shape_blur);
        instance = this;
        // ads
        adHelper = new AdHelper(this);

        // The banner is built in code, added to the container and then requested; the interstitial
        // is requested separately so it may be ready by the time save is pressed.
        RelativeLayout adContainer= findViewById(R.id.adViewContainer);
        adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(getString(R.string.ADMOB_banner_footer));
        adContainer.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.Admob_Intertitital_full_ads));
        interstitialAd.loadAd(new AdRequest.Builder().build());
        progressDialog= new LoadingDialog(ShapeBlurActivity.this, getString(R.string.save));

        blurView = findViewById(R.id.view);
        checkBox = findViewById(R.id.checkbox);
        colorButton = findViewById(R.id.btn_pick_color);
        levelBar = findViewById(R.id.sb_level);
        // buttons
        blurButton = findViewById(R.id.btn_blur);
        mosaicButton = findViewById(R.id.btn_mosaic);
        saveButton = findViewById(R.id.btn_save);

        // read input image from previous activity
        Uri uri = getIntent().getParcelableExtra("path");
        // The extra is read as a Uri, and only its path part is handed to FileUtils.resolvePath,
        // which gives the file path decoded below.
        String path = FileUtils.resolvePath(this,uri.getPath());

        // 600 and 600 are passed to BitmapUtils.decodeScaledBitmap as the target size. The saved
        // output does not depend on them, since saving draws the view at its own width and height.
        sourceBitmap = BitmapUtils.decodeScaledBitmap(path, 600, 600);
        // Handed to the view before the check below, whether or not decoding succeeded.
        blurView.setSrcBitmap(sourceBitmap);
        if (sourceBitmap == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.error).setMessage(R.string.mss_cannot_open_image);
            // OK closes the dialog and finishes the activity, as there is no picture to edit.
            builder.setPositiveButton(R.string.ok, new ExitDialogListener());
            builder.show();
        }
        // The checkbox starts from the view's own shape visibility. Because its listener is
        // attached only afterwards, this first setChecked does not call setShapeVisible.
        checkBox.setChecked(blurView.isShapeVisible());

        Bitmap shapeThumb = null;
        if (sourceBitmap != null) {
            // Thumbnail of the picture for the adapter; it stays null when decoding failed.
            shapeThumb = BitmapUtils.createThumbnail(sourceBitmap);
        }

        checkBox.setOnCheckedChangeListener(new BlurToggleListener());
        // revert clicked
        findViewById(R.id.btn_revert).setOnClickListener(new RevertClickListener());
        // The adapter gets the three arrays by index, and the position it reports to
        // ShapeSelectListener indexes shapeThumbnails and shapeRawResources.
        shapeAdapter = new ShapeListAdapter(this, shapeRawResources, shapeThumb, shapeResources);
        shapeList = findViewById(R.id.rcv_shape);
        shapeList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        shapeList.setAdapter(shapeAdapter);
        shapeAdapter.setShapeSelectCallback(new ShapeSelectListener());
        strokeColor = Color.WHITE;
        // SRC_ATOP paints the colour only over the background's existing pixels, so the button
        // keeps its outline while showing the current stroke colour.
        colorButton.getBackground().setColorFilter(strokeColor, PorterDuff.Mode.SRC_ATOP);
        colorButton.setOnClickListener(new ColorPickerClickListener());
        // Progress 0 to 20 stands for levels 5 to 25, because applyLevel subtracts 5 when filling
        // the bar and the release handler adds 5 back.
        levelBar.setMax(20);
        // With immediate false, the bar is only filled from the view's blur level and the
        // listeners are attached; nothing is sent to the view yet.
        applyLevel(mode, false);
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
     * {@inheritDoc}
     */
    @Override
    public void onClick(View v) {
        // Routes by view id; ids without a case are ignored.
        switch (v.getId()) {
            case R.id.btn_blur:
                selectBlur();
                break;

            case R.id.btn_mosaic:
                selectMosaic();
                break;

            case R.id.btn_save:
                pendingAction = PENDING_SAVE;
                // The ad is shown only if already loaded, but saveImage runs in either case, so
                // the file-name dialog opens regardless of the ad.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }
                saveImage();
                break;
        }
    }

    /**
     * Switch to blur mode.
     */
    private void selectBlur() {
        // Does nothing when blur is already active, so repeated taps do not re-apply the level.
        if (mode != MODE_BLUR) {
            mode = MODE_BLUR;
            applyLevel(mode, true);
        }
    }

    /**
     * Switch to mosaic mode.
     */
    private void selectMosaic() {
        // Same guard as selectBlur, for the mosaic mode.
        if (mode != MODE_MOSAIC) {
            mode = MODE_MOSAIC;
            applyLevel(mode, true);
        }
    }

    /**
     * Apply the blur/mosaic level of the given mode.
     *
     * @param mode blur or mosaic
     * @param immediate true if want to apply to shape immediately
     */
    private void applyLevel(final int mode, final boolean immediate) {
        // Example: a view blur level of 12 puts the slider at 7; dragging it to 20 and releasing
        // sets the level to 25.
        if (mode == MODE_BLUR) {
            int blurLevel = blurView.getBlurLevel();
            levelBar.setProgress(blurLevel - 5);
            if (immediate) {
                // With immediate set, the view's own stored level is passed back to its setter, so
                // the value does not change but the view receives the setter call for the newly
                // chosen mode.
                blurView.setBlurLevel(blurLevel);
            }
        } else {
            int mosaicLevel = blurView.getMosaicLevel();
            levelBar.setProgress(mosaicLevel - 5);
            if (immediate) {
                blurView.setMosaicLevel(mosaicLevel);
            }
        }
        // A new listener replaces the old one on each call. Inside it, mode is the final
        // parameter, not the field, so registering again here is what keeps the release handler
        // working on the mode just selected.
        levelBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // no-op
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // no-op
            }

            // Levels change only when the thumb is released. Progress changes while dragging, and
            // the setProgress calls above, leave the view untouched.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mode == MODE_BLUR) {
                    blurView.setBlurLevel(seekBar.getProgress() + 5);
                } else {
                    blurView.setMosaicLevel(seekBar.getProgress() + 5);
                }
            }
        });
        // Reattached on every call; setOnClickListener replaces the previous listener rather than
        // adding a second one.
        blurButton.setOnClickListener(this);
        mosaicButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        progressDialog= new LoadingDialog(ShapeBlurActivity.this, getString(R.string.saving));
    }

    /**
     * Save the result image in custom shape.
     */
    private void saveImage() {
            // Builds a dialog that a back press or outside tap cannot dismiss; the entered name
            // becomes a path through FileUtils.getSavePath on the worker thread.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setCancelable(false);
            builder.setTitle(R.string.title_save_file);
            final EditText fileNameField = new EditText(this);
            InputFilter filter = new InputFilter() {
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                    // An insertion that holds a character from the list is dropped whole and an
                    // error is shown. Deletions have an empty source and always pass. Space is in
                    // the list.
                    boolean forbidden = false;
                    for (int i = start; source != null && i < end; i++) {
                        forbidden |= " |\\?*<\":>+[]/'".indexOf(source.charAt(i)) >= 0;
                    }
                    if (forbidden) {
                        fileNameField.setError("The file name could not  contain the  char |\\?*<\":>+[]/'");
                        return "";
                    } else {
                        fileNameField.setError(null);
                        return null;
                    }
                }
            };
            // LengthFilter runs first and caps the text at 25 characters. The default name is
            // "shape_blur_" (11 characters) plus a 13-digit millisecond time, 24 characters in
            // all, so it fits and holds no listed character.
            fileNameField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(25),filter});
            fileNameField.setText("shape_blur_" + System.currentTimeMillis());
            fileNameField.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            builder.setView(fileNameField);
            // The OK label sits on the negative button and Cancel on the positive one, so the
            // attached listeners, not the button slots, decide what each does.
            builder.setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                    // Surrounding whitespace is trimmed; a name that ends up empty, such as a
                    // cleared field, only shows a toast, and nothing is saved.
                    final String fileName = fileNameField.getText().toString().trim();
                    if(TextUtils.isEmpty(fileName)){
                        Toast.makeText(ShapeBlurActivity.this, R.string.error_invalid_name, Toast.LENGTH_SHORT).show();
                    }else {
                        // The view is drawn here, on the main thread. PNG encoding runs off it,
                        // and every toast and dialog call is posted back with runOnUiThread.
                        // Output size is the view's size, not the source's. A 1080x1080
                        // view at 4 bytes per pixel needs about 4.7 MB.
                        final Bitmap outBitmap = Bitmap.createBitmap(blurView.getWidth(), blurView.getHeight(), Bitmap.Config.ARGB_8888);
                        // Drawing happens before the thread starts, so the bitmap holds the view
                        // as it looked when OK was tapped.
                        blurView.draw(new Canvas(outBitmap));
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                class ErrorToastRunnable implements Runnable {
                                    @Override
                                    public void run() {
                                        Toast.makeText(ShapeBlurActivity.this, R.string.error_save_image, Toast.LENGTH_SHORT).show();
                                    }
                                }
                                class ShowProgressRunnable implements Runnable {
                                    @Override
                                    public void run() {
                                        progressDialog.show();
                                    }
                                }
                                class DismissRunnable implements Runnable {
                                    @Override
                                    public void run() {
                                        progressDialog.dismiss();
                                    }
                                }
                                // The progress dialog is posted before the path is built and the
                                // file is written.
                                runOnUiThread(new ShowProgressRunnable());
                                final String filePath = FileUtils.getSavePath(fileName);
                                try {
                                    FileOutputStream out = new FileOutputStream(filePath);
                                    try {
                                        // PNG is lossless, so the quality value 100 does not
                                        // affect the output.
                                        outBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                                    } finally {
                                        // The stream is closed even when compress throws; a
                                        // failure in either step lands in the catch below.
                                        out.close();
                                    }
                                    // show message
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(ShapeBlurActivity.this, getString(R.string.save_to) + filePath, Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                    // The result screen receives the saved file's path under the
                                    // same "path" key; it is started from the worker thread before
                                    // this activity finishes.
                                    Intent i = new Intent(ShapeBlurActivity.this, ShowResultImageActivity.class);
                                    i.putExtra("path", filePath);
                                    startActivity(i);
                                    runOnUiThread(new DismissRunnable());
                                    outBitmap.recycle();
                                    // On success the finally block still runs after this, posting
                                    // a second dismiss and calling recycle on the bitmap again.
                                    finish();
                                } catch (Exception ex) {
                                    // Any exception, such as FileOutputStream failing to open the
                                    // path, shows the error toast and leaves this activity open.
                                    runOnUiThread(new ErrorToastRunnable());
                                    ex.printStackTrace();
                                } finally {
                                    runOnUiThread(new DismissRunnable());
                                    outBitmap.recycle();
                                }

                            }
                        }).start();
                    }
                }
            }).setPositiveButton(R.string.cancel, new CancelDialogListener());
            builder.show();

    }

    @Override
    public void onBackPressed() {
        // Back never leaves directly; a confirmation dialog is shown first.
        ConfirmDialogHelper.showConfirmDialog(ShapeBlurActivity.this,
                "",
                getString(R.string.ask_back),
                getString(R.string.ask_back_yes),
                getString(R.string.ask_back_cancel),
                true,
                new ConfirmCallback() {
                    @Override
                    public void onConfirm(Object value, int resultCode) {
                        // String.valueOf turns a null value into "null", so only an exact "ok"
                        // result leaves; any other result keeps the user on this screen.
                        if (String.valueOf(value).equals("ok")) {
                            // back to home
                            finish();
                            startActivity(new Intent(ShapeBlurActivity.this, MainActivity.class));
                        }
                    }
                });
    }

    /**
     * Used only by the decode-failure dialog: closing it also ends the activity.
     */
    class ExitDialogListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.cancel();
            finish();
        }
    }
    /**
     * Cancel in the name dialog only closes it; nothing is drawn or saved.
     */
    class CancelDialogListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.cancel();
        }
    }

    class ColorPickerClickListener implements View.OnClickListener {
        @Override
        public void onClick(View colorBtn) {
            // The picker opens on the current stroke colour.
            new ColorPickerDialog(ShapeBlurActivity.this, strokeColor, new ColorPickedListener())
                    .show();
        }
        /**
         * A pick updates the field, the button tint and the view's stroke together, so the next
         * dialog opens on the chosen colour.
         */
        class ColorPickedListener implements ColorPickerDialog.ColorSelectListener {
            @Override
            public void onColorSelected(int color) {
                strokeColor = color;
                colorButton.getBackground()
                        .setColorFilter(strokeColor, PorterDuff.Mode.SRC_ATOP);
                blurView.setShapeStrokeColor(strokeColor);
            }
        }
    }

    /**
     * The revert itself is left to the view; pendingAction only records the request.
     */
    class RevertClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            pendingAction = PENDING_REVERT;
            blurView.revert();
        }
    }

    /**
     * The checkbox state drives shape visibility in the view.
     */
    class BlurToggleListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            blurView.setShapeVisible(isChecked);
        }
    }


    /**
     * position is the adapter position and must lie inside the parallel arrays.
     */
    class ShapeSelectListener implements ShapeSelectCallback {
        @Override
        public void onShapeSelected(int position) {
            // The thumbnail drawable, not the matching shapeResources entry, is decoded as the
            // shape bitmap.
            Bitmap src
                    = BitmapFactory.decodeResource(getResources(), shapeThumbnails[position]);
            // decodeResource returns an immutable bitmap by default; copy with true gives the view
            // a mutable ARGB_8888 one.
            Bitmap copyBitmap = src.copy(Bitmap.Config.ARGB_8888, true);
            blurView.setShapeBitmap(copyBitmap);
            blurView.setShapeBitmapResource(shapeRawResources[position]);
        }
    }

    /**
     * Created in onCreate with this activity.
     */
    AdHelper adHelper;
    /**
     * Advertisement view.
     */
    private AdView adView;
}
