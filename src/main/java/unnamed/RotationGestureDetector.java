/*
 * Callers forward every touch event to onTouchEvent. The detector tracks two pointer ids and
 * stores the angle of the line between them when the second finger lands. On each move it computes
 * the change, calls the listener, which reads the step through getAngle, and only then stores the
 * new angle. Any finger lifting ends tracking, and a new gesture starts only when another finger
 * goes down.
 */
package unnamed;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Follows the first two fingers on the screen and reports, on each move, how many degrees the
 * line between them turned since the previous report.
 */
public class RotationGestureDetector {
    private static final int INVALID_POINTER_ID = -1;

    private final OnRotationGestureListener listener;
    private int pointerId1 = INVALID_POINTER_ID;
    private int pointerId2 = INVALID_POINTER_ID;
    private float lastAngle;
    private float angle;

    /**
     * The context is neither kept nor used.
     */
    public RotationGestureDetector(Context context, OnRotationGestureListener listener) {
        this.listener = listener;
    }

    /**
     * The turn in degrees since the last report, between -180 and 180.
     */
    public float getAngle() {
        return angle;
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new gesture tracks the first finger, and rotation waits for a second one.
                pointerId1 = event.getPointerId(event.getActionIndex());
                pointerId2 = INVALID_POINTER_ID;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A third finger while two are tracked is ignored.
                if (pointerId2 == INVALID_POINTER_ID) {
                    // The two lowest pointer indices are the first two fingers still down.
                    pointerId1 = event.getPointerId(0);
                    pointerId2 = event.getPointerId(1);
                    // This sets the baseline, so the first report is the turn since the second
                    // finger landed, not since an earlier gesture.
                    lastAngle = lineAngle(event);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves with one finger, and moves after any finger lifted, report nothing.
                if (pointerId1 != INVALID_POINTER_ID && pointerId2 != INVALID_POINTER_ID) {
                    float currentAngle = lineAngle(event);
                    angle = currentAngle - lastAngle;
                    // atan2 angles wrap at ±180, so a raw difference can jump by about 360: going
                    // from 170 to -170 gives -340, which is corrected to 20.
                    if (angle > 180) {
                        angle -= 360;
                    } else if (angle < -180) {
                        angle += 360;
                    }
                    // The listener runs before lastAngle moves on, while getAngle still holds this
                    // step, and its return value is ignored.
                    listener.onRotation(this);
                    lastAngle = currentAngle;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_CANCEL:
                // Lifting any finger, tracked or not, stops tracking.
                pointerId1 = INVALID_POINTER_ID;
                pointerId2 = INVALID_POINTER_ID;
                break;
        }
        // Returns true for every event, whatever its action.
        return true;
    }

    /**
     * The angle in degrees of the line from the first tracked finger to the second.
     */
    private float lineAngle(MotionEvent event) {
        // findPointerIndex maps the tracked ids to this event's indices, which can change from one
        // event to the next.
        int index1 = event.findPointerIndex(pointerId1);
        int index2 = event.findPointerIndex(pointerId2);
        float dx = event.getX(index2) - event.getX(index1);
        float dy = event.getY(index2) - event.getY(index1);
        // Screen y grows downward, so a positive change is a clockwise turn on screen.
        return (float) Math.toDegrees(Math.atan2(dy, dx));
    }

    /**
     * Receives each rotation step.
     */
    public static abstract class OnRotationGestureListener {
        public abstract boolean onRotation(RotationGestureDetector rotationDetector);
    }
}
