/* Stand-in for BadgeView (q.rorbin.badgeview), which no registry serves: only what this app calls. */
package q.rorbin.badgeview;

import android.view.View;

/**
 * A count badge drawn over a target view.
 */
public interface Badge {

    Badge bindTarget(View targetView);

    Badge setBadgeNumber(int badgeNumber);

    Badge setBadgeTextSize(float size, boolean isSpValue);

    Badge setBadgeTextColor(int color);

    Badge setBadgeBackgroundColor(int color);

    Badge setShowShadow(boolean showShadow);

    Badge setBadgeGravity(int gravity);
}
