/*
 * A static field carries the decoded picture between activities, outside any Intent.
 */
package unnamed;

import android.graphics.Bitmap;

/* Hands the picked picture from the launcher to the eraser screen */
public class SharedBitmapHolder {
    public static Bitmap bitmap;
}
