/*
 * Wraps the IOTC, AV and RDT native libraries as one shared connection to a camera device picked
 * by UID. start runs the whole session setup and then launches a video receive thread and an audio
 * receive thread; both loop until the static isEnd flag is set. stop sets isEnd, joins both
 * threads and tears down the session and the libraries. A separate command path runs startData,
 * then ClientTransData2, then stopData: it writes a request on the session and reads the replies
 * into retbuf, which getDataParsing maps to a command code. AudioSendThread sends microphone audio
 * out on a talk channel, and static volatile fields carry state across the threads the class
 * starts.
 */
package com.seltevan.hipuppy.tutk;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.util.Log;

import com.tutk.IOTC.AVAPIs;
import com.tutk.IOTC.IOTCAPIs;
import com.tutk.IOTC.Packet;
import com.tutk.IOTC.RDTAPIs;
import com.seltevan.hipuppy.PetDataManager;
import com.seltevan.hipuppy.PetSaferSharedpreference;
import com.seltevan.hipuppy.SocketClient.DefSocketFrame;
import com.seltevan.hipuppy.SocketClient.UserProtocol;
import com.seltevan.hipuppy.UserUtil.Util_Byte;

import java.util.Arrays;

public class Client {

	/**
	 * States held in gState. start moves it to STATE_STATING and then STATE_CONNECTED. stop moves
	 * a connected client through STATE_ENDING to STATE_DISCONNECTED, and turns any other state
	 * into STATE_FAIL.
	 */
	public static final int STATE_DISCONNECTED = 0;
	public static final int STATE_STATING = 1;
	public static final int STATE_CONNECTED = 2;
	public static final int STATE_ENDING = 3;
	public static final int STATE_FAIL = 4;

	private static final int CH_IOCT_MSG = 0;
	private static final int CH_AV_SERVER = 1;
	/**
	 * Channel passed to avServStart in readerRun to open the outgoing talk channel.
	 */
	private static final int CH_AV_TALK = 2;
	public static final int CH_RDT = 3;
	private Context context;

	/**
	 * Session id from IOTC_Get_SessionID, or -1 before one is obtained. start and startData both
	 * overwrite it, and the command and teardown methods use whichever session it holds last.
	 */
	public int nSid = -1;

	private TUTKClientListener listener;

	/**
	 * getInstance keeps the Context of its first call; only setContext replaces it afterwards.
	 */
	private static Client instance = null;

	private int bufSize = 1024;

	/**
	 * Receive buffer of bufSize bytes. ClientTransData2 fills it and getDataParsing reads it, so
	 * no other exchange may run between those two calls.
	 */
	public byte[] retbuf = new byte[bufSize];

	/**
	 * Shared stop flag. start clears it, stop sets it, and both receive loops exit on their next
	 * pass once it is true.
	 */
	public static volatile boolean isEnd = true;

	/**
	 * av_sid is the session used by the AV calls and by readerRun. avIndex is the AV client
	 * channel from avClientStart; it is passed to the receive threads and closed in stop.
	 */
	private int av_sid = -1;
	private int avIndex = -1;
	private Thread videoThread = null;
	private Thread audioRecvThread = null;

	/**
	 * Session id of the microphone AudioRecord, handed to the playback AudioTrack so both use one
	 * audio session. It stays 0 if startReader never ran.
	 */
	private static volatile int gAudioSessionId = 0; // android.media.AudioTrack
	private static volatile int talkIndex = -1; // 非同步使用的變數 Audio Send Index

	private volatile static int gState = STATE_DISCONNECTED;
	private String UID = "";

	public UserProtocol up = new UserProtocol();

	private Client(Context context) {
		this.context = context;
	}

	public static Client getInstance(Context context) {
		if (instance == null) {
			instance = new Client(context);
		}
		return instance;
	}

	/**
	 * Initialises IOTC, then AV with argument 3, then RDT, and sets four IOTC timeouts of 10000.
	 * Returns 0 only when IOTC reports no error and RDT_Initialize returns zero or less; any other
	 * outcome returns -1 and skips the timeouts.
	 */
	public int init() {
		int rtnValue = -1;

		int ret = IOTCAPIs.IOTC_Initialize2(0);
		if (ret == IOTCAPIs.IOTC_ER_NoERROR) {
			AVAPIs.avInitialize(3);

			ret = RDTAPIs.RDT_Initialize();
			if (ret <= 0) {
				System.out.println("RDT_Initialize = " + ret);
				IOTCAPIs.IOTC_Setup_LANConnection_Timeout(10000);
				IOTCAPIs.IOTC_Setup_P2PConnection_Timeout(10000);
				IOTCAPIs.IOTC_Setup_DetectNetwork_Timeout(10000);
				IOTCAPIs.IOTC_Setup_Session_Alive_Timeout(10000);
				rtnValue = 0;
			}
		}

		return rtnValue;
	}

	public void setListener(TUTKClientListener imageRecvListener) {
		this.listener = imageRecvListener;
	}

	public void setUID(String UID) {
		this.UID = UID;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	/**
	 * Runs the connect sequence in order: init, session id, connect by UID, avClientStart, stream
	 * requests, receive threads. Returns -1 and clears the video thread status if any of the first
	 * three steps fails; a failure after the session id closes that session and IOTC again. Returns
	 * 0 even when startIpcamStream fails, and then no receive threads run.
	 */
	public int start(String uid) {

		// Callbacks and state are set before any network work, so the listener hears onConnecting
		// even if the connect fails. Every failure below returns -1 and leaves gState at
		// STATE_STATING and isEnd false.
		gState = STATE_STATING;
		UID = uid;
		isEnd = false;
		listener.onConnecting();

		// The status stays "I" while connecting and is reset to the empty string on every exit
		// path up to avClientStart, whether it succeeded or not.
		PetSaferSharedpreference.setVideoThreadStatus(context, "I");
		init();
		try {
			Thread.sleep(100);
			System.out.println("init 1");
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		// av_sid and nSid hold the same session, so the command path and the AV path share it.
		av_sid = IOTCAPIs.IOTC_Get_SessionID();
		nSid = av_sid;

		if (av_sid < 0) {
			System.out.printf("IOTC_Get_SessionID error code [%d]\n", av_sid);

			PetSaferSharedpreference.setVideoThreadStatus(context, "");
			return -1;
		}
		try {
			Thread.sleep(100);
			System.out.println("IOTC_Get_SessionID 2");
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		int ret = IOTCAPIs.IOTC_Connect_ByUID_Parallel(uid, av_sid);

		if (ret < 0) {
			System.out.printf("IOTC_Connect_ByUID_Parallel error code [%d]\n", ret);

			PetSaferSharedpreference.setVideoThreadStatus(context, "");
			// stopData closes the session and deinitialises all three libraries. A later start
			// works again because it calls init first.
			stopData();
			return -1;
		}
		try {
			Thread.sleep(100);
			System.out.println("IOTC_Connect_ByUID_Parallel 3");
		} catch (InterruptedException e) {
			e.printStackTrace();
		}


		// A device with this UID starts the AV client at once with last argument 0. Any other UID
		// first writes one zero byte on the session and reads one byte back with timeout 2000,
		// then starts with last argument 1. The byte read back is only logged.
		if (UID.equals("DEVICE_UID_PLACEHOLDER")) {
			int[] srvType = new int[1];
			avIndex = AVAPIs.avClientStart(av_sid, "admin", "DEVICE_PASSWORD_PLACEHOLDER", 20 * 1000, srvType, 0);
		} else {

			byte[] buf = new byte[1];
			buf[0] = 0;
			int w_result = IOTCAPIs.IOTC_Session_Write(av_sid, buf, buf.length, 0);
			System.out.printf("IOTC_Session_Write(%d).......\n", w_result);
			try {
				Thread.sleep(150);
				System.out.println("IOTC_Session_Read 5");
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			buf[0] =   0;
			int read =  IOTCAPIs.IOTC_Session_Read(av_sid, buf, buf.length,2000,0);
			System.out.printf("IOTC_Session_Read  read = (%d), buf = %d .......\n", read,buf[0]);
			try {
				Thread.sleep(150);
				System.out.println("IOTC_Session_Read 5");
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			int[] srvType = new int[1];
			avIndex = AVAPIs.avClientStart(av_sid, "admin", "DEVICE_PASSWORD_PLACEHOLDER", 20000, srvType, 1);
		}

		try {
			Thread.sleep(150);
			System.out.println("avClientStart 6");
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		// A negative avIndex is an AV error code; the session is closed and -1 returned.
		if (avIndex < 0) {
			System.out.printf("avClientStart failed[%d]\n", avIndex);

			PetSaferSharedpreference.setVideoThreadStatus(context, "");
			stopData();
			return -1;
		}

		PetSaferSharedpreference.setVideoThreadStatus(context, "");

		// Both receive threads start only if the stream requests succeed, and they share avIndex.
		// The video thread is started 100 ms before the audio thread.
		if (startIpcamStream(avIndex)) {
			videoThread = new Thread(new VideoThread(avIndex),"Video Thread");
			videoThread.start();
			try {
				Thread.sleep(100);
				System.out.println("videoThread 7");
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			audioRecvThread = new Thread(new AudioRecvThread(avIndex),"Audio Thread");
			audioRecvThread.start();
		}

		// Both branches mark the client connected and notify the listener, so onConnected fires
		// whatever gState held here.
		if (gState == STATE_STATING) {
			gState = STATE_CONNECTED;
			listener.onConnected();
		} else {
			gState = STATE_CONNECTED;
			listener.onConnected();
		}
		return 0;
	}


	/**
	 * Only a connected client is torn down. Both threads are joined before avClientStop so neither
	 * reads from a closed channel; then the session is stopped and closed and the libraries
	 * deinitialised. An interrupt during a join is swallowed and teardown goes on. Any other state
	 * becomes STATE_FAIL with no cleanup, and isEnd is left unchanged.
	 */
	public void stop() {
		if (gState == STATE_CONNECTED) {
			isEnd = true;
			gState = STATE_ENDING;
			listener.onEnding();
			// wait thread done
			try {
				if (videoThread != null) {
					videoThread.join();
				}
			} catch (InterruptedException ie) {

			}
			// wait thread done
			try {
				if (audioRecvThread != null) {
					audioRecvThread.join();
				}
			} catch (InterruptedException ie) {

			}

			AVAPIs.avClientStop(avIndex);

			IOTCAPIs.IOTC_Connect_Stop_BySID(nSid);
			IOTCAPIs.IOTC_Session_Close(nSid);

			deinit();

			listener.onEnd();

			gState = STATE_DISCONNECTED;
		} else {
			gState = STATE_FAIL;
		}
	}


	/**
	 * Shuts down AV and RDT before IOTC, which init brought up first.
	 */
	public void deinit() {
		AVAPIs.avDeInitialize();
		RDTAPIs.RDT_DeInitialize();
		IOTCAPIs.IOTC_DeInitialize();
	}

	/**
	 * Maps the result of ClientTransData2 to a command code. A negative err gives 0x0010.
	 * Otherwise the command in retbuf is returned when it is CMD_CCTV_STATUS_R, CMD_ALARM_LIST_R,
	 * CMD_VIDEO_FILE_LIST_R, 0x0001, 0x0002, 0x0011 or 0x0010. A CMD_ERROR reply gives -1. For any
	 * other command err decides: 210, 211 or 999 give 0x0010, 201 gives 0x0011, 213 gives 0x0002,
	 * 0 gives 0, and the rest give -10001.
	 */
	public int getDataParsing(int err, int sendCmd) {

		int getCMD = -1;
		if (err < 0) {
			getCMD = 0x0010;
		} else {
			TUTKData p2PData = new TUTKData();
			p2PData.getPayload(retbuf);
			if (p2PData.getCMD(retbuf) == DefSocketFrame.CMD_CCTV_STATUS_R) {
				getCMD = DefSocketFrame.CMD_CCTV_STATUS_R;
			} else if (p2PData.getCMD(retbuf) != DefSocketFrame.CMD_ERROR) {
				if (p2PData.getCMD(retbuf) == DefSocketFrame.CMD_ALARM_LIST_R) {
					getCMD = DefSocketFrame.CMD_ALARM_LIST_R;
				} else if (p2PData.getCMD(retbuf) == DefSocketFrame.CMD_VIDEO_FILE_LIST_R) {
					getCMD = DefSocketFrame.CMD_VIDEO_FILE_LIST_R;
				} else if (p2PData.getCMD(retbuf) == 0x0001) {
					getCMD = 0x0001;
				} else if (p2PData.getCMD(retbuf) == 0x0002) {
					getCMD = 0x0002;
				} else if (p2PData.getCMD(retbuf) == 0x0011) {
					getCMD = 0x0011;
				} else if (p2PData.getCMD(retbuf) == 0x0010) {
					getCMD = 0x0010;
				} else {
					if (err == 210) {
						getCMD = 0x0010;
					} else if (err == 201) {
						getCMD = 0x0011;
					} else if (err == 213) {
						getCMD = 0x0002;
					} else if (err == 211) {
						getCMD = 0x0010;
					} else if (err == 999) {
						getCMD = 0x0010;
					} else if (err == 0) {
						getCMD = 0x0000;
					} else {
						getCMD = -10001;
					}
				}
			}

		}
		return getCMD;
	}

	/**
	 * Captures 8000 Hz mono 16-bit microphone audio and sends it on an AV talk channel from its
	 * own reader thread. startReader creates the recorder and the thread; stopReader ends the
	 * loop, joins the thread and releases the recorder. The instance lock guards the recorder and
	 * the running flag between the two.
	 */
	public class AudioSendThread {
		private static final String TAG = "AudioSendThread";
		private AudioRecord audioInput;
		private boolean running = false;
		private Thread readerThread = null;

		public void startReader() {
			Log.i(TAG, "Reader: Start Thread");
			synchronized (AudioSendThread.this) {
				// -----------------set AudioRecord
				// START----------------------
				int min_buffer_size = AudioRecord.getMinBufferSize(8000, AudioFormat.CHANNEL_IN_MONO,
						AudioFormat.ENCODING_PCM_16BIT);

				// The buffer is a fixed 10240 bytes unless the platform minimum is larger. In that
				// case the minimum is rounded up to the next multiple of 1024 and doubled, so a
				// minimum of 12000 gives (11 + 1) * 1024 * 2 = 24576 bytes.
				int buffer_size = 10240;
				if (buffer_size < min_buffer_size)
					buffer_size = ((min_buffer_size / 1024) + 1) * 1024 * 2;

				Log.d(TAG, "min_buffer_size = " + min_buffer_size + ", buffer_size = " + buffer_size);

				audioInput = new AudioRecord(MediaRecorder.AudioSource.VOICE_COMMUNICATION, 8000,
						AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, buffer_size);
				// Stored statically so AudioRecvThread can build its AudioTrack on the same audio
				// session.
				gAudioSessionId = audioInput.getAudioSessionId();
				Log.i(TAG, "gAudioSessionId = " + gAudioSessionId);

				// Set before the thread starts, so the read loop does not see false and exit at
				// once.
				running = true;

				// thread for read audio and avSendAudio
				readerThread = new Thread(new Runnable() {
					public void run() {
						readerRun();
					}
				}, "Audio Reader");
				readerThread.start();
			}
		}

		/**
		 * running is cleared first, so the reader loop ends after its current read. The recorder
		 * is released only after the join, because the loop still calls read and stop on it.
		 */
		public void stopReader() {
			Log.i(TAG, "Reader: Signal Stop");
			synchronized (AudioSendThread.this) {
				running = false;
			}

			// wait reader thread end
			try {
				if (readerThread != null)
					readerThread.join();
			} catch (InterruptedException e) {
				Log.e(TAG, e.getMessage());
			}

			readerThread = null;

			synchronized (AudioSendThread.this) {
				if (audioInput != null) {
					audioInput.release();
					audioInput = null;
				}
			}

			Log.i(TAG, "Reader: Thread Stopped");
		}

		/**
		 * Does nothing without a session.
		 */
		private void readerRun() {
			if (av_sid < 0) {
				Log.d(TAG, "av_sid = " + av_sid);
				return;
			}
			// 連接好後，去要求連結音訊通道
			talkIndex = AVAPIs.avServStart(av_sid, "", "", 10, 0, CH_AV_TALK);
			Log.d(TAG, "AVAPIs.avServStart talkIndex = " + talkIndex);

			// A negative talkIndex means the talk channel did not open; the reader then returns
			// without recording and without avServStop.
			if (talkIndex >= 0) {

				int byteReadSize = 1024;
				byte[] byteBuf = new byte[byteReadSize];

				// Polls the recorder state every 50 ms for at most 200 ms, which is four checks,
				// before giving up.
				int waitState = 200;
				try {
					while (waitState > 0 && audioInput.getState() != AudioRecord.STATE_INITIALIZED) {
						Thread.sleep(50);
						waitState -= 50;
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (audioInput.getState() != AudioRecord.STATE_INITIALIZED) {
					android.util.Log.e(TAG, "Audio reader failed to initialize");
					running = false;
				} else {

					FrameInfo frameInfo = new FrameInfo();
					// Frame header built once from 0x8C and 0 and sent with every audio packet.
					byte[] buf = frameInfo.parseContent((short) 0x8C, (byte) 0);

					try {
						Log.i(TAG, "Reader: Start Recording");
						audioInput.startRecording();

						// Each pass reads up to 1024 bytes and sends exactly recordSize of them. A
						// negative read or send result ends the loop just as stopReader would.
						while (running) {
							int recordSize = audioInput.read(byteBuf, 0, byteReadSize);

							if(recordSize < 0){
								Log.e(TAG, "audioInput.read = " + recordSize);
								break;
							}

							// ***********音訊傳送*********
							if (talkIndex > -1) {

								int result = AVAPIs.avSendAudioData(talkIndex, byteBuf, recordSize, buf, buf.length);

								if (result < 0) {
									Log.d(TAG, "avSendAudioData = " + result);
									break;
								}
							}
						}
					} finally {
						Log.i(TAG, "Reader: Stop Recording");
						// stop is called only while recording, since startRecording may have
						// thrown before recording began.
						if (audioInput.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
							audioInput.stop();
						}
					}
				}
				// The talk channel ends with the reader, however it ended.
				AVAPIs.avServStop(talkIndex);
			}
		}

	}

	public class RDT_Thread {
		private static final String TAG = "RDT_Thread";
		private boolean running = false;
		private Thread readerThread = null;
		private String uid;

		public RDT_Thread(String uid) {
			this.uid = uid;
		}

		public void start() {
			Log.i(TAG, "start");
		}


		/**
		 * Clears running under the instance lock, then joins readerThread if one is set.
		 */
		public void stop() {
			Log.i(TAG, "stop");
			synchronized (this) {
				running = false;
			}

			// wait reader thread end
			try {
				if (readerThread != null) {
					readerThread.join();
				}
			} catch (InterruptedException e) {
				Log.e(TAG, e.getMessage());
			}

			readerThread = null;
			Log.i(TAG, "Thread Stopped");
		}

	}

	// Receive Audio Thread
	public class AudioRecvThread implements Runnable {
		private final String TAG = "AudioRecvThread";

		/**
		 * Size of the frame info header that avRecvAudioData fills beside each audio frame.
		 */
		static final int FRAME_INFO_SIZE = 16;

		private int avIndex;

		public AudioRecvThread(int avIndex) {

			this.avIndex = avIndex;

		}

		private AudioTrack mAudioTrack;

		/**
		 * Polls avCheckAudioBuf each pass. A result below 3 sleeps 50 ms so that frames can
		 * gather, and a negative result ends the loop. Otherwise one frame is received and written
		 * to an AudioTrack made on first use. The loop also ends when isEnd is set or the channel
		 * reports a close, a timeout or an invalid session.
		 */
		public void run() {
			int audioBufSize = 1024;

			byte[] m_audioBuffer = new byte[audioBufSize];
			byte[] m_frameInfo = new byte[FRAME_INFO_SIZE];
			int realSize = 0;

			// Client fields, reset each time an audio receive thread starts.
			auErrCnt = 0;
			auPassCount = 0;
			while (isEnd != true) {
				int[] pFrmNo = new int[1];
				int nReSend = AVAPIs.avCheckAudioBuf(avIndex);

				// While auPassCount is positive, each pass only decrements it after the buffer
				// check. Three lost frames in a row set it to 10 on the next receive, so the
				// following ten passes are skipped.
				if (auPassCount > 0) {
					auPassCount--;
					continue;
				}
				if (nReSend < 0) {
					break;

				}
				if (nReSend < 3) {

					try {

						Thread.sleep(50);
					}
					catch (InterruptedException e) {
						break;
					}

				}
				else {

					if (avPassCount > 0) {
						avPassCount--;
						continue;
					}

					realSize = AVAPIs.avRecvAudioData(avIndex, m_audioBuffer, audioBufSize, m_frameInfo, FRAME_INFO_SIZE, pFrmNo);

					if (auErrCnt == 3) {
						auPassCount = 10;
					}

					// A remote close, a remote timeout or an invalid session ends playback. A lost
					// frame adds to auErrCnt and waits 30 ms. Other negative codes skip the frame
					// without counting it.
					if (realSize == AVAPIs.AV_ER_SESSION_CLOSE_BY_REMOTE || realSize == AVAPIs.AV_ER_REMOTE_TIMEOUT_DISCONNECT || realSize == AVAPIs.AV_ER_INVALID_SID) {
						break;
					}
					else if (realSize == AVAPIs.AV_ER_LOSED_THIS_FRAME) {
						auErrCnt++;
						try {
							Thread.sleep(30);
						}
						catch (InterruptedException e) {
						}
						continue;
					}
					else if (realSize < 0) { // any other error brings no sound
						continue;
					}

					// A good frame clears the lost-frame streak.
					auErrCnt = 0;

					if (mAudioTrack == null) {
						// STREAM_VOICE_CALL //USE_STREAM_TYPE = 0
						// STREAM_SYSTEM //USE_STREAM_TYPE = 1
						// STREAM_RING //USE_STREAM_TYPE = 2
						// STREAM_MUSIC //USE_STREAM_TYPE = 3
						// STREAM_ALARM //USE_STREAM_TYPE = 4
						// STREAM_NOTIFICATION_VALUE //USE_STREAM_TYPE =
						// 5
						final int USE_STREAM_TYPE = 0;
						final int sampleRateInHz = 8000;
						final int channelConfig = AudioFormat.CHANNEL_OUT_MONO;
						final int audioFormat = AudioFormat.ENCODING_PCM_16BIT;

						int minBufferSize = AudioTrack.getMinBufferSize(sampleRateInHz, channelConfig, audioFormat);
						//Debug
						Log.d(TAG, "AudioTrack.getMinBufferSize = " + minBufferSize );

						// Ten reads of 1024 bytes, 10240 bytes, whatever minimum is logged.
						int bufferSize = audioBufSize * 10;

						// Created once per thread with gAudioSessionId, so the output joins the
						// microphone's session when AudioSendThread ran first.
						mAudioTrack = new AudioTrack(USE_STREAM_TYPE, sampleRateInHz, channelConfig, audioFormat, bufferSize, AudioTrack.MODE_STREAM, gAudioSessionId);
					}

					PetDataManager petDataManager = PetDataManager.getIntance();

					// A track that is not playing, including a new one, is restarted with play
					// before the write.
					if (mAudioTrack.getPlayState() != AudioTrack.PLAYSTATE_PLAYING) {
						mAudioTrack.stop();
						mAudioTrack.reloadStaticData();
						mAudioTrack.play();
					}

					// Volume is set after every write, so a change to the mute setting takes
					// effect on the next frame. Only the bytes this frame brought are played.
					int nResult = mAudioTrack.write(m_audioBuffer, 0, realSize);
					switch (nResult) {
						default:
							// 暫時靜音
							if (petDataManager.getVolumeClientMute()) {
								if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
									// Any number >= Android 5.0
									mAudioTrack.setVolume(0);
								}
								else {
									mAudioTrack.setStereoVolume(0, 0);
								}
							}
							else {
								// Unmuted frames use volume 3, set on the whole track from API 21
								// and on both channels before that.
								if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
									// Any number >= Android 5.0
									mAudioTrack.setVolume(3);

								}
								else {
									mAudioTrack.setStereoVolume(3, 3);
								}
							}
							break;
					}
				}
			}
			// However the loop ended, the track goes with the thread.
			if (mAudioTrack != null) {
				mAudioTrack.release();
			}
		}
	}

	private int auErrCnt = 0;
	private int auPassCount = 0;


	// Receive Video Thread
	public class VideoThread implements Runnable {
		private int avIndex;

		/**
		 * Buffer size passed to avRecvFrameData2; outBufSize[0] tells how many bytes a frame used.
		 */
		public static final int VIDEO_BUF_SIZE = 1000000;
		public static final int FRAME_INFO_SIZE = 16;

		public VideoThread(int avIndex) {
			this.avIndex = avIndex;
		}

		@Override
		public void run() {
			AVAPIs av = new AVAPIs();

			byte[] frameInfo = new byte[FRAME_INFO_SIZE];
			byte[] videoBuffer = new byte[VIDEO_BUF_SIZE];
			int[] outBufSize = new int[1];
			int[] outFrmSize = new int[1];
			int frameNumber;
			byte[] snapBuffer = new byte[2];
			int[] outFrmInfoBufSize = new int[1];

			avErrCnt = 0;
			avPassCount = 0;

			// AVerr is the error count that triggers the skip and the "X" exit. fre_outBufSize is
			// the size of the last frame handed to the listener, 0 before the first.
			int AVerr = 100;
			int fre_outBufSize =0;
			while (isEnd != true) {// 每次一個avIndex, 每次一次enter while loop.
				int[] frameNumber2 = new int[1];
				if (avPassCount > 0) {
					avPassCount--;
					continue;
				}

				// sleepTime is the time left until lastSendTime plus delayTime; zero or less means
				// no wait.
				sleepTime = (lastSendTime + delayTime - System.currentTimeMillis());
				if (sleepTime > 0) {
					try {
						Thread.sleep(sleepTime);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

				frameNumber = AVAPIs.avRecvFrameData2(avIndex, videoBuffer, VIDEO_BUF_SIZE, outBufSize, outFrmSize, frameInfo, FRAME_INFO_SIZE, outFrmInfoBufSize, frameNumber2);

				Packet.byteArrayToInt_Little(snapBuffer);

				if (frameNumber < 0 && frameNumber != AVAPIs.AV_ER_DATA_NOREADY) {
					System.out.printf("[%d] Video recv\n", frameNumber);
				}

				if (avErrCnt == AVerr) {
					avPassCount = 10;
				}

				// Every pass sleeps 30 ms after the receive, whatever the result.
				try {
					Thread.sleep(30);
				} catch (InterruptedException e1) {
				}

				// Data not ready, incomplete frames and -23 count as errors and retry after 100
				// ms. A lost frame retries after 100 ms without counting.
				if (frameNumber == AVAPIs.AV_ER_DATA_NOREADY) {
					avErrCnt++;

					try {
						Thread.sleep(100);
					} catch (InterruptedException e1) {
					}
					if (avErrCnt == AVerr) {

					}

					continue;
				}if (frameNumber == AVAPIs.AV_ER_LOSED_THIS_FRAME){
					try {
						Thread.sleep(100);
					} catch (InterruptedException e1) {
					}
					continue;

				}else if (frameNumber == AVAPIs.AV_ER_INCOMPLETE_FRAME) {
					avErrCnt++;
					try {
						Thread.sleep(100);
					} catch (InterruptedException e1) {
					}
					continue;

				} else if (frameNumber == AVAPIs.AV_ER_SESSION_CLOSE_BY_REMOTE) {
					// A remote close ends the loop with no status. A remote timeout, an invalid
					// session or -20015 write "F" first. -20001 adds an error, waits 100 ms and
					// ends the loop.
					break;
				} else if (frameNumber == AVAPIs.AV_ER_REMOTE_TIMEOUT_DISCONNECT) {
					PetSaferSharedpreference.setVideoThreadStatus(context, "F");
					break;
				} else if (frameNumber == AVAPIs.AV_ER_INVALID_SID) {
					PetSaferSharedpreference.setVideoThreadStatus(context, "F");
					break;
				} else if (frameNumber == -20015) {
					PetSaferSharedpreference.setVideoThreadStatus(context, "F");
					break;
				} else if (frameNumber == -20001) {
					avErrCnt++;
					try
					{
						Thread.sleep(100);
					}
					catch (InterruptedException e)
					{
					}

					break;

				}
				else if(frameNumber == -23) {
					avErrCnt++;
					try
					{
						Thread.sleep(100);
					}
					catch (InterruptedException e)
					{
					}

					continue;

				}else if (frameNumber >= 0) {

					// A frame arrived, so the error streak starts again from zero.
					avErrCnt = 0;

					// only hand over frames whose size differs noticeably from the last delivered one
					if (Math.abs(fre_outBufSize - outBufSize[0]) > 50) {

						// Example: after a delivered 30000-byte frame, a 30040-byte frame is
						// skipped and a 30100-byte one is delivered. Before any delivery
						// fre_outBufSize is 0, so any frame over 50 bytes passes. Each passing
						// frame marks the camera open with "T", even with no listener.
						PetSaferSharedpreference.setCctvopen(context, "T");
						for (int i = 0; i < snapBuffer.length; i++) {
							snapBuffer[i] = frameInfo[i];
						}

						try
						{
							if (listener != null)
							{
								// The listener gets the shared videoBuffer and its byte count, and
								// the next receive overwrites that buffer. fre_outBufSize advances
								// only when a listener took the frame.
								listener.onRecevie(videoBuffer, outBufSize[0]);
								fre_outBufSize = outBufSize[0];
							}
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}

					}
					continue;
				}

				// Reached only by negative codes not handled above.
				avErrCnt++;
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
				}

				if (avErrCnt == AVerr) {
					PetSaferSharedpreference.setVideoThreadStatus(context, "X");
					break;
				}
			}

			System.out.printf("[%s] Exit\n", Thread.currentThread().getName());

		}

		/**
		 * Pacing fields: a receive waits until delayTime ms after lastSendTime, which is set when
		 * the VideoThread is built.
		 */
		long delayTime = 100;
		long lastSendTime = System.currentTimeMillis();
		long sleepTime = 0; //保持一只睡眠一個時間

	}
	/**
	 * Video counters kept as Client fields; run resets both when it starts.
	 */
	private int avErrCnt = 0;
	private int avPassCount = 0;

	/**
	 * Sends four IO control requests with zeroed payloads of 2, 8, 8 and 8 bytes. Each later
	 * request is sent only while the earlier ones return 0 or more.
	 */
	public static boolean startIpcamStream(int avIndex) {
		boolean isSuccess = false;
		AVAPIs av = new AVAPIs();

		// the stream counts as started once the first three IO control requests succeed;
		// the result of the last request is ignored
		int ret = av.avSendIOCtrl(avIndex, 255, new byte[2], 2);
		if (ret >= 0
				&& av.avSendIOCtrl(avIndex, 511, new byte[8], 8) >= 0
				&& av.avSendIOCtrl(avIndex, 768, new byte[8], 8) >= 0) {
			av.avSendIOCtrl(avIndex, 848, new byte[8], 8);
			isSuccess = true;
		}
		return isSuccess;

	}
	// -----------------End of AVAPI------------------------------

	// 傳輸資料為命令與回應
	public int ClientTransData2(byte bCmd, byte[] payload, int len) {
		// Frames bCmd and payload with TUTKData and writes them on nSid. Then it reads replies
		// into retbuf, each with timeout 2 * 1000, and feeds them to up. Code 200 reads again, 0
		// or 203 return 0, and any other code is returned as it is. A read of zero or less ends
		// with the last err, which is 211 if nothing arrived. Every read overwrites retbuf from
		// index 0, so afterwards it holds the last read.
		TUTKData p2PData = new TUTKData();
		byte[] sendTxt = p2PData.getData(bCmd, payload, len);
		IOTCAPIs.IOTC_Session_Write(nSid, sendTxt, sendTxt.length, 0);

		int read = 0;

		Arrays.fill(retbuf, (byte) 0);
		int err = 211;
		up.Clear();
		while (true) {
			read = IOTCAPIs.IOTC_Session_Read(nSid, retbuf, bufSize, 2 * 1000, 0);
			if (read <= 0) {
				Log.d("IOTC_Session_Read", "err = " + err);
				break;
			}

			Util_Byte.LogToHexString("read2", retbuf, read);

			err = up.Receive(retbuf, read);

			if (err == 0 || err == 203) {
				err = 0;
				break;
			}
			else if (err == 200) { // 判斷當前接收到的封包，是否進入暫存區
				continue;
			}
			else {
				break;
			}
		}

		return err;
	}


	/**
	 * Opens a command session: init, a new session id into nSid, then IOTC_Connect_ByUID_Parallel.
	 * Returns -1 when there is no session id, otherwise the connect result, which is negative on
	 * failure. The session is kept either way, and stopData closes it.
	 */
	public int startData(String uid) {
		UID = uid;
		init();
		try {
			Thread.sleep(300);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		int ret = 0;
		nSid = IOTCAPIs.IOTC_Get_SessionID();
		if (nSid < 0) {
			System.out.printf("IOTC_Get_SessionID error code [%d]\n", nSid);
			return -1;
		} else {
			try {
				Thread.sleep(300);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			ret = IOTCAPIs.IOTC_Connect_ByUID_Parallel(uid, nSid);
		}
		return ret;
	}

	/**
	 * Stops any connect on nSid, closes it and deinitialises all libraries, pausing 300 ms between
	 * steps. start also calls it on failure, when nSid equals av_sid.
	 */
	public void stopData() {
		IOTCAPIs.IOTC_Connect_Stop_BySID(nSid);
		try {
			Thread.sleep(300);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		IOTCAPIs.IOTC_Session_Close(nSid);
		try {
			Thread.sleep(300);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		deinit();
	}


}
