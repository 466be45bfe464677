/*
 * Draws the tool cursor from public fields that the eraser screen writes. centerX/centerY is the
 * finger, offset lifts the stroke point above it, radius sizes the brush circle and lassoPath
 * holds the outline. setMode does not redraw by itself, so a new mode shows at the next
 * invalidate. Any mode other than 1, 2 or 3 draws nothing.
 */
package pelrodor.autocutpaste.photoeditor.removeobject.autoremover.eraser;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Overlay over the drawing view that shows where the tool acts. Mode 1: brush circle at the
 * stroke point above the finger, mode 2: tap mark, mode 3: lasso path, mode 0: nothing.
 */
public class BrushView extends View {
    public float offset;
    public float centerX;
    public float centerY;
    public float radius;
    public Path lassoPath = new Path();
    private int mode = 1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BrushView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.RED);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mode == 1) {
            canvas.drawCircle(centerX, centerY - offset, radius, paint);
        }
        if (mode == 1 || mode == 2) {
            // The 5-pixel dot marks the finger itself in brush and tap modes. In lasso mode the
            // dot is drawn at the lifted point, the same point the brush circle uses.
            canvas.drawCircle(centerX, centerY, 5, paint);
        } else if (mode == 3) {
            canvas.drawPath(lassoPath, paint);
            canvas.drawCircle(centerX, centerY - offset, 5, paint);
        }
    }
}
