// Stand-in for the Baidu location SDK: options of a location client.
package com.baidu.location;

public class LocationClientOption {

	public enum LocationMode {
		Hight_Accuracy, Battery_Saving, Device_Sensors
	}

	LocationMode mode = LocationMode.Hight_Accuracy;
	String coorType = "gcj02";
	boolean openGps = false;

	/** location mode */
	public void a(LocationMode mode) {
		this.mode = mode;
	}

	/** coordinate type of the results */
	public void a(String coorType) {
		this.coorType = coorType;
	}

	/** whether GPS may be used */
	public void a(boolean openGps) {
		this.openGps = openGps;
	}
}
