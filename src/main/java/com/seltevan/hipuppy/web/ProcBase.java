package com.seltevan.hipuppy.web;

import org.json.JSONObject;

/**
 * Base of every Proc*: reads the reply's flag. "true" is success; any other value is the error code.
 */
public class ProcBase {

	/**
	 * The last flag read by any parser; "" until a reply has been read.
	 */
	public static String mflag = "";

	private boolean mSuccess = false;
	private String mErrMsg = "";

	public boolean Parsing(String strVal) {
		mSuccess = false;
		mErrMsg = "";
		try {
			JSONObject jObject = new JSONObject(strVal);
			mflag = jObject.getString(WEBDefine.RES_PRM_FLAG);
			mSuccess = mflag.equals("true");
			if (!mSuccess) mErrMsg = mflag;
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return mSuccess;
	}

	public boolean IsSuccess() {
		return mSuccess;
	}

	public String GetLastErrMsg() {
		return mErrMsg;
	}
}
