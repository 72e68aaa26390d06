// Stand-in for the qixiaokeji pull-down-refresh library: a vertical layout holding a refreshable
// view under a small "last updated" header; dragging down from the top of the refreshable view
// asks the listener to refresh.
package com.qixiaokeji.pulldownrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase extends LinearLayout {

	/** refresh listener */
	public interface a {

		/** pulled down: refresh */
		void a(PullToRefreshBase view);

		/** pulled up */
		void b(PullToRefreshBase view);
	}

	/** how far (px) a finger must drag down to start a refresh */
	private static final int PULL_DISTANCE = 60;

	private final TextView headerView;
	private final View refreshableView;
	private a listener;
	private boolean pullRefreshEnabled = true;
	private float downY;
	private boolean pulled;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		headerView = new TextView(context);
		headerView.setGravity(Gravity.CENTER);
		headerView.setTextSize(12);
		headerView.setVisibility(View.GONE);
		addView(headerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		refreshableView = createRefreshableView(context, attrs);
		addView(refreshableView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, 1f));
	}

	/** makes the view that can be refreshed; called once from the constructor */
	protected abstract View createRefreshableView(Context context, AttributeSet attrs);

	public View getRefreshableView() {
		return refreshableView;
	}

	public void setOnRefreshListener(a listener) {
		this.listener = listener;
	}

	public void setPullRefreshEnabled(boolean enabled) {
		pullRefreshEnabled = enabled;
	}

	public void setLastUpdatedLabel(CharSequence label) {
		headerView.setText(label);
	}

	public void onPullDownRefreshComplete() {
		headerView.setVisibility(View.GONE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return checkPull(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		checkPull(ev);
		return true;
	}

	/** returns true when this event starts a refresh */
	private boolean checkPull(MotionEvent ev) {
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			pulled = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!pulled && pullRefreshEnabled && refreshableView.getScrollY() == 0
					&& ev.getY() - downY > PULL_DISTANCE) {
				pulled = true;
				headerView.setVisibility(View.VISIBLE);
				if (listener != null) {
					listener.a(this);
				}
				return true;
			}
			break;
		}
		return false;
	}
}
