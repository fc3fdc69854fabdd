/*
 * A touch view that paints blur, mosaic, solid colour or erasing strokes over a picture. onDraw
 * draws baseBitmap scaled into the view, then maskBitmap on top, then the stroke being drawn.
 * Finished strokes go to history together with drawCanvas, which writes into maskBitmap. For blur
 * and mosaic, a worker thread builds effectBitmap from sourceBitmap and sets it as strokePaint's
 * shader, so a stroke copies the effect image at the same pixels. setSrcBitmap has to be called
 * before the first layout, because onLayout reads both bitmaps and builds the layers only once.
 */
package com.syvidex.dslrcamera.photoblur.shapeblur.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.syvidex.dslrcamera.photoblur.shapeblur.R;

import unnamed.BitmapUtils;
import unnamed.DrawHistory;
import unnamed.DrawPath;
import unnamed.FileUtils;
import unnamed.LoadingDialog;

public class DoubleLayerView extends View {
    private static final String TAG = "DoubleLayerView";
    /**
     * Both start at -1 so that onDraw shows no cursor before the first touch; the cursor is drawn
     * only when both values are zero or more.
     */
    private float touchX = -1.0F, touchY = -1.0F;
    /**
     * Sizes are in dp and are turned into pixels by dpToPx; cursorSize holds whichever size was
     * set last.
     */
    private int blurSize, mosaicSize, eraseSize, brushSize, cursorSize;
    private Paint strokePaint, previewPaint, cursorPaint;
    private DrawHistory history;
    private Path path;

    private Canvas drawCanvas;
    /**
     * baseBitmap is the copy that is shown, sourceBitmap the copy each effect is built from,
     * effectBitmap the current shader image, and maskBitmap the transparent overlay that holds the
     * painted strokes.
     */
    private Bitmap baseBitmap, sourceBitmap, effectBitmap, maskBitmap;
    private Rect srcRect, destRect;
    private int width, height;

    private LoadingDialog progressDialog;

    private boolean showCursor = true;

    private int blurLevel, mosaicLevel;
    /**
     * A value of -1 means no effect of that kind is current. These are volatile because worker
     * threads read them to drop requests that a newer level has replaced.
     */
    private volatile int lastBlurLevel = -1;
    private volatile int lastMosaicLevel = -1;
    private boolean layoutDone = false;

    public DoubleLayerView(Context context) {
        this(context, null);
    }

    public DoubleLayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DoubleLayerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        progressDialog = new LoadingDialog(context);
        layoutDone = false;
        history = new DrawHistory();
        blurSize = 20;
        mosaicSize = 20;
        eraseSize = 20;
        brushSize = 20;
        cursorSize = 20;

        // onLayout calls applyBlur(blurLevel), so blur at level 5 is the first tool that is ready.
        blurLevel = 5;
        mosaicLevel = 5;

        path = new Path();

        strokePaint = new Paint();
        strokePaint.setAntiAlias(true); //Vien mem mai
        strokePaint.setDither(true); //Config mau trong sang ve
        strokePaint.setColor(Color.BLACK);
        strokePaint.setStyle(Paint.Style.STROKE); //ve std
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeWidth(dpToPx(blurSize));


        // previewPaint draws only the live path while the finger is down; the stroke that is
        // committed uses strokePaint.
        previewPaint = new Paint();//ve gi do dang chinh sua
        previewPaint.setAntiAlias(true);
        previewPaint.setDither(true);
        previewPaint.setColor(getResources().getColor(R.color.color_preview));
        previewPaint.setStyle(Paint.Style.STROKE);
        previewPaint.setStrokeJoin(Paint.Join.ROUND);
        previewPaint.setStrokeCap(Paint.Cap.ROUND);
        previewPaint.setStrokeWidth(dpToPx(blurSize));

        cursorPaint = new Paint();//ve gi do dang chinh sua
        cursorPaint.setAntiAlias(true);
        cursorPaint.setColor(getResources().getColor(R.color.color_paint));
        cursorPaint.setStyle(Paint.Style.STROKE);
        cursorPaint.setStrokeWidth(dpToPx(2));
    }

    private int dpToPx(int dp) {
        return FileUtils.dpToPx(getContext(), dp);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        //chi su dung 1 ngon tay
        if (event.getPointerCount() == 2) {
            return false;
        }
        switch (event.getAction()) {
            //ACTION_DOWN:  tức là tay bắt đầu chạm vào màn hình
            case MotionEvent.ACTION_DOWN:
                //hiển thị con trỏ khi đang chạm
            case MotionEvent.ACTION_POINTER_DOWN:
                showCursor = true;
                // ACTION_DOWN falls through to this case, so a first touch and a pointer-down both
                // start a stroke.
                startStroke(x, y);
                break;
            //ham up:thao tac ket thu
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_POINTER_UP:
                endStroke();
                break;
            case MotionEvent.ACTION_MOVE:
                continueStroke(x, y);
                break;
        }
        // The view redraws after every event, so the cursor and the preview path follow the
        // finger.
        invalidate();
        return true;
    }

    //    Ham Bat dau xoa
    private void startStroke(float x, float y) {
        path.moveTo(x, y);
        touchX = x;
        touchY = y;
    }

    //    ham tiep tuc tai bat dau cham
    private void continueStroke(float x, float y) {
        float dx = Math.abs(x - touchX);//tinh toa do x,y
        float dy = Math.abs(y - touchY);
        // Moves of less than one pixel on both axes are ignored, which stops near-zero curve
        // segments from piling up.
        if (dx >= 1 || dy >= 1) {
            float cx = (touchX + x) / 2;
            float cy = (touchY + y) / 2;
            //qudt- tinh toan quadric diem du tinh toan du lieu xu ly
            path.quadTo(touchX, touchY, cx, cy);
            touchX = x;
            touchY = y;
        }
    }

    //    ham ket thuc viec keo tay
    private void endStroke() {
        // The paint in use at this moment (blur or mosaic shader, colour or CLEAR) is what history
        // gets for this stroke. rewind then empties the preview path for the next touch.
        history.addPath(new DrawPath(strokePaint, path), drawCanvas);
        path.rewind();
    }

    //    chay ngay khi load size layout (the widget within a ViewGroup)
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        Log.e(TAG, "onLayout: ");
        if (!layoutDone) {
            // srcRect covers the whole picture and destRect the measured size, so onDraw scales
            // the picture to fit the view.
            srcRect = new Rect(0, 0, baseBitmap.getWidth(), baseBitmap.getHeight());
            destRect = new Rect(0, 0, width, height);
            prepareLayers();
            applyBlur(blurLevel);
        }
    }

    // co kich thuoc anh vao khung hien thi, giu ti le
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
        final int maxHeight = MeasureSpec.getSize(heightMeasureSpec);
        if (maxWidth <= 0 || maxHeight <= 0) {
            return;
        }

        // onMeasure overwrites width and height with the fitted size, so the mask and effect
        // bitmaps made later use view pixels. For example, a 1000x500 picture in 1080x1920 gives
        // r1=0.5 and r2≈1.78, so the result is 1080x540.
        if (width > 0 && height > 0) {
            float r1 = height * 1.0f / width;
            float r2 = maxHeight * 1.0f / maxWidth;
            if (r1 > r2) {
                height = maxHeight;
                width = (int) (height / r1);
            } else {
                width = maxWidth;
                height = (int) (width * r1);
            }
        }
        // If the spec is 0, the early return keeps the size that super.onMeasure set.
        setMeasuredDimension(width, height);
    }

    //ve len man hinh
    //Trong luu trinh nay gom co 2 giao dien baseBitmap va maskbitmap
    //1 la anh chinh truoc khi da xu ly
    //2 la anh 1 phan sau khi da xu ly va xay dung tiep tuc upddateSize
    @Override
    protected void onDraw(Canvas canvas) {
//        vẽ giao diện baseBitmap lên canvas
        canvas.drawBitmap(baseBitmap, srcRect, destRect, null);
        if (!maskBitmap.isRecycled()) {
            canvas.drawBitmap(maskBitmap, 0, 0, null);
        }
        if (touchX >= 0 && touchY >= 0 && showCursor) {
            // The radius is half the stroke width: a cursorSize of 20 draws a circle of
            // dpToPx(10).
            canvas.drawCircle(touchX, touchY, dpToPx(cursorSize / 2), cursorPaint);
        }
        canvas.drawPath(path, previewPaint);
    }

    public void setSrcBitmap(Bitmap srcBitmap) {
        if (srcBitmap == null) {
            // A null picture becomes a blank 100x100 bitmap, so the later getWidth and scaling
            // calls have something to use.
            srcBitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        }
        // Two separate copies: one is shown, and the other is the source for every effect rebuild.
        this.baseBitmap = BitmapUtils.copyBitmap(srcBitmap);
        this.sourceBitmap = BitmapUtils.copyBitmap(srcBitmap);
        int width = this.width;
        int height = this.height;
        updateSize(baseBitmap);
        // requestLayout runs only when the size changed. Once layoutDone is true, a later call
        // does not rebuild the mask or the effect.
        if (width != this.width || height != this.height) {
            requestLayout();
        }
        invalidate();
    }

    private void prepareLayers() {
        layoutDone = true;
        // history gets a mutable copy of the picture at view size, the same size as maskBitmap.
        Bitmap bmp = Bitmap.createScaledBitmap(sourceBitmap, width, height, true).copy(Bitmap.Config.ARGB_8888, true);
        history.setOriginalBitmap(bmp);
        // The overlay starts fully transparent, so only the painted strokes cover baseBitmap.
        maskBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        maskBitmap.setHasAlpha(true);
        maskBitmap.eraseColor(Color.TRANSPARENT);
        drawCanvas = new Canvas();
        drawCanvas.drawColor(Color.GRAY);
        drawCanvas.setBitmap(maskBitmap);
    }

    //lay kich thuoc tam anh
    private void updateSize(Bitmap bitmap) {
        this.width = bitmap.getWidth();
        this.height = bitmap.getHeight();
    }

    public void applyBlur(final int level) {
        // Asking again for the current level does nothing. A new level sets the paint at once and
        // leaves the shader to the worker thread.
        if (level != lastBlurLevel) {
            strokePaint.setColor(Color.BLACK);
            this.blurLevel = level;
            this.lastBlurLevel = level;
            // Clearing lastMosaicLevel means a later applyMosaic rebuilds its effect even at the
            // same level.
            this.lastMosaicLevel = -1;
            // SRC writes the shader's pixels into the mask as they are, with no blending into what
            // is already there.
            strokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // The worker thread cannot touch the dialog directly, so post runs show and
                    // dismiss on the UI thread.
                    post(new ShowDialogTask());
                    // One effect is built at a time, and only for the latest request: a thread
                    // whose level was replaced meanwhile leaves the effect to the newer one.
                    synchronized (DoubleLayerView.this) {
                        if (level == lastBlurLevel) {
                            // The shader is cleared first, so effectBitmap is not used by the
                            // paint while it is recycled and replaced.
                            strokePaint.setShader(null);
                            final Bitmap bmp = Bitmap.createScaledBitmap(sourceBitmap, width, height, true)
                                    .copy(Bitmap.Config.ARGB_8888, true);
                            if (effectBitmap != null) {
                                effectBitmap.recycle();
                            }
                            effectBitmap = BitmapUtils.blurBitmap(bmp, 1.0f, dpToPx(level));
                            System.gc();
                            // The effect image is as big as the view and the mask is drawn at 0,0,
                            // so each stroke pixel takes the blurred pixel beneath it; REPEAT only
                            // affects points outside the bitmap.
                            BitmapShader shader = new BitmapShader(effectBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                            bmp.recycle();
                            strokePaint.setShader(shader);
                        }
                    }
                    // The dismiss is posted even when a newer request made this thread skip its
                    // work.
                    post(new DismissDialogTask());
                }

                class ShowDialogTask implements Runnable {
                    @Override
                    public void run() {
                        progressDialog.show();
                    }
                }

                class DismissDialogTask implements Runnable {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                    }
                }
            });
            thread.start();
        }
    }

    public void applyMosaic(final int level) {
        if (level != lastMosaicLevel) {
            strokePaint.setColor(Color.BLACK);
            this.mosaicLevel = level;
            this.lastMosaicLevel = level;
            this.lastBlurLevel = -1;
            strokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    post(new ShowDialogTask());
                    // As in applyBlur: one effect at a time, only for the latest request.
                    synchronized (DoubleLayerView.this) {
                        if (level == lastMosaicLevel) {
                            strokePaint.setShader(null);
                            final Bitmap bmp = Bitmap.createScaledBitmap(sourceBitmap, width, height, true)
                                    .copy(Bitmap.Config.ARGB_8888, true);
                            if (effectBitmap != null) {
                                effectBitmap.recycle();
                            }
                            // The level in dp sets the mosaic cell size; level 5 gives dpToPx(5)
                            // pixels.
                            effectBitmap = BitmapUtils.mosaicBitmap(bmp, dpToPx(level));
                            BitmapShader shader = new BitmapShader(effectBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                            bmp.recycle();
                            strokePaint.setShader(shader);
                        }
                    }
                    post(new DismissDialogTask());
                }

                class ShowDialogTask implements Runnable {
                    @Override
                    public void run() {
                        progressDialog.show();
                    }
                }

                class DismissDialogTask implements Runnable {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                    }
                }
            });
            thread.start();
        }
    }

    public void showBrush() {
        // Resetting both levels makes the next applyBlur or applyMosaic rebuild, even at the level
        // used before.
        lastMosaicLevel = -1;
        lastBlurLevel = -1;
        strokePaint.setShader(null);
        strokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        strokePaint.setColor(getContext().getResources().getColor(R.color.color_paint));
    }

    public void clearCanvas() {
        history.clear();
        // The new bitmap is transparent, so all painted strokes vanish together with the cleared
        // history.
        maskBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        drawCanvas.setBitmap(maskBitmap);
        invalidate();
    }

    public void setEraseMode() {
        lastMosaicLevel = -1;
        lastBlurLevel = -1;
        // CLEAR sets the mask pixels under the stroke to transparent, which shows the picture
        // below; with this mode the shader and colour have no effect.
        strokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    public void undo() {
        Log.e(TAG, "undo: ");
        history.undo(drawCanvas);
        invalidate();
    }

    /**
     * This applies at the next redraw. The next touch-down sets showCursor back to true.
     */
    public void hideCursor() {
        showCursor = false;
    }

    public int getBlurSize() {
        return blurSize;
    }

    public int getMosaicSize() {
        return mosaicSize;
    }

    public int getEraseSize() {
        return eraseSize;
    }

    public int getBrushSize() {
        return brushSize;
    }

    /**
     * All four sizes share one strokePaint width, so the last setter wins: setBlurSize(30)
     * followed by setEraseSize(10) draws 10dp strokes.
     */
    public void setBlurSize(int blurSize) {
        this.blurSize = blurSize;
        applyStrokeWidth(blurSize);
    }

    public void setMosaicSize(int mosaicSize) {
        this.mosaicSize = mosaicSize;
        applyStrokeWidth(mosaicSize);
    }

    public void setEraseSize(int eraseSize) {
        this.eraseSize = eraseSize;
        applyStrokeWidth(eraseSize);
    }

    public void setBrushSize(int brushSize) {
        this.brushSize = brushSize;
        applyStrokeWidth(brushSize);
    }

    private void applyStrokeWidth(int strokeWidth) {
        strokePaint.setStrokeWidth(dpToPx(strokeWidth));
        previewPaint.setStrokeWidth(dpToPx(strokeWidth));
        this.cursorSize = strokeWidth;
        invalidate();
    }

    /**
     * This goes through applyBlur, so setting the current level again does not rebuild the effect.
     */
    public void setBlurLevel(int level) {
        applyBlur(level);
    }

    public void setMosaicLevel(int level) {
        applyMosaic(level);
    }

    public int getBlurLevel() {
        return blurLevel;
    }

    public int getMosaicLevel() {
        return mosaicLevel;
    }

    public void setBrushColor(int color) {
        // The shader is removed so that the flat colour shows. The transfer mode set earlier and
        // the last levels stay as they were.
        strokePaint.setShader(null);
        strokePaint.setColor(color);
    }
}
