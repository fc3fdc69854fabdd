/*
 * Lets the user apply blur or mosaic, draw with a brush, erase, undo or reset on a picture, then
 * save the result. onCreate decodes the image named by the Uri extra "path" into a DoubleLayerView
 * and fills a horizontal toolbar, and onShapeSelected dispatches on the toolbar's positions. Tools
 * 0 to 3 act on the view and then call showSettings, which swaps the single settings panel in
 * settingContainer and rebinds sbSize, sbLevel and pickColorButton to that panel's views. Seek
 * bars map to view values by fixed offsets. Saving draws the view into a bitmap on the UI thread,
 * writes a PNG on a worker thread, opens ShowResultImageActivity and finishes.
 */
package com.syvidex.dslrcamera.photoblur.shapeblur.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.syvidex.dslrcamera.photoblur.shapeblur.R;
import com.syvidex.dslrcamera.photoblur.shapeblur.widgets.DoubleLayerView;

import java.io.FileOutputStream;
import java.util.ArrayList;

import unnamed.AdHelper;
import unnamed.BitmapUtils;
import unnamed.ColorPickerDialog;
import unnamed.ConfirmCallback;
import unnamed.ConfirmDialogHelper;
import unnamed.FileUtils;
import unnamed.LoadingDialog;
import unnamed.ShapeSelectCallback;
import unnamed.ToolAdapter;
import unnamed.ToolItem;

public class BlurActivity extends AppCompatActivity implements ShapeSelectCallback {
    private static final String TAG = "BlurActivity";
    /**
     * Reassigned on every onCreate, so it refers to the most recently created instance, until
     * that one is destroyed.
     */
    public static AppCompatActivity instance;
    /**
     * The seek bar and button fields below always point into the panel inflated last, and are
     * reassigned each time the panel changes.
     */
    AdHelper adHelper;
    ImageView pickColorButton;
    SeekBar sbLevel;
    SeekBar sbSize;
    private AdView adView;
    private RecyclerView toolRecycler;
    private DoubleLayerView canvasView;
    private LinearLayout settingContainer;
    private LinearLayout.LayoutParams settingParams;
    private ArrayList<ToolItem> tools;
    private ToolAdapter toolAdapter;
    /**
     * Index of the tool whose panel is shown. It starts at -1, which means none, and showSettings
     * skips re-inflating when asked for this same index.
     */
    private int currentTool = -1;
    /**
     * Kept across panel swaps, so reopening the pencil panel restores the last picked color
     * instead of the resource default.
     */
    private int brushColor;
    private InterstitialAd interstitialAd;
    /**
     * Its own instance with the same unit id, shown just before the save dialog opens.
     */
    private InterstitialAd saveInterstitialAd;
    private LoadingDialog progressDialog;
    private Bitmap bitmap = null;
    /**
     * The panel currently inside settingContainer. It is removed before a new one is added, so the
     * container holds at most one panel.
     */
    private View settingView = null;
    /**
     * Indexed by tool position 0 to 3, with blur and mosaic sharing one layout. Positions 4 to 6
     * have no entry, so showSettings must only receive 0 to 3.
     */
    int[] settingLayouts = new int[]{
            R.layout.effect_setting,
            R.layout.effect_setting,
            R.layout.pencil_setting,
            R.layout.erase_setting
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blur);
        // Set before anything can fail, so the static field refers to this screen even if the
        // image turns out to be unreadable.
        instance = this;
        adHelper = new AdHelper(this);
        adView = findViewById(R.id.adView);
        adView.loadAd(new AdRequest.Builder().build());

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.Admob_Intertitital_full_ads));
        interstitialAd.loadAd(new AdRequest.Builder().build());
        saveInterstitialAd = new InterstitialAd(this);
        saveInterstitialAd.setAdUnitId(getString(R.string.Admob_Intertitital_full_ads));
        saveInterstitialAd.loadAd(new AdRequest.Builder().build());
        canvasView = findViewById(R.id.my_view);        // get draw view
        // The caller must put a Uri under "path". Its path part is resolved to a file path, then
        // decoded through BitmapUtils with the bounds 600 and 600.
        Uri uri = getIntent().getParcelableExtra("path");
        String filePath = FileUtils.resolvePath(this, uri.getPath());
        bitmap = BitmapUtils.decodeScaledBitmap(filePath, 600, 600);
        canvasView.setSrcBitmap(bitmap);
        // A failed decode leaves bitmap null. The error dialog's OK button, through
        // FinishClickListener, closes the screen.
        if (bitmap == null) {
            AlertDialog.Builder b = new AlertDialog.Builder(this);
            b.setTitle(R.string.error).setMessage(R.string.mss_cannot_open_image);
            b.setPositiveButton(R.string.ok, new FinishClickListener());
            b.show();
        }

        settingContainer = findViewById(R.id.ll_tool_setting);
        toolRecycler = findViewById(R.id.rcv_tool);
        toolRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // Order matters: list positions are the indices handled in onShapeSelected and used for
        // settingLayouts.
        tools = new ArrayList<>();
        tools.add(new ToolItem(getString(R.string.blur), R.drawable.ic_blur));
        tools.add(new ToolItem(getString(R.string.mosaic), R.drawable.ic_mosaic));
        tools.add(new ToolItem(getString(R.string.pencil), R.drawable.ic_pencil));
        tools.add(new ToolItem(getString(R.string.erase), R.drawable.ic_erase));
        tools.add(new ToolItem(getString(R.string.undo), R.drawable.ic_undo));
        tools.add(new ToolItem(getString(R.string.reset), R.drawable.ic_reset));
        tools.add(new ToolItem(getString(R.string.save), R.drawable.ic_save));
        toolAdapter = new ToolAdapter(this, tools);
        toolAdapter.setCallback(this);
        toolRecycler.setAdapter(toolAdapter);

        // One LayoutParams object shared by every inflated panel, making each panel fill the
        // container.
        settingParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        brushColor = getResources().getColor(R.color.color_paint);
        // Opens on the blur panel with currentTool set to 0, so a first tap on blur applies the
        // effect without rebuilding the panel.
        showBlurSettings();
        progressDialog = new LoadingDialog(this, getString(R.string.saving));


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
     * Builds the blur panel the same way showSettings(0) does, but with the named BlurSizeListener
     * and BlurLevelListener. Unlike showSettings(0), it does not write the current size and level
     * back to the view. For example, a blur size of 20 gives progress 10, and with max 30 the size
     * can range from 10 to 40.
     */
    private void showBlurSettings() {
        toolAdapter.selectItem(0);
        currentTool = 0;
        if (settingView != null) {
            settingContainer.removeView(settingView);
        }
        View settingView = LayoutInflater.from(this).inflate(settingLayouts[0], null);
        settingContainer.addView(settingView, settingParams);
        this.settingView = settingView;

        sbSize = settingView.findViewById(R.id.sb_size);
        sbLevel = settingView.findViewById(R.id.sb_level);

        sbSize.setMax(30);
        sbSize.setProgress(canvasView.getBlurSize() - 10);
        sbSize.setOnSeekBarChangeListener(new BlurSizeListener());
        sbLevel.setMax(20);
        // The level is offset by 5. With max 20, levels run from 5 to 25, and a level of 12 shows
        // as progress 7.
        sbLevel.setProgress(canvasView.getBlurLevel() - 5);
        sbLevel.setOnSeekBarChangeListener(new BlurLevelListener());
    }

    @Override
    public void onShapeSelected(int index) {
        switch (index) {
            case 0:
                applyBlurEffect();
                break;
            case 1:
                applyMosaicEffect();
                break;
            case 2:
                applyPencilEffect();
                break;
            case 3:
                applyEraseEffect();
                break;
            case 4:
                undoEdit();
                break;
            case 5:
                showResetDialog();
                break;
            case 6:
                // The ad is shown only if it has finished loading. The save dialog is built either
                // way.
                if (saveInterstitialAd != null && saveInterstitialAd.isLoaded()) {
                    saveInterstitialAd.show();
                }
                showSaveDialog();
                break;
        }
    }


    private void applyBlurEffect() {
        // The effect is applied with the stored level on every tap, even when the blur panel is
        // already open and showSettings returns early.
        canvasView.applyBlur(canvasView.getBlurLevel());
        showSettings(0);
    }

    private void applyMosaicEffect() {
        canvasView.applyMosaic(canvasView.getMosaicLevel());
        showSettings(1);
    }

    private void applyPencilEffect() {
        canvasView.showBrush();
        showSettings(2);
    }

    private void applyEraseEffect() {
        canvasView.setEraseMode();
        showSettings(3);
    }

    private void undoEdit() {
        canvasView.undo();
    }

    /**
     * Only the OK answer changes anything, through ResetConfirmListener, which clears the canvas.
     * Cancel just closes the dialog.
     */
    private void showResetDialog() {
        AlertDialog.Builder b = new AlertDialog.Builder(this);
        b.setTitle(R.string.confirm).setMessage(R.string.mss_reset)
                .setNegativeButton(R.string.cancel, new CancelResetListener())
                .setPositiveButton(R.string.ok, new ResetConfirmListener());
        b.show();
    }

    /**
     * The dialog cannot be dismissed by tapping outside it. Saving sits on the negative button,
     * labelled OK, and the positive button, labelled Cancel, only closes the dialog.
     */
    private void showSaveDialog() {
        AlertDialog.Builder b = new AlertDialog.Builder(this);
        b.setCancelable(false);
        b.setTitle(R.string.title_save_file);
        final EditText fileNameField = new EditText(this);
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Each inserted character is checked: an insertion that holds a space or a listed
                // character is dropped whole, and a deletion inserts nothing and passes. Returning
                // "" drops the insertion; returning null keeps it.
                boolean forbidden = false;
                for (int i = start; source != null && i < end; i++) {
                    forbidden |= " |\\?*<\":>+[]/'".indexOf(source.charAt(i)) >= 0;
                }
                if (forbidden) {
                    fileNameField.setError("The file name could not  contain the  char |\\?*<\":>+[]/'");
                    return "";
                }
                fileNameField.setError(null);
                return null;
            }
        };
        // Filters run in array order, so the 25-character limit trims an insertion before the
        // character check sees it. The default name is "blur_" plus a millisecond count, which
        // gives 18 characters for a 13-digit count and fits the limit.
        fileNameField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(25), filter});

        String defaultName = "blur_" + System.currentTimeMillis();
        // setText also goes through the filters, and the default name contains no forbidden
        // character, so it is kept whole.
        fileNameField.setText(defaultName);
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        fileNameField.setLayoutParams(linearParams);
        b.setView(fileNameField);
        b.setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The dialog closes before the name is checked. After the empty-name toast, the
                // user has to open save again.
                dialog.cancel();

                String name = fileNameField.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    Toast.makeText(BlurActivity.this, R.string.error_invalid_name, Toast.LENGTH_SHORT).show();
                } else {
                    // The view is drawn here, on the UI thread. File writing runs off it, and
                    // progress, toasts and dismissal are posted back with runOnUiThread.
                    // The cursor is hidden first so it is not drawn into the saved image.
                    canvasView.hideCursor();
                    // This local bitmap hides the field of the same name. Its size is the view's
                    // current on-screen size, not the size of the decoded picture.
                    final Bitmap bitmap = Bitmap.createBitmap(canvasView.getWidth(), canvasView.getHeight(), Bitmap.Config.ARGB_8888);
                    canvasView.draw(new Canvas(bitmap));
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // The worker thread cannot touch views, so showing the progress dialog
                            // is posted to the UI thread.
                            runOnUiThread(new ShowProgress());
                            final String filePath = FileUtils.getSavePath(name);

                            try {
                                FileOutputStream out = new FileOutputStream(filePath);
                                // The inner finally closes the stream even if compress throws. An
                                // exception from close goes to the outer catch as well.
                                try {
                                    // PNG is lossless, so the quality value of 100 has no effect
                                    // on the output.
                                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                                } finally {
                                    out.close();
                                }

                                runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        Toast.makeText(BlurActivity.this, getString(R.string.save_to) + filePath, Toast.LENGTH_SHORT).show();
                                    }
                                });
                                // The result screen receives the file path as a String under
                                // "path".
                                Intent intent = new Intent(BlurActivity.this, ShowResultImageActivity.class);
                                intent.putExtra("path", filePath);
                                startActivity(intent);

                                runOnUiThread(new DismissProgress());
                                bitmap.recycle();
                                // finish runs on the success path only. After a failure the user
                                // stays on the editor with the drawing intact.
                                finish();

                            } catch (Exception ex) {
                                Log.e(TAG, String.valueOf(ex));
                                runOnUiThread(new ErrorToast());
                                ex.printStackTrace();
                            } finally {
                                runOnUiThread(new DismissProgress());
                                bitmap.recycle();

                            }
                        }

                        // Small Runnables posted with runOnUiThread, because the progress dialog
                        // and toasts must be touched on the UI thread.
                        class ShowProgress implements Runnable {
                            @Override
                            public void run() {
                                progressDialog.show();
                            }
                        }

                        class DismissProgress implements Runnable {
                            @Override
                            public void run() {
                                progressDialog.dismiss();
                            }
                        }

                        class ErrorToast implements Runnable {
                            @Override
                            public void run() {
                                Toast.makeText(BlurActivity.this, R.string.error_save_image, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }).start();
                }
            }
        });
        b.setPositiveButton(R.string.cancel, new DismissSaveListener());
        b.show();
    }

    @Override
    public void onBackPressed() {
        // Back does not leave at once. ExitConfirmListener decides, based on the value the confirm
        // dialog returns.
        ConfirmDialogHelper.showConfirmDialog(this, "",
                getString(R.string.ask_back),
                getString(R.string.ask_back_yes),
                getString(R.string.ask_back_cancel),
                true, new ExitConfirmListener());
    }

    /**
     * Highlights the tool, then returns early when the tool is already current, so its panel and
     * listeners are kept. Otherwise it swaps in the panel for the index and rebinds the fields to
     * that panel's views before configuring them. For pencil and erase, sbLevel is not rebound and
     * still points at a removed view.
     */
    private void showSettings(int index) {
        if (index <= 3) {
            toolAdapter.selectItem(index);
        }

        if (currentTool == index) {
            return;
        }
        currentTool = index;


        if (settingView != null) {
            settingContainer.removeView(settingView);
        }
        // Inflated with no parent, so the layout's own root params are dropped and settingParams
        // is applied at addView.
        View settingView = LayoutInflater.from(this).inflate(settingLayouts[index], null);
        settingContainer.addView(settingView, settingParams);
        this.settingView = settingView;
        switch (index) {
            case 0:
                sbSize = settingView.findViewById(R.id.sb_size);
                sbLevel = settingView.findViewById(R.id.sb_level);
                showBlurOrMosaicSettings(0);
                break;

            case 1:
                sbSize = settingView.findViewById(R.id.sb_size);
                sbLevel = settingView.findViewById(R.id.sb_level);
                showBlurOrMosaicSettings(1);
                break;
            // Pencil also needs the color button. pickColorButton must be bound before
            // showPencilSettings uses it.
            case 2:
                sbSize = settingView.findViewById(R.id.sb_size);
                pickColorButton = settingView.findViewById(R.id.btn_pick_color);
                showPencilSettings();
                break;
            case 3:
                sbSize = settingView.findViewById(R.id.sb_size);
                showEraseSettings();
                break;

            default:
                break;
        }
    }

    /**
     * Mode 0 reads and writes the blur values, and any other mode uses the mosaic ones. Size is
     * offset by 10 and level by 5. The current values are written back to the view as well.
     * Listeners apply a value only in onStopTrackingTouch, so the view changes when the finger
     * lifts. For example, releasing the size bar at 15 sets the size to 25.
     */
    private void showBlurOrMosaicSettings(final int mode) {
        sbSize.setMax(30);
        if (mode == 0) {
            int size = canvasView.getBlurSize();
            sbSize.setProgress(size - 10);
            canvasView.setBlurSize(size);
        } else {
            int size = canvasView.getMosaicSize();
            sbSize.setProgress(size - 10);
            canvasView.setMosaicSize(size);
        }
        sbSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mode == 0) {
                    canvasView.setBlurSize(seekBar.getProgress() + 10);
                } else {
                    canvasView.setMosaicSize(seekBar.getProgress() + 10);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }
        });

        // With max 20 and an offset of 5, level runs from 5 to 25. For example, a mosaic level of
        // 8 shows as progress 3.
        sbLevel.setMax(20);
        if (mode == 0) {
            int level = canvasView.getBlurLevel();
            sbLevel.setProgress(level - 5);
            canvasView.setBlurLevel(level);
        } else {
            int level = canvasView.getMosaicLevel();
            sbLevel.setProgress(level - 5);
            canvasView.setMosaicLevel(level);
        }
        sbLevel.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mode == 0) {
                    canvasView.setBlurLevel(seekBar.getProgress() + 5);
                } else {
                    canvasView.setMosaicLevel(seekBar.getProgress() + 5);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }
        });
    }

    /**
     * Same size mapping as the other panels, from 10 to 40 in steps of 1. It also tints the
     * button's background with brushColor and sends that color to the view, so the brush matches
     * the swatch when the panel opens.
     */
    private void showPencilSettings() {
        sbSize.setMax(30);
        int size = canvasView.getBrushSize();
        sbSize.setProgress(size - 10);
        canvasView.setBrushSize(size);
        sbSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                canvasView.setBrushSize(seekBar.getProgress() + 10);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }
        });
        // SRC_ATOP keeps the shape of the background drawable and fills it with the color.
        pickColorButton.getBackground().setColorFilter(brushColor, PorterDuff.Mode.SRC_ATOP);
        canvasView.setBrushColor(brushColor);

        pickColorButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new ColorPickerDialog(BlurActivity.this, brushColor, new ColorChosenListener()).show();
            }

            // Updates all three places that hold the color: the field, the button tint and the
            // view. The next panel build and the next picker then start from the chosen color.
            class ColorChosenListener implements ColorPickerDialog.ColorSelectListener {

                @Override
                public void onColorSelected(int color) {
                    brushColor = color;
                    pickColorButton.getBackground().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                    canvasView.setBrushColor(color);
                }

            }

        });
    }

    /**
     * Erase has a size only, on the same 10 to 40 mapping. Releasing the bar at 0 gives a size of
     * 10.
     */
    private void showEraseSettings() {
        sbSize.setMax(30);
        int size = canvasView.getEraseSize();
        sbSize.setProgress(size - 10);
        canvasView.setEraseSize(size);
        sbSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                canvasView.setEraseSize(seekBar.getProgress() + 10);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }
        });
    }


    class ExitConfirmListener implements ConfirmCallback {
        @Override
        public void onConfirm(Object value, int code) {
            // String.valueOf turns a null value into "null", so only an exact "ok" exits. Exiting
            // finishes this screen and starts MainActivity.
            if (String.valueOf(value).equals("ok")) {
                finish();
                // finish does not end this method, so MainActivity is still started after it.
                BlurActivity.this.startActivity(new Intent(BlurActivity.this, MainActivity.class));
            }
        }
    }

    /**
     * Used only by showBlurSettings. It applies the same size offset of 10 as the mode 0 listener
     * in showBlurOrMosaicSettings.
     */
    class BlurSizeListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            canvasView.setBlurSize(seekBar.getProgress() + 10);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        }
    }

    /**
     * Used only by showBlurSettings. It applies the same level offset of 5 as the mode 0 listener
     * in showBlurOrMosaicSettings.
     */
    class BlurLevelListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            canvasView.setBlurLevel(seekBar.getProgress() + 5);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        }
    }

    class DismissSaveListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.cancel();
        }
    }

    class CancelResetListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.cancel();
        }
    }

    /**
     * Closes the dialog first, then clears the canvas. Like the other edits, the clear goes to the
     * view.
     */
    class ResetConfirmListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.cancel();
            canvasView.clearCanvas();

        }
    }

    /**
     * Used by the unreadable-image dialog. It closes this screen, because there is no picture to
     * edit.
     */
    class FinishClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.cancel();
            finish();
        }
    }

}
