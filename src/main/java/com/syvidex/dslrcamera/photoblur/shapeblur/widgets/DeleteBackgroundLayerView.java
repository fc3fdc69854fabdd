package com.syvidex.dslrcamera.photoblur.shapeblur.widgets;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.syvidex.dslrcamera.photoblur.shapeblur.R;
import com.syvidex.dslrcamera.photoblur.shapeblur.activity.ShowResultImageActivity;

import java.io.FileOutputStream;

import unnamed.BitmapUtils;
import unnamed.DrawHistory;
import unnamed.DrawPath;
import unnamed.FileUtils;
import unnamed.LoadingDialog;

public class DeleteBackgroundLayerView extends View {
    private static final String TAG = "DeleteBackgroundLayerView";
    private float touchX, touchY;
    private int paintWidth;
    private Paint eraserPaint, brushPaint, cursorPaint;
    private Path path;

    private Canvas maskCanvas;

    private DrawHistory history;
    private Bitmap backgroundBitmap;

    private int width, height;

    private LoadingDialog progressDialog;

    private boolean showCursor = true;
    private boolean layoutDone = false;

    private Bitmap foregroundBitmap;
    private Bitmap resultBitmap;

    public DeleteBackgroundLayerView(Context context) {
        this(context, null);
    }

    public DeleteBackgroundLayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DeleteBackgroundLayerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        layoutDone = false;
        progressDialog = new LoadingDialog(getContext(), getContext().getString(R.string.saving));
        history = new DrawHistory();
        paintWidth = 20;
        path = new Path();
        backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.tranparent);
        eraserPaint = new Paint(); //Tao doi tuong de ve tren man hinh
        eraserPaint.setAntiAlias(true); //Vien mem mai. Su dung one true to antialias when drawing
        eraserPaint.setDither(true); //Config mau trong sang ve
        eraserPaint.setColor(Color.GREEN); // set color
        eraserPaint.setStyle(Paint.Style.STROKE); //ve std
        eraserPaint.setStrokeJoin(Paint.Join.ROUND);// set the join to round you want
        eraserPaint.setStrokeCap(Paint.Cap.ROUND);// set the paint cap to round too
        eraserPaint.setStrokeWidth(dpToPx(paintWidth));
        // CLEAR turns every pixel under a committed stroke fully transparent in the target bitmap,
        // so the green colour set above never shows.
        eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));  //xóa

        brushPaint = new Paint();
        brushPaint.setAntiAlias(true);
        brushPaint.setDither(true);
        brushPaint.setColor(getResources().getColor(R.color.color_paint));
        brushPaint.setStyle(Paint.Style.STROKE);
        brushPaint.setStrokeJoin(Paint.Join.ROUND);
        brushPaint.setStrokeCap(Paint.Cap.ROUND);
        brushPaint.setStrokeWidth(dpToPx(paintWidth));

        cursorPaint = new Paint();//ve gi do dang chinh sua
        cursorPaint.setAntiAlias(true);
        cursorPaint.setColor(getResources().getColor(R.color.color_paint));
        cursorPaint.setStyle(Paint.Style.STROKE);
        cursorPaint.setStrokeWidth(dpToPx(2));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        //chi su dung 1 ngon tay
        if (event.getPointerCount() == 2) {
            return false;
        }
        // This compares the raw action, so pointer events that carry a nonzero pointer index match
        // no case but still redraw.
        switch (event.getAction()) {
            //ACTION_DOWN:  tức là tay bắt đầu chạm vào màn hình
            case MotionEvent.ACTION_DOWN:
                //hiển thị con trỏ khi đang chạm
            case MotionEvent.ACTION_POINTER_DOWN:
                showCursor = true;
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
        invalidate();
        return true;
    }

    //Ham Bat dau xoa
    private void startStroke(float x, float y) {
        path.moveTo(x, y);
        touchX = x;
        touchY = y;
    }

    //ham tiep tuc tai bat dau cham
    private void continueStroke(float x, float y) {
        float dx = Math.abs(x - touchX); //tinh toa do x,y
        float dy = Math.abs(y - touchY);
        // Moves of less than 1 px on both axes are ignored without updating touchX/touchY, so
        // small moves add up until one passes the threshold.
        if (dx >= 1 || dy >= 1) {
            float cx = (touchX + x) / 2;
            float cy = (touchY + y) / 2;
            //qudt- tinh toan quadric diem du tinh toan du lieu xu ly
            path.quadTo(touchX, touchY, cx, cy);
            touchX = x;
            touchY = y;
        }
    }

    //ham ket thuc viec keo tay
    private void endStroke() {
        // The same Path object is rewound and reused right after this, so addPath must take what
        // it needs from it before returning; strokes go to maskCanvas, which draws into
        // resultBitmap.
        history.addPath(new DrawPath(eraserPaint, path), maskCanvas);
        path.rewind();
    }

    //chay ngay khi load size layout (the widget within a ViewGroup)
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // prepareLayers sets layoutDone to true, so the layers are scaled and built only on the
        // first layout. Later layouts keep the existing bitmaps.
        if (!layoutDone) {
            prepareLayers();
        }
    }

    // co kich thuoc anh vao khung hien thi, giu ti le
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // width and height start as the bitmap size and are replaced by the fitted size, keeping
        // the aspect ratio. For example, a 1000x2000 bitmap (r1 = 2.0) in a 1080x1920 frame (r2 =
        // 1.78) gives 960x1920. With no size yet, the view measures 0x0.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
        final int maxHeight = MeasureSpec.getSize(heightMeasureSpec);
        if (maxWidth <= 0 || maxHeight <= 0) {
            return;
        }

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
        setMeasuredDimension(width, height);
    }

    //ve len man hinh
    @Override
    protected void onDraw(Canvas canvas) {
        // Both bitmaps are drawn unscaled at 0,0, so they must already match the view size set by
        // prepareLayers.
        canvas.drawBitmap(backgroundBitmap, 0, 0, null);
        if (!resultBitmap.isRecycled()) {
            canvas.drawBitmap(resultBitmap, 0, 0, null);
        }
        if (touchX >= 0 && touchY >= 0 && showCursor) {
            // The radius is half the stroke width in dp, using integer division: a width of 25
            // gives 12 dp.
            canvas.drawCircle(touchX, touchY, dpToPx(paintWidth / 2), cursorPaint);
        }
        canvas.drawPath(path, brushPaint);
    }

    //lay anh vao
    public void setForgroundBitmap(Bitmap foregroundBitmap) {
        // A null bitmap is replaced by a blank 100x100 ARGB_8888 bitmap. Layout is requested only
        // when the size changes.
        if (foregroundBitmap == null) {
            foregroundBitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        }
        this.foregroundBitmap = foregroundBitmap;
        int width = this.width;
        int height = this.height;
        updateSize(foregroundBitmap);
        if (width != this.width || height != this.height) {
            requestLayout();
        }
        invalidate();
    }

    private void prepareLayers() {
        layoutDone = true;
        foregroundBitmap = Bitmap.createScaledBitmap(foregroundBitmap, width, height, true);
        backgroundBitmap = BitmapUtils.scaleBitmap(backgroundBitmap, width, height);
        history.setOriginalBitmap(foregroundBitmap);

        resultBitmap = Bitmap.createScaledBitmap(foregroundBitmap, width, height, true);
        // Pixels cleared by the eraser are kept as transparent when the result is drawn or saved.
        resultBitmap.setHasAlpha(true);
        maskCanvas = new Canvas();
        maskCanvas.setBitmap(resultBitmap);
    }

    //lay kich thuoc tam anh
    private void updateSize(Bitmap bitmap) {
        this.width = bitmap.getWidth();
        this.height = bitmap.getHeight();
    }

    //dinh dang do rong net ve
    public void setPaintWidth(int paintWidth) {
        this.paintWidth = paintWidth;
        eraserPaint.setStrokeWidth(dpToPx(paintWidth));
        brushPaint.setStrokeWidth(dpToPx(paintWidth));
        invalidate();
    }

    public int getPaintWidth() {
        return paintWidth;
    }

    public void undo() {
        history.undo(maskCanvas);
        invalidate();
    }

    /**
     * Puts the picked picture back and forgets the strokes, so nothing is left to undo.
     */
    public void reset() {
        history.clear();
        // With no strokes left, undo redraws the original picture alone.
        history.undo(maskCanvas);
        invalidate();
    }

    public void saveImage(final String filePath) {
        // This affects only the on-screen cursor, since resultBitmap never contains it.
        showCursor = false;
        invalidate();
        // The dialog keeps erasing and undo from changing the picture while it is written.
        progressDialog.show();
        // The file is written off the UI thread, and dialog and toast work is posted back to the
        // view. The dismiss in finally runs on both success and failure.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    FileOutputStream out = new FileOutputStream(filePath);
                    try {
                        // PNG keeps the transparency; the quality value has no effect for PNG.
                        resultBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    } finally {
                        out.close();
                    }
                    post(new ShowSavedToastTask());
                    Intent intent = new Intent(getContext(), ShowResultImageActivity.class);
                    intent.putExtra("path", filePath);
                    getContext().startActivity(intent);
                    post(new DismissDialogTask());
                } catch (Exception e) {
                    post(new ShowErrorToastTask());
                    e.printStackTrace();
                } finally {
                    post(new DismissDialogTask());
                }
            }

            class DismissDialogTask implements Runnable {
                @Override
                public void run() {
                    progressDialog.dismiss();
                }
            }

            class ShowSavedToastTask implements Runnable {
                @Override
                public void run() {
                    Toast.makeText(getContext(), getContext().getString(R.string.save_to) + filePath, Toast.LENGTH_SHORT).show();
                }
            }

            class ShowErrorToastTask implements Runnable {
                @Override
                public void run() {
                    Toast.makeText(getContext(), R.string.error_save_image, Toast.LENGTH_SHORT).show();
                }
            }
        }).start();
    }

    private int dpToPx(int dp) {
        return FileUtils.dpToPx(getContext(), dp);
    }
}
