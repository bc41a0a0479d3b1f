/*
 * The host's part (Robolectric, legacy graphics, SDK 34+): on a device ImageDecoder reads an image
 * from a file descriptor (ImageView.setImageURI with a file:// or content:// Uri). Robolectric's
 * legacy ImageDecoder shadow reads only streams and leaves this native unimplemented (it answers
 * null, and ImageDecoder throws a NullPointerException), so the descriptor is read as a stream.
 * Registered in src/test/resources/robolectric.properties (shadows=...).
 */
package digi.coders.ludofansclub.host;

import android.graphics.ImageDecoder;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.GraphicsShadowPicker;
import org.robolectric.shadows.ShadowImageDecoder;
import org.robolectric.shadows.ShadowNativeImageDecoder;

@Implements(value = ImageDecoder.class, minSdk = 28, isInAndroidSdk = false, shadowPicker = FdImageDecoderShadow.Picker.class)
public class FdImageDecoderShadow extends ShadowImageDecoder {

    @Implementation(minSdk = 34)
    protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean preferAnimation,
                                          ImageDecoder.Source src) throws IOException {
        return nCreate(new FileInputStream(fd), new byte[16 * 1024], preferAnimation, src);
    }

    /** Native graphics (the start's picture) keeps Robolectric's own native shadow. */
    public static final class Picker extends GraphicsShadowPicker<Object> {
        public Picker() {
            super(FdImageDecoderShadow.class, ShadowNativeImageDecoder.class);
        }
    }
}
