// Stand-in for the Umeng feedback SDK: the feedback agent; f() opens a simple feedback dialog.
package com.umeng.fb;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

public class k {

	private final Context context;

	public k(Context context) {
		this.context = context;
	}

	/** opens the feedback UI */
	public void f() {
		EditText input = new EditText(context);
		input.setHint("请输入您的意见或建议");
		input.setMinLines(3);
		new AlertDialog.Builder(context)
				.setTitle("意见反馈")
				.setView(input)
				.setPositiveButton("发送", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Toast.makeText(context, "感谢您的反馈", Toast.LENGTH_SHORT).show();
					}
				})
				.show();
	}
}
