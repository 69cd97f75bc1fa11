/*
 * Home screen that starts the three flows: camera capture, picking a gallery image, and opening
 * the saved collection. Each button stores its flow in pendingAction and asks for a permission
 * through the inherited requestPermission; onPermissionGranted then starts the flow, chaining a
 * second storage request for the camera. Results come back in onActivityResult, where the picked
 * or captured image's file path is sent as imgpath to GalleryActivity.
 */
package com.pelmebex.photoframe;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;

import com.pelmebex.eidphotoframes.R;
import com.zallevan.crosspromotion.BannerBaseActivity;

import java.io.File;

public class MainActivity extends BannerBaseActivity {

    /**
     * Request codes that tell the two results apart in onActivityResult.
     */
    private static int REQUEST_PICK = 1, REQUEST_CAMERA = 0;
    /**
     * 0 none, 1 camera, 2 gallery, 3 collection; read only in onPermissionGranted.
     */
    private int pendingAction = 0;

    private void pickImage() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, REQUEST_PICK);
    }

    private void openCollection() {
        Intent intent = new Intent(this, LoadImage.class);
        startActivity(intent);
    }

    private void takePhoto() {
        // The authority string must match the one the app's FileProvider declares, or
        // getUriForFile throws IllegalArgumentException.
        Uri imageUri = FileProvider.getUriForFile(this, "com.pelmebex.eidphotoframes.file.provider", getTempImageFile());
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

        startActivityForResult(intent, REQUEST_CAMERA);
    }

    /**
     * Returns the same image.tmp path in the app-named folder under Pictures on every call, so
     * takePhoto and onActivityResult agree on where the capture lands; each capture overwrites it.
     * A failed mkdirs is only logged and the path is returned anyway.
     */
    private File getTempImageFile() {
        File pictures = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES);

        File albumDir = new File(pictures, getResources().getString(R.string.app_name));
        if (!albumDir.exists() && !albumDir.mkdirs()) {
            Log.e("ActivityHome", "Album directory not created");
        }

        return new File(albumDir, "image.tmp");
    }

    @Override
    protected boolean isInterstitialAdNeedOnThisActivity() {
        return false;
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        if (requestCode == REQUEST_PICK && resultCode == RESULT_OK && data != null) {
            Uri pickedImage = data.getData();
            String[] filePath = {MediaStore.Images.Media.DATA};
            // Resolves the content URI to a filesystem path through the DATA column; if the
            // provider lacks that column or returns no row, imagePath stays null and nothing is
            // started.
            Cursor cursor = getContentResolver().query(pickedImage, filePath, null, null, null);
            String imagePath = null;
            if (cursor != null) {
                try {
                    int column = cursor.getColumnIndex(filePath[0]);
                    if (cursor.moveToFirst() && column >= 0) {
                        imagePath = cursor.getString(column);
                    }
                } finally {
                    cursor.close();
                }
            }

            if (imagePath != null) {
                startActivity(new Intent(this, GalleryActivity.class).putExtra("imgpath", imagePath));
            }
        }


        // This branch runs for a completed capture only. The path comes from getTempImageFile, not
        // from data, because an EXTRA_OUTPUT capture lands in that file.
        if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK) {

            File file = getTempImageFile();
            Intent intent = new Intent(MainActivity.this, GalleryActivity.class);
            // NO_HISTORY keeps GalleryActivity out of the back stack once the user leaves it; the
            // gallery-pick branch above does not set it.
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            System.out.println("DIRECT PATH " + file.getAbsolutePath());
            intent.putExtra("imgpath", file.getAbsolutePath());
            startActivity(intent);

        }

    }

    public void onCamera(View view) {
        pendingAction = 1;
        // Every request uses code 100; flows are told apart by pendingAction and the permission
        // name instead.
        requestPermission(100, Manifest.permission.CAMERA);
    }

    public void onCollection(View view) {
        pendingAction = 3;
        requestPermission(100, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);


        initBanner();
        setShowCrossAds(true);
        startLoader("http://promo.example/getapps", "main");


    }

    public void onGallery(View view) {
        pendingAction = 2;
        requestPermission(100, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    protected void onPause() {
        super.onPause();
    }

    public void onPermissionDenied(int code, String permission) {
        // On denial, the same permission is requested again with the same code, unless the user
        // chose not to be asked again: the system would refuse each request at once, in a loop.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            requestPermission(code, permission);
        }
    }

    /**
     * Camera flow: a CAMERA grant triggers a storage request, and the storage grant then calls
     * takePhoto. Any other storage grant picks an image when pendingAction is 2 and opens the
     * collection otherwise, including 0 and 3. A CAMERA grant outside the camera flow does
     * nothing.
     */
    public void onPermissionGranted(int code, String permission) {
        if (pendingAction == 1) {
            if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                takePhoto();
            } else {
                requestPermission(100, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        } else if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            if (pendingAction == 2) {
                pickImage();
            } else {
                openCollection();
            }
        }

    }

    protected void onRestoreInstanceState(Bundle savedInstanceState) {

        super.onRestoreInstanceState(savedInstanceState);

    }

    @Override
    protected void onResume() {
        super.onResume();


    }

    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }
}
