// Stand-in for the ShareSDK social sharing library: name of the 微信好友 share platform.
package cn.sharesdk.wechat.friends;

public class Wechat {

	public static final String NAME = "Wechat";
}
