// Stand-in for a TUTK session: the byte queues between the app and the in-process Camera.
package com.tutk.IOTC;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.LinkedBlockingQueue;

class Session {
	Camera camera;
	volatile boolean closed;
	final LinkedBlockingQueue<byte[]> toApp = new LinkedBlockingQueue<>();
	byte[] rest;
	final ByteArrayOutputStream fromApp = new ByteArrayOutputStream();
	boolean video, audio;
	long audioStart;
	int audioSent, frameNo;
	double phase;
	// RDT: the file the app uploads (name, slot, expected size, bytes so far) and the bytes it downloads
	String upName;
	int upCode, upTotal;
	ByteArrayOutputStream upData;
	byte[] down;
	int downPos;
}
