/*
 * Stand-in for the support library's android.support.media.ExifInterface, which is not available
 * here. Picasso (FileRequestHandler) calls only the String constructor and getAttributeInt, which
 * is inherited from the platform's android.media.ExifInterface.
 */
package android.support.media;

import java.io.IOException;

public class ExifInterface extends android.media.ExifInterface {

    public ExifInterface(String filename) throws IOException {
        super(filename);
    }
}
