// Stand-in for Baidu Map's SDKInitializer; the in-process map has no engine to load.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
	public static void initialize(Context context) {
	}
}
