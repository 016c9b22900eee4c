// Stand-in for SandriosCamera's capture screen (renamed RenvotroCamera here): that library is not
// served here. It asks the device's camera app for a picture (MediaStore.ACTION_IMAGE_CAPTURE, or a
// chooser that also offers existing pictures when the picker is on), writes it to a JPEG file in the
// app's cache, optionally cut to its centre square, and sends it on RenvotroBus. It must be declared
// in the app's manifest.
package com.renvotro.renvotroCamera.internal.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.renvotro.renvotroCamera.internal.manager.CameraOutputModel;
import com.renvotro.renvotroCamera.internal.utils.RenvotroBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CameraActivity extends Activity {

    public static final String EXTRA_SHOW_PICKER = "renvotro_show_picker";
    public static final String EXTRA_MEDIA_ACTION = "renvotro_media_action";
    public static final String EXTRA_CROPPING = "renvotro_cropping";

    private static final int REQUEST_CAPTURE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) return;
        Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Intent request = capture;
        if (getIntent().getBooleanExtra(EXTRA_SHOW_PICKER, false)) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
            request = Intent.createChooser(pick, null)
                    .putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{capture});
        }
        try {
            startActivityForResult(request, REQUEST_CAPTURE);
        } catch (ActivityNotFoundException e) {
            finishWith(null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAPTURE) return;
        Bitmap picture = null;
        if (resultCode == RESULT_OK && data != null) {
            picture = readPicture(data);
        }
        if (picture != null && getIntent().getBooleanExtra(EXTRA_CROPPING, false)) {
            int size = Math.min(picture.getWidth(), picture.getHeight());
            picture = Bitmap.createBitmap(picture, (picture.getWidth() - size) / 2,
                    (picture.getHeight() - size) / 2, size, size);
        }
        finishWith(picture != null ? writePicture(picture) : null);
    }

    private Bitmap readPicture(Intent data) {
        Bundle extras = data.getExtras();
        Object thumbnail = extras != null ? extras.get("data") : null;
        if (thumbnail instanceof Bitmap) {
            return (Bitmap) thumbnail;
        }
        Uri uri = data.getData();
        if (uri == null) return null;
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            return in != null ? BitmapFactory.decodeStream(in) : null;
        } catch (IOException | SecurityException e) {
            return null;
        }
    }

    private File writePicture(Bitmap picture) {
        File file = new File(getCacheDir(), "renvotro_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file;
        } catch (IOException e) {
            return null;
        }
    }

    /** Sends the picture (when there is one) and closes the bus, so the next capture gets a new one. */
    private void finishWith(File file) {
        if (file != null) {
            RenvotroBus.getBus().send(new CameraOutputModel(file.getAbsolutePath()));
        }
        RenvotroBus.complete();
        finish();
    }
}
