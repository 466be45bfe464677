/*
 * Displays the bitmap held in Erase_Lasso_Activity.outputBitmap over the pattern drawable, so
 * cleared pixels show the pattern. It reads that static field when created, so the eraser screen
 * must set the field before starting this activity.
 */
package pelrodor.autocutpaste.photoeditor.removeobject.autoremover.Activity;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import pelrodor.autocutpaste.photoeditor.removeobject.autoremover.R;

/* Shows the full-size cut-out built by the eraser screen */
public class Image_Editing extends AppCompatActivity {
    public ImageView imageView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageView = new ImageView(this);
        imageView.setBackgroundResource(R.drawable.pattern);
        imageView.setImageBitmap(Erase_Lasso_Activity.outputBitmap);
        setContentView(imageView);
    }
}
