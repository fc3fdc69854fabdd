/*
 * Builds the dialog's content in code as a vertical layout of horizontal rows, each holding up to
 * four square views coloured from PALETTE. Every swatch gets a SwatchClickListener, an inner class
 * that reaches the outer listener and dialog, so a tap both reports the colour and dismisses the
 * dialog. Constructing it displays nothing; the caller calls show afterwards.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A dialog with two rows of colour swatches from a fixed palette. Tapping a swatch reports its
 * colour and closes the dialog; the swatch of the current colour has a thick border.
 */
public class ColorPickerDialog {
    private static final int[] PALETTE = {
            Color.WHITE, Color.BLACK, Color.RED, Color.GREEN,
            Color.BLUE, Color.YELLOW, Color.CYAN, Color.MAGENTA
    };
    /**
     * With eight colours this gives two full rows.
     */
    private static final int SWATCHES_PER_ROW = 4;

    private final ColorSelectListener listener;
    private final AlertDialog dialog;

    public ColorPickerDialog(Context context, int initialColor, ColorSelectListener listener) {
        this.listener = listener;
        // Sizes are given in dp and converted with the screen density, so swatches keep their
        // physical size across screens: at density 2, 40 dp becomes 80 px.
        int size = FileUtils.dpToPx(context, 40);
        int margin = FileUtils.dpToPx(context, 6);
        LinearLayout grid = new LinearLayout(context);
        grid.setOrientation(LinearLayout.VERTICAL);
        grid.setPadding(margin * 2, margin * 2, margin * 2, margin * 2);
        // Index 0 always starts a row, so row is set before the first swatch is added.
        LinearLayout row = null;
        for (int i = 0; i < PALETTE.length; i++) {
            if (i % SWATCHES_PER_ROW == 0) {
                row = new LinearLayout(context);
                row.setOrientation(LinearLayout.HORIZONTAL);
                grid.addView(row);
            }
            GradientDrawable background = new GradientDrawable();
            background.setColor(PALETTE[i]);
            // The comparison is an exact int match including alpha, so an initial colour that is
            // not in PALETTE leaves every swatch with the thin border.
            if (PALETTE[i] == initialColor) {
                background.setStroke(FileUtils.dpToPx(context, 4), Color.DKGRAY);
            } else {
                background.setStroke(FileUtils.dpToPx(context, 1), Color.GRAY);
            }
            View swatch = new View(context);
            ViewCompat.setBackground(swatch, background);
            swatch.setOnClickListener(new SwatchClickListener(PALETTE[i]));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(margin, margin, margin, margin);
            row.addView(swatch, params);
        }
        // The dialog has no buttons, so it closes on a swatch tap or through the AlertDialog's own
        // cancel handling.
        dialog = new AlertDialog.Builder(context).setView(grid).create();
    }

    public void show() {
        dialog.show();
    }

    /**
     * Receives the colour the user picked.
     */
    public interface ColorSelectListener {
        void onColorSelected(int color);
    }

    /**
     * Reports one swatch's colour and closes the dialog.
     */
    class SwatchClickListener implements View.OnClickListener {
        private final int color;

        SwatchClickListener(int color) {
            this.color = color;
        }

        @Override
        public void onClick(View v) {
            listener.onColorSelected(color);
            // The dialog field is assigned at the end of the constructor, before any click can
            // arrive, so it is set by the time this runs.
            dialog.dismiss();
        }
    }
}
