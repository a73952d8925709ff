package com.seltevan.hipuppy;

import android.content.Context;
import android.os.Environment;

import com.seltevan.hipuppy.UserUtil.Util_File;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

public class FileManger {
	public final static String FORDER_NAME = "HiPuppy";
	static public String DIR_TMP 			= "tmp";
	static public String DIR_AUDIO 			= "mp3";
	static public String DIR_VIDEO_NORMAL 	= "normal";
	static public String DIR_VIDEO_EVENT 	= "event";
	static public String DIR_SCREENSHOT 	= "screenshot";
	static public String DIR_RECORD 		= "RECORD";
	
	/**
	 * The order must match the eFileType values, because GetPath indexes this array by getValue();
	 * for example screenshot(4) maps to "screenshot".
	 */
	static public String[] _gDir = {DIR_TMP, DIR_AUDIO, DIR_VIDEO_NORMAL, DIR_VIDEO_EVENT, DIR_SCREENSHOT, DIR_RECORD};
	
	public enum eFileType {

		tmp(0), audio(1), video_normal(2), video_event(3), screenshot(4), rec(5);
		private final int value;

		private eFileType(int value){
	         this.value = value;
		}
	 
		public int getValue(){ return value;}
	}
	
	eFileType _eFileType  = eFileType.audio;
	String _fileName = "";
	String _tmpPath = "";
	
	FileOutputStream _fos = null;
	FileInputStream _fis = null;
	boolean _writeFail = false;
	
	String _rootPath = "";
	String _VideoPath = "";
	
	Context _context;

	public byte[] _readBuf = null;
	
	public FileManger(Context context) {
		super();
		_context = context;
		
		//_VideoPath 하위 폴더 생성
		for (String s : _gDir) {
			File newFileTest = new File(_VideoPath, s);
			if (!newFileTest.exists()) {
				newFileTest.mkdir();		//디렉터리 생성
			}
		}
		
		
		// mkdir creates only one level, so the folders below rely on this root existing first.
		File newFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), FORDER_NAME);//sdcard 디렉터리 설정
		if( !newFile.exists() ){ newFile.mkdir();}						//hipuppy 디렉터리 생성
		_rootPath = newFile.getPath();
		
		
		//하이파피 폴더 생성
		for (String s : _gDir) {
			newFile = new File(_rootPath, s);
			if( !newFile.exists() ){ newFile.mkdir();}			//디렉터리 생성
		}
		//하이파피 폴더 생성END
	}
	
	/**
	 * Output goes to tmp/<path> first. Complete later moves it into the folder for fileType.
	 * Returns false when the stream cannot be opened.
	 */
	public boolean CrateTmp(eFileType fileType, String path){
		boolean rtn = false;
		
		try {
			CloseFile();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// GetPath sets _eFileType to tmp, so the real fileType must be assigned after it, not
		// before.
		_tmpPath = GetPath(eFileType.tmp, path);
		_eFileType = fileType;
		_fileName = path;
		_writeFail = false;
		
		try {
			CreateFile(_tmpPath);
			rtn = true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		
		return rtn;
	}
	
	/**
	 * Needs a successful CrateTmp first, because _fos is null otherwise. Each write is flushed; a
	 * failed write makes Complete fail.
	 */
	public void Write(byte[] b, int off, int len){
		try {
			_fos.write(b, off, len);
			_fos.flush();
		} catch (IOException e) {
			e.printStackTrace();
			_writeFail = true;
		}
	}
	
	/**
	 * If a write or closing failed, the temp file is left in place and false is returned.
	 */
	public boolean Complete(){
		try {
			CloseFile();		//마무리 파일 핸들 닫기
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		if (_writeFail) return false;
		
		String destFileName = GetPath(_eFileType, _fileName);
		
		return Util_File.MoveFile(_tmpPath, destFileName);		//폴더 이동
	}
	
	public void CreateFile(String file) throws FileNotFoundException{
		_fos = new FileOutputStream(file);
	}
	
	public void CloseFile() throws IOException{
		if(_fos != null){	
			_fos.close();
			_fos = null;
		}
		if(_fis != null){
			_fis.close();
			_fis = null;
		}
	}
	
	/**
	 * This also overwrites _eFileType and _fileName. Calling it between CrateTmp and Complete
	 * changes where Complete moves the file.
	 */
	public String GetPath(eFileType fileType, String fileName){
		_eFileType = fileType;
		_fileName = fileName;
		
		return _rootPath + "/" + _gDir[fileType.getValue()] + "/" + fileName;
	}
	
	public boolean OpenFile(eFileType fileType, String file) {
		boolean rtn = false;
		try {
			_tmpPath = GetPath(fileType, file);
			OpenFile(_tmpPath);
			rtn = true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		
		return rtn;
	}
	
	/**
	 * CloseFile closes both streams, so a previous _fis is closed before it is replaced.
	 */
	public void OpenFile(String file) throws  FileNotFoundException{
		try {
			CloseFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		_fis = new FileInputStream(file);
	}
	
	/**
	 * File.length() gives 0 for a missing file as well as an empty one.
	 */
	public long Size(String filePath)	//get file size to byte
	{
		File f = new File(filePath);
		return f.length();
	}
	
	/**
	 * The buffer is reused while byteLen stays the same. The result may be shorter than byteLen,
	 * is -1 at end of stream, and is 0 after an IOException.
	 */
	public int Read(int byteLen) {
		int rtn = 0;
		if (_readBuf == null || _readBuf.length != byteLen) {
			_readBuf = new byte[byteLen];
		}
		
		try {
			rtn = _fis.read(_readBuf, 0, byteLen);
			
		} catch (IOException e) {
			e.printStackTrace();
		}

		return rtn;
	}
	
	/**
	 * Returns null at end of stream or when nothing was read. The copy keeps the result from being
	 * overwritten by the next Read.
	 */
	public byte[] ReadToByte(int byteLen) {
		byte[] rtn = null;
		
		int readLen = Read(byteLen);
		if(readLen > 0){
			rtn = Arrays.copyOf(_readBuf, readLen);	//copy the bytes read
		}
		
		return rtn;
	}

}
