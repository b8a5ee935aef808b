package android.support.v4.view;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Stand-in for the support library's GestureDetectorCompat, which the registry's support-v4 (r7)
 * lacks: hands each event on to the framework's GestureDetector.
 */
public class GestureDetectorCompat {
	private final GestureDetector detector;

	public GestureDetectorCompat(Context context, GestureDetector.OnGestureListener listener) {
		this.detector = new GestureDetector(context, listener);
	}

	public boolean onTouchEvent(MotionEvent event) {
		return this.detector.onTouchEvent(event);
	}
}
