// Stand-in for the WeChat open SDK: factory for the API object. There is no WeChat on this
// device unless a test sets supportedApi above 0; then sent requests are recorded in sent.
package com.tencent.b.b.h;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class d {

	/** WeChat API level of the (pretend) installed WeChat; 0 = not installed */
	public static int supportedApi = 0;

	/** requests handed to WeChat, oldest first */
	public static List<Object> sent = Collections.synchronizedList(new ArrayList<Object>());

	public static a a(Context context, String appId) {
		return new Api(appId);
	}

	public static a a(Context context, String appId, boolean checkSignature) {
		return new Api(appId);
	}

	private static class Api implements a {

		private String appId;

		Api(String appId) {
			this.appId = appId;
		}

		@Override
		public boolean a() {
			return supportedApi > 0;
		}

		@Override
		public int b() {
			return supportedApi;
		}

		@Override
		public boolean a(String appId) {
			this.appId = appId;
			return true;
		}

		@Override
		public boolean a(com.tencent.b.b.g.a payReq) {
			return send(payReq);
		}

		@Override
		public boolean a(com.tencent.b.b.f.c.a authReq) {
			return send(authReq);
		}

		@Override
		public boolean a(Intent intent, b handler) {
			Bundle extras = intent == null ? null : intent.getExtras();
			if (extras == null || !extras.containsKey(com.tencent.b.b.f.c.b.ERR_CODE)) {
				return false;
			}
			handler.a(new com.tencent.b.b.f.c.b(extras));
			return true;
		}

		private boolean send(Object req) {
			if (!a()) {
				return false;
			}
			sent.add(req);
			return true;
		}
	}
}
