/*
 * Drives MainActivity's gallery-pick and crop flow under Robolectric, acting as the permission
 * dialog, the picker and the crop screen by handing results back through ShadowActivity. The first
 * test covers the permission request and a cancelled pick. The second sends a 40x30 red PNG
 * through CropImageActivity to PhotoEditActivity. The third feeds a file that was never written
 * through the crop screen and expects nothing further to start. Each result is delivered with the
 * same Intent the activity started, which is what receiveResult matches on.
 */
package com.tallalia.glasses;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;

import com.tallalia.glasses.activities.MainActivity;
import com.tallalia.glasses.activities.PhotoEditActivity;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class PickAndCropTest extends AppTestSupport {

    /**
     * The Start button is expected to ask for exactly this permission, and the tests grant it on
     * the application shadow.
     */
    private static final String READ_IMAGES = Manifest.permission.READ_MEDIA_IMAGES;

    @Test
    public void startAsksForThePermissionThenPicksAndACancelledPickToasts() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        clickText(activity.getWindow().getDecorView(), "Start");

        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        assertArrayEquals(new String[]{READ_IMAGES}, request.requestedPermissions);
        // Before the grant, the next plainly started activity must not be a pick intent, so the
        // picker waits for the permission answer.
        assertNotEquals(Intent.ACTION_PICK, shadow.getNextStartedActivity().getAction());

        // Robolectric shows no permission dialog, so the grant is set on the shadow first and the
        // callback is then called by hand with PERMISSION_GRANTED.
        shadowOf(activity.getApplication()).grantPermissions(READ_IMAGES);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        // The picker is started for a result, so it comes from the for-result queue.
        Intent picker = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        assertEquals("image/*", picker.getType());

        // A cancelled pick with null data must end in this toast rather than a crash.
        shadow.receiveResult(picker, Activity.RESULT_CANCELED, null);
        assertEquals("Failed to load image from gallery.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pickedPhotoGoesThroughTheCropScreenToTheEditScreen() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        // Granted before Start is clicked, so the picker opens at once with no permission round
        // trip.
        shadowOf(activity.getApplication()).grantPermissions(READ_IMAGES);
        clickText(activity.getWindow().getDecorView(), "Start");
        Intent picker = shadow.getNextStartedActivityForResult().intent;

        File picked = writePng(new File(activity.getCacheDir(), "picked.png"), 40, 30, Color.RED);
        shadow.receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // The picked file Uri must lead straight to the crop screen.
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());

        // Robolectric doesn't run started activities, so the crop screen is built from the same
        // intent to receive its source Uri and title extras.
        Activity cropScreen = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        // The title arrives through setActivityTitle, and CropImageActivity sets it only when it
        // is non-null.
        assertEquals("Crop Photo", cropScreen.getTitle().toString());
        clickText(cropScreen.getWindow().getDecorView(), "Crop (whole image)");
        // The crop button writes the whole image and finishes with RESULT_OK, and its result code
        // and intent are passed to MainActivity by hand.
        shadow.receiveResult(crop, shadowOf(cropScreen).getResultCode(), shadowOf(cropScreen).getResultIntent());

        Intent edit = shadow.getNextStartedActivity();
        assertEquals(PhotoEditActivity.class.getName(), edit.getComponent().getClassName());
        // The whole image is kept, so the size stays 40x30, but JPEG at quality 95 can shift
        // channel values, hence the tolerance of 8 on red at the centre pixel (20,15).
        Bitmap cropped = BitmapFactory.decodeFile(edit.getData().getPath());
        assertEquals(40, cropped.getWidth());
        assertEquals(30, cropped.getHeight());
        assertEquals(255, Color.red(cropped.getPixel(20, 15)), 8);
    }

    @Test
    public void anUnreadableImageComesBackAsACropErrorAndTheUserStays() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        CropImage.activity(Uri.fromFile(new File(activity.getCacheDir(), "missing.png"))).start(activity);
        // The loop that follows empties the plainly started queue, so the final assertNull sees
        // only what the crop result starts.
        Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;

        while (shadowOf(activity).getNextStartedActivity() != null) ;
        Activity cropScreen = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        // loadImage couldn't open the missing file, so crop() writes nothing and returns RESULT_OK
        // with the error set and a null Uri.
        clickText(cropScreen.getWindow().getDecorView(), "Crop (whole image)");
        shadowOf(activity).receiveResult(crop, shadowOf(cropScreen).getResultCode(), shadowOf(cropScreen).getResultIntent());
        // MainActivity must read the error and start nothing, leaving the user on the main screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
