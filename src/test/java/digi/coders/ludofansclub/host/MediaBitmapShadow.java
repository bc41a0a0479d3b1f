/*
 * The host's part: on a device MediaStore.Images.Media.getBitmap reads the image behind the Uri and
 * throws an IOException when it can't (a file that isn't there). Robolectric's own shadow answers a
 * made-up bitmap for any Uri, so this one reads the content as a device does.
 * Registered in src/test/resources/robolectric.properties (shadows=...).
 */
package digi.coders.ludofansclub.host;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.IOException;
import java.io.InputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(MediaStore.Images.Media.class)
public class MediaBitmapShadow {

    @Implementation
    protected static Bitmap getBitmap(ContentResolver cr, Uri url) throws IOException {
        try (InputStream in = cr.openInputStream(url)) {
            return BitmapFactory.decodeStream(in);
        }
    }
}
