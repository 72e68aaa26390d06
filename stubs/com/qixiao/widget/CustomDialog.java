// Stand-in for the qixiao widget library: a themed dialog showing a given view.
package com.qixiao.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

public class CustomDialog extends Dialog {

	public CustomDialog(Context context, int theme) {
		super(context, theme);
	}

	public void setContent(View view) {
		setContentView(view);
	}
}
