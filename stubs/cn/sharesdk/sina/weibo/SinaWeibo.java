// Stand-in for the ShareSDK social sharing library: name of the 新浪微博 share platform.
package cn.sharesdk.sina.weibo;

public class SinaWeibo {

	public static final String NAME = "SinaWeibo";
}
