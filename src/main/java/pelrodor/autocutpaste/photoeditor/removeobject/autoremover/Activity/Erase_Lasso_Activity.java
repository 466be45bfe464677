/*
 * Runs a full-screen photo editor that removes parts of an image with an erase brush, a restore
 * brush, a lasso, a tap flood fill and a color-region erase, then passes the result to the next
 * screen. onCreate scales the shared source bitmap to the screen as baseBitmap, seeds editedBitmap
 * from a saved file or from the base, and binds the field canvas to displayBitmap, which
 * drawingView shows. CanvasTouchListener maps screen touches to bitmap pixels and paints strokes
 * live, and commitStroke stores each finished step in four parallel history lists. Undo, redo,
 * mode switches and threshold changes rebuild the view through redrawHistory, which replays those
 * lists over editedBitmap. The share button builds the full-size outputBitmap through
 * buildOutputBitmap before SaveTask opens the editing screen.
 */
package pelrodor.autocutpaste.photoeditor.removeobject.autoremover.Activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.MaskFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Vector;

import pelrodor.autocutpaste.photoeditor.removeobject.autoremover.R;
import pelrodor.autocutpaste.photoeditor.removeobject.autoremover.eraser.BrushView;
import pelrodor.autocutpaste.photoeditor.removeobject.autoremover.eraser.TouchImageView;

import unnamed.SharedBitmapHolder;

public class Erase_Lasso_Activity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Gesture state: 0 when idle, 1 while a drawing gesture runs, 5 once touches have gone to zoom
     * and pan. Share, fit, undo and redo check for 0, so they do nothing in the middle of a
     * gesture.
     */
    public int touchState = 0;
    public LinearLayout mainLayout;
    public LinearLayout bgButtons;
    /**
     * pointHistory, pathHistory, widthHistory and typeHistory are parallel lists: index i of each
     * describes the same step, so every add and remove must touch all four together. pointHistory
     * holds the pixels a fill cleared; for brush and lasso steps it holds whatever currentPoints
     * held, which replay ignores for those types.
     */
    public ArrayList<Vector<Point>> pointHistory = new ArrayList<Vector<Point>>();
    /**
     * Redo lists mirror the history lists in the same parallel order; undo moves the last history
     * entry here and redo moves it back.
     */
    public ArrayList<Vector<Point>> pointRedo = new ArrayList<Vector<Point>>();

    public ArrayList<Path> pathHistory = new ArrayList<Path>();
    public ArrayList<Path> pathRedo = new ArrayList<Path>();
    public Vector<Integer> widthRedo = new Vector<Integer>();
    public Vector<Integer> widthHistory = new Vector<Integer>();

    /**
     * Step type codes: 1 erase stroke, 2 restore stroke, 6 a set of cleared pixels from a fill, 7
     * lasso. redrawHistory and commitStroke choose how to draw each entry by this code.
     */
    public Vector<Integer> typeHistory = new Vector<Integer>();
    public Vector<Integer> typeRedo = new Vector<Integer>();

    /**
     * Read each time a stroke is drawn or replayed, choosing a blur radius of 10 instead of 1.
     */
    public boolean softEdge = false;
    /**
     * Tool in use: 1 erase, 2 restore, 3 color-region erase, 4 target-area fill, 7 lasso. While it
     * is 2, redrawHistory also paints the green restore overlay.
     */
    public int mode = 1;
    public int saveCount = 0;
    public boolean panMode = false;
    public ImageView fitButton;
    public ImageView resetButton;
    public ImageView undoButton;
    public ImageView redoButton;
    public ImageView shareButton;
    public ImageView lassoButton;
    public ImageView eraseButton;
    public ImageView restoreButton;
    public ImageView zoomButton;

    public ImageView transButton;
    public ImageView whiteButton;
    public ImageView blackButton;
    public ImageView bgButton;
    public ImageView targetAreaButton;
    public ImageView softEdgeButton;
    public ProgressBar progressBar;
    public TextView eraseLabel;
    public TextView areaLabel;
    public TextView lassoLabel;
    public TextView restoreLabel;
    public TextView bgLabel;
    public TextView softEdgeLabel;

    public SeekBar widthSeekBar;
    public SeekBar offsetSeekBar;

    public SeekBar thresholdSeekBar;

    public Point screenSize;
    /**
     * originalBitmap is the full-resolution source; baseBitmap is that scaled to the screen, or
     * the same object when no scaling is needed; editedBitmap is the starting image plus any steps
     * pushed out of history; displayBitmap is what is shown and what canvas draws into.
     */
    public Bitmap originalBitmap;
    public Bitmap baseBitmap;
    public Bitmap editedBitmap;
    public Bitmap displayBitmap;
    public TouchImageView drawingView;
    /**
     * Bound to displayBitmap in onCreate; every live stroke and every redraw paints through it.
     */
    public Canvas canvas;
    public BrushView brushView;

    public LinearLayout topBar;
    public LinearLayout bottomBar;
    public LinearLayout bottomBar1;
    public LinearLayout widthContainer;
    public LinearLayout thresholdContainer;
    public RelativeLayout imageContainer;

    /**
     * Held in bitmap pixel coordinates; commitStroke hands it to history and replaces it, so a
     * stored entry does not share a Path with the next stroke.
     */
    public Path currentPath;
    /**
     * Collects pixels cleared by a fill or region erase; handed to history by commitStroke in the
     * same way.
     */
    public Vector<Point> currentPoints;

    /**
     * Screen pixels the brush point sits above the finger; subtracted from touch Y before mapping,
     * so strokes follow the visible cursor rather than the fingertip. offsetSeekBar sets it in
     * 0..350.
     */
    public int offsetY = 250;
    /**
     * On-screen brush diameter in screen pixels, 20..170 from widthSeekBar; strokeWidth is this
     * divided by zoom at the start of a stroke.
     */
    public float brushWidth = 70;
    public int strokeWidth;
    /**
     * Turns true once a stroke point lands inside the bitmap; brush and lasso strokes that never
     * do are not committed.
     */
    public boolean pointAdded;
    /**
     * moveCount counts move events of the current stroke up to minMoves; on reaching it multiTouch
     * turns true, after which a second finger no longer takes the gesture over for panning.
     */
    public int moveCount;
    public boolean multiTouch;
    public float touchX = 0;
    public float touchY = 0;
    /**
     * Largest per-channel difference isSimilarColor accepts. The threshold bar gives 0..50, and
     * each target-area tap sets it to 25.
     */
    public int threshold = 50;
    /**
     * Bitmap pixel of the last fill tap, reused when the threshold bar is released to run the fill
     * again.
     */
    public int seedX;
    public int seedY;
    /**
     * True while a fill at the seed exists that a threshold change may redo; cleared by undo,
     * redo, reset and by entering target mode from another mode.
     */
    public boolean hasPendingEdit;
    public int minMoves = 20;
    public int screenWidth;
    public int screenHeight;

    /**
     * 66 density-independent units in pixels, computed with the truncated int density; fill taps
     * subtract it instead of offsetY.
     */
    public float toolbarOffset;
    public int density;
    /**
     * True only when createFittedBitmap made a scaled copy; buildOutputBitmap then maps the edit
     * back to the original size.
     */
    public boolean fitted;
    /**
     * Most history entries kept; older ones are drawn into editedBitmap by commitStroke and can no
     * longer be undone.
     */
    public int historyLimit = 10;
    /**
     * Set before a refill from the threshold bar so floodFillAtSeed first reverts the previous
     * fill entry.
     */
    public boolean autoFillPending;
    public static boolean sharedFlag = false;
    /**
     * Static result built by buildOutputBitmap when sharing.
     */
    public static Bitmap outputBitmap;
    /**
     * Set to true in onCreate before it is read, so the saved edit file is always tried there.
     */
    public boolean loadSaved;

    /**
     * Compares two ARGB ints channel by channel against threshold, ignoring alpha. A value of 0 on
     * either side is never similar, which is what lets fills stop: cleared pixels become 0 and no
     * longer match. Example with threshold 25: RGB(100,120,140) against (120,110,150) gives
     * differences 20, 10 and 10, all within 25, so true; (130,120,140) against (100,120,140) gives
     * 30 on red and returns false.
     */
    public boolean isSimilarColor(int c1, int c2) {

        if (c1 == 0 || c2 == 0) {
            return false;
        }

        if (c1 == c2) {
            return true;
        }

        int rd = Math.abs(Color.red(c1) - Color.red(c2));
        int gr = Math.abs(Color.green(c1) - Color.green(c2));
        int br = Math.abs(Color.blue(c1) - Color.blue(c2));

        if (rd > this.threshold || gr > this.threshold || br > this.threshold) {
            return false;
        }
        return true;
    }

    public final void setEraseMode() {
        // Shows the width bar, hides the threshold and background panels and turns pan off.
        widthContainer.setVisibility(View.VISIBLE);
        thresholdContainer.setVisibility(View.GONE);
        bgButtons.setVisibility(View.GONE);
        // Leaving restore mode, mode becomes 1 before the redraw because redrawHistory paints the
        // green overlay only while mode is 2; the redraw, run when history is non-empty, rebuilds
        // displayBitmap without the overlay.
        if (mode == 2) {
            mode = 1;
            if (pathHistory.size() > 0) {
                redrawHistory(false);
            }

        }
        drawingView.setPan(false);
        panMode = false;
        mode = 1;
        brushView.setMode(1);
        brushView.invalidate();
    }

    /**
     * Returns the image translation drawingView reports; the touch mapping subtracts it before
     * dividing by zoom.
     */
    public PointF getImageOffset() {

        return (drawingView.getTransForm());
    }

    public float getImageZoom() {
        return drawingView.getCurrentZoom();
    }

    /**
     * Extends currentPath to the touch mapped into bitmap pixels: subtract offsetY from Y,
     * subtract the image offset, divide by zoom. Example: touch (600, 900), offsetY 250, offset
     * (100, 50), zoom 2 gives x = (600 - 100) / 2 = 250 and y = (900 - 250 - 50) / 2 = 300.
     * Casting to int truncates toward zero.
     */
    public final void lineToTouch(Bitmap bitmap, float touchX, float touchY) {
        // Counts moves only up to minMoves; reaching it marks the stroke as long enough to keep
        // drawing even if a second finger lands.
        if (moveCount < minMoves) {
            moveCount++;
            if (moveCount == minMoves) {
                multiTouch = true;
            }
        }
        float zoom = getImageZoom();
        touchY -= offsetY;
        PointF offset = getImageOffset();
        int tX = (int) ((touchX - offset.x) / zoom);
        int tY = (int) ((touchY - offset.y) / zoom);
        // The inside test uses strict > 0, so a point on column 0 or row 0 does not mark the
        // stroke as inside.
        if (!pointAdded) {
            if (tX > 0 && tX < bitmap.getWidth()) {
                if (tY > 0 && tY < bitmap.getHeight()) {
                    pointAdded = true;
                }
            }
        }
        // The line is added even when it leaves the bitmap; drawing onto the canvas clips anything
        // outside displayBitmap.
        currentPath.lineTo(tX, tY);
    }


    /* Builds the output bitmap from the edited display bitmap */
    public final void buildOutputBitmap() {
        // When fitted, the edit was made on a smaller copy, so a full-size mask of the erased
        // areas is built and cut out of originalBitmap, keeping the output at full resolution.
        if (fitted) {
            Bitmap diffBitmap = Bitmap.createBitmap(originalBitmap.getWidth(), originalBitmap.getHeight(), originalBitmap.getConfig());
            Canvas diffCanvas = new Canvas(diffBitmap);
            Paint diffPaint = new Paint();

            if (softEdge) {
                MaskFilter mf = new BlurMaskFilter(10, BlurMaskFilter.Blur.NORMAL);
                diffPaint.setMaskFilter(mf);
            } else {
                MaskFilter mf = new BlurMaskFilter(1, BlurMaskFilter.Blur.NORMAL);
                diffPaint.setMaskFilter(mf);
            }
            diffPaint.setColor(Color.WHITE);
            // Source and destination rectangles stretch the whole display bitmap over the
            // full-size mask.
            Rect diffSrc = new Rect(0, 0, displayBitmap.getWidth(), displayBitmap.getHeight());
            Rect diffDst = new Rect(0, 0, originalBitmap.getWidth(), originalBitmap.getHeight());
            // The mask starts all white; DST_OUT with displayBitmap then removes white wherever
            // the display is opaque, leaving white only where pixels were erased, and partial
            // white where they are semi-transparent.
            diffCanvas.drawRect(diffDst, diffPaint);
            diffPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            diffCanvas.drawBitmap(displayBitmap, diffSrc, diffDst, diffPaint);
            outputBitmap = null;
            outputBitmap = Bitmap.createBitmap(originalBitmap.getWidth(), originalBitmap.getHeight(), originalBitmap.getConfig());
            Canvas outputCanvas = new Canvas(outputBitmap);
            // Copies the original, then DST_OUT with the mask removes the erased areas. Example: a
            // 1080x810 display for a 4000x3000 original; an erased display pixel at (540, 405)
            // maps to about (2000, 1500), which becomes transparent in the output.
            outputCanvas.drawBitmap(originalBitmap, 0, 0, null);

            Paint paint = new Paint();
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            outputCanvas.drawBitmap(diffBitmap, 0, 0, paint);
            return;
        }
        // Without scaling the display already has the original's size, so a mutable copy of it is
        // the output.
        outputBitmap = null;
        outputBitmap = displayBitmap.copy(displayBitmap.getConfig(), true);
    }

    /**
     * Begins a stroke at the touch mapped as in lineToTouch; a new step makes the redo entries
     * stale, so they are dropped.
     */
    public final void startPathAt(float touchX, float touchY) {
        float zoom = getImageZoom();
        touchY -= offsetY;
        if (pathRedo.size() > 0) {
            clearRedo();
        }
        PointF offset = getImageOffset();
        currentPath.moveTo((int) ((touchX - offset.x) / zoom), (int) ((touchY - offset.y) / zoom));
        // Each branch computes the same value: brushWidth divided by zoom, so the line drawn in
        // bitmap pixels looks as wide on screen as the cursor. Example: brushWidth 70 at zoom 2
        // gives 35 bitmap pixels; at zoom 0.5 it gives 140. The cast truncates.
        if (mode == 1) {
            strokeWidth = (int) (brushWidth / zoom);
        } else if (mode == 2) {
            strokeWidth = (int) (brushWidth / zoom);

        } else {
            strokeWidth = (int) (brushWidth / zoom);
        }
    }

    /**
     * Unlike the flood fill, scans every pixel column by column and replaces each similar one
     * wherever it is, connected or not, recording every changed pixel in currentPoints so the step
     * can be stored as type 6. With a replacement of 0 the changed pixels stop matching
     * afterwards. Costs one getPixel per pixel of the bitmap.
     */
    public void eraseColorRegion(Bitmap bitmap, int origColor, int replacementColor) {
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                if (isSimilarColor(bitmap.getPixel(x, y), origColor)) {
                    bitmap.setPixel(x, y, replacementColor);
                    currentPoints.add(new Point(x, y));
                }
            }
        }

        drawingView.invalidate();
    }

    /**
     * Empties all history and redo lists together, keeping the parallel lists aligned;
     * editedBitmap is untouched, so steps already pushed into it stay.
     */
    public void clearHistory() {
        undoButton.setEnabled(false);
        redoButton.setEnabled(false);
        pointHistory.clear();
        pointRedo.clear();
        pathHistory.clear();
        widthHistory.clear();
        typeHistory.clear();
        pathRedo.clear();
        widthRedo.clear();
        typeRedo.clear();
    }

    /**
     * Drops every redo entry from all four redo lists at once.
     */
    public void clearRedo() {
        redoButton.setEnabled(false);
        pointRedo.clear();
        pathRedo.clear();
        widthRedo.clear();
        typeRedo.clear();
    }

    /**
     * Scales the original to the screen, matching width for landscape images and height otherwise.
     * Example: a 4000x3000 image on a 1080x2160 screen is landscape, so newWidth is 1080 and
     * newHeight is 1080 * 3000 / 4000 = 810, giving scale 0.27.
     */
    public Bitmap createFittedBitmap() {
        float bitmapWidth = originalBitmap.getWidth();
        float bitmapHeight = originalBitmap.getHeight();
        float newWidth;
        float newHeight;



        if(bitmapWidth>bitmapHeight){
            newWidth= screenWidth;
            newHeight= screenWidth*bitmapHeight/bitmapWidth;
        }
        else {

            newHeight= screenHeight;
            newWidth = screenHeight*bitmapWidth/bitmapHeight;
        }
        // When fitting would enlarge the image, the original itself is returned and fitted stays
        // false, so baseBitmap and originalBitmap are then the same object.
        if(newWidth>bitmapWidth || newHeight>bitmapHeight)
            return  originalBitmap;

        Bitmap fittedBitmap = Bitmap.createBitmap((int) newWidth, (int) newHeight, Bitmap.Config.ARGB_8888);
        Canvas fittedCanvas = new Canvas(fittedBitmap);

        // newHeight equals bitmapHeight * scale in both branches, so yOffset works out to 0 up to
        // float rounding; the matrix scales first, then shifts.
        float scale = newWidth / bitmapWidth;
        float scaledHeight = bitmapHeight * scale;
        float yOffset = (newHeight - scaledHeight) / 2;
        Matrix trans = new Matrix();
        trans.postTranslate(0, yOffset);
        trans.preScale(scale, scale);
        Paint p = new Paint();
        // Filtering smooths the downscale instead of picking nearest pixels.
        p.setFilterBitmap(true);
        fittedCanvas.drawBitmap(originalBitmap, trans, p);
        fitted = true;
        return fittedBitmap;
    }

    public void openImageEditing() {
        // Reached from SaveTask after outputBitmap has been built.
        final Intent intent = new Intent(this, Image_Editing.class);
        startActivity(intent);
    }

    /* Moves the brush cursor overlay to the given touch position */
    public void updateBrushCursor(float x, float y) {
        // Coordinates stay in screen pixels; brushView also receives offsetY and half the brush
        // width as its radius.
        brushView.offset = this.offsetY;
        brushView.centerX = x;
        brushView.centerY = y;
        brushView.radius = this.brushWidth / 2;
        brushView.invalidate();
    }

    @Override
    public void onClick(View view) {

        // Tool buttons reset every label and tint first, then highlight their own; the background
        // button skips the reset.
        switch (view.getId()) {
            /* ERASE button is pressed => Switch to auto erase mode */
            case R.id.eraseBtn:
                resetTextColors();
                eraseLabel.setTextColor(getResources().getColor(R.color.yellow));
                eraseButton.setColorFilter(getResources().getColor(R.color.yellow));
                setEraseMode();
                break;
            case R.id.shareBtn:
                resetTextColors();
                // Ignored while a gesture is running, so the output is not built from a half-drawn
                // stroke.
                if (touchState == 0) {

                    Bitmap bitmap;
                    // In restore mode displayBitmap holds the green overlay, so history is
                    // replayed with forOutput true to get the real edit before building the
                    // output; the overlay is then painted again: base image, 150-alpha green, then
                    // the edit on top.
                    if (mode == 2) {
                        redrawHistory(true);

                        buildOutputBitmap();
                        /*create image overlay */
                        bitmap = displayBitmap.copy(displayBitmap.getConfig(), false);
                        canvas.drawBitmap(baseBitmap, 0, 0, null);
                        canvas.drawColor(Color.argb(150, 0, 255, 20));
                        canvas.drawBitmap(bitmap, 0, 0, null);
                    } else {
                        buildOutputBitmap();
                    }
                    // SaveTask blocks touches and then opens the editing screen.
                    new SaveTask().execute();
                }
                break;

            case R.id.fitBtn:
                resetTextColors();
                if (touchState == 0) {
                    drawingView.zoomScale = 1.0F;
                    drawingView.fitToScreen();
                }
                break;


            case R.id.zoomBtn:
                resetTextColors();
                // Pan mode sends all touches to drawingView through the touch listener's else
                // branch until a tool button turns it off.
                drawingView.setPan(true);
                panMode = true;
                brushView.setMode(0);
                brushView.invalidate();
                break;
            /*RESET button */
            case R.id.resetBtn:
                resetTextColors();
                // "No" is the neutral button and only closes; "Yes" is the negative button and
                // resets.
                AlertDialog.Builder dialog = new AlertDialog.Builder(Erase_Lasso_Activity.this);
                dialog.setTitle("Warning!");
                dialog.setMessage("Progress will be lost. Are you sure?");
                dialog.setNeutralButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
                /* RESET ALL CHANGES that has been done to the image (everything until that moment is removed) */
                dialog.setNegativeButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Reset discards history and replaces editedBitmap with a fresh copy of
                        // the base, so steps pushed out of history and a loaded saved edit are
                        // dropped too.
                        clearHistory();
                        canvas.drawBitmap(baseBitmap, 0, 0, null);
                        if (editedBitmap != null) {
                            editedBitmap = null;
                        }
                        editedBitmap = baseBitmap.copy(baseBitmap.getConfig(), true);
                        drawingView.invalidate();
                        undoButton.setEnabled(false);
                        redoButton.setEnabled(false);
                        // Cleared so a threshold change cannot refill from the old seed.
                        hasPendingEdit = false;
                    }
                });
                dialog.show();
                break;
            /* Undo button */
            case R.id.undoBtn:
                resetTextColors();
                if (touchState == 0) {
                    hasPendingEdit = false;
                    // Moves the last entry of each history list onto the redo lists. Example: with
                    // 3 entries, index 2 moves, 2 remain and undo stays enabled; with 1 entry undo
                    // is disabled. Only steps still in history can be undone; older ones live in
                    // editedBitmap.
                    int steps = pathHistory.size();
                    if (steps != 0) {
                        if (steps == 1) {
                            undoButton.setEnabled(false);
                        }
                        int last = (--steps);
                        pointRedo.add(pointHistory.remove(last));
                        pathRedo.add(pathHistory.remove(last));
                        typeRedo.add(typeHistory.remove(last));
                        widthRedo.add(widthHistory.remove(last));
                        if (!redoButton.isEnabled()) {
                            redoButton.setEnabled(true);
                        }
                        // Replays the remaining steps over editedBitmap; in restore mode the
                        // overlay is painted again.
                        redrawHistory(false);
                    }
                }
                break;
            /* redo button */
            case R.id.redoBtn:
                resetTextColors();
                if (touchState == 0) {
                    hasPendingEdit = false;
                    // Mirrors undo: redo lists act as a stack, so the most recently undone step
                    // returns first and is appended to history.
                    int undos = pathRedo.size();
                    if (undos != 0) {
                        if (undos == 1) {
                            redoButton.setEnabled(false);
                        }
                        int last = (--undos);
                        pointHistory.add(pointRedo.remove(last));
                        pathHistory.add(pathRedo.remove(last));
                        typeHistory.add(typeRedo.remove(last));
                        widthHistory.add(widthRedo.remove(last));
                        if (!undoButton.isEnabled()) {
                            undoButton.setEnabled(true);
                        }
                        redrawHistory(false);
                    }
                }
                break;

            /* LASSO button  is pressed  => switch to Lasso mode */
            case R.id.lassoBtn:
                resetTextColors();
                lassoLabel.setTextColor(getResources().getColor(R.color.yellow));
                lassoButton.setColorFilter(getResources().getColor(R.color.yellow));
                widthContainer.setVisibility(View.VISIBLE);
                thresholdContainer.setVisibility(View.GONE);
                bgButtons.setVisibility(View.GONE);
                // Set to 7 before redrawing for the same reason as in setEraseMode: redrawHistory
                // paints the overlay only in mode 2.
                if (mode == 2) {
                    mode = 7;
                    redrawHistory(false);
                }
                drawingView.setPan(false);
                panMode = false;
                mode = 7;
                brushView.setMode(3);
                brushView.invalidate();
                break;

            /* RESTORE button is pressed => switch to restore mode */
            case R.id.restoreBtn:
                resetTextColors();
                restoreLabel.setTextColor(getResources().getColor(R.color.yellow));
                restoreButton.setColorFilter(getResources().getColor(R.color.yellow));
                // The current edit is drawn over the base tinted green, so erased areas show the
                // original under a green tint while kept areas look normal. Skipped when already
                // in restore mode, where displayBitmap already holds this overlay.
                if (mode != 2) {
                    Bitmap temp = displayBitmap.copy(displayBitmap.getConfig(), false);
                    canvas.drawBitmap(baseBitmap, 0, 0, null);
                    canvas.drawColor(Color.argb(150, 0, 255, 20));
                    canvas.drawBitmap(temp, 0, 0, null);
                }
                widthContainer.setVisibility(View.VISIBLE);
                thresholdContainer.setVisibility(View.GONE);
                bgButtons.setVisibility(View.GONE);
                drawingView.setPan(false);
                panMode = false;
                // In restore mode live strokes paint base pixels back over the overlay image, and
                // redrawHistory rebuilds the overlay after each replay.
                mode = 2;
                brushView.setMode(1);
                brushView.invalidate();
                break;

            /* BACKGROUND button  => switch display mode for background */
            case R.id.bg_button:
                // Only shows the background choices; other labels keep their colors.
                bgLabel.setTextColor(getResources().getColor(R.color.yellow));
                bgButtons.setVisibility(View.VISIBLE);
                thresholdContainer.setVisibility(View.GONE);
                widthContainer.setVisibility(View.GONE);
                break;
            case R.id.softEdge:
                resetTextColors();
                softEdgeLabel.setTextColor(getResources().getColor(R.color.yellow));
                softEdgeButton.setColorFilter(getResources().getColor(R.color.yellow));
                // Flips the setting and dims the icon when off; since redrawHistory reads softEdge
                // for every entry, the next replay blurs all steps with the new setting, not only
                // new ones.
                if (softEdge) {
                    softEdge = false;
                    softEdgeButton.setAlpha(0.55F);
                } else {
                    softEdge = true;
                    softEdgeButton.setAlpha(1.0F);
                }
                break;
            /* TARGET AREA BUTTON  is pressed => switch to flood fill (magic wand mode)  */
            case R.id.targetAreaBtn:
                resetTextColors();
                areaLabel.setTextColor(getResources().getColor(R.color.yellow));
                targetAreaButton.setColorFilter(getResources().getColor(R.color.yellow));
                /* coming from another mode drops any pending flood fill */
                if (mode != 4) {
                    hasPendingEdit = false;
                }
                widthContainer.setVisibility(View.GONE);
                thresholdContainer.setVisibility(View.VISIBLE);
                bgButtons.setVisibility(View.GONE);
                // Set to 4 before redrawing so the replay leaves out the restore overlay.
                if (mode == 2) {
                    mode = 4;
                    redrawHistory(false);
                }
                brushView.setMode(2);
                mode = 4;
                drawingView.setPan(false);
                panMode = false;
                brushView.invalidate();
                break;
            /* Transparent background  */
            case R.id.trans_button:
                // Each background button changes only the container's background drawable, not any
                // bitmap.
                imageContainer.setBackgroundResource(R.drawable.pattern);
                break;
            /* Black background */
            case R.id.black_button:
                imageContainer.setBackgroundResource(R.drawable.black_pattern);
                break;
            /* White background */
            case R.id.white_button:
                imageContainer.setBackgroundResource(R.drawable.white_pattern);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_erase__lasso_);
        /* Prepare activity  full screen + set onclick listeners + do initial bitmap operations */
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // SharedBitmapHolder.bitmap must hold the source before this runs; createFittedBitmap
        // reads it.
        originalBitmap = SharedBitmapHolder.bitmap;
        progressBar = findViewById(R.id.progressBar);
        progressBar.setVisibility(View.INVISIBLE);
        eraseLabel = findViewById(R.id.tt_erase);
        areaLabel = findViewById(R.id.tt_area);
        lassoLabel = findViewById(R.id.tt_lasso);
        restoreLabel = findViewById(R.id.tt_restore);
        bgLabel = findViewById(R.id.tt_bg);
        softEdgeLabel = findViewById(R.id.tt_softage);
        currentPath = new Path();
        currentPoints = new Vector<Point>();
        mainLayout = findViewById(R.id.mainLayOut);
        widthContainer = findViewById(R.id.widthcontainer);
        thresholdContainer = findViewById(R.id.thresholdcontainer);
        // The threshold panel starts invisible; setEraseMode below hides it fully.
        thresholdContainer.setVisibility(View.INVISIBLE);
        bgButtons = findViewById(R.id.bg_buttons);
        drawingView = findViewById(R.id.drawingImageView);
        brushView = findViewById(R.id.brushContainingView);
        topBar = findViewById(R.id.topBar);
        bottomBar = findViewById(R.id.bottomBar);
        bottomBar1 = findViewById(R.id.bottomBar1);
        imageContainer = findViewById(R.id.imageViewContainer);
        fitButton = findViewById(R.id.fitBtn);
        resetButton = findViewById(R.id.resetBtn);
        shareButton = findViewById(R.id.shareBtn);
        undoButton = findViewById(R.id.undoBtn);
        redoButton = findViewById(R.id.redoBtn);
        lassoButton = findViewById(R.id.lassoBtn);
        eraseButton = findViewById(R.id.eraseBtn);
        restoreButton = findViewById(R.id.restoreBtn);
        targetAreaButton = findViewById(R.id.targetAreaBtn);
        softEdgeButton = findViewById(R.id.softEdge);
        zoomButton = findViewById(R.id.zoomBtn);
        transButton = findViewById(R.id.trans_button);
        transButton.setOnClickListener(this);
        whiteButton = findViewById(R.id.white_button);
        whiteButton.setOnClickListener(this);
        blackButton = findViewById(R.id.black_button);
        blackButton.setOnClickListener(this);
        bgButton = findViewById(R.id.bg_button);
        bgButton.setOnClickListener(this);
        offsetSeekBar = findViewById(R.id.offsetSeekBar);
        widthSeekBar = findViewById(R.id.widthSeekBar);
        thresholdSeekBar = findViewById(R.id.thresholdSeekBar);
        screenSize = new Point();
        getWindowManager().getDefaultDisplay().getSize(screenSize);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Density is truncated to int: 2.75 becomes 2, so toolbarOffset is 132 instead of 181.5
        // pixels.
        density = (int) metrics.density;
        toolbarOffset = 66 * density;
        getWindow().getDecorView().getWindowVisibleDisplayFrame(new Rect());
        // createFittedBitmap reads these, so they must be set before it is called.
        screenWidth=screenSize.x;
        screenHeight=screenSize.y;

        fitButton.setOnClickListener(this);
        resetButton.setOnClickListener(this);
        undoButton.setOnClickListener(this);
        redoButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        lassoButton.setOnClickListener(this);
        eraseButton.setOnClickListener(this);
        restoreButton.setOnClickListener(this);
        targetAreaButton.setOnClickListener(this);
        softEdgeButton.setOnClickListener(this);
        zoomButton.setOnClickListener(this);

        loadSaved = true;
        // Reset here because createFittedBitmap sets it only when it scales.
        fitted = false;
        if (baseBitmap != null) baseBitmap = null;
        if (displayBitmap != null) {
            displayBitmap.recycle();
            displayBitmap = null;
        }
        canvas = null;

        baseBitmap = createFittedBitmap();

        if (loadSaved) {
            Bitmap tempEdited = null;
            try {
                // Reads a previously saved edit from the app's private file "BITMAP_EDITED"; a
                // missing file or read error leaves tempEdited null, and decodeStream also returns
                // null for undecodable data, so each failure falls back to the base.
                FileInputStream in = openFileInput("BITMAP_EDITED");
                tempEdited = BitmapFactory.decodeStream(in);
                in.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                tempEdited = null;
            } catch (IOException e) {
                e.printStackTrace();
                tempEdited = null;
            }


            if (tempEdited != null) {
                // Copied as mutable ARGB_8888 because setPixel and Canvas drawing need a mutable
                // bitmap.
                editedBitmap = tempEdited.copy(Bitmap.Config.ARGB_8888, true);
            } else {
                editedBitmap = baseBitmap.copy(Bitmap.Config.ARGB_8888, true);
            }
        } else {
            editedBitmap = baseBitmap.copy(Bitmap.Config.ARGB_8888, true);
        }

        // displayBitmap takes editedBitmap's size, so history replay and fills work in its pixel
        // coordinates.
        displayBitmap = Bitmap.createBitmap(editedBitmap.getWidth(), editedBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        canvas = new Canvas(displayBitmap);
        canvas.drawBitmap(editedBitmap, 0, 0, null);
        drawingView.setImageBitmap(displayBitmap);
        // clearHistory and setEraseMode use the views found above; the editor starts in erase mode
        // with pan off.
        clearHistory();
        setEraseMode();
        updateBrushCursor(screenSize.x / 2, screenSize.y / 2);

        drawingView.setOnTouchListener(new CanvasTouchListener());
        // Bar range 0..150 maps to brush widths 20..170; the initial progress 50 shows the default
        // width 70.
        widthSeekBar.setMax(150);
        widthSeekBar.setProgress((int) (brushWidth - 20));

        widthSeekBar.setOnSeekBarChangeListener(new WidthSeekListener());
        // Offset range 0..350, starting at the default 250.
        offsetSeekBar.setMax(350);
        offsetSeekBar.setProgress(offsetY);

        offsetSeekBar.setOnSeekBarChangeListener(new OffsetSeekListener());

        // The bar shows 25 while the threshold field keeps 50 until a tap or a bar release sets
        // it.
        thresholdSeekBar.setMax(50);
        thresholdSeekBar.setProgress(25);

        thresholdSeekBar.setOnSeekBarChangeListener(new ThresholdSeekListener());
    }

    public class WidthSeekListener implements SeekBar.OnSeekBarChangeListener {
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }

        /* each time a new value is selected, update the brush width */
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
            // Example: progress 0 gives width 20 and 150 gives 170. The cursor resizes at once; a
            // stroke already started keeps the strokeWidth computed at its start.
            brushWidth = (progress + 20);
            brushView.radius = brushWidth / 2;
            brushView.invalidate();

        }

    }

    public class OffsetSeekListener implements SeekBar.OnSeekBarChangeListener {
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
            offsetY = progress;
            // Moves the cursor by the change in offset. Example: offset 250 to 300 adds 50 to
            // centerY.
            float deltaOffset = offsetY - brushView.offset;
            brushView.centerY += deltaOffset;
            brushView.offset = offsetY;
            brushView.invalidate();
        }
    }

    public class ThresholdSeekListener implements SeekBar.OnSeekBarChangeListener {
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        /* when user stops selecting the threshold then perform the flood fill from the seed location */
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Only the fill and region-erase modes use the threshold; it is read once, when the
            // user lets go.
            if (mode == 3 || mode == 4) {
                threshold = seekBar.getProgress();
                // Without a seed from an earlier tap there is nothing to redo.
                if (!hasPendingEdit) {
                    return;
                }
                if (mode == 4) {
                    // autoFillPending makes floodFillAtSeed revert the last fill entry first, so
                    // the new threshold acts on the image as it was before that fill, not on its
                    // result.
                    autoFillPending = true;
                    floodFillAtSeed();
                } else if (mode == 3) {
                    // Reruns the region erase with the color now found at the seed.
                    eraseColorRegion(displayBitmap, displayBitmap.getPixel(seedX, seedY), 0);
                }
            }
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }
    }

    public final void floodFillAtSeed() {
        // Hides the threshold panel, shows progress, blocks touches and disables the bar before
        // the fill is scheduled.
        thresholdContainer.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        // The window ignores touches while the fill runs, and the flag is cleared in the inner
        // runnable below.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        thresholdSeekBar.setEnabled(false);
        // The fill runs after 100 ms on the thread that called this, after the visibility changes
        // have had a chance to draw.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // Reverting the previous fill restores each recorded pixel from baseBitmap, then
                // removes the entry from all four lists.
                if (autoFillPending) {
                    int last = pathHistory.size() - 1;
                    // Expects history to be non-empty; undo, redo, reset and entering target mode
                    // clear hasPendingEdit, and the threshold listener returns early without it.
                    if (typeHistory.get(last) == 6) {
                        Vector<Point> lastPoints = pointHistory.get(last);
                        for (int i = 0; i < lastPoints.size(); i++) {
                            Point lp = lastPoints.get(i);
                            displayBitmap.setPixel(lp.x, lp.y, baseBitmap.getPixel(lp.x, lp.y));
                        }
                        pointHistory.remove(last);
                        pathHistory.remove(last);
                        typeHistory.remove(last);
                        widthHistory.remove(last);
                    }
                }
                Bitmap bitmap = displayBitmap;
                Point pt = new Point(seedX, seedY);
                // A seed that is already transparent leaves nothing to fill, and clearing
                // hasPendingEdit keeps anything from being committed.
                int origColor = displayBitmap.getPixel(seedX, seedY);
                if (origColor == 0) {
                    hasPendingEdit = false;
                } else {
                    // Scanline fill: each polled point that still matches starts a run, cleared
                    // leftward from the point and rightward from x + 1, and matching pixels above
                    // and below each cleared pixel are queued. Example: a similar run from x = 4
                    // to 6 on row 5 seeded at (5, 5) clears 5 and 4, stops at 3, clears 6, stops
                    // at 7, and queues matches from rows 4 and 6.
                    LinkedList<Point> q = new LinkedList<Point>();
                    q.add(pt);
                    while (q.size() > 0) {
                        Point n = q.poll();
                        // Cleared pixels are 0 and fail isSimilarColor, so duplicate or stale
                        // queue entries are skipped here and each pixel is cleared once.
                        if (isSimilarColor(bitmap.getPixel(n.x, n.y), origColor)) {
                            // Created before the left scan changes n.x, so it still holds the seed
                            // x + 1 for the right scan.
                            Point w = new Point(n.x + 1, n.y);
                            while (n.x >= 0 && isSimilarColor(bitmap.getPixel(n.x, n.y), origColor)) {
                                bitmap.setPixel(n.x, n.y, 0);
                                // Every cleared pixel is recorded so the step can be replayed and
                                // later reverted.
                                currentPoints.add(new Point(n.x, n.y));
                                // The y bounds are checked before reading neighbours; x bounds are
                                // kept by the loop conditions.
                                if (n.y > 0 && (isSimilarColor(bitmap.getPixel(n.x, n.y - 1), origColor))) {
                                    q.add(new Point(n.x, n.y - 1));
                                }
                                if (n.y < bitmap.getHeight() - 1 && (isSimilarColor(bitmap.getPixel(n.x, n.y + 1), origColor))) {
                                    q.add(new Point(n.x, n.y + 1));
                                }
                                n.x--;
                            }
                            while (w.x < bitmap.getWidth() && (isSimilarColor(bitmap.getPixel(w.x, w.y), origColor))) {
                                bitmap.setPixel(w.x, w.y, 0);
                                currentPoints.add(new Point(w.x, w.y));
                                if (w.y > 0 && (isSimilarColor(bitmap.getPixel(w.x, w.y - 1), origColor))) {
                                    q.add(new Point(w.x, w.y - 1));
                                }
                                if (w.y < bitmap.getHeight() - 1 && (isSimilarColor(bitmap.getPixel(w.x, w.y + 1), origColor))) {
                                    q.add(new Point(w.x, w.y + 1));
                                }
                                w.x++;
                            }
                        }
                    }
                }
                // Stores the fill as a type 6 step with its cleared pixels; a new step drops the
                // redo entries.
                if (hasPendingEdit) {
                    commitStroke();
                    clearRedo();
                    undoButton.setEnabled(true);
                    redoButton.setEnabled(false);
                }
                // After another 100 ms the progress bar hides and touch returns; the threshold
                // panel comes back only if the user is still in target mode.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        progressBar.setVisibility(View.INVISIBLE);
                        if (mode == 4) {
                            thresholdContainer.setVisibility(View.VISIBLE);
                        }
                        thresholdSeekBar.setEnabled(true);
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }
                }, 100);
            }
        }, 100);
    }

    /**
     * Raw AsyncTask: touches are blocked before it runs, doInBackground only returns true, and
     * onPostExecute unblocks touches and opens the editing screen. outputBitmap is built before
     * execute is called.
     */
    public class SaveTask extends AsyncTask {

        @Override
        protected void onPreExecute() {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }

        @Override
        protected Object doInBackground(Object[] param) {
            try {
                return true;
            } catch (Exception e) {
                return false;
            }
        }

        @Override
        protected void onPostExecute(Object param) {
            progressBar.setVisibility(View.INVISIBLE);
            saveCount++;
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            // The cast unboxes the Boolean that doInBackground returned.
            if ((boolean) param) {
                openImageEditing();
            }
        }
    }

    /**
     * Routes touches either to drawing, or to the zoom/pan view when pan mode is on or a second
     * finger is down.
     */
    public class CanvasTouchListener implements View.OnTouchListener {
        /**
         * Returns true for every event, consuming each touch so the view keeps getting the
         * gesture's moves and release.
         */
        public boolean onTouch(View view, MotionEvent motionEvent) {
            int action = motionEvent.getAction();

            /* Draw when not panning with a single finger, or keep drawing once a stroke has run long enough */
            if (!panMode && (motionEvent.getPointerCount() == 1 || multiTouch)) {
                if (action == MotionEvent.ACTION_DOWN) {
                    /*start Drawing the path */
                    pointAdded = false;
                    drawingView.onTouchEvent(motionEvent);
                    touchState = 1;
                    // Per-stroke counters restart; multiTouch goes false, so the next minMoves
                    // moves decide whether a second finger may pan.
                    moveCount = 0;
                    multiTouch = false;
                    // Brush and lasso start a path here; the fill modes act only on release.
                    if (mode == 1 || mode == 2 || mode == 7) {
                        startPathAt(motionEvent.getX(), motionEvent.getY());
                    }
                    // The lasso outline is kept in screen coordinates shifted up by the cursor
                    // offset, apart from currentPath, which is in bitmap coordinates.
                    if (mode == 7) {
                        brushView.lassoPath.reset();
                        brushView.lassoPath.moveTo(motionEvent.getX(), motionEvent.getY() - brushView.offset);
                    }
                    updateBrushCursor(motionEvent.getX(), motionEvent.getY());
                } else if (action == MotionEvent.ACTION_MOVE) {
                    /*Update Drawing path */
                    if (touchState == 1) {
                        touchX = motionEvent.getX();
                        touchY = motionEvent.getY();
                        if (mode == 7) {
                            brushView.lassoPath.lineTo(motionEvent.getX(), motionEvent.getY() - brushView.offset);
                        }
                        updateBrushCursor(touchX, touchY);
                        if (mode == 1||mode==2 || mode == 7 ) {

                            lineToTouch(displayBitmap, touchX, touchY);
                            // The lasso only extends its path; brush modes repaint the whole
                            // currentPath on every move.
                            if (mode != 7) {
                                Paint mPaint = new Paint();
                                if (softEdge) {
                                    MaskFilter mf = new BlurMaskFilter(10, BlurMaskFilter.Blur.NORMAL);
                                    mPaint.setMaskFilter(mf);
                                } else {
                                    MaskFilter mf = new BlurMaskFilter(1, BlurMaskFilter.Blur.NORMAL);
                                    mPaint.setMaskFilter(mf);
                                }
                                // Erase uses SRC with a transparent color so pixels are replaced
                                // by transparency; the default SRC_OVER would leave them
                                // unchanged.
                                if (mode == 1) {
                                    mPaint.setStrokeWidth(strokeWidth);
                                    mPaint.setColor(Color.TRANSPARENT);
                                    mPaint.setStyle(Paint.Style.STROKE);
                                    mPaint.setAntiAlias(true);
                                    mPaint.setStrokeJoin(Paint.Join.ROUND);
                                    mPaint.setStrokeCap(Paint.Cap.ROUND);
                                    mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
                                }  else if (mode == 2) {
                                    mPaint.setStrokeWidth(strokeWidth);
                                    mPaint.setStyle(Paint.Style.STROKE);
                                    mPaint.setAntiAlias(true);
                                    mPaint.setStrokeJoin(Paint.Join.ROUND);
                                    mPaint.setStrokeCap(Paint.Cap.ROUND);
                                    BitmapShader shader =
                                            new BitmapShader(baseBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                                    mPaint.setColor(Color.WHITE);
                                    mPaint.setShader(shader);
                                }
                                canvas.drawPath(currentPath, mPaint);
                                drawingView.invalidate();
                            }
                        }
                    }
                } /* stop drawing */
                else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP) {
                    /* actual actions where tool introduces modification on the edited bitmap*/
                    if (touchState == 1) {
                        /* For FLOOD FILL and MAGIC WAND */
                        if (mode == 4) {
                            // Each tap sets the threshold and bar back to 25, so refining starts
                            // from the same point.
                            threshold = 25;
                            thresholdSeekBar.setProgress(25);
                            float touchX = motionEvent.getX();
                            float touchY = motionEvent.getY();
                            hasPendingEdit = false;
                            float zoom = getImageZoom();
                            // Fill taps subtract toolbarOffset instead of offsetY. Example:
                            // density 3 gives 198; a tap at (540, 1000) with offset (0, 100) and
                            // zoom 1.5 maps to x = 360, y = (1000 - 198 - 100) / 1.5 = 468.
                            touchY -= toolbarOffset;
                            PointF offset = getImageOffset();
                            int tX = (int) ((touchX - offset.x) / zoom);
                            int tY = (int) ((touchY - offset.y) / zoom);
                            // This bounds check accepts row and column 0, unlike the stroke check
                            // in lineToTouch.
                            if (tX >= 0 && tX < displayBitmap.getWidth() && tY >= 0 && tY < displayBitmap.getHeight()) {
                                hasPendingEdit = true;
                                seedX = tX;
                                seedY = tY;
                                // A fresh tap has no earlier fill to revert.
                                autoFillPending = false;
                                floodFillAtSeed();
                            }
                        } else if (mode == 3) {
                            float touchX = motionEvent.getX();
                            float touchY = motionEvent.getY();
                            hasPendingEdit = false;
                            float zoom = getImageZoom();
                            touchY -= toolbarOffset;
                            PointF offset = getImageOffset();
                            int tX = (int) ((touchX - offset.x) / zoom);
                            int tY = (int) ((touchY - offset.y) / zoom);
                            // Tapping a transparent pixel does nothing.
                            if (tX >= 0 && tX < displayBitmap.getWidth() && tY >= 0 && tY < displayBitmap.getHeight()
                                    && displayBitmap.getPixel(tX, tY) != 0) {
                                seedX = tX;
                                seedY = tY;
                                eraseColorRegion(displayBitmap, displayBitmap.getPixel(tX, tY), 0);
                                // Commits only when the erase changed pixels; the new step drops
                                // the redo entries.
                                if (currentPoints.size() != 0) {
                                    hasPendingEdit = true;
                                    if (pathRedo.size() > 0) {
                                        clearRedo();
                                    }
                                    commitStroke();
                                }
                            }
                        } /* PENCIL and LASSO mode's done after lifting finger */
                        else if (mode == 1 || mode ==2 || mode == 7) {
                            // A tap with no moves, or a stroke that never entered the bitmap, is
                            // not committed.
                            if (moveCount > 0) {
                                if (mode == 7) {
                                    brushView.lassoPath.reset();
                                    brushView.invalidate();
                                    // Applies the lasso: copy the display, clear it, fill the path
                                    // as a mask with the default opaque paint (a filled path
                                    // closes its outline), then draw the copy with SRC_IN so only
                                    // pixels inside the lasso remain. The blur softens the mask
                                    // edge.
                                    if (pointAdded) {
                                        Bitmap temp = displayBitmap.copy(displayBitmap.getConfig(), true);
                                        new Canvas(temp).drawBitmap(displayBitmap, 0, 0, null);
                                        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                                        Paint mPaint = new Paint();
                                        if (softEdge) {
                                            MaskFilter mf = new BlurMaskFilter(10, BlurMaskFilter.Blur.NORMAL);
                                            mPaint.setMaskFilter(mf);
                                        } else {
                                            MaskFilter mf = new BlurMaskFilter(1, BlurMaskFilter.Blur.NORMAL);
                                            mPaint.setMaskFilter(mf);
                                        }
                                        mPaint.setAntiAlias(true);
                                        canvas.drawPath(currentPath, mPaint);
                                        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                                        canvas.drawBitmap(temp, 0, 0, mPaint);
                                        drawingView.invalidate();
                                    }
                                }
                                if (pointAdded) {
                                    commitStroke();

                                }
                            }
                        }
                    }
                    // Gesture state is cleared for the next touch.
                    multiTouch = false;
                    moveCount = 0;
                    touchState = 0;
                }
            } else {
                // Panning, or a second finger early in a stroke: brush paint already drawn live is
                // removed by replaying history, the lasso outline is cleared, and currentPath is
                // emptied so the next stroke starts fresh.
                if (moveCount > 0) {
                    if (mode == 1||mode==2) {
                        redrawHistory(false);
                        currentPath.reset();
                    } else if (mode == 7) {
                        brushView.lassoPath.reset();
                        brushView.invalidate();
                        currentPath.reset();
                    }
                    moveCount = 0;
                }
                drawingView.onTouchEvent(motionEvent);
                // State 5 makes later moves of this gesture skip drawing even if the pointer count
                // drops back to 1.
                touchState = 5;
            }

            // Covers the pan branch, which does not reset touchState itself.
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP) {
                touchState = 0;
            }

            return true;
        }
    }

    /**
     * Rebuilds displayBitmap from scratch. It clears it, draws editedBitmap (the base plus any
     * baked-in steps), then replays every history entry in order. With forOutput true, the
     * restore-mode green overlay and the invalidate are skipped, so the result can be read as the
     * real edit.
     */
    public void redrawHistory(boolean forOutput) {
        // Clearing first matters because drawBitmap blends over what is there: restored pixels
        // from an undone step would otherwise stay where editedBitmap is transparent.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        canvas.drawBitmap(editedBitmap, 0, 0, null);
        for (int i = 0; i < pathHistory.size(); i++) {
            int width = widthHistory.get(i);
            int type = typeHistory.get(i);
            Paint mPaint = new Paint();
            // softEdge is read now, so every replayed stroke uses the current setting.
            if (softEdge) {
                MaskFilter mf = new BlurMaskFilter(10, BlurMaskFilter.Blur.NORMAL);
                mPaint.setMaskFilter(mf);
            } else {
                MaskFilter mf = new BlurMaskFilter(1, BlurMaskFilter.Blur.NORMAL);
                mPaint.setMaskFilter(mf);
            }
            // Erase and restore entries are drawn with the same paints as the live strokes in the
            // touch listener.
            if (type == 1) {
                mPaint.setColor(Color.TRANSPARENT);
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setAntiAlias(true);
                mPaint.setStrokeJoin(Paint.Join.ROUND);
                mPaint.setStrokeCap(Paint.Cap.ROUND);
                mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
                mPaint.setStrokeWidth(width);
                canvas.drawPath(pathHistory.get(i), mPaint);
            } else if (type == 2) {
                mPaint.setStrokeWidth(width);
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setAntiAlias(true);
                mPaint.setStrokeJoin(Paint.Join.ROUND);
                mPaint.setStrokeCap(Paint.Cap.ROUND);
                BitmapShader shader =
                        new BitmapShader(baseBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                mPaint.setColor(Color.WHITE);
                mPaint.setShader(shader);
                canvas.drawPath(pathHistory.get(i), mPaint);
            }
            else if (type == 7) {
                // The lasso mask is applied as on release: copy, clear, fill the path, then SRC_IN
                // the copy; here with a plain paint.
                Bitmap temp = displayBitmap.copy(displayBitmap.getConfig(), true);
                new Canvas(temp).drawBitmap(displayBitmap, 0, 0, null);
                Canvas lassoCanvas = new Canvas(displayBitmap);
                lassoCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                Paint lassoPaint = new Paint();
                lassoCanvas.drawPath(pathHistory.get(i), lassoPaint);
                lassoPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                lassoCanvas.drawBitmap(temp, 0, 0, lassoPaint);
            } else if (type == 6) {
                // Fill entries set each recorded pixel back to 0.
                Vector<Point> points = pointHistory.get(i);
                for (int j = 0; j < points.size(); j++) {
                    Point point = points.get(j);
                    displayBitmap.setPixel(point.x, point.y, 0);
                }
            }
        }
        if (!forOutput) {
            // Restore mode redraws the overlay: base image, 150-alpha green, then the rebuilt edit
            // on top.
            if (mode == 2) {
                Bitmap bitmap = displayBitmap.copy(displayBitmap.getConfig(), false);
                canvas.drawBitmap(baseBitmap, 0, 0, null);
                canvas.drawColor(Color.argb(150, 0, 255, 20));
                canvas.drawBitmap(bitmap, 0, 0, null);
            }
            drawingView.invalidate();
        }
    }

    public final void commitStroke() {

        // When history is full, the oldest entry is drawn permanently into editedBitmap and
        // removed from the front of all four lists. Example: with 10 entries, entry 0 is drawn in,
        // 9 remain, and the append below brings the count back to 10.
        if (pathHistory.size() >= historyLimit) {
            // This local canvas draws into editedBitmap, not into displayBitmap through the field.
            Canvas canvas = new Canvas(editedBitmap);
            // The loop runs only for i = 0, the oldest entry.
            for (int i = 0; i < 1; i++) {
                int width = widthHistory.get(i);
                int type = typeHistory.get(i);
                Paint mPaint = new Paint();
                if (softEdge) {
                    MaskFilter mf = new BlurMaskFilter(10, BlurMaskFilter.Blur.NORMAL);
                    mPaint.setMaskFilter(mf);
                } else {
                    MaskFilter mf = new BlurMaskFilter(1, BlurMaskFilter.Blur.NORMAL);
                    mPaint.setMaskFilter(mf);
                }
                if (type == 1) {
                    mPaint.setColor(Color.TRANSPARENT);
                    mPaint.setStyle(Paint.Style.STROKE);
                    mPaint.setAntiAlias(true);
                    mPaint.setStrokeJoin(Paint.Join.ROUND);
                    mPaint.setStrokeCap(Paint.Cap.ROUND);
                    mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
                    mPaint.setStrokeWidth(width);
                    canvas.drawPath(pathHistory.get(i), mPaint);
                } else if (type == 2) {
                    mPaint.setStrokeWidth(width);
                    mPaint.setStyle(Paint.Style.STROKE);
                    mPaint.setAntiAlias(true);
                    mPaint.setStrokeJoin(Paint.Join.ROUND);
                    mPaint.setStrokeCap(Paint.Cap.ROUND);
                    BitmapShader shader =
                            new BitmapShader(baseBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                    mPaint.setColor(Color.WHITE);
                    mPaint.setShader(shader);
                    canvas.drawPath(pathHistory.get(i), mPaint);
                } else if (type == 7) {
                    // The lasso step is drawn in by masking a copy of editedBitmap, as the live
                    // lasso does on displayBitmap.
                    Bitmap temp = editedBitmap.copy(editedBitmap.getConfig(), true);
                    new Canvas(temp).drawBitmap(editedBitmap, 0, 0, null);
                    canvas = new Canvas(editedBitmap);
                    canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    Paint mPaint2 = new Paint();
                    mPaint2.setAntiAlias(true);
                    canvas.drawPath(pathHistory.get(i), mPaint2);
                    mPaint2.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                    canvas.drawBitmap(temp, 0, 0, mPaint2);
                } else if (type == 6) {


                    Vector<Point> pv = pointHistory.get(i);
                    for (int j = 0; j < pv.size(); j++) {

                        Point pt = pv.get(j);

                        editedBitmap.setPixel(pt.x, pt.y, 0);
                    }
                }
            }
            pointHistory.remove(0);
            pathHistory.remove(0);
            typeHistory.remove(0);
            widthHistory.remove(0);
        }
        // The first entry enables undo.
        if (pathHistory.size() == 0) {
            undoButton.setEnabled(true);
            redoButton.setEnabled(false);
        }

        // Maps the mode to its type code: 1 to 1, 2 to 2, 3 and 4 to 6, 7 to 7.
        if (mode == 1) {
            typeHistory.add(1);
        } else if (mode == 2) {
            typeHistory.add(2);
        } else if (mode == 4 || mode == 3) {
            typeHistory.add(6);
        } else if (mode == 7) {
            typeHistory.add(7);
        }
        widthHistory.add(strokeWidth);
        pathHistory.add(currentPath);
        /* create new path to hold multiple path drawing*/
        currentPath = new Path();
        pointHistory.add(currentPoints);
        currentPoints = new Vector<Point>();

    }

    public void resetTextColors() {
        // Sets every tool label and icon tint to white; each tool case then highlights its own,
        // and the background-choice buttons are left as they are.
        eraseLabel.setTextColor(getResources().getColor(R.color.white));
        areaLabel.setTextColor(getResources().getColor(R.color.white));
        lassoLabel.setTextColor(getResources().getColor(R.color.white));
        restoreLabel.setTextColor(getResources().getColor(R.color.white));
        bgLabel.setTextColor(getResources().getColor(R.color.white));
        softEdgeLabel.setTextColor(getResources().getColor(R.color.white));
        eraseButton.setColorFilter(getResources().getColor(R.color.white));
        restoreButton.setColorFilter(getResources().getColor(R.color.white));
        targetAreaButton.setColorFilter(getResources().getColor(R.color.white));
        lassoButton.setColorFilter(getResources().getColor(R.color.white));
        softEdgeButton.setColorFilter(getResources().getColor(R.color.white));
        zoomButton.setColorFilter(getResources().getColor(R.color.white));
    }
}
