/*
 * List view that reports row drag-and-drop through a DropListener. The row under the press is
 * remembered and, on release over a different row, passed along with that row's position.
 */
package com.zendanix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * A list whose rows can be dragged: a row pressed and released over another row is moved there.
 */
public class TouchListView extends ListView {

	private DropListener dropListener;
	private int dragFrom = INVALID_POSITION;

	public TouchListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public final void setDropListener(DropListener listener) {
		dropListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int position = pointToPosition((int) event.getX(), (int) event.getY());
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// A press outside any row stores INVALID_POSITION, which makes the following release
			// an ordinary one.
			dragFrom = position;
		} else if (event.getAction() == MotionEvent.ACTION_UP && dropListener != null && dragFrom != INVALID_POSITION
				&& position != INVALID_POSITION && position != dragFrom) {
			int from = dragFrom;
			// Pressing row 2 and releasing on row 5 gives move(2, 5). A release on the same row or
			// off the rows falls through as a normal touch, which may click.
			dragFrom = INVALID_POSITION;
			// The press becomes a cancel so that the released row is not clicked as well.
			event.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(event);
			dropListener.move(from, position);
			return true;
		}
		return super.onTouchEvent(event);
	}
}
