package com.seltevan.hipuppy.item;

import android.os.SystemClock;

/**
 * Counts whole seconds from start() until stop(), or until now while still running.
 */
public class Stopwatch {

	long startTime = 0;
	long stopTime = 0;
	boolean running = false;

	public void start() {
		startTime = SystemClock.elapsedRealtime();
		running = true;
	}

	public void stop() {
		stopTime = SystemClock.elapsedRealtime();
		running = false;
	}

	public long getElapsedTimeSecs() {
		long end = running ? SystemClock.elapsedRealtime() : stopTime;
		return (end - startTime) / 1000;
	}
}
