/*
 * On creation, asks the system for any image and decodes the chosen content into the static
 * SharedBitmapHolder.bitmap. It starts Erase_Lasso_Activity only when decoding produced a bitmap.
 * The launcher finishes after every result, so it never stays under the eraser screen.
 */
package pelrodor.autocutpaste.photoeditor.removeobject.autoremover.Activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;
import java.io.InputStream;

import unnamed.SharedBitmapHolder;

/* The launcher: asks for a picture and opens the eraser screen with it */
public class Main_Activity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Request code 1 is never checked in onActivityResult, so any result that reaches this
        // activity is treated as the pick.
        startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            try (InputStream in = getContentResolver().openInputStream(data.getData())) {
                SharedBitmapHolder.bitmap = BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                // A read failure also clears a bitmap left over from an earlier pick, so the check
                // below cannot open the eraser with a stale picture.
                SharedBitmapHolder.bitmap = null;
            }
            if (SharedBitmapHolder.bitmap != null) {
                startActivity(new Intent(this, Erase_Lasso_Activity.class));
            }
        }
        finish();
    }
}
