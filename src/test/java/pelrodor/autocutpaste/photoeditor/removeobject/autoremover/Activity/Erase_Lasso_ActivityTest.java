/*
 * Drives Erase_Lasso_Activity under Robolectric with native graphics. Each test starts it through
 * Main_Activity with a generated picture saved as a PNG. It then sends synthetic touches, clicks
 * and seek bar changes and checks the activity's displayBitmap pixels, history and views. Helpers
 * map bitmap pixels to view points through the drawing view's translation and zoom, so the
 * gestures hit the intended pixels at any scale. The default 640×480 picture is expected to show
 * as 320×240, so coordinates after start() are display pixels, half those of the picked picture.
 */
package pelrodor.autocutpaste.photoeditor.removeobject.autoremover.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import pelrodor.autocutpaste.photoeditor.removeobject.autoremover.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Erase_Lasso_ActivityTest {
    /**
     * LIGHT_BLUE differs from BLUE only by 40 in the blue channel. A per-channel threshold of 40
     * therefore joins them in isSimilarColor, while the fill at progress 10 keeps them apart.
     */
    static final int BLUE = Color.rgb(40, 90, 200);
    static final int RED = Color.rgb(200, 40, 40);
    static final int LIGHT_BLUE = Color.rgb(40, 90, 240);
    Erase_Lasso_Activity activity;

    /* A blue picture with a light blue band along its top and a red rectangle over its middle half */
    static Bitmap picture(int width, int height) {
        Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        picture.eraseColor(BLUE);
        for (int x = 0; x < width; x++) {
            // The band is height/8 rows: 60 rows of a 480-row picture, or 30 display rows after
            // halving, so display row 10 is LIGHT_BLUE.
            for (int y = 0; y < height / 8; y++) {
                picture.setPixel(x, y, LIGHT_BLUE);
            }
        }
        // Red spans x 160..479 and y 120..359 of a 640×480 picture, which is 80..239 by 60..179 in
        // the 320×240 display.
        for (int x = width / 4; x < width * 3 / 4; x++) {
            for (int y = height / 4; y < height * 3 / 4; y++) {
                picture.setPixel(x, y, RED);
            }
        }
        return picture;
    }

    /* Starts the launcher, answers its picker with the picture as a PNG file and opens the screen it starts */
    void start(Bitmap picture) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        try (OutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Main_Activity launcher = Robolectric.buildActivity(Main_Activity.class).setup().get();
        // The picker is the only activity the launcher starts on creation; the shadow records it
        // instead of running it.
        Intent pick = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // Delivering RESULT_OK with the file URI runs Main_Activity.onActivityResult, which
        // decodes the file and starts the eraser.
        shadowOf(launcher).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Erase_Lasso_Activity.class.getName(), next.getComponent().getClassName());
        // setup() takes the activity through creation to a visible, resumed state, so its views
        // have sizes for the coordinate helpers.
        activity = Robolectric.buildActivity(Erase_Lasso_Activity.class, next).setup().get();
    }

    void start() throws Exception {
        start(picture(640, 480));
    }

    void click(int id) {
        activity.findViewById(id).performClick();
    }

    void touch(int action, PointF point) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, point.x, point.y, 0);
        activity.drawingView.dispatchTouchEvent(event);
        event.recycle();
    }

    /* The view point over a bitmap pixel, lowered by the offset between finger and stroke */
    PointF finger(int x, int y, float lowered) {
        // Example: at zoom 0.5 with translation (0, 40), pixel (10, 20) maps to (5.25, 50.25)
        // before lowering. The +0.5 aims at the pixel's centre rather than its corner.
        PointF offset = activity.drawingView.getTransForm();
        float zoom = activity.drawingView.getCurrentZoom();
        return new PointF(offset.x + (x + 0.5F) * zoom, offset.y + (y + 0.5F) * zoom + lowered);
    }

    /* A finger put down and moved through the given bitmap pixels (x, y pairs), offsetY below them */
    PointF press(int... pixels) {
        // Each point is lowered by offsetY so that the stroke, which is placed that far above the
        // finger, lands on the listed pixel.
        PointF point = finger(pixels[0], pixels[1], activity.offsetY);
        touch(MotionEvent.ACTION_DOWN, point);
        // The loop restarts at the first pair, so the first move repeats the down point and every
        // listed pixel is reached by a move.
        for (int i = 0; i < pixels.length; i += 2) {
            point = finger(pixels[i], pixels[i + 1], activity.offsetY);
            touch(MotionEvent.ACTION_MOVE, point);
        }
        // The last point is returned so the caller can lift the finger there or hold it for a
        // second finger.
        return point;
    }

    void drag(int... pixels) {
        touch(MotionEvent.ACTION_UP, press(pixels));
    }

    /* A second finger at (x, y) in the view: put down, moved by (dx, dy) and lifted, while the first stays at first */
    void secondFinger(PointF first, float x, float y, float dx, float dy) {
        // Pointer index 1 is packed into the action's upper byte, so the down and up refer to the
        // second finger; the move carries both pointers.
        int[] actions = {MotionEvent.ACTION_POINTER_DOWN | 1 << 8, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_POINTER_UP | 1 << 8};
        for (int i = 0; i < 3; i++) {
            MotionEvent.PointerProperties[] properties = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
            properties[1].id = 1;
            MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
            coords[0].x = first.x;
            coords[0].y = first.y;
            // The down puts the second finger at (x, y), and the move and up put it at (x + dx, y
            // + dy), so a nonzero offset spreads or drags the pair.
            coords[1].x = i == 0 ? x : x + dx;
            coords[1].y = i == 0 ? y : y + dy;
            // The arguments after the coordinates are zero meta and button state, unit precision,
            // device 0, no edge flags, source 0 and flags 0.
            MotionEvent event = MotionEvent.obtain(0, 0, actions[i], 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
            activity.drawingView.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    /* A target-area tap on a bitmap pixel; taps are shifted by toolbarOffset */
    void tap(int x, int y) {
        PointF point = finger(x, y, activity.toolbarOffset);
        // No move is sent, so the activity sees a tap without a stroke.
        touch(MotionEvent.ACTION_DOWN, point);
        touch(MotionEvent.ACTION_UP, point);
        idle();
    }

    void idle() {
        // One second of main-looper time lets posted or briefly delayed work finish before the
        // test inspects the result.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    int alpha(int x, int y) {
        return Color.alpha(activity.displayBitmap.getPixel(x, y));
    }

    /* The colour that the brush view shows at a view point */
    int shown(PointF point) {
        // Only the brush view is drawn, into an offscreen bitmap, so a nonzero pixel means the
        // cursor or lasso overlay covers that point and never the picture.
        Bitmap screen = Bitmap.createBitmap(activity.brushView.getWidth(), activity.brushView.getHeight(), Bitmap.Config.ARGB_8888);
        activity.brushView.draw(new Canvas(screen));
        return screen.getPixel((int) point.x, (int) point.y);
    }

    void threshold(int progress) {
        activity.thresholdSeekBar.setProgress(progress);
        // setProgress does not end a drag, so the registered listener's onStopTrackingTouch is
        // called by hand, as a user lifting off the bar would trigger it.
        shadowOf(activity.thresholdSeekBar).getOnSeekBarChangeListener().onStopTrackingTouch(activity.thresholdSeekBar);
        idle();
    }

    @Test
    public void startFitsThePickedPictureToTheScreen() throws Exception {
        start();
        // Expects the 640×480 pick to be halved to 320×240. (160, 120) falls inside the red
        // rectangle and (10, 100) left of it.
        assertEquals(320, activity.displayBitmap.getWidth());
        assertEquals(240, activity.displayBitmap.getHeight());
        assertEquals(RED, activity.displayBitmap.getPixel(160, 120));
        assertEquals(BLUE, activity.displayBitmap.getPixel(10, 100));
        assertTrue(activity.fitted);
        assertEquals(activity.displayBitmap, ((BitmapDrawable) activity.drawingView.getDrawable()).getBitmap());
    }

    @Test
    public void eraseDragClearsPixelsAlongTheStroke() throws Exception {
        start();
        // The stroke runs along display row 120 from x 100 to 220. (220, 130) is cleared 10 rows
        // below the line, (160, 170) stays red 50 rows below, and the whole drag is one history
        // entry.
        drag(100, 120, 220, 120);
        assertEquals(0, alpha(100, 120));
        assertEquals(0, alpha(220, 130));
        assertEquals(RED, activity.displayBitmap.getPixel(160, 170));
        assertEquals(1, activity.pathHistory.size());
    }

    @Test
    public void restoreShowsTheOriginalInGreenAndPaintsItBack() throws Exception {
        start();
        drag(100, 120, 220, 120);
        click(R.id.restoreBtn);
        // Restore mode is expected to show erased pixels as an opaque, green-tinted overlay while
        // untouched pixels keep their colour.
        int overlay = activity.displayBitmap.getPixel(160, 120);
        assertEquals(255, Color.alpha(overlay));
        assertTrue(Color.green(overlay) > Color.red(overlay));
        assertEquals(BLUE, activity.displayBitmap.getPixel(10, 120));
        // Dragging the same line in restore mode and switching back to erase shows the original
        // red again.
        drag(100, 120, 220, 120);
        click(R.id.eraseBtn);
        assertEquals(RED, activity.displayBitmap.getPixel(160, 120));
    }

    @Test
    public void lassoKeepsOnlyWhatLiesInsideItsPath() throws Exception {
        start();
        click(R.id.lassoBtn);
        // A lasso abandoned for a pinch is no part of the next one
        PointF first = press(10, 30, 60, 30, 60, 70, 10, 70);
        // The second finger, 100 pixels above the first, interrupts the first lasso before its
        // finger lifts.
        secondFinger(first, first.x, first.y - 100, 0, 0);
        touch(MotionEvent.ACTION_UP, first);
        // The closed rectangle 100..220 by 80..160 contains (160, 120). (30, 50), (10, 120) and
        // (160, 200) lie outside it, and (30, 50) also lies inside the abandoned first lasso.
        drag(100, 80, 220, 80, 220, 160, 100, 160, 100, 80);
        assertTrue(activity.brushView.lassoPath.isEmpty());
        assertEquals(RED, activity.displayBitmap.getPixel(160, 120));
        assertEquals(0, alpha(30, 50));
        assertEquals(0, alpha(10, 120));
        assertEquals(0, alpha(160, 200));
    }

    @Test
    public void lassoPreviewShowsWhileTheFingerIsDown() throws Exception {
        start();
        click(R.id.lassoBtn);
        press(100, 80, 220, 80, 220, 160);
        // The preview line from (100, 80) to (220, 80) passes (160, 80), and the picture stays
        // unchanged until the finger lifts.
        assertNotEquals(0, shown(finger(160, 80, 0)));
        assertEquals(RED, activity.displayBitmap.getPixel(160, 120));
    }

    @Test
    public void targetAreaTapClearsTheConnectedBackgroundToBothEdges() throws Exception {
        start();
        click(R.id.targetAreaBtn);
        // (10, 200) is blue below and left of the red rectangle. The connected blue is expected to
        // wrap around the rectangle to both side edges, stopping at the red and, at the default
        // threshold, at the light blue band.
        tap(10, 200);
        assertEquals(0, alpha(0, 200));
        assertEquals(0, alpha(319, 100));
        assertEquals(RED, activity.displayBitmap.getPixel(160, 120));
        assertEquals(LIGHT_BLUE, activity.displayBitmap.getPixel(160, 10));
        // One undo brings the whole fill back.
        click(R.id.undoBtn);
        assertEquals(BLUE, activity.displayBitmap.getPixel(0, 200));
        assertEquals(BLUE, activity.displayBitmap.getPixel(319, 100));
    }

    @Test
    public void thresholdChangeRerunsTheLastFillInsteadOfStacking() throws Exception {
        start();
        click(R.id.targetAreaBtn);
        tap(10, 200);
        // Progress 50 widens the match to take the light blue band as well, and the new fill
        // replaces the previous one instead of adding a history entry.
        threshold(50);
        assertEquals(0, alpha(160, 10));
        assertEquals(1, activity.pathHistory.size());
        // Going back to progress 10 reruns the fill from the same tap, so the band returns while
        // the blue stays cleared.
        threshold(10);
        assertEquals(LIGHT_BLUE, activity.displayBitmap.getPixel(160, 10));
        assertEquals(0, alpha(10, 200));
        assertEquals(1, activity.pathHistory.size());
    }

    @Test
    public void targetAreaIgnoresTapsOutsideThePictureAndOnClearedPixels() throws Exception {
        start();
        click(R.id.targetAreaBtn);
        // Row -30 lies above the picture, so no edit is pending.
        tap(10, -30);
        assertFalse(activity.hasPendingEdit);
        click(R.id.eraseBtn);
        drag(10, 200, 20, 200);
        click(R.id.targetAreaBtn);
        // (10, 200) was already cleared by the erase drag, so this tap starts no fill. The
        // threshold change adds no entry and leaves (100, 200) blue.
        tap(10, 200);
        threshold(50);
        assertEquals(1, activity.pathHistory.size());
        assertEquals(BLUE, activity.displayBitmap.getPixel(100, 200));
    }

    @Test
    public void similarColoursMatchPerChannelWithinThresholdAndTransparentNever() throws Exception {
        start();
        activity.threshold = 40;
        // With threshold 40, blue 200 against 240 passes, while green 90 against 131 differs by 41
        // and fails. A partly transparent pixel still matches, but a fully transparent colour
        // never does, not even against itself.
        assertTrue(activity.isSimilarColor(BLUE, LIGHT_BLUE));
        assertFalse(activity.isSimilarColor(BLUE, Color.rgb(40, 131, 200)));
        assertTrue(activity.isSimilarColor(BLUE, Color.argb(10, 40, 90, 200)));
        assertFalse(activity.isSimilarColor(0, 0));
        assertFalse(activity.isSimilarColor(0, Color.rgb(0, 0, 10)));
    }

    @Test
    public void undoAndRedoReplayTheHistory() throws Exception {
        start();
        drag(100, 120, 220, 120);
        click(R.id.undoBtn);
        assertEquals(RED, activity.displayBitmap.getPixel(160, 120));
        // With no earlier step the undo button is disabled, and after the redo the redo button is
        // disabled.
        assertFalse(activity.undoButton.isEnabled());
        click(R.id.redoBtn);
        assertEquals(0, alpha(160, 120));
        assertFalse(activity.redoButton.isEnabled());
    }

    @Test
    public void historyKeepsTenStepsAndBakesTheOldest() throws Exception {
        start();
        // Once ten more drags follow, this stroke falls out of the ten-step history and is baked
        // into editedBitmap. Undoing all ten therefore cannot bring (30, 120) back, yet it
        // restores the red at (165, 120).
        drag(20, 120, 40, 120);
        for (int i = 0; i < 10; i++) {
            drag(160, 120, 170, 120);
        }
        assertEquals(10, activity.pathHistory.size());
        assertEquals(0, Color.alpha(activity.editedBitmap.getPixel(30, 120)));
        for (int i = 0; i < 10; i++) {
            click(R.id.undoBtn);
        }
        assertEquals(0, alpha(30, 120));
        assertEquals(RED, activity.displayBitmap.getPixel(165, 120));
    }

    @Test
    public void resetAsksAndOnlyYesDropsTheEdits() throws Exception {
        start();
        drag(100, 120, 220, 120);
        click(R.id.resetBtn);
        // The neutral button dismisses the dialog and keeps the edits; the negative button is the
        // one that resets, emptying the history too.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        assertEquals(0, alpha(160, 120));
        click(R.id.resetBtn);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(RED, activity.displayBitmap.getPixel(160, 120));
        assertEquals(0, activity.pathHistory.size());
    }

    @Test
    public void softEdgeBlursTheStrokeEdge() throws Exception {
        start();
        // The hard stroke on row 40 leaves (160, 79), 39 rows below it, fully opaque. With soft
        // edge on, (160, 161), 39 rows above the stroke on row 200, comes out only partly
        // transparent.
        drag(40, 40, 280, 40);
        click(R.id.softEdge);
        assertTrue(activity.softEdge);
        drag(40, 200, 280, 200);
        assertEquals(255, alpha(160, 79));
        int edge = alpha(160, 161);
        assertTrue(edge > 0 && edge < 255);
    }

    @Test
    public void slidersSizeAndMoveTheCursorAndTheStroke() throws Exception {
        start();
        // Width progress 0 is expected to give a radius of 10, and the drag on row 100 then clears
        // (160, 105) but not (160, 115).
        activity.widthSeekBar.setProgress(0);
        activity.offsetSeekBar.setProgress(50);
        assertEquals(10, activity.brushView.radius, 0);
        drag(100, 100, 220, 100);
        assertEquals(0, alpha(160, 105));
        assertEquals(RED, activity.displayBitmap.getPixel(160, 115));
        assertEquals(RED, activity.displayBitmap.getPixel(160, 150));
        float centerY = activity.brushView.centerY;
        // Raising offset progress by 30 moves centerY down 30. The circle drawn 10 pixels right of
        // pixel (220, 100) shows that the cursor still sits on the stroke point.
        activity.offsetSeekBar.setProgress(80);
        assertEquals(centerY + 30, activity.brushView.centerY, 0);
        PointF cursor = finger(220, 100, 0);
        assertNotEquals(0, shown(new PointF(cursor.x + 10, cursor.y)));
    }

    @Test
    public void pinchZoomPanAndFitKeepStrokesUnderTheCursor() throws Exception {
        start();
        PointF first = finger(150, 120, 0);
        touch(MotionEvent.ACTION_DOWN, first);
        // Spreading the second finger from 20 to 40 pixels from the first doubles the zoom.
        secondFinger(first, first.x + 20, first.y, 20, 0);
        touch(MotionEvent.ACTION_UP, first);
        assertEquals(2, activity.drawingView.getCurrentZoom(), 0.01);
        drag(150, 120, 160, 120);
        // At zoom 2 the stroke still lands on row 120, clearing 12 rows below the line but not 24.
        assertEquals(0, alpha(155, 120 + 12));
        assertEquals(RED, activity.displayBitmap.getPixel(155, 120 + 24));
        // In pan mode a one-finger drag of 30 view pixels only shifts the translation by 30. After
        // eraseBtn, strokes land on the panned pixels, and fitBtn brings the zoom back to 1.
        click(R.id.zoomBtn);
        PointF before = activity.drawingView.getTransForm();
        touch(MotionEvent.ACTION_DOWN, first);
        touch(MotionEvent.ACTION_MOVE, new PointF(first.x + 30, first.y));
        touch(MotionEvent.ACTION_UP, new PointF(first.x + 30, first.y));
        assertEquals(before.x + 30, activity.drawingView.getTransForm().x, 0.01);
        click(R.id.eraseBtn);
        drag(100, 80, 110, 80);
        assertEquals(0, alpha(105, 80));
        click(R.id.fitBtn);
        assertEquals(1, activity.drawingView.getCurrentZoom(), 0.01);
    }

    @Test
    public void aSecondFingerDiscardsTheStrokeInProgress() throws Exception {
        start();
        PointF first = press(100, 120, 220, 120);
        secondFinger(first, first.x, first.y - 100, 0, 0);
        touch(MotionEvent.ACTION_UP, first);
        // The second finger drops the stroke in progress, so nothing is erased and no history
        // entry is made.
        assertEquals(RED, activity.displayBitmap.getPixel(160, 120));
        assertEquals(0, activity.pathHistory.size());
    }

    @Test
    public void backgroundButtonsPutTheirPatternBehindThePicture() throws Exception {
        start();
        click(R.id.bg_button);
        assertEquals(View.VISIBLE, activity.bgButtons.getVisibility());
        click(R.id.black_button);
        // Black and white each set a bitmap pattern as imageContainer's background, and its corner
        // pixel shows the chosen colour.
        assertEquals(Color.BLACK, ((BitmapDrawable) activity.imageContainer.getBackground()).getBitmap().getPixel(0, 0));
        click(R.id.white_button);
        assertEquals(Color.WHITE, ((BitmapDrawable) activity.imageContainer.getBackground()).getBitmap().getPixel(0, 0));
    }

    @Test
    public void saveOpensImageEditingWithTheFullSizeCutOut() throws Exception {
        start();
        drag(100, 120, 220, 120);
        click(R.id.restoreBtn);
        // Background tasks run inline, so the save started by shareBtn only leaves its result
        // posted to the main looper, and idle() runs that result.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        click(R.id.shareBtn);
        idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Image_Editing.class.getName(), next.getComponent().getClassName());
        Image_Editing editing = Robolectric.buildActivity(Image_Editing.class, next).setup().get();
        Bitmap cutOut = ((BitmapDrawable) editing.imageView.getDrawable()).getBitmap();
        // The cut-out is expected at the full 640×480. (320, 240) lies under the erased line at
        // display row 120 and stays clear, because restore mode was entered but nothing was drawn
        // in it. (320, 330) falls in the red and (20, 400) in the blue.
        assertEquals(640, cutOut.getWidth());
        assertEquals(480, cutOut.getHeight());
        assertEquals(0, Color.alpha(cutOut.getPixel(320, 240)));
        assertEquals(RED, cutOut.getPixel(320, 330));
        assertEquals(BLUE, cutOut.getPixel(20, 400));
    }

    @Test
    public void startKeepsASmallPictureUnscaledAndResumesAStoredEdit() throws Exception {
        start(picture(200, 100));
        // A 200×100 picture keeps its size and is not marked fitted.
        assertFalse(activity.fitted);
        assertEquals(200, activity.displayBitmap.getWidth());
        Bitmap stored = picture(300, 200);
        stored.setPixel(5, 150, 0);
        // A BITMAP_EDITED file in private app storage is expected to be loaded on the next start
        // in place of the pick, with its own 300×200 size and its transparent pixel.
        try (OutputStream out = activity.openFileOutput("BITMAP_EDITED", 0)) {
            stored.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        start();
        assertEquals(300, activity.displayBitmap.getWidth());
        assertEquals(0, alpha(5, 150));
    }

    @Test
    public void aCancelledOrUnreadablePickOpensNothing() {
        // Covers a cancelled pick and a URI to a file that does not exist; the latter fails to
        // open, so the launcher starts nothing in either case.
        for (Intent answer : new Intent[] {null, new Intent().setData(Uri.fromFile(new File("missing.png")))}) {
            Main_Activity launcher = Robolectric.buildActivity(Main_Activity.class).setup().get();
            Intent pick = shadowOf(launcher).getNextStartedActivity();
            shadowOf(launcher).receiveResult(pick, answer == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, answer);
            assertNull(shadowOf(launcher).getNextStartedActivity());
        }
    }
}
