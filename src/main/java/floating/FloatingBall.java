/*
 * Single shared floating icon drawn in a window through WindowManager. It acts as its own touch
 * listener: a press records where the finger and window started, movement past touchSlop turns the
 * gesture into a drag that moves the window, and release either saves the dragged position to
 * preferences or forwards a click to floatingTouchListener. The shown flag guards every addView,
 * updateViewLayout and removeView call. Nothing here assigns context, windowManager, iconView,
 * layoutParams, the screen sizes or the listener, so they must be set before show() or a touch.
 */
package floating;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.garmetra.sdk.and.base.util.PreferenceUtil;

/**
 * 悬浮球：持有窗口参数，处理拖动与点击，保存拖动后的位置
 */
public final class FloatingBall implements View.OnTouchListener {
    public static final FloatingBall INSTANCE = new FloatingBall();
    public static final String KEY_POSITION_SAVED = "floating_position_saved";
    public static final String KEY_POSITION_X = "floating_position_x";
    public static final String KEY_POSITION_Y = "floating_position_y";

    public boolean initialized;
    public int touchSlop;
    public Context context;
    public WindowManager windowManager;
    public int iconSize;
    public int screenWidth;
    public int screenHeight;
    public ImageView iconView;
    public FloatingDelegate floatingDelegate;
    public FloatingTouchListener floatingTouchListener;
    public WindowManager.LayoutParams layoutParams;
    public boolean shown;//已真正添加到窗口
    public float downRawX;
    public float downRawY;
    public int downX;
    public int downY;
    public boolean dragging;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                downX = layoutParams.x;
                downY = layoutParams.y;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                int dx = Math.round(event.getRawX() - downRawX);
                int dy = Math.round(event.getRawY() - downRawY);
                // Once movement passes touchSlop on either axis, the gesture stays a drag until
                // the next press; with touchSlop 8, dx 5 is still a tap and dx 12 starts a drag.
                if (!dragging && (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop)) {
                    dragging = true;
                }
                if (dragging) {
                    // Offsets apply to the start position and are clamped to [0, screen -
                    // iconSize]; with width 1080, icon 120, downX 1000 and dx 100, x becomes 960.
                    layoutParams.x = Math.max(0, Math.min(downX + dx, screenWidth - iconSize));
                    layoutParams.y = Math.max(0, Math.min(downY + dy, screenHeight - iconSize));
                    applyLayout();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    //保存拖动后的位置
                    PreferenceUtil.putBoolean(context, KEY_POSITION_SAVED, true);
                    PreferenceUtil.putInt(context, KEY_POSITION_X, layoutParams.x);
                    PreferenceUtil.putInt(context, KEY_POSITION_Y, layoutParams.y);
                } else {
                    // A release without a drag counts as a click; the listener is called without a
                    // null check.
                    floatingTouchListener.onClick(iconView);
                }
                break;
        }
        // Consuming every event keeps the whole gesture coming to this listener.
        return true;
    }

    public void applyLayout() {
        // While the icon isn't in the window, only layoutParams changes and show() uses it later.
        if (shown && windowManager != null) {
            windowManager.updateViewLayout(iconView, layoutParams);
        }
    }

    public void show() {
        // Adds the view at most once until release() clears shown.
        if (!shown && iconView != null && windowManager != null) {
            windowManager.addView(iconView, layoutParams);
            shown = true;
        }
    }

    // 退出登录和销毁时从窗口移除，登录后由refresh()重新显示
    public void release(boolean forGood) {
        if (shown && windowManager != null) {
            windowManager.removeView(iconView);
            shown = false;
        }
    }

    /**
     * Re-adds the icon if it was removed and does nothing when it is already shown.
     */
    public void refresh() {
        show();
    }
}
