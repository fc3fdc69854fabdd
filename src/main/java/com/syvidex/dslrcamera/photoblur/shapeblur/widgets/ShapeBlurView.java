/*
 * Shows a picture with a movable shape inside which a blurred or mosaic version of the picture
 * appears over the sharp one, or the other way round. setSrcBitmap copies the picture and requests
 * layout. onMeasure fits the picture's aspect ratio into the space given, and the first onLayout
 * scales the picture to that size, builds the mask and starts applyBlur. applyBlur and applyMosaic
 * make the processed picture on a worker thread under the view's lock while a loading dialog
 * shows. Touches move, scale and rotate the shape through one Matrix, drawShapeMask stamps it into
 * the mask again, and onDraw layers background, mask and outline.
 */
package com.syvidex.dslrcamera.photoblur.shapeblur.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.syvidex.dslrcamera.photoblur.shapeblur.R;

import unnamed.BitmapUtils;
import unnamed.FileUtils;
import unnamed.LoadingDialog;
import unnamed.RotationGestureDetector;

/**
 * <大致介绍当前文件的功能>
 * Implement category:
 * 1. 一个View的扩展
 * 2. 从指定形状范围内的图片产生模糊或马赛克，绘制到源图片上
 * 3. 形状范围可以通过手势缩放、旋转、平移
 * 4. 模糊图片的模糊程度可调
 * <p/>
 * Process：
 * 1. 设置源图片：setSrcBitmap(Bitmap bitmap)
 * 2. 设置待处理图片的模糊程度： applyBlur(int degree)
 * 3. 绘制图片：形状遮罩在原图片上平移、缩放、旋转操作 ~ 定义一个Matrix（大小、坐标）
 */
public class ShapeBlurView extends View {
    /**
     * Drawing uses three layers: a full-view background bitmap, an alpha mask holding the shape,
     * and the outline bitmap. Nothing is drawn until initLayers has run from the first layout
     * after a picture is set.
     */
    private static final String TAG = ShapeBlurView.class.getSimpleName();

    /**
     * Shown and dismissed through posts from the worker threads, so both calls run on the UI
     * thread.
     */
    private LoadingDialog loadingDialog;

    /**
     * Outline drawn over the mask with the same matrix as the shape; replaced by
     * setShapeBitmapResource.
     */
    private Bitmap shapeResBitmap;

    /**
     * View-sized ALPHA_8 layer into which drawShapeMask stamps the transformed shape; only its
     * alpha is kept.
     */
    private Bitmap maskBitmap;
    private Canvas maskCanvas;

    private Paint maskPaint;//draw mask bitmap's draw body
    private Paint strokePaint;

    /**
     * Shader over the latest processed picture; maskPaint uses it only while useBlurShader is
     * true.
     */
    private BitmapShader blurShader;
    /**
     * Written by the worker threads inside the lock and read by onDraw, which checks it for null
     * and recycling first.
     */
    private Bitmap blurBitmap;
    private Bitmap sourceBitmap;

    /**
     * Shape stamped into the mask; its unscaled size gives the pivot for scale and rotation and
     * the limits in clampOffset.
     */
    private Bitmap shapeBitmap;
    private int shapeWidth;
    private int shapeHeight;

    /**
     * Set from the picture in updateSize, then replaced by onMeasure with the fitted size that
     * initLayers scales the picture to.
     */
    private int imageWidth;
    private int imageHeight;

    /**
     * One transform shared by the mask stamp and the outline, so both stay aligned as they move.
     */
    private Matrix matrix;

    private ScaleGestureDetector scaleDetector;
    private RotationGestureDetector rotationDetector;

    /**
     * Last single-finger point; moveShape measures each drag step from it.
     */
    private float lastX = -1;
    private float lastY = -1;

    /**
     * Translation of the shape's unscaled top-left corner, so the shape's centre on screen is
     * offsetX plus half its width.
     */
    private float offsetX = 0f;
    private float offsetY = 0f;
    private int blurLevel;

    /**
     * Level of the latest blur request, -1 when none is in effect; volatile because worker threads
     * compare their own level with it.
     */
    private volatile int appliedBlurLevel = -1;

    private int mosaicLevel;

    private volatile int appliedMosaicLevel = -1;

    private boolean initialized = false;
    /**
     * False shows the processed picture as background and the sharp one inside the shape; true
     * swaps them.
     */
    private boolean useBlurShader = false;

    /**
     * Set when one of two fingers lifts, so the next one-finger move takes a fresh start point.
     */
    private boolean pinching = false;//多点触摸情况下是否处于pinch模式
    private boolean shapeVisible = true;

    /**
     * Degrees, as Matrix.postRotate takes them; the rotation listener adds to it.
     */
    private float rotation = 0;
    /**
     * Kept within 0.2 to 1.5 by ScaleListener and reset to 0.5 when the outline resource changes.
     */
    private float scale = 0.5f;

    public ShapeBlurView(Context context) {
        this(context, null);
    }

    public ShapeBlurView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShapeBlurView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        loadingDialog = new LoadingDialog(context);
        initialized = false;
        blurLevel = 20;
        mosaicLevel = 20;

        // Set before the outline loads below, because shapeWidth is read there; the copy is a
        // mutable ARGB_8888 bitmap.
        setShapeBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.s_1).copy(Bitmap.Config.ARGB_8888, true));

        maskPaint = new Paint();
        maskPaint.setAntiAlias(true);
        maskPaint.setDither(true);
        maskPaint.setColor(Color.BLACK);
        maskPaint.setStyle(Paint.Style.STROKE);
        maskPaint.setStrokeJoin(Paint.Join.ROUND);
        maskPaint.setStrokeCap(Paint.Cap.ROUND);

        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setDither(true);
        strokePaint.setColor(Color.WHITE);

        // scale detector
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        // Both detectors get every touch event and only change scale and rotation; drawShapeMask
        // applies the new values.
        rotationDetector = new RotationGestureDetector(context, new RotateListener());
        if (matrix == null) {
            matrix = new Matrix();
        }

        shapeResBitmap = FileUtils.loadShapeBitmap(getContext().getResources(), R.raw.s_1, shapeWidth, rotation);
    }

    private int dpToPx(int dp) {
        return FileUtils.dpToPx(getContext(), dp);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        int numFingers = event.getPointerCount();

        // The detectors run before the finger count is checked, so a two-finger gesture scales and
        // rotates while the one-finger branch is skipped.
        scaleDetector.onTouchEvent(event);
        rotationDetector.onTouchEvent(event);

        if (numFingers == 1) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // starting motion detection
                    startTouch(x, y);
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    // ending motion detection
                    onTouchEnd();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // performing the actual motion
                    if (pinching) {
                        // lift and touch at the same time,update the last point
                        startTouch(x, y);
                    }
                    moveShape(x, y);
                    break;
            }
        } else if (numFingers == 2) {
            // getAction is compared unmasked, so the first constant matches the first pointer
            // lifting and the second matches the second pointer lifting.
            if ((event.getAction() == MotionEvent.ACTION_POINTER_UP)
                    || (event.getAction() == MotionEvent.ACTION_POINTER_2_UP)) {
                pinching = true;//next to ACTION_MOVE
            }
        }

        // Runs after every event, so scale and rotation changes from the detectors appear even
        // when the shape did not move.
        drawShapeMask();

        return true;
    }

    private void onTouchEnd() {

    }

    /**
     * update last points
     */
    private void startTouch(float x, float y) {
        lastX = x;
        lastY = y;
        pinching = false;
    }

    /**
     * update position
     */
    private void moveShape(float x, float y) {
        float dx = x - lastX;
        float dy = y - lastY;
        offsetX += dx;
        offsetY += dy;
        //check offset, limit in this rect
        clampOffset();
        lastX = x;
        lastY = y;
    }

    /**
     * check offset, limit in this rect
     */
    private void clampOffset() {
        int w = shapeBitmap.getWidth();
        int h = shapeBitmap.getHeight();
        // Keeps the shape's centre inside the view. With a 200-pixel-wide shape in a 1000-pixel
        // view, offsetX is held between -100 and 900.
        if (offsetX + w / 2 < 0) {
            offsetX = -w / 2;
        }
        if (offsetX + w / 2 > getWidth()) {
            offsetX = getWidth() - w / 2;
        }
        if (offsetY + h / 2 < 0) {
            offsetY = -h / 2;
        }
        if (offsetY + h / 2 > getHeight()) {
            offsetY = getHeight() - h / 2;
        }
    }

    public void setShapeBitmap(Bitmap bmp) {
        this.shapeBitmap = bmp;
        shapeWidth = shapeBitmap.getWidth();
        shapeHeight = shapeBitmap.getHeight();
    }

    public void setShapeBitmapResource(int resId) {
        // Scale and rotation go back to their starting values; only the outline changes, and
        // shapeBitmap stays the same.
        scale = 0.5f;
        rotation = 0;
        shapeResBitmap = FileUtils.loadShapeBitmap(getContext().getResources(), resId, shapeWidth, rotation);

        //update combine bitmap
        drawShapeMask();
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        Log.e(TAG, "onLayout: " + imageWidth + "==" + imageHeight);
        // initLayers sets initialized, so the layers and the first blur are built only once for
        // each picture, after the size is known, and not before a picture is set.
        if (!initialized && sourceBitmap != null) {
            initLayers();//初始化完成后绘制操作
            applyBlur(blurLevel);//应用模糊操作
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
        // super.onMeasure has already set a size, so leaving here keeps it.
        if (measuredWidth <= 0 || measuredHeight <= 0) {
            return;
        }
        // Fits the picture inside the measured box. A 4000x3000 picture in 1080x1920 has ratio
        // 0.75 below 1.78, so it becomes 1080x810; with no picture yet, the view measures 0x0.
        if (imageWidth > 0 && imageHeight > 0) {
            float ratio = imageHeight * 1f / imageWidth;
            float viewRatio = measuredHeight * 1f / measuredWidth;
            if (ratio > viewRatio) {
                imageHeight = measuredHeight;
                imageWidth = (int) (imageHeight / ratio);
            } else {
                imageWidth = measuredWidth;
                imageHeight = (int) (imageWidth * ratio);
            }
        }
        setMeasuredDimension(imageWidth, imageHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!initialized) {
            return;
        }
        if (sourceBitmap != null && blurBitmap != null && !sourceBitmap.isRecycled()
                && !blurBitmap.isRecycled()) {
            // The background is the side the shape does not show: the processed picture normally,
            // the sharp one after revert.
            canvas.drawBitmap(useBlurShader ? sourceBitmap : blurBitmap, 0, 0, null);
        }
        if (!maskBitmap.isRecycled()) {
            // maskBitmap is ALPHA_8, so it is drawn with maskPaint's shader colors, limited to
            // the shape's alpha.
            canvas.drawBitmap(maskBitmap, 0, 0, maskPaint);
            if (shapeVisible) {
                // The outline's alpha still comes from shapeResBitmap; setShapeStrokeColor only
                // tints it.
                canvas.drawBitmap(shapeResBitmap, matrix, strokePaint);
            }
        }
    }

    public void setSrcBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            // A blank 100x100 picture takes the place of null, so the size and layers are still
            // built.
            bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        }
        sourceBitmap = BitmapUtils.copyBitmap(bitmap);
        int oldWidth = imageWidth;
        int oldHeight = imageHeight;
        updateSize(sourceBitmap);
        // A new picture after the first layout is laid out again, which rebuilds the layers and
        // the blur from it. Before that, layout is requested only on a size change, since
        // onMeasure takes its size from imageWidth and imageHeight.
        if (initialized || oldWidth != imageWidth || oldHeight != imageHeight) {
            initialized = false;
            // Clearing the applied levels makes the applyBlur call in onLayout run even when the
            // level is unchanged.
            appliedBlurLevel = -1;
            appliedMosaicLevel = -1;
            requestLayout();
        }
        invalidate();
    }

    private void initLayers() {
        initialized = true;
        // From here sourceBitmap matches the view size, so the mask, shaders and processed picture
        // all line up at 0,0.
        sourceBitmap = Bitmap.createScaledBitmap(sourceBitmap, imageWidth, imageHeight, true);
        maskPaint.setShader(new BitmapShader(sourceBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        //mask bitmap
        maskBitmap = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ALPHA_8);
        maskBitmap.setHasAlpha(true);
        maskCanvas = new Canvas();
        maskCanvas.drawColor(Color.GRAY);
        maskCanvas.setBitmap(maskBitmap);

        //初始时shapeBitmap定位在中心
        offsetX = (getWidth() - shapeBitmap.getWidth()) * 1f / 2;
        offsetY = (getHeight() - shapeBitmap.getHeight()) * 1f / 2;

        //combine mask bitmap
        drawShapeMask();
    }

    private void updateSize(Bitmap bitmap) {
        imageWidth = bitmap.getWidth();
        imageHeight = bitmap.getHeight();
    }

    /**
     * Does nothing when this level is already applied. Each new level also clears the mosaic
     * level, so a later applyMosaic with any level runs again.
     */
    public void applyBlur(final int degree) {
        if (degree != appliedBlurLevel) {
            maskPaint.setColor(Color.BLACK);
            blurLevel = degree;
            appliedBlurLevel = degree;
            appliedMosaicLevel = -1;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Posted before the lock is taken, so the dialog appears even while an earlier
                    // worker still holds it.
                    post(new ShowRunnable());
                    // One result is made at a time, and only for the latest request: a thread
                    // whose level was replaced meanwhile leaves the result to the newer one. It is
                    // made aside and then shown whole, so onDraw never sees an unfinished one.
                    synchronized (ShapeBlurView.this) {
                        if (degree == appliedBlurLevel) {
                            Bitmap blurred = Bitmap.createScaledBitmap(sourceBitmap, imageWidth, imageHeight, true)
                                    .copy(Bitmap.Config.ARGB_8888, true);
                            // The level goes through dpToPx before it reaches the blur, so the
                            // same level gives a similar look on screens of different density.
                            blurBitmap = BitmapUtils.blurBitmap(blurred,
                                    1f, dpToPx(degree));//高斯图片
                            blurShader = new BitmapShader(blurBitmap,
                                    Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                            if (useBlurShader) {
                                maskPaint.setShader(blurShader);
                            }
                        }
                    }
                    post(new DismissRunnable());
                }

                class ShowRunnable implements Runnable {
                    @Override
                    public void run() {
                        loadingDialog.show();
                    }
                }

                class DismissRunnable implements Runnable {
                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                        invalidate();
                    }
                }
            }).start();
        }
    }

    /**
     * Mirrors applyBlur: it clears the blur level and writes the mosaic result to the same
     * blurBitmap and blurShader, so the newest blur or mosaic replaces the other.
     */
    public void applyMosaic(final int degree) {
        if (degree != appliedMosaicLevel) {
            maskPaint.setColor(Color.BLACK);
            mosaicLevel = degree;
            appliedMosaicLevel = degree;
            appliedBlurLevel = -1;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    post(new ShowRunnable());
                    // As in applyBlur: one result at a time, only for the latest request.
                    synchronized (ShapeBlurView.this) {
                        if (degree == appliedMosaicLevel) {
                            Bitmap mosaic = Bitmap.createScaledBitmap(sourceBitmap, imageWidth, imageHeight, true)
                                    .copy(Bitmap.Config.ARGB_8888, true);
                            // As in applyBlur, the level goes through dpToPx before it reaches
                            // mosaicBitmap.
                            blurBitmap = BitmapUtils.mosaicBitmap(mosaic, dpToPx(degree));
                            blurShader = new BitmapShader(blurBitmap,
                                    Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                            if (useBlurShader) {
                                maskPaint.setShader(blurShader);
                            }
                        }
                    }
                    post(new DismissRunnable());
                }

                class ShowRunnable implements Runnable {
                    @Override
                    public void run() {
                        loadingDialog.show();
                    }
                }

                class DismissRunnable implements Runnable {
                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                        invalidate();
                    }
                }
            }).start();
        }
    }

    private void drawShapeMask() {
        if (this.initialized) {
            matrix.reset();
            // Scales, then rotates, both about the centre of the unscaled shape, then translates;
            // the centre ends up at offset plus half the shape size.
            matrix.postScale(scale, scale, shapeBitmap.getWidth() / 2, shapeBitmap.getHeight() / 2);// 在没有移动位移的情况下对图像进行缩放
            matrix.postRotate(rotation, shapeBitmap.getWidth() / 2, shapeBitmap.getHeight() / 2);// 在已给的变换矩阵效果上在添加旋转变换
            matrix.postTranslate(offsetX, offsetY);// 在没有旋转变换的情况下对图像进行移动位移

            // Clearing first removes the shape's old position, since the mask holds only the
            // current stamp.
            maskBitmap.eraseColor(Color.TRANSPARENT);
            maskCanvas.drawBitmap(shapeBitmap, matrix, null);
            //draw special combined bitmap on screen
            invalidate();
        }
    }

    /**
     * Swaps the sides: the shape shows the processed picture over the sharp one, and back again.
     */
    public void revert() {
        useBlurShader = !useBlurShader;
        // The shader comes back from blurShader, or a new one is made over the sharp picture, so
        // the shape always shows the side opposite the background.
        maskPaint.setShader(useBlurShader ? blurShader
                : new BitmapShader(sourceBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        invalidate();
    }

    public void setShapeVisible(boolean visible) {
        this.shapeVisible = visible;
        invalidate();
    }

    public boolean isShapeVisible() {
        return this.shapeVisible;
    }

    public void setBlurLevel(int blurLevel) {
        applyBlur(blurLevel);
    }

    public int getBlurLevel() {
        return blurLevel;
    }

    public void setMosaicLevel(int mosaicLevel) {
        applyMosaic(mosaicLevel);
    }

    public int getMosaicLevel() {
        return mosaicLevel;
    }

    public void setShapeStrokeColor(int color) {
        // SRC_ATOP paints the colour only where the outline has alpha, keeping its shape and
        // edges.
        strokePaint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));
        invalidate();
    }

    /**
     * 缩放监听(捏合监听:缩放)
     */
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            scale *= detector.getScaleFactor();
            // Applies the gesture's factor step by step and clamps the result; 1.4 times a factor
            // of 1.2 gives 1.68, which becomes 1.5.
            scale = Math.max(0.2f, Math.min(scale, 1.5f));// 将缩放比例设定在0.2f~1.5f内
            return true;
        }
    }

    private class RotateListener extends RotationGestureDetector.OnRotationGestureListener {
        @Override
        public boolean onRotation(RotationGestureDetector rotationDetector) {
            // Adds the detector's angle with its sign reversed to the running total; drawShapeMask
            // applies it on the same touch event.
            rotation -= rotationDetector.getAngle();
            return true;
        }
    }
}
