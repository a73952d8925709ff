/*
 * Static file helpers: a move built as a channel copy followed by a delete, a delete, and a size
 * query.
 */
package com.seltevan.hipuppy.UserUtil;

import java.io.File;

public class Util_File {

	public static boolean MoveFile(String sourceFileName, String destFileName)
	{
		boolean rtn = false;

		FileCopy fc = new FileCopy();
		
		rtn = fc.ChannelCopy(sourceFileName, destFileName);
		
		// The source is deleted only after a successful copy, and a failed delete does not change
		// the returned value.
		if(rtn) Delete(sourceFileName);
		
		return rtn;
	}
	
	public static boolean Delete(String filePath)
	{
		boolean rtn = false;
		
		try{
		
			File f = new File(filePath);
			rtn = f.delete();
		
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return rtn;		
	}
	
	public static long Size(String path)
	{
		File f = new File(path);
		// File.length returns 0 when the path does not exist.
		return f.length();
	}
}
