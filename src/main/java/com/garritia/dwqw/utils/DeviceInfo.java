/*
 * Reads the device's Android release version and model name from android.os.Build.
 */
package com.garritia.dwqw.utils;

public class DeviceInfo
{
	public static String getOsVersion()
	{
		return android.os.Build.VERSION.RELEASE;
	}

	
	public static String getModel()
	{
		return android.os.Build.MODEL;
	}
	

}
