/*
 * Keeps one Matrix that maps bitmap pixels to view pixels. fitToScreen rebuilds it from the view
 * size, the drawable size and zoomScale whenever the bitmap or the view size changes. Between
 * fits, onTouchEvent adds translations and scales to it. zoomScale accumulates the pinch factor so
 * that a later refit keeps the zoom. Every touch is consumed.
 */
package pelrodor.autocutpaste.photoeditor.removeobject.autoremover.eraser;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Shows the bitmap fitted and centred, times zoomScale. Two fingers pinch and drag it; in pan
 * mode one finger drags it. A view point maps to the bitmap pixel (point - getTransForm()) /
 * getCurrentZoom().
 */
public class TouchImageView extends ImageView {
    public float zoomScale = 1.0F;
    private final Matrix matrix = new Matrix();
    private final float[] values = new float[9];
    private boolean pan;
    /**
     * lastCount, lastX, lastY and lastDistance hold the previous event's finger count, centre and
     * spread.
     */
    private int lastCount;
    private float lastX;
    private float lastY;
    private float lastDistance;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    public float getCurrentZoom() {
        matrix.getValues(values);
        // Only the X scale is read; it equals the Y scale because every scale here is applied
        // equally to both axes.
        return values[Matrix.MSCALE_X];
    }

    public PointF getTransForm() {
        matrix.getValues(values);
        return new PointF(values[Matrix.MTRANS_X], values[Matrix.MTRANS_Y]);
    }

    public void setPan(boolean pan) {
        this.pan = pan;
    }

    public void fitToScreen() {
        Drawable drawable = getDrawable();
        if (drawable == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        // Example: a 640×480 drawable in a 320×240 view with zoomScale 1 gives min(0.5, 0.5) =
        // 0.5, and both translations below come out as 0.
        float scale = Math.min((float) getWidth() / width, (float) getHeight() / height) * zoomScale;
        matrix.setScale(scale, scale);
        matrix.postTranslate((getWidth() - width * scale) / 2, (getHeight() - height * scale) / 2);
        setImageMatrix(matrix);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        fitToScreen();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitToScreen();
    }

    /* A move drags by the change of the fingers' centre and, with two fingers, scales by the change of their distance */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int count = event.getPointerCount();
        float x = 0;
        float y = 0;
        for (int i = 0; i < count; i++) {
            x += event.getX(i) / count;
            y += event.getY(i) / count;
        }
        float distance = count > 1 ? (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1)) : 0;
        // A move is applied only when the previous event had the same finger count, so adding or
        // lifting a finger never makes the image jump. One finger moves the image only in pan
        // mode.
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && count == lastCount && (pan || count > 1)) {
            matrix.postTranslate(x - lastX, y - lastY);
            // Guards the division when two fingers sit at the same spot.
            if (count > 1 && lastDistance > 0) {
                float factor = distance / lastDistance;
                // Scaling about the fingers' centre keeps the image point under that centre fixed;
                // a spread going from 20 to 40 doubles the zoom.
                matrix.postScale(factor, factor, x, y);
                zoomScale *= factor;
            }
            setImageMatrix(matrix);
        }
        lastCount = count;
        lastX = x;
        lastY = y;
        lastDistance = distance;
        return true;
    }
}
