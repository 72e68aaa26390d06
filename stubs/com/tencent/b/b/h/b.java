// Stand-in for the WeChat open SDK: the handler that an entry screen gives the API object, which
// hands it the answer read out of the intent WeChat opened the screen with.
package com.tencent.b.b.h;

public interface b {

	/** a sign-in answer */
	void a(com.tencent.b.b.f.c.b answer);
}
