/*
 * Robolectric tests of the home flow: policy acceptance, the banner and exit dialog with promoted
 * apps, the gallery and camera pickers with their permission requests, the collection shortcut and
 * interstitial counting. Each test drives activities through Robolectric's shadows, answers
 * permission requests itself with answer, and reads which activity was started next. The promotion
 * server property points at a port with nothing listening before each test and is cleared after,
 * so only the test that starts its own server gets any promoted apps.
 */
package com.pelmebex.photoframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.NativeExpressAdView;
import com.pelmebex.eidphotoframes.R;
import com.sun.net.httpserver.HttpServer;
import com.zallevan.crosspromotion.BannerBaseActivity;
import com.zallevan.crosspromotion.CrossAdView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.util.ArrayList;

import promo.PromoServer;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    @Before
    public void noPromotionServer() {
        // Nothing listens there, so the loader fails at once.
        System.setProperty(BannerBaseActivity.SERVER_PROPERTY, "http://127.0.0.1:9/getapps");
    }

    @After
    public void clearServer() {
        System.clearProperty(BannerBaseActivity.SERVER_PROPERTY);
    }

    /**
     * Clicks the first view in the activity's window whose text contains text; throws
     * IndexOutOfBoundsException when none matches.
     */
    static void click(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    /**
     * Class name of the next activity that activity started; throws if none was started.
     */
    static String startedClass(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Answers the latest permission request. A grant is also recorded on the application first, so
     * later checkSelfPermission calls see it, while a denial only delivers the result.
     */
    private static void answer(Activity activity, int result) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (result == PackageManager.PERMISSION_GRANTED) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        }
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{result});
    }

    @Test
    public void policyIsShownUntilAcceptedThenHomeOpens() {
        // Robolectric gives each test fresh preferences, so the policy is shown until Accept is
        // pressed.
        PolicyActivity first = Robolectric.setupActivity(PolicyActivity.class);
        assertFalse(first.isFinishing());
        first.findViewById(R.id.btnAccept).performClick();
        assertEquals(MainActivity.class.getName(), startedClass(first));
        assertTrue(first.isFinishing());

        // The acceptance saved above lets the second instance go straight to the home screen and
        // finish.
        PolicyActivity later = Robolectric.setupActivity(PolicyActivity.class);
        assertEquals(MainActivity.class.getName(), startedClass(later));
        assertTrue(later.isFinishing());
    }

    @Test
    public void homeShowsBannerAndBackShowsLoadedAppsWithExit() throws Exception {
        // Port 0 lets the system choose a free port, which is read back from the server's address.
        HttpServer server = PromoServer.start(0, PromoServer.APPS);
        System.setProperty(BannerBaseActivity.SERVER_PROPERTY,
                "http://127.0.0.1:" + server.getAddress().getPort() + "/getapps");
        try {
            MainActivity main = Robolectric.setupActivity(MainActivity.class);
            NativeExpressAdView banner = (NativeExpressAdView) ((ViewGroup) main.findViewById(R.id.banner)).getChildAt(0);
            assertTrue(banner.isLoading());
            // The loader fetches on its own thread, so this polls the stored list every 50 ms for
            // up to 100 tries, about five seconds.
            for (int tries = 0; tries < 100 && !new CrossAdView(main).hasCrossAds(); tries++) {
                Thread.sleep(50);
            }

            main.onBackPressed();
            // Idling the main looper runs the posted work that shows the exit dialog.
            shadowOf(Looper.getMainLooper()).idle();
            Dialog exitDialog = ShadowDialog.getLatestDialog();
            ArrayList<View> entries = new ArrayList<>();
            exitDialog.getWindow().getDecorView().findViewsWithText(entries, "Ramadan Calendar", View.FIND_VIEWS_WITH_TEXT);
            // Tapping the promoted entry must start a view intent for its store link.
            entries.get(0).performClick();
            Intent store = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            assertTrue(store.getDataString().endsWith("com.example.ramadancalendar"));

            assertFalse(main.isFinishing());
            exitDialog.findViewById(R.id.btnExit).performClick();
            assertTrue(main.isFinishing());
        } finally {
            // Stopped in finally, so a failed assertion doesn't leave the port bound for later
            // tests.
            server.stop(0);
        }
    }

    @Test
    public void backWithoutPromotedAppsClosesAtOnce() {
        // With the server property on a port with nothing listening, no apps are stored, so Back
        // must finish the activity without a dialog.
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
    }

    @Test
    public void galleryPicksPhotoAndOpensFrameGridWithItsPath() throws Exception {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        click(main, "Gallery");
        // The storage request is granted before the picker is expected.
        answer(main, PackageManager.PERMISSION_GRANTED);
        Intent picker = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, picker.getAction());

        ContentValues photo = new ContentValues();
        photo.put(MediaStore.Images.Media.DISPLAY_NAME, "eid.jpg");
        // Inserts a four-byte image into the shadow media store, so the picked uri has readable
        // content.
        Uri picked = main.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photo);
        try (OutputStream out = main.getContentResolver().openOutputStream(picked)) {
            out.write(new byte[]{1, 2, 3, 4});
        }
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(picked));
        Intent grid = shadowOf(main).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), grid.getComponent().getClassName());
        // The path's file length matches the four bytes written, so the content was copied out of
        // the provider.
        assertEquals(4, new File(grid.getStringExtra("imgpath")).length());

        // A uri that no provider answers opens nothing.
        shadowOf(main).clearNextStartedActivities();
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://nothing.here/1")));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void cameraAsksBothPermissionsAndCapturesIntoProviderFile() throws Exception {
        // Points the public pictures directory at the shadow external storage, so the capture file
        // can be created there.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        click(main, "Camera");
        assertEquals(Manifest.permission.CAMERA, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        answer(main, PackageManager.PERMISSION_GRANTED);
        // Two answers are needed: the camera request first, then the second permission the flow
        // asks for.
        answer(main, PackageManager.PERMISSION_GRANTED);
        Intent capture = shadowOf(main).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.pelmebex.eidphotoframes.file.provider", output.getAuthority());
        shadowOf(main).clearNextStartedActivities();
        // A cancelled capture starts nothing.
        shadowOf(main).receiveResult(capture, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(main).getNextStartedActivity());
        // Writes three bytes through the provider uri, as a camera app would.
        try (OutputStream camera = main.getContentResolver().openOutputStream(output)) {
            camera.write(new byte[]{1, 2, 3});
        }

        shadowOf(main).receiveResult(capture, Activity.RESULT_OK, null);
        File photo = new File(shadowOf(main).getNextStartedActivity().getStringExtra("imgpath"));
        assertEquals(3, photo.length());
    }

    @Test
    public void collectionOpensStraightAwayOnceStorageIsGranted() {
        // Granted beforehand, so requestPermission goes straight to onPermissionGranted and makes
        // no request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        click(main, "Collection");
        assertEquals(LoadImage.class.getName(), startedClass(main));
    }

    @Test
    public void deniedPermissionIsAskedAgainUnlessNeverToBeAsked() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        click(main, "Gallery");
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        // With a rationale allowed, a denial must make the app ask again, which shows up as a new
        // last request.
        shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        answer(main, PackageManager.PERMISSION_DENIED);
        assertNotSame(asked, shadowOf(main).getLastRequestedPermission());
        assertEquals(STORAGE, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);

        // After "don't ask again" the system refuses at once, so it is not asked again.
        asked = shadowOf(main).getLastRequestedPermission();
        shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, false);
        answer(main, PackageManager.PERMISSION_DENIED);
        // The same request object means no new request was made.
        assertSame(asked, shadowOf(main).getLastRequestedPermission());
    }

    @Test
    public void interstitialOnEveryThirdFrameGridAndNoneOnHome() {
        Intent grid = new Intent(RuntimeEnvironment.getApplication(), GalleryActivity.class).putExtra("imgpath", "x.jpg");
        // The same intent is opened three times, and the interstitial must appear only on the
        // third opening, not on the first two.
        Robolectric.buildActivity(GalleryActivity.class, grid).setup();
        Robolectric.buildActivity(GalleryActivity.class, grid).setup();
        assertNull(ShadowDialog.getLatestDialog());
        Robolectric.buildActivity(GalleryActivity.class, grid).setup();
        Dialog interstitial = ShadowDialog.getLatestDialog();
        assertTrue(interstitial.isShowing());
        // The dialog's content is the ad view itself, placed directly under android.R.id.content.
        assertTrue(((ViewGroup) interstitial.findViewById(android.R.id.content)).getChildAt(0) instanceof NativeExpressAdView);

        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        interstitial.dismiss();
        // Count 1 would show the dialog on every call, so the old, dismissed dialog staying latest
        // shows the home screen holds no interstitial.
        main.showInterstitial("home", 1);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
