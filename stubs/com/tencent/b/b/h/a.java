// Stand-in for the WeChat open SDK: the API object (installed check, supported level, app
// registration, sending pay / auth requests to WeChat and reading its answers).
package com.tencent.b.b.h;

import android.content.Intent;

public interface a {

	/** WeChat installed */
	boolean a();

	/** supported WeChat API level, 0 when not installed */
	int b();

	/** registers the app id with WeChat */
	boolean a(String appId);

	/** sends a pay request */
	boolean a(com.tencent.b.b.g.a payReq);

	/** sends an auth (login) request */
	boolean a(com.tencent.b.b.f.c.a authReq);

	/** hands the answer in the intent WeChat opened the entry screen with to handler; false when there is none */
	boolean a(Intent intent, b handler);
}
