/*
 * Turns a fling into one of four directions and returns whatever the subclass's onSwipe reports.
 * The direction comes from the angle from the fling's start point to its end point, measured
 * counter-clockwise from the right with screen y flipped so that upward is positive.
 */
package app.ui.dialog;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Helper class for handling gestures.
 */
public abstract class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (e1 == null || e2 == null)
            return false;
        
        float x1 = e1.getX();
        float y1 = e1.getY();
        float x2 = e2.getX();
        float y2 = e2.getY();
        
        // Gives a value in [0, 360). Straight up: atan2(+,0) is pi/2, so 270 + 180 = 450, mod 360
        // = 90, which is UP. Straight right gives 0 and straight left gives 180.
        double angle = ((Math.atan2(y1 - y2, x2 - x1) + Math.PI) * 180 / Math.PI + 180) % 360;

        SwipeDirection direction;
        // Ranges are half-open. 135 up to 225 falls through to LEFT.
        if (SwipeDirection.inRange(angle,45,135))
            direction = SwipeDirection.UP;
        else if (SwipeDirection.inRange(angle,0,45) || SwipeDirection.inRange(angle,315,360))
            direction = SwipeDirection.RIGHT;
        else if (SwipeDirection.inRange(angle,225,315))
            direction = SwipeDirection.DOWN;
        else
            direction = SwipeDirection.LEFT;

        return onSwipe(direction);
    }

    /**
     * Swipe directions.
     */
    public enum SwipeDirection {
        UP,
        DOWN,
        LEFT,
        RIGHT;

        public static boolean inRange(double angle, float init, float end) {
            return (angle >= init) && (angle < end);
        }
    }

    /**
     * Function to handle swipe gesture.
     * @param direction direction.
     * @return successful or not.
     */
    public abstract boolean onSwipe(SwipeDirection direction);
}
