/*
 * Shows the files saved in the BlurPhotoEditor folder under the public Pictures directory as a
 * three-column grid of square thumbnails. onCreate shows a progress dialog, has loadImages fill
 * galleryItems from the folder listing, reverses the list, and then either shows the no-data area
 * or attaches GalleryAdapter before dismissing the dialog. Each cell stores its position as a tag,
 * so a tap can open GalleryFullView with that item's file name. The home button, the no-data area
 * and back all lead to a new MainActivity; the home button first shows an interstitial when one
 * has loaded and then leaves through the ad's close callback.
 */
package com.syvidex.dslrcamera.photoblur.shapeblur.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.syvidex.dslrcamera.photoblur.shapeblur.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import unnamed.AdHelper;
import unnamed.ThumbnailLoader;

public class GalleryView extends AppCompatActivity implements View.OnClickListener
{
    private RecyclerView.Adapter adapter;
    private InterstitialAd interstitialAd;
    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    /**
     * Static, and replaced by each showProgress call. dismissProgress reads it, so showProgress
     * must have run before, or that call throws a NullPointerException.
     */
    public static ProgressDialog progressDialog;
    /**
     * Filled by loadImages and reversed in onCreate. The adapter and the click handler read it by
     * index.
     */
    public ArrayList<GalleryItem> galleryItems;
    Activity activity;
    /**
     * Display width in pixels, read once in onCreate and used to make each thumbnail one third of
     * it on each side.
     */
    int screenWidth;
    LinearLayout noDataLayout;

    private void loadInterstitialAd()
    {
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public void dismissProgress()
    {
        // The isShowing() guard makes a second dismissal do nothing.
        if (progressDialog.isShowing())
        {
            progressDialog.dismiss();
        }
    }

    public void showProgress()
    {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading ...");
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

    }

    /**
     * Binds each GalleryItem's file Uri into a square ImageView. It reads the outer galleryItems
     * list directly, both for the count and for each row.
     */
    class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ItemViewHolder>
    {
        ThumbnailLoader loader;
        AdHelper helper;

        public GalleryAdapter()
        {
            helper = new AdHelper(GalleryView.this);
            loader = new ThumbnailLoader(GalleryView.this);
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent,
                                int viewType)
        {
            return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.gallery_view_row, parent, false));
        }

        @Override
        public void onBindViewHolder(ItemViewHolder holder, int position)
        {
            Log.e("position", "" + position);
            // Integer division: a width of 1080 gives 360 x 360 cells, and 1000 gives 333 x 333,
            // leaving one pixel over per row.
            holder.thumbnail.setLayoutParams(new FrameLayout.LayoutParams(screenWidth / 3, screenWidth / 3));
            holder.thumbnail.setImageURI(galleryItems.get(position).fileUri);
            // The position is stored as a string tag because the click listener is set only once
            // per holder. Rebinding a reused holder overwrites the tag, so a tap always finds the
            // item shown now.
            holder.thumbnail.setTag("" + position);

        }

        @Override
        public int getItemCount()
        {
            return galleryItems.size();
        }

        public class ItemViewHolder extends RecyclerView.ViewHolder
        {
            ImageView thumbnail;

            public ItemViewHolder(View v)
            {
                super(v);
                thumbnail = v.findViewById(R.id.ThemePreviewImage);
                thumbnail.setOnClickListener(new View.OnClickListener()
                {

                    @Override
                    public void onClick(View v)
                    {
                        Intent i = new Intent(GalleryView.this, GalleryFullView.class);
                        // The tag is parsed back into an index into galleryItems. Only the file
                        // name, not the Uri, is passed under the "FileName" extra.
                        i.putExtra("FileName", galleryItems.get(Integer.parseInt(v.getTag().toString())).fileName);
                        startActivity(i);
                        activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
                    }
                });
            }
        }

    }

    @Override
    public void onBackPressed()
    {
        // Back does not return to an earlier screen. It starts a new MainActivity with a slide
        // animation and finishes this one.
        Intent i = new Intent(this,MainActivity.class);
        startActivity(i);
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
        finish();
    }

    /**
     * The home button and the "no data" area both lead to MainActivity. The overridden onAdClosed()
     * callback below also starts MainActivity, finishes this screen and loads the next
     * interstitial.
     */
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.imgButtonImage:
                if (interstitialAd.isLoaded())
                {
                    // When the ad is shown, nothing else happens here; onAdClosed does the leaving
                    // once the user closes the ad.
                    interstitialAd.show();
                }
                else
                {
                    Intent i = new Intent(GalleryView.this, MainActivity.class);
                    startActivity(i);
                    finish();
                    overridePendingTransition(R.anim.right_in, R.anim.left_out);
                }

                break;
            case R.id.LL_NoDataFound:
                Intent i = new Intent(GalleryView.this, MainActivity.class);
                startActivity(i);
                finish();
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gallery_view);
        // Width in pixels of the default display, taken before any thumbnail is bound.
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        ImageView imgButtonImage = findViewById(R.id.imgButtonImage);
        imgButtonImage.setImageResource(R.drawable.ic_home);
        imgButtonImage.setOnClickListener(this);
        imgButtonImage.setPadding(15, 15, 15, 15);
        activity = this;
        interstitialAd = new InterstitialAd(this);

        interstitialAd.setAdUnitId(this.getString(R.string.Admob_Intertitital_full_ads));
        interstitialAd.setAdListener(new AdListener()
        {
            // Runs after the home button has shown the ad. It opens MainActivity, finishes this
            // screen and starts loading a fresh interstitial.
            public void onAdClosed()
            {
                Intent i = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(i);
                finish();
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
                loadInterstitialAd();

            }

            public void onAdLoaded()
            {
            }

        });

        // Begin loading your interstitial.
        loadInterstitialAd();
        noDataLayout = findViewById(R.id.LL_NoDataFound);
        noDataLayout.setOnClickListener(this);
        // The loading below runs on the main thread before onCreate returns, so both exits of
        // onCreate dismiss the dialog.
        showProgress();
        galleryItems = new ArrayList<GalleryItem>();

        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        layoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // listFiles returns entries in no guaranteed order, so the reverse below flips whatever
        // order the file system gave rather than sorting by date.
        loadImages();

        Collections.reverse(galleryItems);
        // With no items the adapter is never created, so the grid stays empty and only the no-data
        // area is shown.
        if (galleryItems.size() == 0)
        {
            noDataLayout.setVisibility(View.VISIBLE);
            dismissProgress();
            return;
        }
        else
        {
            noDataLayout.setVisibility(View.GONE);
        }

        adapter = new GalleryAdapter();
        recyclerView.setAdapter(adapter);
        dismissProgress();
    }

    /**
     * One grid entry: the bare file name for GalleryFullView and a file Uri for the thumbnail.
     */
    class GalleryItem
    {
        String fileName;
        Uri fileUri;

    }

    private void loadImages()
    {

        try
        {
            // The folder is fixed: BlurPhotoEditor under the Pictures directory of external
            // storage.
            String path = Environment.getExternalStorageDirectory().toString() + "/" + Environment.DIRECTORY_PICTURES + "/BlurPhotoEditor";
            File directory = new File(path);
            // listFiles returns null when the folder is missing or cannot be read, and
            // files.length then throws the NullPointerException caught below.
            File[] files = directory.listFiles();

            // Every entry is added, subdirectories included, since nothing filters by type. An
            // empty folder leaves the list empty, and any other exception reaching the outer catch
            // is ignored, keeping whatever was added so far.
            if (files.length > 0)
            {
                for (int i = 0; i < files.length; i++)
                {
                    try
                    {
                        GalleryItem galleryItem = new GalleryItem();
                        galleryItem.fileName = files[i].getName();
                        galleryItem.fileUri = Uri.fromFile(files[i]);
                        galleryItems.add(galleryItem);
                    }
                    catch (Exception e1)
                    {
                        e1.printStackTrace();
                    }

                }
            }
        }
        catch (NullPointerException e)
        {
            // The folder does not exist yet.
            noDataLayout.setVisibility(View.VISIBLE);
        }
        catch (Exception e)
        {
        }
    }

}
