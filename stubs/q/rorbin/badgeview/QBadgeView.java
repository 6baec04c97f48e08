// Stand-in for QBadgeView (q.rorbin.badgeview, not served): wraps its target and draws a dot ("") or a text badge at its top end.
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class QBadgeView extends View implements Badge {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String text;
    private int color = Color.RED;

    public QBadgeView(Context context) {
        super(context);
    }

    @Override
    public Badge bindTarget(View target) {
        ViewGroup parent = (ViewGroup) target.getParent();
        FrameLayout box = new FrameLayout(getContext());
        int index = parent.indexOfChild(target);
        ViewGroup.LayoutParams lp = target.getLayoutParams();
        parent.removeView(target);
        box.addView(target, -1, -1);
        box.addView(this, -1, -1);
        parent.addView(box, index, lp);
        return this;
    }

    @Override
    public Badge setBadgeText(String badgeText) {
        text = badgeText;
        invalidate();
        return this;
    }

    @Override
    public Badge setBadgeBackgroundColor(int c) {
        color = c;
        invalidate();
        return this;
    }

    /**
     * Ignores animate and clears the text at once; QBadgeView plays a burst animation when animate
     * is true.
     */
    @Override
    public void hide(boolean animate) {
        setBadgeText(null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (text == null) return;
        float d = getResources().getDisplayMetrics().density;
        paint.setTextSize(10 * d);
        float r = text.isEmpty() ? 4 * d : Math.max(8 * d, paint.measureText(text) / 2 + 4 * d);
        paint.setColor(color);
        canvas.drawCircle(getWidth() - r, r, r, paint);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(text, getWidth() - r, r - (paint.descent() + paint.ascent()) / 2, paint);
    }
}
