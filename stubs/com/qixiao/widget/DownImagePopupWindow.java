// Stand-in for the qixiao widget library: popup with "save image" / "cancel" buttons.
package com.qixiao.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.qxkj.zwd.R;

public class DownImagePopupWindow extends PopupWindow {

	public DownImagePopupWindow(Activity activity, View.OnClickListener listener) {
		super(activity);
		View view = LayoutInflater.from(activity).inflate(R.layout.popup_down_image, null);
		view.findViewById(R.id.pop_bt_left).setOnClickListener(listener);
		view.findViewById(R.id.pop_bt_right).setOnClickListener(listener);
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		// a background is needed for outside touches to dismiss the popup
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}
}
