// Stand-in for QBadgeView's Badge interface (q.rorbin.badgeview, not served): the members the app calls.
package q.rorbin.badgeview;

import android.view.View;

public interface Badge {
    Badge bindTarget(View targetView);

    Badge setBadgeText(String badgeText);

    Badge setBadgeBackgroundColor(int color);

    void hide(boolean animate);
}
