// Stand-in for the TUTK camera: per-UID state and files; answers the app's command frames, streams JPEG and PCM.
package com.tutk.IOTC;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

class Camera {
	private static final byte STX = 0x02, ETX = 0x03, CMD_ERROR = (byte) 0xFF, ERR_NO_FILE = 2, ERR_FAIL = 0x10;
	private static final String DEFAULT_VOLUME = "5";
	private static final long AUDIO_FRAME_MS = 64; // 512 samples at 8 kHz
	/**
	 * Cameras sit in a static map keyed by UID for the life of the process, so any UID gets a
	 * camera with no pairing, where a real TUTK connection to an unknown UID fails.
	 */
	private static final Map<String, Camera> cameras = new HashMap<>();
	private static byte[][] frames;

	private String cameraOn = "1", volume = DEFAULT_VOLUME, playingMusic = "";
	private final String version = "1.0.0", activity = "0", noise = "0", temp = "24", humidity = "50";
	private final Map<String, byte[]> files = new HashMap<>();
	private final String[] alarms = {"", "", ""}; // sound of alarm slots 1-3

	static synchronized Camera get(String uid) {
		Camera c = cameras.get(uid);
		if (c == null)
			cameras.put(uid, c = new Camera());
		return c;
	}

	synchronized void receive(Session s, byte[] data) {
		s.fromApp.write(data, 0, data.length);
		byte[] b = s.fromApp.toByteArray();
		if (b[0] != STX) { // the lone byte a live session opens with: acknowledged with one byte
			s.fromApp.reset();
			s.toApp.add(new byte[] {0});
			return;
		}
		if (b.length < 16)
			return;
		int len = ByteBuffer.wrap(b).getInt(11);
		if (b.length < len + 16)
			return;
		s.fromApp.reset();
		s.fromApp.write(b, len + 16, b.length - len - 16);
		try {
			answer(s, b[10], Arrays.copyOfRange(b, 15, 15 + len));
		} catch (JSONException | RuntimeException e) {
			send(s, CMD_ERROR, new byte[] {ERR_FAIL});
		}
	}

	private void answer(Session s, byte cmd, byte[] p) throws JSONException {
		ByteBuffer bb = ByteBuffer.wrap(p);
		switch (cmd) {
			case 0x02:
				JSONObject o = new JSONObject().put("version", version).put("camera_on", cameraOn)
						.put("volume", volume).put("activity", activity).put("noise", noise)
						.put("temp", temp).put("humidity", humidity).put("playing_music", playingMusic);
				send(s, (byte) 0x12, o.toString().getBytes(StandardCharsets.UTF_8));
				return;
			case 0x08:
				JSONArray items = new JSONArray();
				for (int i = 0; i < alarms.length; i++)
					items.put(new JSONObject().put("code", String.valueOf(i + 1)).put("name", alarms[i]));
				send(s, (byte) 0x18, new JSONObject().put("size", String.valueOf(alarms.length)).put("item", items).toString().getBytes(StandardCharsets.UTF_8));
				return;
			case 0x09:
				volume = new JSONObject(new String(p, StandardCharsets.UTF_8)).getString("volume");
				break;
			case 0x0E:
				cameraOn = p[0] == 1 ? "1" : "0";
				break;
			case 0x03:
				playingMusic = p[0] == 1 ? new String(p, 1, p.length - 1, StandardCharsets.UTF_8) : "";
				break;
			case 0x0A:
				if (p[0] == 0) {
					cameraOn = "1";
					volume = DEFAULT_VOLUME;
					playingMusic = "";
				} else {
					files.clear();
				}
				break;
			case 0x0D:
				s.upCode = bb.getInt(); // 0: music, 1-3: alarm slot
				s.upName = name(bb);
				s.upTotal = bb.getInt();
				s.upData = new ByteArrayOutputStream();
				break;
			case 0x0C:
				byte[] f = files.get(name(bb));
				if (f == null) {
					send(s, CMD_ERROR, new byte[] {ERR_NO_FILE});
				} else {
					s.down = f;
					s.downPos = 0;
					send(s, (byte) 0x0C, ByteBuffer.allocate(12).putInt(f.length).putInt(0).putInt(0).array());
				}
				return;
			default:
				send(s, CMD_ERROR, new byte[] {ERR_FAIL});
				return;
		}
		send(s, (byte) (cmd + 0x10), new byte[] {0});
	}

	private static String name(ByteBuffer bb) {
		byte[] n = new byte[bb.getInt()];
		bb.get(n);
		return new String(n, StandardCharsets.UTF_8);
	}

	private static void send(Session s, byte cmd, byte[] payload) {
		ByteBuffer bb = ByteBuffer.allocate(payload.length + 16);
		bb.put(STX).put((byte) 1).putInt(0).putInt(0).put(cmd).putInt(payload.length).put(payload).put(ETX);
		s.toApp.add(bb.array());
	}

	synchronized int rdtReceive(Session s, byte[] b, int len) {
		if (s.upData == null)
			return RDTAPIs.RDT_ER_INVALID_RDT_ID;
		s.upData.write(b, 0, len);
		if (s.upData.size() >= s.upTotal) {
			files.put(s.upName, s.upData.toByteArray());
			if (s.upCode > 0)
				alarms[s.upCode - 1] = s.upName;
			s.upData = null;
		}
		return len;
	}

	synchronized int rdtSend(Session s, byte[] b, int size) {
		if (s.down == null || s.downPos >= s.down.length)
			return RDTAPIs.RDT_ER_TIMEOUT;
		int n = Math.min(size, s.down.length - s.downPos);
		System.arraycopy(s.down, s.downPos, b, 0, n);
		s.downPos += n;
		return n;
	}

	/**
	 * Unlike a live camera feed, this hands out two fixed 320x240 test JPEGs in turn, shared by
	 * every camera, while video is on and the camera is switched on.
	 */
	synchronized byte[] videoFrame(Session s) {
		if (!s.video || !"1".equals(cameraOn))
			return null;
		if (frames == null)
			frames = new byte[][] {jpeg(16), jpeg(4)};
		return frames[s.frameNo++ % 2];
	}

	// a grey test picture with vertical lines every `step` pixels; the two steps give sizes far apart
	private static byte[] jpeg(int step) {
		Bitmap bm = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bm);
		c.drawColor(Color.DKGRAY);
		Paint p = new Paint();
		p.setColor(Color.LTGRAY);
		for (int x = 0; x < 320; x += step)
			c.drawLine(x, 0, x, 240, p);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.JPEG, 80, out);
		out.write(new byte[step * 16], 0, step * 16); // bytes after the end marker keep the sizes apart in any graphics mode
		return out.toByteArray();
	}

	/**
	 * Audio is paced by wall-clock time rather than a microphone, at 64 ms per 512-sample frame:
	 * after 1000 ms with none sent, 1000 / 64 gives 15 frames owed.
	 */
	synchronized int audioFrames(Session s) {
		if (!s.audio || !"1".equals(cameraOn))
			return 0;
		return (int) ((System.currentTimeMillis() - s.audioStart) / AUDIO_FRAME_MS) - s.audioSent;
	}

	// 512 samples of a quiet 440 Hz tone, 16-bit little-endian
	synchronized int audioFrame(Session s, byte[] buf) {
		for (int i = 0; i < 512; i++) {
			short v = (short) (1000 * Math.sin(s.phase));
			s.phase += 2 * Math.PI * 440 / 8000;
			buf[2 * i] = (byte) v;
			buf[2 * i + 1] = (byte) (v >> 8);
		}
		return ++s.audioSent;
	}
}
