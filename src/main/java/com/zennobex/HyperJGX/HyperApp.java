package com.zennobex.HyperJGX;

import android.content.Context;

/**
 * Holds the running activity, published by HyperJGX.onCreate.
 */
public class HyperApp {

	public static HyperJGX oAppMain = null;
	public static Context oAppContext = null;

}
