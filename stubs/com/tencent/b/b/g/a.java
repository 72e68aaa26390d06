// Stand-in for the WeChat open SDK: pay request.
package com.tencent.b.b.g;

public class a {

	/** app id */
	public String c;
	/** partner id */
	public String d;
	/** prepay id */
	public String e;
	/** nonce string */
	public String f;
	/** time stamp */
	public String g;
	/** package value */
	public String h;
	/** sign */
	public String i;
}
