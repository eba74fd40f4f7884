/*
 * Stand-in for the image cropper library's crop screen, which is not available here. It shows the
 * given image and a button that writes the whole image (this stand-in offers no crop window) as a
 * JPEG to a new file in the cache folder and returns that file's Uri with RESULT_OK. An image that
 * can't be read comes back with RESULT_OK and the error set. Views are built in code.
 */
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class CropImageActivity extends Activity {

    private Uri sourceUri;
    /**
     * The decoded image, or null when it could not be read (error is then set).
     */
    private Bitmap bitmap;
    private Exception error;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        sourceUri = intent.getParcelableExtra(CropImage.EXTRA_SOURCE_URI);
        CharSequence title = intent.getCharSequenceExtra(CropImage.EXTRA_TITLE);
        if (title != null) {
            setTitle(title);
        }

        loadImage();

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);

        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageBitmap(bitmap);
        layout.addView(imageView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));

        Button btnCrop = new Button(this);
        btnCrop.setText("Crop (whole image)");
        btnCrop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                crop();
            }
        });
        layout.addView(btnCrop, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        setContentView(layout);
    }

    private void loadImage() {
        try {
            InputStream inputStream = getContentResolver().openInputStream(sourceUri);
            try {
                bitmap = BitmapFactory.decodeStream(inputStream);
            } finally {
                inputStream.close();
            }
            if (bitmap == null) {
                error = new IOException("Failed to decode image: " + sourceUri);
            }
        } catch (Exception e) {
            bitmap = null;
            error = e;
        }
    }

    /**
     * Writes the whole image to a new cache file and returns its Uri, or returns the error.
     */
    private void crop() {
        Uri resultUri = null;
        if (error == null) {
            try {
                File file = File.createTempFile("cropped", ".jpg", getCacheDir());
                FileOutputStream outputStream = new FileOutputStream(file);
                try {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 95, outputStream);
                } finally {
                    outputStream.close();
                }
                resultUri = Uri.fromFile(file);
            } catch (IOException e) {
                error = e;
            }
        }

        Intent result = new Intent();
        result.putExtra(CropImage.EXTRA_RESULT_URI, resultUri);
        result.putExtra(CropImage.EXTRA_ERROR, error);
        setResult(RESULT_OK, result);
        finish();
    }
}
