/*
 * Static helpers that turn file paths and bitmaps into new bitmaps for the editor.
 * decodeScaledBitmap reads only the bounds first, picks a power-of-two sample size, decodes, and
 * hands the result to resize for the exact fit. blurBitmap works on an int pixel array and runs
 * boxBlurLine over rows and then columns several times, while mosaicBitmap averages square blocks
 * in place in such an array. Intermediate bitmaps are recycled once they are no longer the result,
 * and the caller's source bitmap is never recycled here.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;

/**
 * Bitmap helpers: decoding to a bounded size, copying, resizing, and the blur and mosaic effects.
 */
public class BitmapUtils {
    /**
     * How many row-then-column box passes blurBitmap runs; repeated box blurs approximate a
     * Gaussian blur.
     */
    private static final int BLUR_PASSES = 3;

    /**
     * Decodes the file fitted within w x h, keeping proportions and never scaling up. Returns null
     * when the file cannot be read.
     */
    public static Bitmap decodeScaledBitmap(String path, int w, int h) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // A file BitmapFactory cannot read leaves the bounds non-positive, so the method returns
        // before the real decode.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        // Capped at 1 so a small picture is not enlarged. Example: a 4000 x 3000 file fitted to
        // 1000 x 1000 gives min(0.25, 0.333) = 0.25.
        float scale = Math.min(1f, Math.min((float) w / options.outWidth, (float) h / options.outHeight));
        // With scale 0.25 the loop goes 0.25*1*2 = 0.5 to sample size 2, then 0.25*2*2 = 1 to 4,
        // then stops at 2 > 1, so the file decodes at 1000 x 750 and resize has nothing left to
        // do.
        int sampleSize = 1;
        // Each doubling halves the size; stop before it would drop below the fitted size.
        while (scale * sampleSize * 2 <= 1f) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap decoded = BitmapFactory.decodeFile(path, options);
        if (decoded == null) {
            return null;
        }
        // Sampling only reaches powers of two, so this finishes the fit: with scale 0.3 the sample
        // size is 2 and resize shrinks the half-size decode further.
        Bitmap result = resize(decoded, w, h);
        // resize may return its argument unchanged, and recycling it then would free the result.
        if (result != decoded) {
            decoded.recycle();
        }
        return result;
    }

    /**
     * A mutable ARGB_8888 copy.
     */
    public static Bitmap copyBitmap(Bitmap bitmap) {
        return bitmap.copy(Bitmap.Config.ARGB_8888, true);
    }

    /**
     * A new blurred bitmap. The blur is three passes of a box blur of this radius in each
     * direction, done on the bitmap scaled by scale and scaled back afterwards. A radius below 1
     * gives a plain copy.
     */
    public static Bitmap blurBitmap(Bitmap src, float scale, int radius) {
        if (radius < 1) {
            return copyBitmap(src);
        }
        Bitmap work = src;
        // Blurring a reduced copy costs less work and widens the effective radius by 1/scale once
        // scaled back: with scale 0.25 and radius 5, each 11-pixel window spans about 44 source
        // pixels.
        if (scale != 1f) {
            // Math.max(1, ...) keeps tiny scales from asking for a zero-sized bitmap, which
            // createScaledBitmap rejects.
            work = Bitmap.createScaledBitmap(src, Math.max(1, Math.round(src.getWidth() * scale)),
                    Math.max(1, Math.round(src.getHeight() * scale)), true);
        }
        int width = work.getWidth();
        int height = work.getHeight();
        int[] pixels = new int[width * height];
        int[] temp = new int[width * height];
        work.getPixels(pixels, 0, width, 0, 0, width, height);
        // The scaled copy is only needed for its pixels, so it is freed once they are in the
        // array.
        if (work != src) {
            work.recycle();
        }
        // Each pass blurs rows from pixels into temp and then columns from temp back into pixels,
        // so after every pass the result is in pixels again.
        for (int pass = 0; pass < BLUR_PASSES; pass++) {
            for (int y = 0; y < height; y++) {
                // Row y starts at y * width, and its pixels are 1 apart.
                boxBlurLine(pixels, temp, y * width, 1, width, radius);
            }
            for (int x = 0; x < width; x++) {
                // Column x starts at index x, and its pixels are a full row apart.
                boxBlurLine(temp, pixels, x, width, height, radius);
            }
        }
        Bitmap blurred = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        blurred.setPixels(pixels, 0, width, 0, 0, width, height);
        // When scale is 1, or rounding restored the size, the blurred bitmap already matches src
        // and is returned without a rescale.
        if (width == src.getWidth() && height == src.getHeight()) {
            return blurred;
        }
        // Filtered scaling back to the source dimensions.
        Bitmap result = Bitmap.createScaledBitmap(blurred, src.getWidth(), src.getHeight(), true);
        if (result != blurred) {
            blurred.recycle();
        }
        return result;
    }

    /**
     * Box-blurs one row or column: length pixels starting at offset, stride apart. Each output is
     * the rounded mean of each channel over 2 * radius + 1 pixels, repeating the edge pixels past
     * the ends. A running sum keeps it O(length).
     */
    private static void boxBlurLine(int[] in, int[] out, int offset, int stride, int length, int radius) {
        int window = 2 * radius + 1;
        // window / 2 equals radius, and it is added before each division so the mean rounds to
        // nearest: a channel sum of 1023 over a window of 5 gives (1023 + 2) / 5 = 205 rather than
        // 204.
        int half = window / 2;
        int last = length - 1;
        int sumA = 0;
        int sumR = 0;
        int sumG = 0;
        int sumB = 0;
        // Seeds the sum for output 0 over positions -radius..radius. Indices below 0 are clamped
        // to the first pixel and indices past the end to the last one, which covers lines shorter
        // than the window; with radius 2 on a line a, b, c, … the seed is a+a+a+b+c.
        for (int i = -radius; i <= radius; i++) {
            int p = in[offset + Math.min(Math.max(i, 0), last) * stride];
            // The unsigned shift keeps alpha in 0..255, where >> would make an opaque pixel's
            // alpha -1.
            sumA += p >>> 24;
            sumR += (p >> 16) & 0xFF;
            sumG += (p >> 8) & 0xFF;
            sumB += p & 0xFF;
        }
        for (int i = 0; i < length; i++) {
            // Each channel mean stays within 0..255, so the shifted channels never overlap and
            // alpha fills the top byte.
            out[offset + i * stride] = ((sumA + half) / window) << 24
                    | ((sumR + half) / window) << 16
                    | ((sumG + half) / window) << 8
                    | ((sumB + half) / window);
            // Slides the window from i to i+1 by dropping pixel i - radius and adding pixel i +
            // radius + 1, both clamped to the line, so the sum keeps matching the clamped window
            // used for the seed.
            int leaving = in[offset + Math.max(i - radius, 0) * stride];
            int entering = in[offset + Math.min(i + radius + 1, last) * stride];
            sumA += (entering >>> 24) - (leaving >>> 24);
            sumR += ((entering >> 16) & 0xFF) - ((leaving >> 16) & 0xFF);
            sumG += ((entering >> 8) & 0xFF) - ((leaving >> 8) & 0xFF);
            sumB += (entering & 0xFF) - (leaving & 0xFF);
        }
    }

    /**
     * A new bitmap pixelated into size x size blocks, each filled with its average colour. A size
     * below 2 gives a plain copy.
     */
    public static Bitmap mosaicBitmap(Bitmap src, int size) {
        if (size < 2) {
            return copyBitmap(src);
        }
        int width = src.getWidth();
        int height = src.getHeight();
        int[] pixels = new int[width * height];
        src.getPixels(pixels, 0, width, 0, 0, width, height);
        // Blocks are anchored at the top-left, and the last row and column of blocks are cut to
        // what remains: a width of 10 with size 4 gives columns 0-3, 4-7 and 8-9.
        for (int top = 0; top < height; top += size) {
            int bottom = Math.min(top + size, height);
            for (int left = 0; left < width; left += size) {
                int right = Math.min(left + size, width);
                // Long sums hold any block size without overflow.
                long sumA = 0;
                long sumR = 0;
                long sumG = 0;
                long sumB = 0;
                for (int y = top; y < bottom; y++) {
                    for (int x = left; x < right; x++) {
                        int p = pixels[y * width + x];
                        sumA += p >>> 24;
                        sumR += (p >> 16) & 0xFF;
                        sumG += (p >> 8) & 0xFF;
                        sumB += p & 0xFF;
                    }
                }
                // count uses the clipped edges, so edge blocks average only their own pixels.
                int count = (bottom - top) * (right - left);
                // Integer division truncates, so each channel mean rounds down, unlike the rounded
                // means in boxBlurLine.
                int color = (int) (sumA / count) << 24 | (int) (sumR / count) << 16
                        | (int) (sumG / count) << 8 | (int) (sumB / count);
                // Writing the block back into the same array is fine because every later block
                // reads only its own pixels, which are still untouched.
                for (int y = top; y < bottom; y++) {
                    for (int x = left; x < right; x++) {
                        pixels[y * width + x] = color;
                    }
                }
            }
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    /**
     * The bitmap fitted within w x h keeping proportions. It is only scaled down, so a bitmap that
     * already fits is returned as it is; null stays null.
     */
    public static Bitmap resize(Bitmap bitmap, int w, int h) {
        if (bitmap == null) {
            return null;
        }
        // The smaller ratio is the one that fits both sides: 2000 x 1000 into 500 x 500 gives
        // min(0.25, 0.5) = 0.25 and a 500 x 250 result.
        float scale = Math.min((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
        // Because the same object can come back, callers compare before recycling, as
        // decodeScaledBitmap does.
        if (scale >= 1f) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }

    /**
     * The bitmap scaled to exactly w x h.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int w, int h) {
        return Bitmap.createScaledBitmap(bitmap, w, h, true);
    }

    /**
     * A 100 x 100 centre-cropped thumbnail.
     */
    public static Bitmap createThumbnail(Bitmap bitmap) {
        return ThumbnailUtils.extractThumbnail(bitmap, 100, 100);
    }
}
