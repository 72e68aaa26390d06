// Stand-in for the WeChat open SDK: answer to a sign-in (auth) request, which WeChat hands back in
// the extras of the intent that opens the app's WeChat entry screen.
package com.tencent.b.b.f.c;

import android.os.Bundle;

public class b {

	/** extras key of the error code; its presence marks a sign-in answer */
	public static final String ERR_CODE = "wx_auth_answer_err_code";

	/** error code: 0 signed in, -2 cancelled */
	public int a;
	/** sign-in code */
	public String e;
	/** state of the request */
	public String f;

	public b() {
	}

	/** reads an answer out of intent extras */
	public b(Bundle bundle) {
		a = bundle.getInt(ERR_CODE);
		e = bundle.getString("wx_auth_answer_code");
		f = bundle.getString("wx_auth_answer_state");
	}

	/** writes the answer into intent extras */
	public void a(Bundle bundle) {
		bundle.putInt(ERR_CODE, a);
		bundle.putString("wx_auth_answer_code", e);
		bundle.putString("wx_auth_answer_state", f);
	}
}
