// Stand-in for the XG (Tencent) push service SDK: result callback of a push registration.
package com.tencent.android.tpush;

public interface XGIOperateCallback {

	void onSuccess(Object data, int flag);

	void onFail(Object data, int errCode, String msg);
}
