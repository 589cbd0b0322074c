/*
 * Decodes a picture file into a Bitmap, with the caller choosing the downsampling and whether the
 * Bitmap is mutable. It also writes a Bitmap into the shared image collection through the
 * MediaStore content resolver. Neither method throws: decode answers null on failure and saveImage
 * answers false.
 */
package app.image;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.OutputStream;

/**
 * Decodes picture files and saves pictures to the gallery.
 */
public class BitmapLoader {

    /**
     * Null when the file is missing or cannot be decoded.
     */
    public static Bitmap decode(String path, int inSampleSize, boolean mutable) {
        // inSampleSize 4 keeps every fourth pixel in each direction, so a 2000×1000 file comes
        // back about 500×250; BitmapFactory treats values below 1 as 1.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = inSampleSize;
        options.inMutable = mutable;
        try {
            return BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Inserts the picture into the gallery as a PNG named name; false when that fails.
     */
    public static boolean saveImage(Activity activity, String name, Bitmap bitmap) {
        ContentResolver resolver = activity.getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name + ".png");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        // insert creates the gallery row first, and the PNG bytes are then written to that row's
        // uri.
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            return false;
        }
        try (OutputStream out = resolver.openOutputStream(uri)) {
            // out is null-checked because openOutputStream may answer null, and compress answers
            // false when it cannot write; PNG is lossless, so the quality of 100 has no effect.
            return out != null && bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            e.printStackTrace();
            // On an exception the row inserted above is removed, so the gallery keeps no empty
            // entry.
            resolver.delete(uri, null, null);
            return false;
        }
    }
}
