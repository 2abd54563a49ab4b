package recorder;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * The record button of the control centre's recorder tile: a red dot, or a red square while
 * {@link #recording} is set.
 */
public class RecorderView extends View {
    public boolean recording = false;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RecorderView(Context context) {
        super(context);
        paint.setColor(Color.RED);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float r = Math.min(getWidth(), getHeight()) / 5f;
        if (recording) {
            canvas.drawRect(cx - r, cy - r, cx + r, cy + r, paint);
        } else {
            canvas.drawCircle(cx, cy, r, paint);
        }
    }
}
