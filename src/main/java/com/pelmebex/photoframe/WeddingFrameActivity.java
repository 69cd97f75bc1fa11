/*
 * Decodes the photo named by the launching intent at about screen size, draws the chosen frame
 * drawable over a mutable copy and shows it. The Edge button redraws the frame over an
 * edge-filtered version of the unframed photo. Save writes whatever was last shown as a PNG into
 * an album folder. The unframed photo and the last framed bitmap are kept as fields, so onCreate
 * must have succeeded before either button runs.
 */
package com.pelmebex.photoframe;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import com.pelmebex.eidphotoframes.R;
import com.pelmebex.photoframe.frames.FrameLoader;
import com.zallevan.crosspromotion.BannerBaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The photo "imgpath", scaled to the screen, with the frame at position "imgframe" of FrameLoader's
 * ids drawn over it. Saving writes the framed picture, under a new name each time, into the
 * folder that LoadImage lists.
 */
public class WeddingFrameActivity extends BannerBaseActivity {
    /**
     * Kept unframed, so every redraw starts from the plain photo and filters never stack.
     */
    private Bitmap photo;
    private Drawable frame;
    /**
     * The bitmap on screen and the one onSave writes; each showFramed call replaces it.
     */
    private Bitmap framed;
    private ImageView framedView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frame);
        framedView = findViewById(R.id.framed);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        photo = decodeScaled(getIntent().getStringExtra("imgpath"), metrics.widthPixels, metrics.heightPixels);
        // A missing or undecodable file gives null here, and the screen closes before any frame is
        // looked up.
        if (photo == null) {
            showToast(getString(R.string.no_photo));
            finish();
            return;
        }
        int[] frameIds = FrameLoader.loadFrameIds(this);
        // With no "imgframe" extra, the first frame in the array is used.
        frame = getResources().getDrawable(frameIds[getIntent().getIntExtra("imgframe", 0)]);
        showFramed(photo);
    }

    @Override
    protected boolean isInterstitialAdNeedOnThisActivity() {
        // No interstitial is loaded for this screen, so the base class leaves its interstitial
        // unset.
        return false;
    }

    private static Bitmap decodeScaled(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        // Fits the whole photo inside the screen: a 4000x3000 photo on a 1080x1920 screen gives
        // scale min(0.27, 0.64) = 0.27 and a 1080x810 result, with inSampleSize (int) 3.7 = 3, so
        // a smaller bitmap is decoded before the exact resize. A photo smaller than the screen
        // gets a scale above 1 and inSampleSize 1, and is scaled up.
        float scale = Math.min((float) width / options.outWidth, (float) height / options.outHeight);
        int scaledWidth = Math.round(options.outWidth * scale);
        int scaledHeight = Math.round(options.outHeight * scale);
        options.inSampleSize = Math.max(1, (int) (1 / scale));
        options.inJustDecodeBounds = false;
        Bitmap decoded = BitmapFactory.decodeFile(path, options);
        return decoded == null ? null : Bitmap.createScaledBitmap(decoded, scaledWidth, scaledHeight, true);
    }

    private void showFramed(Bitmap picture) {
        // Copies into a mutable ARGB_8888 bitmap because a Canvas needs a mutable target; the
        // frame is then stretched to the picture's full size, whatever its own aspect.
        framed = picture.copy(Bitmap.Config.ARGB_8888, true);
        frame.setBounds(0, 0, framed.getWidth(), framed.getHeight());
        frame.draw(new Canvas(framed));
        framedView.setImageBitmap(framed);
    }

    public void onEdge(View view) {
        showFramed(EdgeFilter.applyEdgeFilter(photo));
    }

    public void onSave(View view) {
        File albumDir = new File(Environment.getExternalStorageDirectory(), getString(R.string.app_name));
        albumDir.mkdirs();
        try {
            // createTempFile adds a random part after "frame_", so each save gets a new file and
            // none is overwritten.
            File file = File.createTempFile("frame_", ".png", albumDir);
            try (FileOutputStream out = new FileOutputStream(file)) {
                framed.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            showToast(getString(R.string.saved, file.getPath()));
        } catch (IOException e) {
            // Any write failure ends in a toast with the exception's message instead of a crash.
            showToast(e.getMessage());
        }
    }
}
