// Stand-in for the ShareSDK social sharing library: name of the QQ好友 share platform.
package cn.sharesdk.tencent.qq;

public class QQ {

	public static final String NAME = "QQ";
}
