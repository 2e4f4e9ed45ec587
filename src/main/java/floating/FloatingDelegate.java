/*
 * On a configuration change, reloads the display size into the shared FloatingBall, clamps its
 * window position into the new bounds and reapplies the layout.
 */
package floating;

import android.content.res.Configuration;
import android.graphics.Point;

import com.garmetra.plugin.utils.DimensionUtil;

/**
 * 屏幕配置变化（如旋转）时重新计算屏幕尺寸，让悬浮球留在屏幕内
 */
public final class FloatingDelegate {
    public final FloatingBall holder;

    public FloatingDelegate(FloatingBall holder) {
        this.holder = holder;
    }

    public void onConfigurationChanged(Configuration newConfig) {
        Point displaySize = DimensionUtil.getDisplaySize(holder.context);
        holder.screenWidth = displaySize.x;
        holder.screenHeight = displaySize.y;
        // Turning to portrait with x 1800, width 1080 and icon 120 moves x to 960.
        holder.layoutParams.x = Math.max(0, Math.min(holder.layoutParams.x, holder.screenWidth - holder.iconSize));
        holder.layoutParams.y = Math.max(0, Math.min(holder.layoutParams.y, holder.screenHeight - holder.iconSize));
        holder.applyLayout();
    }
}
