/*
 * Robolectric tests with native graphics for the frame grid, the frame editor, the saved
 * collection and the edge filter. makePhoto writes a solid-colour PNG whose colour the editor test
 * looks for in rendered pixels. The editor test saves twice and then opens the collection, so the
 * collection screen and sharing are checked against files the editor really wrote.
 */
package com.pelmebex.photoframe;

import static com.pelmebex.photoframe.HomeTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.pelmebex.eidphotoframes.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Native graphics mode makes bitmaps hold real pixels, so getPixel returns drawn colours.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoTest {
    private static final int PHOTO_COLOUR = Color.rgb(200, 120, 40);

    /**
     * A 120x80 photo of one colour, saved as PNG in the cache folder; returns its path.
     */
    private static String makePhoto() throws Exception {
        Bitmap photo = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
        photo.eraseColor(PHOTO_COLOUR);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    private static Intent open(Class<? extends Activity> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    @Test
    public void frameGridOpensEditorWithPhotoAndFramePosition() {
        GalleryActivity grid = Robolectric.buildActivity(GalleryActivity.class,
                open(GalleryActivity.class).putExtra("imgpath", "/photo.jpg")).setup().get();
        RecyclerView frames = grid.findViewById(R.id.recycler);
        // Idling lets the list lay out, since findViewHolderForAdapterPosition only finds bound
        // rows.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, ((GridLayoutManager) frames.getLayoutManager()).getSpanCount());
        // Two columns and four frames, one per entry of the frames array.
        assertEquals(4, frames.getAdapter().getItemCount());

        frames.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent editor = shadowOf(grid).getNextStartedActivity();
        assertEquals(WeddingFrameActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals("/photo.jpg", editor.getStringExtra("imgpath"));
        // The editor gets the photo path unchanged and the tapped adapter position as its frame
        // index.
        assertEquals(1, editor.getIntExtra("imgframe", -1));
    }

    @Test
    public void editorFramesPhotoAndSavesIntoCollectionWhichShares() throws Exception {
        WeddingFrameActivity editor = Robolectric.buildActivity(WeddingFrameActivity.class,
                open(WeddingFrameActivity.class).putExtra("imgpath", makePhoto()).putExtra("imgframe", 1)).setup().get();
        ImageView framedView = editor.findViewById(R.id.framed);
        Bitmap framed = ((BitmapDrawable) framedView.getDrawable()).getBitmap();
        int middle = framed.getPixel(framed.getWidth() / 2, framed.getHeight() / 2);
        // The frame leaves the centre uncovered, so it keeps the photo's colour after scaling to
        // screen size.
        assertEquals(PHOTO_COLOUR, middle);
        // One pixel in from the left edge must carry the frame's colour, showing the frame was
        // stretched over the whole picture.
        assertEquals(Color.rgb(46, 139, 87), framed.getPixel(1, framed.getHeight() / 2));

        click(editor, "Edge effect");
        framed = ((BitmapDrawable) framedView.getDrawable()).getBitmap();
        // The uniform photo is one flat area, which the edge filter turns mid grey.
        assertEquals(Color.rgb(127, 127, 127), framed.getPixel(framed.getWidth() / 2, framed.getHeight() / 2));
        click(editor, "Save");
        // Two saves must make two files, since each save picks a new name.
        click(editor, "Save");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Saved to "));

        LoadImage collection = Robolectric.setupActivity(LoadImage.class);
        RecyclerView strip = collection.findViewById(R.id.mygallery);
        shadowOf(Looper.getMainLooper()).idle();
        // One thumbnail for each saved file.
        assertEquals(2, strip.getAdapter().getItemCount());
        strip.findViewHolderForAdapterPosition(1).itemView.performClick();
        collection.findViewById(R.id.sharesaveimg).performClick();
        Intent chooser = shadowOf(collection).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        // The strip lists the folder in reverse, so its second thumbnail is the folder's first file.
        File album = new File(Environment.getExternalStorageDirectory(), "Eid Photo Frames");
        assertEquals(Uri.fromFile(album.listFiles()[0]), shared);
    }

    @Test
    public void emptyCollectionSaysSoAndCloses() throws Exception {
        LoadImage collection = Robolectric.setupActivity(LoadImage.class);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Your collection is empty!"));
        assertTrue(collection.isFinishing());

        // A folder that can't be listed, here a file in its place, counts as empty too.
        File album = new File(Environment.getExternalStorageDirectory(), "Eid Photo Frames");
        // delete returns true only for an existing empty folder; a plain file then takes its name.
        assertTrue(album.delete() && album.createNewFile());
        assertTrue(Robolectric.setupActivity(LoadImage.class).isFinishing());
    }

    @Test
    public void edgeFilterGreysFlatAreasMarksEdgesAndLeavesBorder() {
        Bitmap halves = Bitmap.createBitmap(6, 3, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 6; x++) {
            for (int y = 0; y < 3; y++) {
                // The left three columns are black and the right three white, so the only edge
                // lies between columns 2 and 3.
                halves.setPixel(x, y, x < 3 ? Color.BLACK : Color.WHITE);
            }
        }
        Bitmap edges = EdgeFilter.applyEdgeFilter(halves);
        int[] row = new int[6];
        for (int x = 0; x < 6; x++) {
            row[x] = Color.red(edges.getPixel(x, 1));
        }
        // Flat columns 1 and 4 become 127, the dark side of the edge becomes 0 and the light side
        // 255, and border columns 0 and 5 stay 0.
        assertEquals("[0, 127, 0, 255, 127, 0]", java.util.Arrays.toString(row));
        // Border pixels are left unset, so even their alpha is 0.
        assertEquals(0, Color.alpha(edges.getPixel(0, 1)));
    }
}
