/*
 * Robolectric tests of the edit screen: the three category buttons, a crop round trip and saving.
 * The crop test drives the cropper library's real CropImageActivity and delivers its result back
 * with receiveResult, as Android would. Saving is checked through the started preview intent and
 * the JPEG file it names.
 */
package com.tallalia.glasses;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tallalia.glasses.activities.PhotoEditActivity;
import com.tallalia.glasses.activities.PhotoPreviewActivity;
import com.tallalia.glasses.models.StickerCollection;
import com.tallalia.glasses.models.StickerCollectionCategory;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PhotoEditTest extends AppTestSupport {

    @Test
    public void eachCategoryButtonFillsTheToolbarWithItsPacksAndIsTinted() throws Exception {
        PhotoEditActivity activity = openEditor(Color.GRAY).get();
        RecyclerView toolbar = activity.findViewById(R.id.rvToolbarItems);
        View root = activity.getWindow().getDecorView();
        // The first button is found by id and the others by their shown labels, in category order
        // 0 to 2.
        Button[] buttons = {activity.findViewById(R.id.btnGlasses), (Button) findText(root, "Face"), (Button) findText(root, "Extra")};
        int selected = activity.getColor(R.color.colorToolbarIconSelected);

        for (int category = 0; category < 3; category++) {
            buttons[category].performClick();
            shadowOf(getMainLooper()).idle();
            // The expected packs for each index come from StickerCollectionCategory, so button
            // order must match category index.
            List<StickerCollection> packs = StickerCollectionCategory.getStickerList(category);
            assertEquals(packs.size(), toolbar.getAdapter().getItemCount());
            TextView firstTitle = toolbar.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvTitle);
            assertEquals(packs.get(0).title, firstTitle.getText().toString());
            assertEquals(selected, buttons[category].getBackgroundTintList().getDefaultColor());
        }
        // Once a later category is chosen, the first button returns to the plain tint.
        assertEquals(activity.getColor(R.color.colorToolbarIcon), buttons[0].getBackgroundTintList().getDefaultColor());
    }

    @Test
    public void cropButtonReloadsTheScreenWithTheCroppedImageAsUnsaved() throws Exception {
        ActivityController<PhotoEditActivity> controller = openEditor(Color.GRAY);
        PhotoEditActivity before = controller.get();
        clickText(before.getWindow().getDecorView(), "Crop");
        Intent crop = shadowOf(before).getNextStartedActivityForResult().intent;
        assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());

        Activity cropScreen = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        // This label is the crop screen's action that crops the whole image and sets the activity
        // result.
        clickText(cropScreen.getWindow().getDecorView(), "Crop (whole image)");
        Intent result = shadowOf(cropScreen).getResultIntent();
        shadowOf(before).receiveResult(crop, Activity.RESULT_OK, result);
        shadowOf(getMainLooper()).idle();

        PhotoEditActivity after = controller.get();
        // The controller now holds a new instance, so the editor was recreated with the cropped
        // Uri and not updated in place.
        assertNotSame(before, after);
        assertEquals(CropImage.getActivityResult(result).getUri(), after.getIntent().getData());
        waitForPhoto(after);
        // Saving opens the preview straight away, so a cropped photo counts as an unsaved change.
        after.findViewById(R.id.btnSavePhoto).performClick();
        assertEquals(PhotoPreviewActivity.class.getName(), shadowOf(after).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void savesAnEditedPhotoAsJpegInPicturesAndOpensItsPreview() throws Exception {
        PhotoEditActivity activity = openEditor(Color.GRAY).get();
        View save = activity.findViewById(R.id.btnSavePhoto);
        save.performClick();
        // An untouched photo is not written; only a toast appears.
        assertEquals("Nothing to save.", ShadowToast.getTextOfLatestToast());

        // Preview 1 confirmed with OK gives the edit to save.
        FilterTest.applyFilter(activity, 1);
        clickText(activity.findViewById(R.id.frameFragment), "OK");
        save.performClick();

        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotoPreviewActivity.class.getName(), preview.getComponent().getClassName());
        File saved = new File(preview.getData().getPath());
        // The file goes to the public Pictures folder with a name such as BODY_STYLE_<millis>.jpg.
        assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), saved.getParentFile());
        assertTrue(saved.getName().matches("BODY_STYLE_.*\\.jpg"));
        Bitmap jpeg = BitmapFactory.decodeFile(saved.getPath());
        // Matching widths show the JPEG keeps the shown bitmap's full size.
        assertEquals(shownBitmap(activity.getWindow().getDecorView(), R.id.ivOriginalPhoto).getWidth(), jpeg.getWidth());

        save.performClick();
        // Saving again with no new edit opens the same file rather than writing another.
        assertEquals(preview.getData(), shadowOf(activity).getNextStartedActivity().getData());
    }
}
