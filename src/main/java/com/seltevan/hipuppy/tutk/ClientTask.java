/*
 * Sends commands to a camera device over a TUTK session and turns the replies into app state,
 * dialogs and listener calls. Each public request method on the shared instance checks a
 * shared-preferences status flag. If the flag is "I" it only logs; otherwise it sets the flag to
 * "S" and starts one AsyncTask inner class, which sets the flag to "I" while it runs and back to
 * "" in onPostExecute. A true Boolean task argument sends over the session that is already open,
 * while false or no argument opens a session with startData(UID) and closes it with stopData.
 * Failures go through Client.getDataParsing into funcRtnCode; status and alarm replies are parsed
 * into PetDataManager.
 */
package com.seltevan.hipuppy.tutk;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.tutk.IOTC.RDTAPIs;
import com.tutk.IOTC.St_RDT_Status;
import com.seltevan.hipuppy.FileManger;
import com.seltevan.hipuppy.MainActivity;
import com.seltevan.hipuppy.PetDataManager;
import com.seltevan.hipuppy.PetSaferSharedpreference;
import com.seltevan.hipuppy.R;
import com.seltevan.hipuppy.SocketClient.CCTVUpdatePacket;
import com.seltevan.hipuppy.SocketClient.DefSocketFrame;
import com.seltevan.hipuppy.SocketClient.MusicPacket;
import com.seltevan.hipuppy.SocketClient.MusicsetPlayPacket;
import com.seltevan.hipuppy.SocketClient.SocketFrame;
import com.seltevan.hipuppy.SocketClient.UserProtocol;
import com.seltevan.hipuppy.SocketClient.VideoRequestPacket;
import com.seltevan.hipuppy.SocketClient.VideoResponsePacket;
import com.seltevan.hipuppy.SocketClient.VolumePacket;
import com.seltevan.hipuppy.UserUtil.Util_File;
import com.seltevan.hipuppy.dialog.PetSaferDialog;
import com.seltevan.hipuppy.dialog.RecDialog;
import com.seltevan.hipuppy.item.AlarmMusicItem;
import com.seltevan.hipuppy.item.CCTVMainItem;
import com.seltevan.hipuppy.web.LoadingDialog;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClientTask {

    /**
     * Device UID passed to startData; while it stays empty every task skips the device exchange
     * and returns its starting error code.
     */
    private String UID = "";
    /**
     * Shared context used for dialogs, preferences and resource strings; most inner task
     * constructors overwrite it with the context they are given.
     */
    private Context mContext;
    /**
     * Text handed to the PetSaferDialog that funcRtnCode builds; callers set it to the failing
     * result just before that call, so err 301 becomes "301".
     */
    String errorcode;
    /**
     * Set through setStop; the video download and music upload loops check it between chunks and
     * abandon the transfer when it is true.
     */
    boolean stop;
    int type;
    /**
     * Spinner shared by the music-play, alarm-list, camera and status tasks; each onPreExecute
     * stops and dismisses a leftover one before showing its own, and onPostExecute clears it.
     */
    LoadingDialog mLoadingDialog;
    private TUTKListener tutklistener;
    /**
     * Shared by the init and firmware update tasks to show a non-cancelable spinner while they
     * run.
     */
    ProgressDialog mProgressDialog;
    public static final String TAG = "ClientTask";
    private static ClientTask instance = null;
    public static final int MUSICSEND = 0;
    public static final int AUDIOSEND = 1;
    /**
     * Animation step for the file transfer dialogs. It is reset in onPreExecute and bumped on each
     * progress update; the download wraps it at 60 and the upload at 8.
     */
    int loading_cnt = 0;

    /**
     * Creates the instance on the first call and returns that same object afterwards, so UID,
     * context, listener and flags persist across every caller.
     */
    public static ClientTask getInstance() {
        if (instance == null) {
            instance = new ClientTask();
        }
        return instance;
    }

    public void setContext(Context context) {
        this.mContext = context;
    }

    public void setTutklistener(TUTKListener tutklistener) {
        this.tutklistener = tutklistener;
    }

    public void setUID(String _UID) {
        UID = _UID;
    }

    /**
     * Nothing in this class resets the flag, so a value left true also cuts short the next
     * transfer that is started.
     */
    public void setStop(boolean sstop) {
        stop = sstop;
    }

    /*
     * CCTV 상태 수신
     */
    private void ReceiveApp_CCTV_STATUS_R(SocketFrame sf) {
        // Decodes the payload as JSON and stores it as a one-item CCTVMainItem list in
        // PetDataManager. Every key except playing_curposition is required; a missing key throws
        // JSONException, which is only printed, and the stored list is kept because setAlCCTVITEM
        // is the last step.
        JSONObject jsobj;
        String json = null;

        json = sf.GetPayloadToString(0, sf._payloadSize);

        int len = sf._payloadSize;

        try {
            // An empty payload leaves PetDataManager untouched.
            if (len > 0) {
                jsobj = new JSONObject(json);
                ArrayList<CCTVMainItem> setCCTVlist = new ArrayList<CCTVMainItem>();
                PetDataManager petdataManager = PetDataManager.getIntance();

                String version = jsobj.getString("version");
                String camera_on = jsobj.getString("camera_on");
                String volume = jsobj.getString("volume");
                String activity = jsobj.getString("activity");
                String noise = jsobj.getString("noise");
                String temp = jsobj.getString("temp");
                String humidity = jsobj.getString("humidity");
                String playing_music = jsobj.getString("playing_music");
                // Stays -1 when the device sent no playing position or sent one that is not a
                // number.
                long playing_curposition = -1;
                if (jsobj.has("playing_curposition")) {
                    try {
                        playing_curposition = jsobj
                                .getLong("playing_curposition");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    playing_curposition = -1;
                }

                setCCTVlist.add(new CCTVMainItem(version, camera_on, volume,
                        activity, noise, temp, humidity, playing_music,
                        playing_curposition));

                // Replaces the whole stored list rather than appending to it, so readers see only
                // the latest status.
                petdataManager.setAlCCTVITEM(setCCTVlist);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void ReceiveApp_VIDEO_FILE_LIST_R(SocketFrame sf) {
        sf.GetPayloadToString(0, sf._payloadSize);
    }

    /**
     * Returns the first payload byte, which is where CMD_ERROR frames carry their error code, as
     * the video task also reads it.
     */
    private int Receive_ERROR(SocketFrame sf) {
        return sf._payload[0];
    }

    /*
     * 알람 설정
     */
    private void ReceiveApp_ALARM_LIST_R(SocketFrame sf) {
        // Builds AlarmMusicItem entries from the "item" array and stores them in PetDataManager.
        // The count comes from the "size" string rather than from the array length. Example: size
        // "2" with codes "5" and "7" gives items (5, sec_type1) and (7, sec_type2).
        String json = null;
        JSONObject jsobj;
        json = sf.GetPayloadToString(0, sf._payloadSize);
        if (sf._payloadSize > 0) {
            try {

                jsobj = new JSONObject(json);
                ArrayList<AlarmMusicItem> mAlarmMusic = new ArrayList<AlarmMusicItem>();
                JSONArray jsonary = jsobj.getJSONArray("item");
                PetDataManager petdataManager = PetDataManager.getIntance();
                // A size larger than the array makes getJSONObject throw JSONException, which is
                // caught below, so setAlarm is never reached and nothing is stored.
                for (int i = 0; i < Integer.parseInt(jsobj.getString("size")); i++) {
                    // Indices from 3 upward keep this default sec_type1 label.
                    String _sec_type = mContext.getString(R.string.sec_type1);
                    if (i == 0) {
                        _sec_type = mContext.getString(R.string.sec_type1);
                    } else if (i == 1) {
                        _sec_type = mContext.getString(R.string.sec_type2);
                    } else if (i == 2) {
                        _sec_type = mContext.getString(R.string.sec_type3);
                    }
                    mAlarmMusic.add(new AlarmMusicItem(Integer.parseInt(jsonary
                            .getJSONObject(i).getString("code")), _sec_type,
                            jsonary.getJSONObject(i).getString("name")));
                }

                petdataManager.setAlarm(mAlarmMusic);
            } catch (JSONException e) {

                e.printStackTrace();
            }
        }
    }

    /**
     * Dispatches a code from Client.getDataParsing, with ret as the raw reply bytes. Codes 1, 2,
     * 16 and 17 call onFail and show the matching dialog type, -1 shows the communication failure
     * dialog, and the reply command codes parse the frame and call onState; any other code does
     * nothing. The dialog is built before the switch from the current errorcode, so callers must
     * set errorcode first.
     */
    public void funcRtnCode(int rtnCode, byte[] ret) {
        new UserProtocol();
        // Frame parsed from the raw buffer; only the -1 case and the reply command cases read it.
        SocketFrame sf = new SocketFrame(ret);
        PetSaferDialog mpet = new PetSaferDialog(mContext, errorcode);

        switch (rtnCode) {
            case 1:
                // Codes 1 and 16 also clear the status flag, which the other failure codes leave
                // alone.
                PetSaferSharedpreference.setTutkstatus(mContext, "");
                tutklistener.onFail();
                mpet.setType(PetSaferDialog.T0x01);
                mpet.show();
                break;
            case 2:
                tutklistener.onFail();
                mpet.setType(PetSaferDialog.T0x02);
                mpet.show();
                break;
            case 16:
                PetSaferSharedpreference.setTutkstatus(mContext, "");
                tutklistener.onFail();
                mpet.setType(PetSaferDialog.T0x10);
                mpet.show();
                break;
            case 17:
                tutklistener.onFail();
                mpet.setType(PetSaferDialog.T0x11);
                mpet.show();
                break;
            // Unlike the other failure codes, this path shows a dialog without calling onFail.
            case -1:
                Receive_ERROR(sf);
                mpet.setType(PetSaferDialog.COMM_FAIL);
                mpet.show();
                break;
            // The status reply is parsed from the raw buffer, then onState tells the listener that
            // new data is in PetDataManager.
            case DefSocketFrame.CMD_CCTV_STATUS_R:
                ReceiveApp_CCTV_STATUS_R(sf);
                tutklistener.onState();
                break;
            case DefSocketFrame.CMD_VIDEO_FILE_LIST_R:
                ReceiveApp_VIDEO_FILE_LIST_R(sf);
                break;
            // Alarm list replies are stored the same way before onState fires.
            case DefSocketFrame.CMD_ALARM_LIST_R:
                ReceiveApp_ALARM_LIST_R(sf);
                tutklistener.onState();
                break;
            default:
                break;
        }
    }

    /**
     * Requests the device status unless another task holds the "I" flag.
     */
    public void CCTVStateReqTask() {
        if ("I".equals(PetSaferSharedpreference.getTutkstatus(mContext)) == true) {
            Log.d("--------------------", "CCTVStateReqTask : S");
        } else {
            PetSaferSharedpreference.setTutkstatus(mContext, "S");
            CCTVStateReqTask mCCTVStateReqTask = new CCTVStateReqTask(mContext);
            // Example: when Client.isEnd is true, false is passed, so the task opens its own
            // session and closes it afterwards; when isEnd is false, the open session is reused.
            mCCTVStateReqTask.execute(Client.isEnd == true ? false : true);
        }
    }


    /** Function Description:CCTV 볼륨 신청
     *  Parameter: int volume,boolean isCall
     *  @see: none
     *  @return: none
     */
    public void CCTVSetVolumeReqTask(int volume,boolean isCall) {
        // isCall true sends over the session already open; false opens and closes one around this
        // single command.
        if ("I".equals(PetSaferSharedpreference.getTutkstatus(mContext)) == true) {
            Log.d("--------------------", "CCTVSetVolumeReqTask : S");
        } else {
            PetSaferSharedpreference.setTutkstatus(mContext, "S");
            CCTVSetVolumeReqTask mCCTVSetVolumeReqTask = new CCTVSetVolumeReqTask(mContext);
            mCCTVSetVolumeReqTask.setVolume(volume);
            mCCTVSetVolumeReqTask.execute(isCall);
        }
    }


    /** Function Description:CCTV 카메라 on/off 요청
     *  Parameter: byte cameraOn,boolean isCall
     *  @see: none
     *  @return: none
     */
    public void CCTVCameraOnOffReqTask(byte cameraOn, boolean isCall) {
        // The byte passed as cameraOn becomes the camera_on payload byte.
        if ("I".equals(PetSaferSharedpreference.getTutkstatus(mContext)) == true) {
            Log.d("--------------------", "CCTVCameraOnOffReqTask : S");
        } else {
            PetSaferSharedpreference.setTutkstatus(mContext, "S");
            CCTVCameraOnOffReqTask mCCTVCameraOnOffReqTask = new CCTVCameraOnOffReqTask(mContext);
            // Stored on the task before execute because doInBackground reads it from the task
            // field.
            mCCTVCameraOnOffReqTask.setCameraOn(cameraOn);
            mCCTVCameraOnOffReqTask.execute(isCall);
        }
    }


    /** Function Description:음악리스트 요청
     *  Parameter: none
     *  @see: none
     *  @return: none
     */
    public void CCTVSetAlarmListReqTask() {
        // Started with no argument, so the task always opens its own session and closes it when
        // done.
        if ("I".equals(PetSaferSharedpreference.getTutkstatus(mContext)) == true) {
            Log.d("--------------------", "CCTVSetAlarmListReqTask : S");
        } else {
            PetSaferSharedpreference.setTutkstatus(mContext, "S");
            CCTVSetAlarmListReqTask mCCTVSetAlarmListReqTask = new CCTVSetAlarmListReqTask(mContext);
            mCCTVSetAlarmListReqTask.execute();
        }
    }


    /** Function Description:음악파일 전송 요청
     *  Parameter: String path, int code, boolean isalarm, boolean isRec, RecDialog recDialog, String name
     *  @see: none
     *  @return: none
     */
    public void SendMusicFile(String path, int code, boolean isalarm,
                              boolean isRec, RecDialog recDialog, String name) {
        // The 0 given to the task is its cctv_id, isRec routes progress to recDialog instead of
        // the upload dialog, and name is what onSuccessMusic later reports.
        if ("I".equals(PetSaferSharedpreference.getTutkstatus(mContext)) == true) {
            Log.d("--------------------", "SendMusicFile : S");
        } else {
            PetSaferSharedpreference.setTutkstatus(mContext, "S");
            SendAudioFileAsyncTask mSendAudioFileAsyncTask = new SendAudioFileAsyncTask(
                    mContext, 0, path, code, isalarm, isRec, recDialog , name);
            Client.getInstance(mContext);
            // A false isEnd passes true, so the upload uses Client.nSid instead of calling
            // startData and leaves the session open.
            mSendAudioFileAsyncTask
                    .execute(Client.isEnd == true ? false : true);
        }
    }

    /** Function Description:음악Play 요청
     *  Parameter: int isPlay, String fileName, boolean isCall
     *  @see: none
     *  @return: none
     */
    public void SendMusicPlay(int isPlay, String fileName, boolean isCall) {
        // isPlay is sent as its decimal string together with the file name in a
        // MusicsetPlayPacket.
        if ("I".equals(PetSaferSharedpreference.getTutkstatus(mContext)) == true) {
            Log.d("--------------------", "SendMusicPlay : S");
        } else {
            PetSaferSharedpreference.setTutkstatus(mContext, "S");
            CCTVMusicPlayReqTask mCCTVMusicPlayReqTask = new CCTVMusicPlayReqTask(mContext, isPlay, fileName);
            mCCTVMusicPlayReqTask.execute(isCall);
        }
    }


    /** Function Description:CCTV 파일보기 요청
     *  Parameter: String fileName
     *  @see: none
     *  @return: none
     */
    public void ReqVideoFile(String fileName) {
        // Started with no argument; the download task opens and closes its own session in every
        // case.
        if ("I".equals(PetSaferSharedpreference.getTutkstatus(mContext)) == true) {
            Log.d("--------------------", "ReqVideoFile : S");
        } else {
            PetSaferSharedpreference.setTutkstatus(mContext, "S");
            ReqVideoFileAsyncTask2 mReqVideoFileAsyncTask = new ReqVideoFileAsyncTask2(mContext, fileName);
            mReqVideoFileAsyncTask.execute();
        }
    }


    /** Function Description: CCTV 업데이트 요청
     *  Parameter: String ver
     *  @see: none
     *  @return: none
     */
    public void ReqCCTVUpdate(String ver) {
        // ver goes into a CCTVUpdatePacket that is sent with CMD_CCTV_UPDATE.
        if ("I".equals(PetSaferSharedpreference.getTutkstatus(mContext)) == true) {
            Log.d("--------------------", "ReqCCTVUpdate : S");
        } else {
            PetSaferSharedpreference.setTutkstatus(mContext, "S");
            ReqCCTVUpdateTask mReqCCTVUpdateTask = new ReqCCTVUpdateTask(
                    mContext, ver);
            mReqCCTVUpdateTask.execute();
        }
    }

    /** Function Description: CCTV 초기화 요청
     *  Parameter: byte cctv_field
     *  @see: none
     *  @return: none
     */
    public void ReqCCTVInit(byte cctv_field) {
        // cctv_field is sent as the single payload byte of CMD_CCTV_CLEAR.
        if ("I".equals(PetSaferSharedpreference.getTutkstatus(mContext)) == true) {
            Log.d("--------------------", "ReqCCTVInit : S");
        } else {
            PetSaferSharedpreference.setTutkstatus(mContext, "S");
            ReqCCTVInitTask mReqCCTVInitTask = new ReqCCTVInitTask(mContext,
                    cctv_field);
            mReqCCTVInitTask.execute();
        }
    }

    /**
     * Sends CMD_CCTV_CLEAR with one field byte behind a non-cancelable progress dialog, then calls
     * onState on success or routes the error through funcRtnCode.
     */
    public class ReqCCTVInitTask extends AsyncTask<Boolean, Integer, Integer> {
        byte cctv_field = 0;

        public ReqCCTVInitTask(Context context, byte cctv_field) {
            // Writes the outer ClientTask context, which funcRtnCode and the dialogs then use.
            mContext = context;
            this.cctv_field = cctv_field;
        }

        @Override
        protected Integer doInBackground(Boolean... params) {

            Log.d("ReqCCTVInitTask", " :  doInBackground");
            // Stays -1 when UID is empty or startData fails, so onPostExecute reports an error.
            int err = -1;

            SocketFrame rcvSf = new SocketFrame();
            if (!UID.equals("")) {
                byte[] payload;
                payload = new byte[] {cctv_field};
                // A true argument sends over the current session; false or no argument opens one
                // first and closes it at the end.
                if (params != null && params.length > 0 && params[0] == true) {
                    err = Client.getInstance(mContext).ClientTransData2(
                            DefSocketFrame.CMD_CCTV_CLEAR, payload,
                            payload.length);
                } else {
                    int rtn = Client.getInstance(mContext).startData(
                            UID);

                    if (rtn >= 0) {

                        err = Client.getInstance(mContext).ClientTransData2(
                                DefSocketFrame.CMD_CCTV_CLEAR, payload,
                                payload.length);

                    }
                }

                // 수신패킷 해석
                rcvSf.Parsing(Client.getInstance(mContext).up
                        .GetPacket(true));
            }

            if (err == 0) {
                Receive_ERROR(rcvSf);
            }

            // Closes only a session that this task opened; a reused session stays open for whoever
            // owns it.
            if (params == null || params.length <= 0
                    || params[0] == false) {

                Client.getInstance(mContext).stopData();
            }
            return err;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            Log.d("ReqCCTVInitTask", " :  onPreExecute");

            PetSaferSharedpreference.setTutkstatus(mContext, "I");
            mProgressDialog = new ProgressDialog(mContext);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgressDialog.setMessage(mContext.getResources().getString(
                    R.string.cctv_init_call));
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);

            Log.d("ReqCCTVInitTask", " :  onPreExecute");

            // The busy flag is cleared before the listener and dialogs run, so a request made from
            // onState is not dropped.
            PetSaferSharedpreference.setTutkstatus(mContext, "");

            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }

            int err = result.intValue();

            if (err == 0) {
                tutklistener.onState();
            } else {
                errorcode = String.valueOf(err);
                // Turns the raw result into a funcRtnCode case for this command, and retbuf is
                // passed as the reply frame to parse.
                int rtnCode = Client.getInstance(mContext).getDataParsing(err,
                        DefSocketFrame.CMD_CCTV_CLEAR);
                funcRtnCode(rtnCode,
                        Client.getInstance(mContext).retbuf);

            }
        }
    }


    /**
     * =====================================================================================
     * 펌웨어 업데이트 요청
     * =====================================================================================
     */
    public class ReqCCTVUpdateTask extends AsyncTask<Boolean, Integer, Integer> {
        /**
         * Version handed to CCTVUpdatePacket.Init; onPostExecute shows nothing on success and
         * reports only a nonzero result.
         */
        String ver = "";

        public ReqCCTVUpdateTask(Context context, String ver) {
            mContext = context;
            this.ver = ver;
        }

        @Override
        protected Integer doInBackground(Boolean... params) {
            int err = -1;

            SocketFrame rcvSf = new SocketFrame();
            if (!UID.equals("")) {
                byte[] payload;

                CCTVUpdatePacket _packet = new CCTVUpdatePacket();
                _packet.Init(ver);
                payload = _packet.Make();

                if (params != null && params.length > 0 && params[0] == true) {
                    err = Client.getInstance(mContext).ClientTransData2(
                            DefSocketFrame.CMD_CCTV_UPDATE, payload,
                            payload.length);
                } else {
                    int rtn = Client.getInstance(mContext).startData(
                            UID);

                    if (rtn >= 0) {

                        err = Client.getInstance(mContext).ClientTransData2(
                                DefSocketFrame.CMD_CCTV_UPDATE, payload,
                                payload.length);

                    } else {

                        // The command is sent even when startData returned a negative value, so
                        // err comes from ClientTransData2 in both branches.
                        err = Client.getInstance(mContext).ClientTransData2(
                                DefSocketFrame.CMD_CCTV_UPDATE, payload,
                                payload.length);
                    }
                }

                // 수신패킷 해석
                rcvSf.Parsing(Client.getInstance(mContext).up
                        .GetPacket(true));

            }

            if (err == 0) {
                Receive_ERROR(rcvSf);
            }

            if (params == null || params.length <= 0
                    || params[0] == false) {

                Client.getInstance(mContext).stopData();
            }
            return err;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            PetSaferSharedpreference.setTutkstatus(mContext, "I");

            mProgressDialog = new ProgressDialog(mContext);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgressDialog.setMessage(mContext.getResources().getString(
                    R.string.cctv_update_call));
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);

            PetSaferSharedpreference.setTutkstatus(mContext, "");

            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }

            int err = result.intValue();

            // Success needs no UI here, so only a nonzero result reaches funcRtnCode.
            if (err != 0) {
                errorcode = String.valueOf(err);
                int rtnCode = Client.getInstance(mContext).getDataParsing(err,
                        DefSocketFrame.CMD_CCTV_UPDATE);

                funcRtnCode(rtnCode,
                        Client.getInstance(mContext).retbuf);

            }
        }
    }

    /**
     * =====================================================================================
     * CCTV 파일 보기 요청에 대한 동영상 파일 수신
     * =====================================================================================
     */
    public class ReqVideoFileAsyncTask2 extends AsyncTask<Boolean, Integer, Integer> {
        /**
         * Dialog of type VIDEO_DOWNLOADING, fed by onProgressUpdate and dismissed in
         * onPostExecute.
         */
        PetSaferDialog dialog;
        /**
         * Carries the file name out; after the reply it also holds the expected byte total that
         * bounds the read loop.
         */
        VideoRequestPacket _videoRequestPacket = new VideoRequestPacket();
        VideoResponsePacket _videoResponsePacket = new VideoResponsePacket();
        /**
         * Has its own context field, so unlike most tasks this one leaves the outer mContext
         * unchanged.
         */
        private Context mContext;
        String _fileName;

        public ReqVideoFileAsyncTask2(Context context, String fileName) {
            mContext = context;
            _fileName = fileName;
        }

        @Override
        protected void onPreExecute() {

            Log.d("ReqVideoFileAsyncTask2", " :  onPreExecute");

            // Restarts the animation counter, which the upload task shares.
            loading_cnt = 0;
            dialog = new PetSaferDialog(mContext);
            dialog.setType(PetSaferDialog.VIDEO_DOWNLOADING);
            dialog.setCancelable(false);
            dialog.show();

            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(Boolean... params) {
            Log.d("ReqVideoFileAsyncTask2", " :  doInBackground");

            // Result codes: 210 means there is no UID or startData failed. 200 means the file info
            // arrived but the byte count did not match the total or the file could not be saved.
            // 0 means complete and -1 means stopped. 213 means the device sent error byte 2 and
            // 999 means any other device error. Otherwise the value is the nonzero
            // ClientTransData2 result.
            int err = 210;

            FileManger _fileManager = new FileManger(mContext);
            _videoRequestPacket.Init(_fileName);

            // An empty UID returns 210 without contacting the device.
            if (!UID.equals("")) {
                int sid = Client.getInstance(mContext).startData(UID);

                // Every return from this point on bypasses the Complete/Delete block at the end of
                // the method, and closes the session itself.
                if (sid < 0) {
                    // 연결 실패
                    Client.getInstance(mContext).stopData();
                    return err;
                } else {
                    byte[] payload = _videoRequestPacket.Make();

                    // Command 12 asks the device for the named file; the reply says whether the
                    // file follows.
                    err = Client.getInstance(mContext).ClientTransData2(
                            (byte) 12, payload,
                            payload.length);

                    if (err != 0) {
                        // data 전송 실패
                        Client.getInstance(mContext).stopData();
                        return err;
                    } else {
                        // CCTV_FILE_INFO 정보를 받는다.

                        SocketFrame rcvSf = new SocketFrame();

                        // 수신패킷 해석
                        rcvSf.Parsing(Client.getInstance(mContext).up
                                .GetPacket(true));

                        // A reply with the same command carries the file info and starts the byte
                        // transfer; any other command ends the task below.
                        if (rcvSf._cmd == 12) {
                            // 1. 수신된 payload 을 파싱한다.
                            err = 200;

                            _videoResponsePacket.Parsing(rcvSf._payload);

                            // 2. 전송 사이즈를 구한다.
                            _videoRequestPacket._total = _videoResponsePacket._total;

                            // Example: a total of 2500 bytes with 1024-byte reads takes reads of
                            // 1024, 1024 and 452, and the loop ends with rcvSize equal to 2500.
                            int totalFileSize = _videoRequestPacket._total;
                            int readBytes = 0;
                            int rcvSize = 0;

                            // 3. 데이터 수신
                            int nRDTIndex = RDTAPIs.RDT_Create(sid, 6000, Client.CH_RDT);
                            St_RDT_Status rdtStatus = new St_RDT_Status();

                            RDTAPIs.RDT_Status_Check(nRDTIndex, rdtStatus);

                            // Each RDT_Read fills at most these 1024 bytes.
                            int rBuf = 1024;
                            byte[] buf = new byte[rBuf];

                            // Starts a temporary file; Complete turns it into the final file only
                            // after every byte arrived.
                            _fileManager.CrateTmp(_videoRequestPacket._eFileType,
                                    _videoRequestPacket._strFileName);
                            do {

                                // The last argument is the per-read timeout passed to RDT_Read.
                                readBytes = RDTAPIs.RDT_Read(nRDTIndex, buf,
                                        rBuf, 30000);
                                // The return value is added and published before the check below,
                                // so rcvSize and the dialog include it even when it is zero or
                                // negative.
                                rcvSize += readBytes;
                                publishProgress(rcvSize, totalFileSize);

                                if (readBytes <= 0) {
                                    break;
                                }

                                _fileManager.Write(buf, 0, readBytes);

                                // Checked after the chunk is written; if this chunk completed the
                                // file, the equality check below still turns -1 into 0.
                                if (stop == true) {

                                    err = -1;
                                    break;

                                }

                            } while (rcvSize < totalFileSize);

                            // The channel is released on every way out of the loop, before the
                            // result is decided.
                            RDTAPIs.RDT_Destroy(nRDTIndex);

                            // Any other count leaves err at 200 or -1, and the final block then
                            // deletes the file by _fileName.
                            if (rcvSize == totalFileSize)
                                err = 0;
                        } else if (rcvSf._cmd == DefSocketFrame.CMD_ERROR) {
                            // 1. 수신된 payload 을 파싱한다.
                            int nErr = rcvSf._payload[0];

                            if (nErr == DefSocketFrame.ERR_VAL_NOT_FILE)
                            {
                                err = 213;
                            } else {
                                err = 999;
                            }
                            Client.getInstance(mContext).stopData();
                            return err;

                        } else {
                            Client.getInstance(mContext).stopData();
                            return err;
                        }
                    }
                }

                try {
                    // Complete runs only after a full download, and a failed write or move turns
                    // it into 200. Any other result deletes the file by _fileName.
                    if (err == 0)
                        err = _fileManager.Complete() ? 0 : 200;
                    else
                        Util_File.Delete(_fileName);

                    Client.getInstance(mContext).stopData();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return err;
        }

        @Override
        protected void onProgressUpdate(Integer... raw) {
            super.onProgressUpdate(raw);

            // Refreshes the busy flag on each chunk, since the public method only set "S" and
            // onPreExecute does not change it.
            PetSaferSharedpreference.setTutkstatus(mContext, "I");

            loading_cnt = loading_cnt + 1;
            // raw[0] is the bytes received so far and raw[1] is the expected total, in the order
            // used by publishProgress.
            dialog.setMax(raw[1]);
            dialog.setProgress(raw[0]);
            dialog.setLoading1(loading_cnt);

            // Wraps the animation step back to 0 after 60 updates.
            if (loading_cnt == 60) {
                loading_cnt = 0;
            }

        }

        @Override
        protected void onPostExecute(Integer result) {

            Log.d("ReqVideoFileAsyncTask2", " :  onPostExecute");

            super.onPostExecute(result);
            PetSaferSharedpreference.setTutkstatus(mContext, "");
            if (dialog != null) {
                dialog.setCancelable(true);
                dialog.dismiss();
            }

            int err = result.intValue();

            // 0 hands the file name to the listener, and 210 (no UID or no session) shows the
            // download failure dialog.
            if (err == 0) {
                tutklistener.onCompleteDownload(_fileName);
            } else if (err == 210) {
                PetSaferDialog mpet = new PetSaferDialog(mContext);
                mpet.setType(PetSaferDialog.VIDEO_DOWNLOAD_FAIL);
                mpet.show();
            } else {
                // A user stop shows no error dialog; other failures are looked up against command
                // 12.
                if (stop == false) {
                    errorcode = String.valueOf(result);
                    int rtnCode = Client.getInstance(mContext).getDataParsing(err,
                            12);
                    funcRtnCode(rtnCode,
                            Client.getInstance(mContext).retbuf);
                }
            }
        }
    }


    /**
     * =====================================================================================
     * 음악 재생 요청
     * =====================================================================================
     */
    public class CCTVMusicPlayReqTask extends
            AsyncTask<Boolean, Integer, Integer> {

        /**
         * Play state that is sent as a decimal string in the packet.
         */
        int isPlay;
        String name;
        public CCTVMusicPlayReqTask(Context context, int isPlay, String name) {
            mContext = context;
            this.isPlay = isPlay;
            this.name = name;
        }

        @Override
        protected Integer doInBackground(Boolean... params) {

            Log.d("CCTVMusicPlayReqTask", " :  doInBackground");

            if (!UID.equals("")) {
                MusicsetPlayPacket _musicPacket = new MusicsetPlayPacket();
                _musicPacket.Init(name, String.valueOf(isPlay));
                byte[] payload = _musicPacket.Make();


                // With a reused session, the raw ClientTransData2 result is returned and no reply
                // frame is read.
                if (params != null && params.length > 0 && params[0] == true) {
                    return Client.getInstance(mContext)
                            .ClientTransData2(DefSocketFrame.CMD_MUSIC_PLAY,
                                    payload, payload.length);
                } else {

                    int rtn = Client.getInstance(mContext).startData(
                            UID);
                    Log.d("Client_RDT", "rtn = " + rtn);

                    // This branch closes the session right after the send, so the stopData below
                    // only runs for an empty UID or a failed startData.
                    if (rtn >= 0) {
                        int read = Client.getInstance(mContext)
                                .ClientTransData2(DefSocketFrame.CMD_MUSIC_PLAY,
                                        payload, payload.length);

                        Log.d("Client_RDT read", "read = " + read);
                        Client.getInstance(mContext).stopData();

                        return read;
                    }
                }

            }

            if (params == null || params.length <= 0
                    || params[0] == false) {
                Client.getInstance(mContext).stopData();
            }

            // -1 covers an empty UID and a failed startData.
            return -1;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            Log.d("CCTVMusicPlayReqTask", " :  onPreExecute");

            PetSaferSharedpreference.setTutkstatus(mContext, "I");
            // mLoadingDialog is shared, so a spinner left by another task is stopped and replaced.
            if (mLoadingDialog != null) {
                mLoadingDialog.stop();
                mLoadingDialog.dismiss();
                mLoadingDialog = null;
            }
            mLoadingDialog = new LoadingDialog(mContext, "");
            mLoadingDialog.show();
        }

        @Override
        protected void onPostExecute(Integer result) {

            Log.d("CCTVMusicPlayReqTask", " :  onPostExecute");

            super.onPostExecute(result);
            PetSaferSharedpreference.setTutkstatus(mContext, "");
            if (mLoadingDialog != null) {
                mLoadingDialog.stop();
                mLoadingDialog.dismiss();
                mLoadingDialog = null;
            }
            int err = result.intValue();
            // Nonzero results are looked up against command 9 before funcRtnCode.
            if (err != 0) {
                errorcode = String.valueOf(err);
                int rtnCode = Client.getInstance(mContext).getDataParsing(err,
                        9);
                funcRtnCode(rtnCode,
                        Client.getInstance(mContext).retbuf);
            }
        }
    }


    /**
     * =====================================================================================
     * 음악 전송 요청
     * =====================================================================================
     */
    public class SendAudioFileAsyncTask extends
            AsyncTask<Boolean, Integer, Integer> {
        /**
         * Has its own context field, so the outer mContext stays as it was.
         */
        private Context mContext;
        PetSaferDialog dialog;
        long _cctv_id;
        String _fileFullPath;
        MusicPacket _musicPacket;
        int _code = 0;
        /**
         * When _isRec is true, progress goes to _recDialog and no upload dialog is created, so
         * dialog stays null.
         */
        Boolean _isAlarm;
        Boolean _isRec;
        RecDialog _recDialog;
        String name;

        public SendAudioFileAsyncTask(Context context, long cctv_id,
                                      String fileFullPath, int code, Boolean isalarm, Boolean isRec, RecDialog recDialog , String name) {
            mContext = context;
            _cctv_id = cctv_id;
            _fileFullPath = fileFullPath;
            _code = code;
            _isAlarm = isalarm;
            _isRec = isRec;
            _recDialog = recDialog;

            this.name = name;

        }

        @Override
        protected void onPreExecute() {

            Log.d("SendAudioFileAsyncTask", " :  onPreExecute");

            // Recording uploads show their progress in the RecDialog instead of this dialog.
            if (!_isRec) {
                dialog = new PetSaferDialog(mContext);
                dialog.setType(PetSaferDialog.MUSIC_UPLOADING);
                dialog.setCancelable(false);
                dialog.show();
            }

            loading_cnt = 0;
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(Boolean... params) {

            Log.d("SendAudioFileAsyncTask", " :  doInBackground");

            // Result codes: 100 when the file cannot be opened, 101 for an empty file, 999 for an
            // empty UID or no session, 301 for a failed header send or a stop, 0 when all bytes
            // were sent, otherwise the last rtn value.
            int err = 999;
            boolean isCnnt = false;

            FileManger _fileManager = new FileManger(mContext);

            try {
                _fileManager.OpenFile(_fileFullPath);
            } catch (Exception e) {
                e.printStackTrace();
                // Returns before CloseFile is called, since the file never opened.
                return 100;
            }

            long payFileSize = _fileManager.Size(_fileFullPath);

            // Example: a zero-byte file gives 101 without contacting the device.
            if (payFileSize < 1) {
                err = 101;
            } else {
                if (!UID.equals("")) {
                    int sid = 0;

                    _musicPacket = new MusicPacket();

                    Log.d("code값", "" + _code);

                    _musicPacket.Init(_fileFullPath, _code);

                    if (params != null && params.length > 0
                            && params[0] == true) {
                        // Reuses the open session's id; isCnnt stays false, so the session is not
                        // closed afterwards.
                        sid = Client.getInstance(mContext).nSid;
                    } else {

                        sid = Client.getInstance(mContext).startData(
                                UID);
                        isCnnt = true;
                    }

                    // A negative sid keeps err at 999 and records the sid in errorcode.
                    if (sid < 0) {
                        errorcode = String.valueOf(sid);

                    } else {
                        // The header announces the packet's _fileSize as the total, and the loop
                        // below stops once that many bytes are written.
                        _musicPacket._total = _musicPacket._fileSize;

                        byte[] payload = _musicPacket.Make(new byte[4], 0, 4);

                        // Command 13 announces the upload before the bytes go over RDT.
                        int rtn = Client.getInstance(mContext)
                                .ClientTransData2((byte) 13,
                                        payload, payload.length);

                        if (rtn < 0) {
                            err = 301;

                        } else {
                            int totalFileSize = _musicPacket._fileSize;
                            int sendSize = 0;
                            int rBuf = 1024;
                            byte[] buf = new byte[rBuf];
                            int nRDTIndex = RDTAPIs.RDT_Create(sid, 6000, Client.CH_RDT);
                            // If the channel cannot be created, the loop is skipped and sendSize
                            // stays 0.
                            if (nRDTIndex >= 0) {

                                St_RDT_Status rdtStatus = new St_RDT_Status();
                                RDTAPIs.RDT_Status_Check(nRDTIndex, rdtStatus);

                                do {

                                    // Checked before each read, so a stop set earlier aborts
                                    // before any byte is sent.
                                    if (stop == true) {
                                        err = 301;
                                        break;
                                    }

                                    // Fills _fileManager._readBuf with up to 1024 bytes and
                                    // returns the count; a negative value ends the loop.
                                    int read = _fileManager.Read(rBuf);
                                    if (read < 0) {
                                        break;
                                    }

                                    rtn = RDTAPIs.RDT_Write(nRDTIndex,
                                            _fileManager._readBuf, read);

                                    if (rtn < 0) {
                                        break;
                                    }


                                    sendSize = sendSize + read;
                                    // Example: a 3000-byte file sends 1024, 1024 and 952 bytes,
                                    // publishing 1024, 2048 and 3000 against 3000.
                                    publishProgress(sendSize, totalFileSize);

                                } while (sendSize < totalFileSize);
                            }

                            RDTAPIs.RDT_Destroy(nRDTIndex);

                            if (sendSize == totalFileSize) {
                                err = 0;
                            } else {

                                // Keeps 301 from a stop; otherwise the last RDT_Write or header
                                // send result becomes the error.
                                if (err != 301) {
                                    err = rtn;
                                }

                            }

                        }
                    }

                    try {
                        _fileManager.CloseFile();

                        // Only closes a session that this task opened with startData.
                        if (isCnnt == true)
                            Client.getInstance(mContext).stopData();

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return err;
        }

        @Override
        protected void onProgressUpdate(Integer... raw) {
            super.onProgressUpdate(raw);

            PetSaferSharedpreference.setTutkstatus(mContext, "I");

            loading_cnt = loading_cnt + 1;

            // A stop hides the upload dialog at the next progress update.
            if (stop == true && !_isRec) {
                dialog.dismiss();
            }

            if (_isRec) {
                _recDialog.setMax(raw[1]);
                _recDialog.setProgress(raw[0]);
                _recDialog.setLoading2(loading_cnt);
            } else {
                dialog.setMax(raw[1]);
                dialog.setProgress(raw[0]);
                dialog.setLoading1(loading_cnt);
            }
            // The animation step wraps after 8 updates here, not after 60 as in the download.
            if (loading_cnt == 8) {
                loading_cnt = 0;
            }
        }

        @Override
        protected void onPostExecute(Integer result) {
            Log.d("SendAudioFileAsyncTask", " :  onPostExecute");

            super.onPostExecute(result);

            PetSaferSharedpreference.setTutkstatus(mContext, "");
            if (_isRec) {
                if (_recDialog != null) {
                    _recDialog.dismiss();
                }
            } else {
                if (dialog != null) {
                    dialog.setCancelable(true);
                    dialog.dismiss();
                }
            }
            int err = result.intValue();
            errorcode = String.valueOf(result);
            // Success reports the name given to SendMusicFile; both failure branches clear the
            // saved music selection.
            if (err == 0) {
                tutklistener.onSuccessMusic(name);
            } else if (err == 210) {
                PetSaferSharedpreference.setMusicSel(mContext, "");
                PetSaferDialog mpet = new PetSaferDialog(mContext);
                mpet.setType(PetSaferDialog.MUSIC_UPLOAD_FAIL);
                mpet.show();

            } else {
                PetSaferSharedpreference.setMusicSel(mContext, "");
                // Other errors are looked up against command 13 before funcRtnCode.
                int rtnCode = Client.getInstance(mContext).getDataParsing(
                        err, 13);
                funcRtnCode(rtnCode,
                        Client.getInstance(mContext).retbuf);
            }
        }
    }

    /**
     * Requests the alarm music list with an empty CMD_ALARM_LIST payload and stores the reply
     * through ReceiveApp_ALARM_LIST_R on the background thread.
     */
    public class CCTVSetAlarmListReqTask extends
            AsyncTask<Boolean, Integer, Integer> {

        public CCTVSetAlarmListReqTask(Context context) {
            mContext = context;
        }

        @Override
        protected Integer doInBackground(Boolean... params) {
            Log.d("CCTVSetAlarmListReqTask", " :  doInBackground");

            int err = -1;

            SocketFrame rcvSf = new SocketFrame();
            if (!UID.equals("")) {

                if (params != null && params.length > 0 && params[0] == true) {
                    err = Client.getInstance(mContext).ClientTransData2(
                            DefSocketFrame.CMD_ALARM_LIST, null, 0);
                } else {
                    int rtn = Client.getInstance(mContext).startData(
                            UID);

                    if (rtn >= 0) {
                        err = Client.getInstance(mContext).ClientTransData2(
                                DefSocketFrame.CMD_ALARM_LIST, null, 0);
                    } else {
                        // A failed startData becomes the result, so onPostExecute reports it.
                        err = rtn;
                    }
                }

                // 수신패킷 해석
                rcvSf.Parsing(Client.getInstance(mContext).up
                        .GetPacket(true));

            }

            // Only a successful send has its reply parsed; the resource strings for the labels are
            // read here, off the main thread.
            if (err == 0) {
                ReceiveApp_ALARM_LIST_R(rcvSf);
            }

            if (params == null || params.length <= 0
                    || params[0] == false) {
                Client.getInstance(mContext).stopData();
            }

            return err;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            Log.d("CCTVSetAlarmListReqTask", " :  onPreExecute");

            PetSaferSharedpreference.setTutkstatus(mContext, "I");
            if (mLoadingDialog != null) {
                mLoadingDialog.stop();
                mLoadingDialog.dismiss();
                mLoadingDialog = null;
            }
            mLoadingDialog = new LoadingDialog(mContext, "");
            mLoadingDialog.show();
        }

        @Override
        protected void onPostExecute(Integer result) {

            Log.d("CCTVSetAlarmListReqTask", " :  onPostExecute");

            super.onPostExecute(result);
            PetSaferSharedpreference.setTutkstatus(mContext, "");
            if (mLoadingDialog != null) {
                mLoadingDialog.stop();
                mLoadingDialog.dismiss();
                mLoadingDialog = null;
            }
            int err = result.intValue();
            {
                // Runs for every result, 0 included; which funcRtnCode case fires depends on the
                // code getDataParsing returns for err and CMD_ALARM_LIST.
                errorcode = String.valueOf(err);
                int rtnCode = Client.getInstance(mContext).getDataParsing(err,
                        DefSocketFrame.CMD_ALARM_LIST);
                funcRtnCode(rtnCode,
                        Client.getInstance(mContext).retbuf);

            }
        }
    }


    /**
     * =====================================================================================
     * 카메라 on/off 명령
     * =====================================================================================
     */
    public class CCTVCameraOnOffReqTask extends AsyncTask<Boolean, Integer, Integer> {
        /**
         * Byte sent as the whole payload of command 14; setCameraOn sets it before execute.
         */
        byte camera_on = 0;

        public CCTVCameraOnOffReqTask(Context context) {
            mContext = context;
        }

        @Override
        protected Integer doInBackground(Boolean... params) {

            Log.d("CCTVCameraOnOffReqTask", " :  doInBackground");

            int err = -1;

            SocketFrame rcvSf = new SocketFrame();
            if (!UID.equals("")) {
                byte[] payload;
                // 송신패킷 생성
                Log.d("CCTV CameraOnOff", " : " + camera_on);
                payload = new byte[1];
                payload[0] = camera_on;
                if (params != null && params.length > 0 && params[0] == true) {
                    err = Client.getInstance(mContext).ClientTransData2(
                            (byte) 14, payload,
                            payload.length);
                } else {
                    int rtn = Client.getInstance(mContext).startData(
                            UID);

                    if (rtn >= 0) {

                        err = Client.getInstance(mContext).ClientTransData2(
                                (byte) 14, payload,
                                payload.length);

                    } else {
                        // A failed startData becomes the result, which onPostExecute reports
                        // through setCCTV with false.
                        err = rtn;
                    }
                }

                // 수신패킷 해석
                rcvSf.Parsing(Client.getInstance(mContext).up
                        .GetPacket(true));

            }

            if (err == 0) {
                Receive_ERROR(rcvSf);
            }

            if (params == null || params.length <= 0
                    || params[0] == false) {

                Client.getInstance(mContext).stopData();
            }

            return err;
        }

        @Override
        protected void onPreExecute() {

            super.onPreExecute();

            Log.d("CCTVCameraOnOffReqTask", " :  onPreExecute");

            PetSaferSharedpreference.setTutkstatus(mContext, "I");
            if (mLoadingDialog != null) {
                mLoadingDialog.stop();
                mLoadingDialog.dismiss();
                mLoadingDialog = null;
            }
            mLoadingDialog = new LoadingDialog(mContext, "");
            mLoadingDialog.show();
        }

        @Override
        protected void onPostExecute(Integer result) {

            Log.d("CCTVCameraOnOffReqTask", " :  onPostExecute");

            super.onPostExecute(result);
            PetSaferSharedpreference.setTutkstatus(mContext, "");

            if (mLoadingDialog != null) {
                mLoadingDialog.stop();
                mLoadingDialog.dismiss();
                mLoadingDialog = null;
            }

            int err = result.intValue();
            // mContext must be a MainActivity or the cast fails. The byte is passed in decimal, so
            // 1 becomes "1", with true only when the send succeeded.
            if (err == 0) {
                ((MainActivity) mContext).setCCTV(String.valueOf(camera_on),
                        true);

            } else {
                ((MainActivity) mContext).setCCTV(String.valueOf(camera_on),
                        false);
                errorcode = String.valueOf(err);
                int rtnCode = Client.getInstance(mContext).getDataParsing(err,
                        14);
                funcRtnCode(rtnCode,
                        Client.getInstance(mContext).retbuf);

            }
        }

        public void setCameraOn(byte camera_on) {
            this.camera_on = camera_on;
        }

    }

    /**
     * Sends the volume as a VolumePacket with CMD_CCTV_SET; it shows no dialog and reports the
     * outcome to MainActivity.setVol.
     */
    public class CCTVSetVolumeReqTask extends AsyncTask<Boolean, Integer, Integer> {
        int volume = 0;

        public CCTVSetVolumeReqTask(Context context) {
            mContext = context;
        }

        @Override
        protected Integer doInBackground(Boolean... params) {

            Log.d("CCTVSetVolumeReqTask", " :  doInBackground");

            int err = -1;

            SocketFrame rcvSf = new SocketFrame();
            if (!UID.equals("")) {
                // 송신패킷
                VolumePacket _packet = new VolumePacket();
                // Example: a volume of 7 goes into the packet as the string "7".
                _packet.Init(volume + "");
                byte[] payload = _packet.Make();
                if (params != null && params.length > 0 && params[0] == true) {
                    err = Client.getInstance(mContext).ClientTransData2(
                            DefSocketFrame.CMD_CCTV_SET, payload,
                            payload.length);
                } else {
                    int rtn = Client.getInstance(mContext).startData(
                            UID);

                    if (rtn >= 0) {

                        err = Client.getInstance(mContext).ClientTransData2(
                                DefSocketFrame.CMD_CCTV_SET, payload,
                                payload.length);

                    } else {
                        err = rtn;
                    }
                }

                // 수신패킷 해석
                rcvSf.Parsing(Client.getInstance(mContext).up
                        .GetPacket(true));

            }

            if (err == 0) {
                Receive_ERROR(rcvSf);
            }

            if (params == null || params.length <= 0
                    || params[0] == false) {

                Client.getInstance(mContext).stopData();
            }

            return err;
        }

        @Override
        protected void onPreExecute() {

            super.onPreExecute();

            Log.d("CCTVSetVolumeReqTask", " :  onPreExecute");

            PetSaferSharedpreference.setTutkstatus(mContext, "I");
        }

        @Override
        protected void onPostExecute(Integer result) {

            Log.d("CCTVSetVolumeReqTask", " :  onPostExecute");

            super.onPostExecute(result);
            PetSaferSharedpreference.setTutkstatus(mContext, "");

            int err = result.intValue();

            // As in the camera task, mContext must be a MainActivity, and the flag tells it
            // whether the device accepted the value.
            if (err == 0) {
                ((MainActivity) mContext).setVol(String.valueOf(volume), true);
            } else {
                ((MainActivity) mContext).setVol(String.valueOf(volume), false);
                errorcode = String.valueOf(err);
                int rtnCode = Client.getInstance(mContext).getDataParsing(err,
                        DefSocketFrame.CMD_CCTV_SET);
                funcRtnCode(rtnCode,
                        Client.getInstance(mContext).retbuf);

            }
        }

        public void setVolume(int volume) {
            this.volume = volume;
        }

    }

    /**
     * Requests CMD_CCTV_STATUS with an empty payload, parses the reply into PetDataManager on the
     * background thread, and then passes the result to funcRtnCode.
     */
    public class CCTVStateReqTask extends AsyncTask<Boolean, Integer, Integer> {

        public CCTVStateReqTask(Context context) {
            mContext = context;
        }

        @Override
        protected Integer doInBackground(Boolean... params) {

            Log.d("CCTVStateReqTask", " :  doInBackground");
            int err = -1;

            SocketFrame rcvSf = new SocketFrame();
            if (!UID.equals("")) {

                if (params != null && params.length > 0 && params[0] == true) {

                    err = Client.getInstance(mContext).ClientTransData2(
                            DefSocketFrame.CMD_CCTV_STATUS, null, 0);
                } else {
                    int rtn = Client.getInstance(mContext).startData(
                            UID);

                    if (rtn >= 0) {
                        err = Client.getInstance(mContext).ClientTransData2(
                                DefSocketFrame.CMD_CCTV_STATUS, null, 0);
                    } else {
                        err = rtn;
                    }
                }
                // 수신패킷 해석
                rcvSf.Parsing(Client.getInstance(mContext).up
                        .GetPacket(true));
            }

            if (err == 0) {
                // Clears the busy flag as soon as a successful reply is in, before it is parsed.
                PetSaferSharedpreference.setTutkstatus(mContext, "");
                ReceiveApp_CCTV_STATUS_R(rcvSf);
            }

            if (params == null || params.length <= 0
                    || params[0] == false) {

                Client.getInstance(mContext).stopData();
            }
            return err;
        }

        @Override
        protected void onPreExecute() {

            super.onPreExecute();

            Log.d("CCTVStateReqTask", " :  onPreExecute");

            PetSaferSharedpreference.setTutkstatus(mContext, "I");
            if (mLoadingDialog != null) {
                mLoadingDialog.stop();
                mLoadingDialog.dismiss();
                mLoadingDialog = null;
            }
            mLoadingDialog = new LoadingDialog(mContext, "");
            mLoadingDialog.show();

        }

        @Override
        protected void onPostExecute(Integer result) {

            Log.d("CCTVStateReqTask", " :  onPostExecute");

            super.onPostExecute(result);

            PetSaferSharedpreference.setTutkstatus(mContext, "");

            PetSaferSharedpreference.getVideoEvent(mContext).replace("~", "");
            // Stores the video event text back with every "~" removed, so "a~b" becomes "ab".
            PetSaferSharedpreference.setVideoEvent(
                    mContext,
                    PetSaferSharedpreference.getVideoEvent(mContext).replace(
                            "~", ""));
            if (mLoadingDialog != null) {
                mLoadingDialog.stop();
                mLoadingDialog.dismiss();
                mLoadingDialog = null;
            }
            int err = result.intValue();
            errorcode = String.valueOf(err);

            // Called for every result, 0 included; which funcRtnCode case runs depends on the code
            // getDataParsing returns for err and CMD_CCTV_STATUS.
            int rtnCode = Client.getInstance(mContext).getDataParsing(err,
                    DefSocketFrame.CMD_CCTV_STATUS);

            funcRtnCode(rtnCode,
                    Client.getInstance(mContext).retbuf);
        }
    }
}
