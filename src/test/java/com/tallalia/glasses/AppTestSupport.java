package com.tallalia.glasses;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoProvider;
import com.tallalia.glasses.activities.PhotoEditActivity;
import com.tallalia.glasses.utilities.SessionManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as the manifest joins it: Robolectric creates GlassesApplication, and each test gets
 * the manifest's Picasso provider, created as Android would. The app's process-wide singletons are
 * reset after each test, as a new process would have them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {

    @Before
    public void createPicassoProvider() {
        Robolectric.setupContentProvider(PicassoProvider.class, "com.tallalia.glasses.com.squareup.picasso");
    }

    @After
    public void endProcess() throws Exception {
        SessionManager.destroy();
        Field singleton = Picasso.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, null);
    }

    /** Runs the main looper on its clock until the condition holds, for at most 20 s. */
    protected static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 400; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("condition not reached");
    }

    protected static File writePng(File file, int width, int height, int color) throws Exception {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Opens the edit screen on a photo as the crop result does, and waits for Picasso's load. */
    protected static ActivityController<PhotoEditActivity> openEditor(int photoColor) throws Exception {
        File photo = writePng(new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png"), 300, 200, photoColor);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoEditActivity.class).setData(Uri.fromFile(photo));
        ActivityController<PhotoEditActivity> controller = Robolectric.buildActivity(PhotoEditActivity.class, intent).setup();
        waitForPhoto(controller.get());
        return controller;
    }

    protected static void waitForPhoto(Activity activity) {
        ImageView photoView = activity.findViewById(R.id.ivOriginalPhoto);
        waitFor(() -> photoView.getDrawable() != null);
    }

    protected static Bitmap shownBitmap(View root, int imageViewId) {
        return ((BitmapDrawable) ((ImageView) root.findViewById(imageViewId)).getDrawable()).getBitmap();
    }

    /** Finds the shown view whose words are the given text, as a user reads them on the screen. */
    protected static View findText(View root, String text) {
        View found = search(root, text);
        assertNotNull("no view says " + text, found);
        return found;
    }

    protected static void clickText(View root, String text) {
        findText(root, text).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private static View search(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = search(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
