// Stand-in for TUTK's RDT API: the file channel of a Session to the in-process Camera.
package com.tutk.IOTC;

public class RDTAPIs {
	static final int RDT_ER_TIMEOUT = -10007;
	static final int RDT_ER_INVALID_RDT_ID = -10008;
	private static final int RDT_CHANNELS = 1;

	public static int RDT_Initialize() {
		return RDT_CHANNELS;
	}

	public static int RDT_DeInitialize() {
		return 0;
	}

	// one RDT channel per session, so its index is the session id
	public static int RDT_Create(int sid, int timeoutMs, int ch) {
		Session s = IOTCAPIs.session(sid);
		return s == null || s.camera == null ? RDT_ER_INVALID_RDT_ID : sid;
	}

	public static int RDT_Status_Check(int rdt, St_RDT_Status status) {
		return IOTCAPIs.session(rdt) == null ? RDT_ER_INVALID_RDT_ID : 0;
	}

	public static int RDT_Write(int rdt, byte[] b, int len) {
		Session s = IOTCAPIs.session(rdt);
		return s == null ? RDT_ER_INVALID_RDT_ID : s.camera.rdtReceive(s, b, len);
	}

	public static int RDT_Read(int rdt, byte[] b, int size, int timeoutMs) {
		Session s = IOTCAPIs.session(rdt);
		return s == null ? RDT_ER_INVALID_RDT_ID : s.camera.rdtSend(s, b, size);
	}

	public static int RDT_Destroy(int rdt) {
		Session s = IOTCAPIs.session(rdt);
		if (s == null)
			return RDT_ER_INVALID_RDT_ID;
		s.upData = null;
		s.down = null;
		return 0;
	}
}
