// Stand-in for the WeChat open SDK: auth (login) request.
package com.tencent.b.b.f.c;

public class a {

	/** scope */
	public String c;
	/** state */
	public String d;
}
