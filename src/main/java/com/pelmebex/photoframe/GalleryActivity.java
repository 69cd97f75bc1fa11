/*
 * Shows the available frames in a two-column grid and hands the chosen frame on to
 * WeddingFrameActivity. onCreate stores the incoming image path in the static imagePath and loads
 * frameIds from FrameLoader before the adapter is attached, because the adapter reads frameIds for
 * its count and images. A tap on a cell starts WeddingFrameActivity with that path and the cell
 * position, then finishes this activity.
 */
package com.pelmebex.photoframe;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.pelmebex.eidphotoframes.R;
import com.pelmebex.photoframe.frames.FrameLoader;
import com.zallevan.crosspromotion.BannerBaseActivity;

public class GalleryActivity extends BannerBaseActivity {
    private int[] frameIds;
    private static final String TAG = GalleryActivity.class.getName();
    private RecyclerView recyclerView;
    /**
     * Static, so it keeps its value between instances and is overwritten by each launch of this
     * activity; the click listeners read it at tap time.
     */
    public static String imagePath;

    /**
     * Adds the same padding on all four sides of each cell, so two neighbouring cells end up 2 *
     * size apart and the outer edge gets size.
     */
    public static class ItemOffsetDecoration extends RecyclerView.ItemDecoration {

        private int size;

        public ItemOffsetDecoration(int size) {
            super();
            this.size = size;
        }

        /**
         * Converts the dimension resource to a whole pixel size for the constructor above.
         */
        public ItemOffsetDecoration(Context context, int sizeId) {
            this(context.getResources().getDimensionPixelSize(sizeId));
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            outRect.set(size, size, size, size);
        }

    }


    public class ImageViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public ImageViewHolder(View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.image_view);

        }
    }

    public class GalleryAdapter extends RecyclerView.Adapter {

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int screenWidth = displayMetrics.widthPixels;
        int screenHeight = displayMetrics.heightPixels;

        public GalleryAdapter() {

        }

        public ImageViewHolder createItemView(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(GalleryActivity.this).
                    inflate(R.layout.image_item, parent, false);

            return new ImageViewHolder(itemView);
        }

        public void bindItem(ImageViewHolder holder, final int position) {

            holder.imageView.setImageResource(frameIds[position]);

            holder.imageView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    // imgframe carries the grid position, an index into frameIds, not the drawable
                    // id itself.
                    final Intent intent = new Intent(GalleryActivity.this, WeddingFrameActivity.class)
                            .putExtra("imgpath", imagePath)
                            .putExtra("imgframe", position);

                    startActivity(intent);
                    // Finishing removes the grid from the back stack, so Back from the frame
                    // screen does not return here.
                    finish();
                }
            });
        }

        public int getItemCount() {
            return frameIds.length;
        }


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((ImageViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemView(parent, viewType);
        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView; Android rejects window features requested after content
        // is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);


        setContentView(R.layout.activity_gallery);

        imagePath = getIntent().getStringExtra("imgpath");

        showInterstitial("per_launch",3);
        // Must precede setAdapter, since getItemCount dereferences frameIds.
        frameIds = FrameLoader.loadFrameIds(this);

        recyclerView = findViewById(R.id.recycler);
        recyclerView.setHasFixedSize(true);

        // Two spans: each row holds two frames.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(layoutManager);

        ItemOffsetDecoration itemDecoration = new ItemOffsetDecoration(this, R.dimen.item_offset);
        recyclerView.addItemDecoration(itemDecoration);

        GalleryAdapter adapter = new GalleryAdapter();
        recyclerView.setAdapter(adapter);


    }

    protected void onResume() {
        super.onResume();
    }

}
