// The part of the org.askerov dynamic grid library that MainActivity and GridFragment use; no
// registry here serves the library.
package org.askerov.dynamicgrid;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.welrarix.uc.shome.view.util.MainGridAdapterInterface;

/**
 * GridView whose items can be dragged to a new place while in edit mode. startEditMode(position)
 * (or startEditMode() during a long press) picks up the item under the finger; in edit mode a new
 * touch on an item picks that item up. Dropping it on another item calls the adapter's
 * reorderItems(from, to) when the adapter implements MainGridAdapterInterface, then
 * OnDragListener.onDragPositionsChanged(from, to).
 */
public class DynamicGridView extends GridView {

	public interface OnDragListener {
		void onDragStarted(int position);

		void onDragPositionsChanged(int oldPosition, int newPosition);
	}

	private OnDragListener mDragListener;
	private boolean mEditMode;
	private boolean mTouching;
	private float mLastX, mLastY;
	// dragged item: its position, hidden view, picture and finger offset inside it
	private int mDragPosition = INVALID_POSITION;
	private View mDragView;
	private Bitmap mDragBitmap;
	private float mOffsetX, mOffsetY;
	private final Paint mDragPaint = new Paint();

	public DynamicGridView(Context context) {
		super(context);
		mDragPaint.setAlpha(200);
	}

	public DynamicGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDragPaint.setAlpha(200);
	}

	public DynamicGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mDragPaint.setAlpha(200);
	}

	public void setOnDragListener(OnDragListener dragListener) {
		mDragListener = dragListener;
	}

	/** Enters edit mode; if a finger is down, the item under it is picked up. */
	public void startEditMode() {
		startEditMode(mTouching ? pointToPosition((int) mLastX, (int) mLastY) : INVALID_POSITION);
	}

	/** Enters edit mode and picks up the item at position (INVALID_POSITION picks up none). */
	public void startEditMode(int position) {
		mEditMode = true;
		if (position != INVALID_POSITION && mDragPosition == INVALID_POSITION) {
			startDrag(position);
		}
	}

	public void stopEditMode() {
		mEditMode = false;
		endDrag();
	}

	public boolean isEditMode() {
		return mEditMode;
	}

	private void startDrag(int position) {
		View view = getChildAt(position - getFirstVisiblePosition());
		if (view == null || view.getWidth() == 0 || view.getHeight() == 0) {
			return;
		}
		mDragBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(mDragBitmap));
		mDragView = view;
		mDragPosition = position;
		mOffsetX = mLastX - view.getLeft();
		mOffsetY = mLastY - view.getTop();
		view.setVisibility(View.INVISIBLE);
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		if (mDragListener != null) {
			mDragListener.onDragStarted(position);
		}
		invalidate();
	}

	private void endDrag() {
		if (mDragView != null) {
			mDragView.setVisibility(View.VISIBLE);
		}
		mDragView = null;
		mDragBitmap = null;
		mDragPosition = INVALID_POSITION;
		invalidate();
	}

	private void drop(int target) {
		int from = mDragPosition;
		endDrag();
		if (target == INVALID_POSITION || target == from) {
			return;
		}
		ListAdapter adapter = getAdapter();
		if (adapter instanceof MainGridAdapterInterface) {
			((MainGridAdapterInterface) adapter).reorderItems(from, target);
		}
		if (mDragListener != null) {
			mDragListener.onDragPositionsChanged(from, target);
		}
	}

	/** GridView keeps its own touch state; a cancel ends it once the drag takes the gesture. */
	private void cancelSuper(MotionEvent event) {
		MotionEvent cancel = MotionEvent.obtain(event);
		cancel.setAction(MotionEvent.ACTION_CANCEL);
		super.onTouchEvent(cancel);
		cancel.recycle();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mLastX = event.getX();
		mLastY = event.getY();
		boolean dragging = mDragPosition != INVALID_POSITION;
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mTouching = true;
			if (mEditMode && !dragging) {
				int position = pointToPosition((int) mLastX, (int) mLastY);
				if (position != INVALID_POSITION) {
					startDrag(position);
					return true;
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (dragging) {
				invalidate();
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
			mTouching = false;
			if (dragging) {
				drop(pointToPosition((int) mLastX, (int) mLastY));
				cancelSuper(event);
				return true;
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			mTouching = false;
			if (dragging) {
				endDrag();
				cancelSuper(event);
				return true;
			}
			break;
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mDragBitmap != null) {
			canvas.drawBitmap(mDragBitmap, mLastX - mOffsetX, mLastY - mOffsetY, mDragPaint);
		}
	}
}
