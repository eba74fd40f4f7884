package com.tallalia.glasses.utilities;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * Shared helpers, reached as Utilities.Companion.x(...).
 */
public class Utilities {

    public static final Companion Companion = new Companion();

    public static final class Companion {

        /**
         * Request code of the read-images permission request.
         */
        private static final int REQUEST_READ_IMAGES = 1101;

        /**
         * Request code of the system image picker.
         */
        private static final int REQUEST_PICK_IMAGE = 1102;

        private Companion() {
        }

        /**
         * Asks for the read-images permission if it is missing; otherwise opens the image picker.
         */
        public void selectImageFromGallery(Activity activity) {
            String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                    ? Manifest.permission.READ_MEDIA_IMAGES
                    : Manifest.permission.READ_EXTERNAL_STORAGE;

            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, new String[]{permission}, REQUEST_READ_IMAGES);
            } else {
                Intent intent = new Intent(Intent.ACTION_PICK);
                // setType alone would clear the data, so both are set together.
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                activity.startActivityForResult(intent, REQUEST_PICK_IMAGE);
            }
        }

        /**
         * Opens the picker once the read-images permission has been granted.
         */
        public void onPermissionResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode == REQUEST_READ_IMAGES && grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                selectImageFromGallery(activity);
            }
        }

        /**
         * The picked image's Uri, or null for another request, a cancelled pick or no data.
         */
        public Uri onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
            if (requestCode == REQUEST_PICK_IMAGE && resultCode == Activity.RESULT_OK && data != null) {
                return data.getData();
            }
            return null;
        }

        public void showYesNoDialog(Context context, String message, DialogInterface.OnClickListener yes,
                                    DialogInterface.OnClickListener no, String yesText, String noText) {
            new AlertDialog.Builder(context)
                    .setMessage(message)
                    .setPositiveButton(yesText, yes)
                    .setNegativeButton(noText, no)
                    .show();
        }

        /**
         * Opens the store app on the package's page, or the store's web page when no app handles it.
         */
        public void showOnPlayStore(Activity activity, String packageName) {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
            } catch (ActivityNotFoundException e) {
                activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
            }
        }

        public void rateApp(Activity activity) {
            showOnPlayStore(activity, activity.getPackageName());
        }

        public void sharePhoto(Activity activity, Uri uri) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            activity.startActivity(Intent.createChooser(intent, "Share Photo"));
        }

        public Point getDisplaySize(Activity activity) {
            Point size = new Point();
            activity.getWindowManager().getDefaultDisplay().getSize(size);
            return size;
        }

        public LinearLayoutManager getHorizontalLinearLayoutManager(Context context) {
            return new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        }

        /**
         * Inflates the layout with the parent's layout params, without attaching it.
         */
        public View inflate(ViewGroup parent, int layout) {
            return LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        }

        /**
         * For example ("BODY_STYLE", "jpg") gives BODY_STYLE_1700000000000.jpg.
         */
        public String createFilePath(String prefix, String extension) {
            return prefix + "_" + System.currentTimeMillis() + "." + extension;
        }

        public void addToGallery(Context context, String path) {
            MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
        }
    }
}
