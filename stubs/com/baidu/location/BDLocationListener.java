// Stand-in for the Baidu location SDK: receives location reports (null when there is none).
package com.baidu.location;

public interface BDLocationListener {

	void a(BDLocation location);
}
