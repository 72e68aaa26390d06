// Stand-in for the ShareSDK social sharing library: entry point that hands out one Platform per name.
package cn.sharesdk.framework;

import java.util.HashMap;

import android.content.Context;

public class ShareSDK {

	private static final HashMap<String, Platform> platforms = new HashMap<String, Platform>();

	public static void initSDK(Context context, String appKey) {
		// Nothing to set up: the stand-in talks to no server, so the key is not needed.
	}

	public static synchronized Platform getPlatform(Context context, String name) {
		Platform platform = platforms.get(name);
		if (platform == null) {
			platform = new Platform(name);
			platforms.put(name, platform);
		}
		return platform;
	}
}
