// Stand-in for the platform apps' EXIF reader (com.android.mms.exif.ExifInterface, which no registry serves): the
// members the check-capture library calls, handed on to the framework's android.media.ExifInterface.
package com.android.mms.exif;

import java.io.ByteArrayInputStream;
import java.io.IOException;

public class ExifInterface {
    /** the tag id of the orientation (0x0112) */
    public static final int TAG_ORIENTATION = 0x0112;

    private android.media.ExifInterface exif;

    public void readExif(byte[] jpeg) throws IOException {
        exif = new android.media.ExifInterface(new ByteArrayInputStream(jpeg));
    }

    /** the tag's value, or null when the picture has none */
    public Integer getTagIntValue(int tagId) {
        if (exif == null || tagId != TAG_ORIENTATION) {
            return null;
        }
        int value = exif.getAttributeInt(android.media.ExifInterface.TAG_ORIENTATION, -1);
        return value == -1 ? null : value;
    }
}
