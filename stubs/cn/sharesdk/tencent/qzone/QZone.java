// Stand-in for the ShareSDK social sharing library: name of the QQ空间 share platform.
package cn.sharesdk.tencent.qzone;

public class QZone {

	public static final String NAME = "QZone";
}
