/*
 * Shows the images saved in a folder named after the app at the external storage root: a large
 * preview plus a horizontal strip of thumbnails, with a share button. onCreate fills the shared
 * files array and previews its first entry; CollectionAdapter draws a thumbnail for each entry,
 * and a thumbnail tap sets selectedIndex and the preview. The share button sends
 * files[selectedIndex] through a chooser, so selectedIndex must stay a valid index into files.
 */
package com.pelmebex.photoframe;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.pelmebex.eidphotoframes.R;
import com.pelmebex.photoframe.style.GalleryStyleable;
import com.zallevan.crosspromotion.BannerBaseActivity;

import java.io.File;
import java.io.FilenameFilter;

public class LoadImage extends BannerBaseActivity {
    private ImageView savedImageView;
    ImageView shareButton;
    private File albumDir;
    /**
     * Starts empty rather than null so getItemCount and the emptiness check work when the folder
     * had to be created.
     */
    private File[] files = new File[0] ;
    /**
     * Defaults to 0, the entry previewed first, so sharing without tapping a thumbnail sends that
     * image.
     */
    int selectedIndex;
    int screenWidth, screenHeight;
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_image);

        savedImageView = findViewById(R.id.viewsavedimg);
        shareButton = findViewById(R.id.sharesaveimg);

        showInterstitial("per_launch", 3);
        Log.e("LoadImage.java", "Creating activity");
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        try {
            albumDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                    + File.separator + getResources().getString(R.string.app_name));
            // A missing folder is created and left with no files, which leads to the
            // empty-collection path below.
            if (!albumDir.exists()) {
                albumDir.mkdirs();
            } else {
                files = albumDir.listFiles(new FilenameFilter() {
                    @Override
                    public boolean accept(File dir, String name) {
                        // Only names ending in lowercase .jpg or .png are listed; e.g. PHOTO.JPG
                        // is skipped.
                        return name.endsWith(".jpg") || name.endsWith(".png");
                    }
                });

                // Newest files first: reverse the listing order. A folder that can't be listed,
                // e.g. without the storage permission, gives null and counts as empty.
                File[] tempFiles = files != null ? files : new File[0];
                files = new File[tempFiles.length];

                // Walks i down while j goes up, e.g. [a, b, c] becomes [c, b, a].
                for (int i = tempFiles.length - 1, j = 0; i >= 0; i--, j++) {
                    files[j] = tempFiles[i];
                }

                if (files.length >= 1) {
                    savedImageView.setImageURI(Uri.fromFile(files[0]));
                }

            }

            // finish() does not return early: the strip is still set up before the activity
            // closes.
            if (files == null || files.length == 0) {
                showToast("Your collection is empty! Kindly design your frames using Gallery or Camera photos.");
                finish();
            }


            RecyclerView collectionRecycler = findViewById(R.id.mygallery);

            ViewGroup.LayoutParams params = collectionRecycler.getLayoutParams();
            // The strip takes a quarter of the screen height, e.g. 480 px on a 1920 px tall
            // display.
            params.height = screenHeight/4;
            collectionRecycler.setLayoutParams(params);

            collectionRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            collectionRecycler.setAdapter(new CollectionAdapter(this));


        } catch (Exception e) {
            // Any setup failure is only logged; the share listener below is still attached because
            // it sits outside the try.
            Log.e("LoadImage.java", "Could not show the collection", e);
        }

        shareButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // With no files, files[selectedIndex] throws, which lands in the catch and shows
                // the toast instead.
                try {

                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("image/*");
                    Uri uri = Uri.fromFile(files[selectedIndex]);
                    share.putExtra(Intent.EXTRA_STREAM, uri);
                    startActivity(Intent.createChooser(share, "Share using"));
                    share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                } catch (Exception e) {

                    Toast.makeText(LoadImage.this, "There is no photo frame collections to share", Toast.LENGTH_LONG).show();

                }
            }
        });

    }

     protected void onResume() {
         super.onResume();
     }



    public class CollectionAdapter extends RecyclerView.Adapter {
        private int backgroundRes;
        private Context context;

        public CollectionAdapter(Context context) {
            this.context = context;

            // Reads the first attribute of the styleable as the thumbnail background, 0 when the
            // theme does not set it; the TypedArray is recycled right after.
            TypedArray styledAttr = obtainStyledAttributes(GalleryStyleable.MyGallery);
            this.backgroundRes = styledAttr.getResourceId(0, 0);
            styledAttr.recycle();

        }

        public CollectionViewHolder createHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_item_collection,
                    null, false);
            return new CollectionViewHolder(view);
        }

        public void bindHolder(CollectionViewHolder holder, final int position) {
            // Stores the adapter position so the holder's click handler knows which file to
            // preview; rebinding a recycled holder overwrites it.
            holder.position = position;
            holder.imageView.setImageURI(Uri.fromFile(files[position]));
            holder.imageView.setBackgroundResource(backgroundRes);
        }


        public int getItemCount() {
            return files.length;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((CollectionViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        public class CollectionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
           int position;
            ImageView imageView;

            public CollectionViewHolder(View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.imageView);
                imageView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // Updates both the shared selection used by the share button and the large
                // preview.
                selectedIndex = position;
                savedImageView.setImageURI(Uri.fromFile(files[position]));

            }
        }

    }

}
