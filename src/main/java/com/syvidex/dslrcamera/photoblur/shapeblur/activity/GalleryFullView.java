/*
 * Builds the full path of one picture in the app's save folder under external Pictures, using the
 * file name from the launching intent, then decodes it and shows it in the layout's image view.
 */
package com.syvidex.dslrcamera.photoblur.shapeblur.activity;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.syvidex.dslrcamera.photoblur.shapeblur.R;

/**
 * Shows one saved picture whole. GalleryView passes the file's bare name in the "FileName" extra,
 * and back returns to the grid.
 */
public class GalleryFullView extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gallery_full_view);
        // The folder must match the one FileUtils.getSavePath creates, Pictures/BlurPhotoEditor,
        // and the extra is appended unchanged, so it has to carry the file's extension.
        String path = Environment.getExternalStorageDirectory().toString() + "/" + Environment.DIRECTORY_PICTURES
                + "/BlurPhotoEditor/" + getIntent().getStringExtra("FileName");
        ImageView fullImage = findViewById(R.id.img_full);
        // No sampling options are passed, so the file is decoded at its stored size.
        fullImage.setImageBitmap(BitmapFactory.decodeFile(path));
    }
}
