/*
 * Static helpers around the files the editor reads and writes. resolvePath turns a picked
 * picture's path into a file path, first by checking the file system and then by a MediaStore
 * lookup by id, and decodeFile builds on it. getSavePath names output files in the folder
 * GalleryFullView reads from, and shareImage hands such a file to other apps. loadShapeBitmap
 * prepares shape images from raw resources, and dpToPx and openPlayStore are small conveniences.
 */
package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * File, path and intent helpers: finding a picked picture's file, the save location, loading
 * shape resources, sharing a result and opening the store page.
 */
public class FileUtils {
    /**
     * GalleryFullView builds the same folder path by hand, so the two must stay equal.
     */
    private static final String SAVE_FOLDER = "BlurPhotoEditor";

    /**
     * The file path of a picked picture. An existing file path is returned as it is; otherwise
     * the id at the end of the gallery Uri path is looked up in MediaStore. Falls back to the
     * given path when nothing is found.
     */
    public static String resolvePath(Context context, String uriPath) {
        if (new File(uriPath).exists()) {
            return uriPath;
        }
        // The last path segment is taken as the id, and if it has a colon, as in image:42, the
        // text after it, 42, is used; a path ending in /42 gives 42 directly.
        String id = uriPath.substring(uriPath.lastIndexOf('/') + 1);
        if (id.contains(":")) {
            id = id.substring(id.indexOf(':') + 1);
        }
        Cursor cursor = null;
        try {
            // Asks only for the DATA column, the file path, of the row whose _ID matches; the id
            // goes in as a selection argument, so it needs no quoting.
            cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA},
                    MediaStore.Images.Media._ID + "=?", new String[]{id}, null);
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(0);
                if (path != null) {
                    return path;
                }
            }
        } catch (RuntimeException e) {
            // A failed query, such as one refused for a missing permission, is logged and falls
            // through to the fallback.
            e.printStackTrace();
        } finally {
            // Closing in finally releases the cursor on every path, including the early return
            // with the found path.
            if (cursor != null) {
                cursor.close();
            }
        }
        // The fallback may not be a readable file, and decodeFile then yields null.
        return uriPath;
    }

    /**
     * Decodes the picked picture at full size; null when it cannot be read.
     */
    public static Bitmap decodeFile(Context context, String uriPath) {
        return BitmapFactory.decodeFile(resolvePath(context, uriPath));
    }

    /**
     * The absolute path of Pictures/BlurPhotoEditor/name.png on external storage. The folder is
     * created when missing.
     */
    public static String getSavePath(String name) {
        File pictures = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES);
        File folder = new File(pictures, SAVE_FOLDER);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        // The .png extension is always appended, so name comes without one: "blur_1" gives
        // …/Pictures/BlurPhotoEditor/blur_1.png.
        return new File(folder, name + ".png").getAbsolutePath();
    }

    public static int dpToPx(Context context, int dp) {
        // Rounds to nearest: 6 dp at density 1.5 is 9 px, and 1 dp at density 0.75 is 1 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Decodes a raw image resource, scales it to the width keeping proportions and turns it by
     * rotation degrees when that is not 0.
     */
    public static Bitmap loadShapeBitmap(Resources resources, int rawId, int width, float rotation) {
        InputStream in = resources.openRawResource(rawId);
        Bitmap src = BitmapFactory.decodeStream(in);
        try {
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Height follows the source aspect ratio, so a 200 x 300 resource scaled to width 100 gets
        // height 150; the float math avoids early truncation, and Math.max keeps at least 1 px.
        int height = Math.max(1, Math.round((float) src.getHeight() * width / src.getWidth()));
        Bitmap scaled = Bitmap.createScaledBitmap(src, width, height, true);
        // createScaledBitmap may return src itself when the size already matches, so src is freed
        // only when a new bitmap was made.
        if (scaled != src) {
            src.recycle();
        }
        if (rotation == 0) {
            return scaled;
        }
        Matrix matrix = new Matrix();
        // Rotating about the origin is fine here because createBitmap with a matrix sizes the
        // result to the rotated bounds: 90 degrees turns 100 x 150 into 150 x 100.
        matrix.postRotate(rotation);
        Bitmap rotated = Bitmap.createBitmap(scaled, 0, 0, scaled.getWidth(), scaled.getHeight(), matrix, true);
        if (rotated != scaled) {
            scaled.recycle();
        }
        return rotated;
    }

    /**
     * Opens the share chooser for a PNG file, handed over through the app's FileProvider.
     */
    public static void shareImage(Activity activity, String path) {
        // The authority is the package name plus .fileprovider, and getUriForFile accepts it only
        // if a provider declared for the app covers this file's folder.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", new File(path));
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("image/png");
        send.putExtra(Intent.EXTRA_STREAM, uri);
        // Lets the receiving app read the content Uri without a storage permission of its own.
        send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(send, null));
    }

    /**
     * Opens the app's page in the Play Store app, or on the web when that app is missing.
     */
    public static void openPlayStore(Activity activity, String packageName) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }
}
