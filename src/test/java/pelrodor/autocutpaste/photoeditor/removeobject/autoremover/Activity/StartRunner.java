/*
 * Runs the start sequence once and captures the result as a picture. It starts Main_Activity,
 * answers its recorded picker with the file named by the image property, and builds whichever
 * activity the launcher started next. It then draws that activity's whole window into
 * target/screen.png. Without -Dimage the property is null and new File(null) throws a
 * NullPointerException.
 */
package pelrodor.autocutpaste.photoeditor.removeobject.autoremover.Activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command: does the phone's part only. It starts the launcher, answers its
 * picker with the file given as -Dimage=..., and writes a PNG of the eraser screen that opens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRunner {
    @Test
    public void start() throws Exception {
        Main_Activity launcher = Robolectric.buildActivity(Main_Activity.class).setup().get();
        Intent pick = shadowOf(launcher).getNextStartedActivity();
        // Making the path absolute gives a full file URI wherever the run starts.
        Uri picture = Uri.fromFile(new File(System.getProperty("image")).getAbsoluteFile());
        shadowOf(launcher).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
        Intent next = shadowOf(launcher).getNextStartedActivity();
        // The activity class is read from the launcher's intent. If the picture could not be
        // decoded nothing was started, and next is null.
        Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        View root = screen.getWindow().getDecorView();
        // The decor view already has its size, because setup made the window visible.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        File file = new File("target/screen.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to " + file);
    }
}
