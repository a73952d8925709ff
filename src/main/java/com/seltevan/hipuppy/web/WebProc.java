/*
 * Sends HTTP POST requests to one set URL on Android AsyncTasks and hands each reply to a listener
 * twice. Each SendWeb overload starts a WebTask or a LoginTask. The task posts through SendHttp on
 * a worker thread and passes the raw reply to OnWebReturnInBackground there. Back on the UI thread
 * it closes its loading dialog and calls OnWebReturn, which parses the reply with ProcBase, may
 * show a PetSaferDialog for a known error code, and passes the outcome to the listener. setURL
 * must run before a task starts, and all tasks of one instance share url, isLoc, isLogin, isEnd
 * and mLoding.
 */
package com.seltevan.hipuppy.web;

import android.content.Context;
import android.os.AsyncTask;

import com.seltevan.hipuppy.R;
import com.seltevan.hipuppy.dialog.PetSaferDialog;

import java.util.HashMap;

/**
 * 通讯处理元件
 */
public class WebProc {

    /**
     * Each task reads this inside doInBackground, not when SendWeb is called, so changing it while
     * a task is queued changes where that task posts.
     */
    private String url;

    public void setURL(String url) {
        this.url = url;
    }

    //
    //接口参数对像
    //
    public interface OnResultListener {
        /**
         * Runs on the UI thread after parsing; strVal is the raw reply and may be null or empty.
         */
        void OnWebReturn(String strCmd, String strVal, boolean isSucc,
                         String strErrMsg);
        /**
         * Runs on the AsyncTask worker thread with the unparsed reply, before OnWebReturn for the
         * same reply, so implementations must not touch views here.
         */
        void OnWebReturnInBackground(String strCmd, String strVal) ;
    }

    //
    //返回参数
    //
    protected void OnWebReturn(String strCmd, String strVal) {

        boolean isSucc = false;
        String strErrMsg = "";
        System.out.println("strVal"+strVal);
        // A null or empty reply counts as no server contact: isSucc stays false and the error text
        // becomes the err_cnnt_server string.
        if (strVal != null && !strVal.isEmpty()) {
            ProcBase proc = new ProcBase();
            proc.Parsing(strVal);

            isSucc = proc.IsSuccess();
            strErrMsg = proc.GetLastErrMsg();

        } else {
            strErrMsg = mContext.getString(R.string.err_cnnt_server);
        }

        //弹窗
        PetSaferDialog dialog = new PetSaferDialog(mContext);
        // A dialog shows only when the constructor turned dialogs on and the call failed, and only
        // for the six codes below; for example "E0103" shows the E0103_PWFIND type. Any other code
        // shows nothing but still reaches the listener.
        if (mShowErrMsgbox && !isSucc) {
            switch (strErrMsg) {
                case "E0101":
                    dialog.setType(PetSaferDialog.E0101);
                    dialog.show();
                    break;
                case "E0102":
                    dialog.setType(PetSaferDialog.E0102);
                    dialog.show();
                    break;
                case "E0103":
                    dialog.setType(PetSaferDialog.E0103_PWFIND);
                    dialog.show();
                    break;
                case "E0121":
                    dialog.setType(PetSaferDialog.E0121);
                    dialog.show();
                    break;
                case "E0122":
                    dialog.setType(PetSaferDialog.E0122);
                    dialog.show();
                    break;
                case "E0201":
                    dialog.setType(PetSaferDialog.E0201);
                    dialog.show();
                    break;


            }

        }

        if (mResultListener != null) {

            mResultListener.OnWebReturn(strCmd, strVal, isSucc, strErrMsg);
        }
    }

    //
    //返回参数
    //
    protected void OnWebReturnInBackground(String strCmd, String strVal) {



        System.out.println("strVal"+strVal);


        if (mResultListener != null) {

            mResultListener.OnWebReturnInBackground(strCmd, strVal);
        }
    }

    private Context mContext = null;
    /**
     * Only the login SendWeb overload sets these, and only LoginTask reads them: isLogin decides
     * whether the shared dialog is shown before the request, and isEnd decides whether it is
     * closed after.
     */
    Boolean isLogin;
    Boolean isEnd;
    private OnResultListener mResultListener = null;
    private boolean mShowErrMsgbox = false;
    /**
     * The last loading dialog made on this object, closed by LodingEnd. Each web task keeps and
     * closes its own, and sets this to null when it is still that dialog.
     */
    LoadingDialog mLoding = null;

    //
    //构造子
    //
    public WebProc(Context context, OnResultListener iListener, boolean bUseErrMsg) {
        mContext = context;
        mResultListener = iListener;
        mShowErrMsgbox = bUseErrMsg;
    }



    public void SendWeb(String strCmd, String strMsg) {
        this.SendWeb(strCmd, null, null, strMsg);
    }

    public void SendWeb(String strCmd, HashMap<String, String> parm, String strMsg) {
        this.SendWeb(strCmd, parm, null, strMsg);
    }

    /**
     * Makes no dialog of its own; LoginTask shows or closes whatever mLoding already holds from an
     * earlier send, so one dialog can stay open across several such requests.
     */
    public void SendWeb(String strCmd, HashMap<String, String> parm, boolean islogin,boolean isEnd) {
       this.isLogin = islogin;
       this.isEnd = isEnd;
       LoginTask httptask = new LoginTask();
       httptask.SetParam(parm, null);
       httptask.execute(strCmd);
    }

    /**
     * The overload below sets this, and it keeps that value for every later send on this object;
     * while it is true, WebTask makes no new loading dialog.
     */
    private boolean isLoc = false;
    public void SendWeb(String strCmd, HashMap<String, String> parm, String strMsg,Boolean isLoc) {
        this.isLoc = isLoc;
        this.SendWeb(strCmd, parm, null, strMsg);
    }

    public void SendWeb(String strCmd, HashMap<String, String> parm, HashMap<String,String> parmFile, String strMsg) {


        WebTask httptask = new WebTask();
        httptask.SetLoding(mContext, strMsg);
        httptask.SetParam(parm, parmFile);

        httptask.execute(strCmd);
    }

    /**
     * Closes whatever dialog mLoding holds, such as one left open by a LoginTask with isEnd false;
     * a second call does nothing because the field is cleared.
     */
    public void LodingEnd(){
        if(mLoding!=null) {
            mLoding.stop();
            mLoding.dismiss();
            mLoding = null;
        }
    }

    private class WebTask extends AsyncTask<String, Void, String> {

        String mStrCmd = "";
        HashMap<String, String> mParm = null;
        HashMap<String,String> mParmFile = null;
        LoadingDialog mTaskLoding = null;

        /**
         * UI执行序列
         */
        public void SetLoding(Context context, String strMsg) {

            // With isLoc true, mTaskLoding takes whatever mLoding already holds, which is an
            // earlier task's dialog or null.
            if(!isLoc) mLoding = new LoadingDialog(context, strMsg);
            mTaskLoding = mLoding;

        }

        /**
         * 设定参数
         */
        public void SetParam(HashMap<String, String> parm,HashMap<String,String> parmFile) {
            mParm = parm;
            mParmFile = parmFile;
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (mTaskLoding != null) {
                mTaskLoding.show();
                mTaskLoding.setCancelable(false);
            }
        }

        @Override
        protected String doInBackground(String... params) {
            mStrCmd = params[0];

                SendHttp sendhttp = new SendHttp();
                String strUrl = url;
                System.out.println("strUrl"+strUrl);
                String strRtn = sendhttp.postHttpClientToString(strUrl, mParm,mParmFile);

                //在后台线程回调结果
                OnWebReturnInBackground(mStrCmd, strRtn);

                return strRtn;

        }

        @Override
        protected void onPostExecute(String result) {

            if (mTaskLoding != null) {
                mTaskLoding.stop();
                mTaskLoding.dismiss();
                // The shared field is cleared only if no newer send has replaced it, so LodingEnd
                // can still reach a later task's dialog.
                if (mLoding == mTaskLoding) mLoding = null;
            }

            super.onPostExecute(result);

            // 在UI线程回调结果
            OnWebReturn(mStrCmd, result);


        }

    }

     private class LoginTask extends AsyncTask<String, Void, String> {

        String mStrCmd = "";
        HashMap<String, String> mParm = null;
        HashMap<String,String> mParmFile = null;

        /**
         * UI执行序列
         */
        public void SetLoding(Context context, String strMsg) {
            // This class's SendWeb never calls this, so LoginTask works with the dialog already in
            // mLoding.
            mLoding = new LoadingDialog(context, strMsg);
        }

        /**
         * 设定参数
         */
        public void SetParam(HashMap<String, String> parm,HashMap<String,String> parmFile) {
            mParm = parm;
            mParmFile = parmFile;
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (isLogin &&  mLoding != null) {
                mLoding.show();
                mLoding.setCancelable(false);
            }
        }

        @Override
        protected String doInBackground(String... params) {
            mStrCmd = params[0];

            SendHttp sendhttp = new SendHttp();
            String strUrl = url;
           System.out.println("strUrl"+strUrl);
            String strRtn = sendhttp.postHttpClientToString(strUrl, mParm,mParmFile);

            //在后台线程回调结果
            OnWebReturnInBackground(mStrCmd, strRtn);

            return strRtn;

        }

        @Override
        protected void onPostExecute(String result) {

            // Closes the shared dialog, whichever task made it, only when this send ends the
            // sequence.
            if(isEnd && mLoding!=null){
                mLoding.stop();
                mLoding.dismiss();
                mLoding = null;
            }
            super.onPostExecute(result);

            // 在UI线程回调结果
            OnWebReturn(mStrCmd, result);


        }

    }

}
