/*
 * Copies the bytes at a source path to a target path in three ways: a plain stream loop, a
 * buffered stream loop, and a single channel transfer. FileOutputStream creates or truncates the
 * target. Exceptions are printed and swallowed, so only ChannelCopy tells the caller whether the
 * copy worked. Each method closes its streams in finally and ignores close errors.
 */
package com.seltevan.hipuppy.UserUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class FileCopy {

	public void StreamCopy(String source, String target)
	{
		FileInputStream fis = null;
		FileOutputStream fos = null;
		
		File f = new File(source);
		
		try{
			
			fis = new FileInputStream(f);
			fos = new FileOutputStream(target);
			
			byte[] buf = new byte[1024];
			int i = 0;
			
			// read returns how many bytes it filled, so only that count is written; a 2500-byte
			// file goes out as 1024, 1024, then 452.
			while((i = fis.read(buf, 0, 1024)) != -1)
				fos.write(buf, 0, i);
		
		}catch(Exception e)
		{
			e.printStackTrace();
		}finally{
			
			// Each close has its own try so that a failure on one still lets the other close.
			try {
				if (fos != null) fos.close();} catch (IOException e){}
			
			try {
				if (fis != null) fis.close();} catch (IOException e){}
		}
	}
	
	public void BufferCopy(String source, String target)
	{
		FileInputStream fis = null;
		FileOutputStream fos = null;
		BufferedInputStream bis = null;
		BufferedOutputStream bos = null;
		
		File f = new File(source);
		
		try{
			
			fis = new FileInputStream(f);
			fos = new FileOutputStream(target);
			
			bis = new BufferedInputStream(fis);
			bos = new BufferedOutputStream(fos);
			
			byte[] buf = new byte[1024];
			int i = 0;
			
			while((i = bis.read(buf, 0, 1024)) != -1)
				bos.write(buf, 0, i);
			
			// the underlying stream is closed first below, so push buffered bytes out now
			bos.flush();
		
		}catch(Exception e)
		{
			e.printStackTrace();
		}finally{
			
			try {
				if (fos != null) fos.close();} catch (IOException e){}
			
			try {
				if (fis != null) fis.close();} catch (IOException e){}
			
			try {
				if (bis != null) bis.close();} catch (IOException e){}
			
			try {
				if (bos != null) bos.close();} catch (IOException e){}
		}
	}
	
	public boolean ChannelCopy(String source, String target)
	{
		boolean rtn = false;
		FileInputStream fin = null;
		FileOutputStream fout = null;
		FileChannel fcin = null;
		FileChannel fcout = null;
		
		File f = new File(source);
		
		try{
			
			fin = new FileInputStream(f);
			fout = new FileOutputStream(target);
			
			fcin = fin.getChannel();
			fcout = fout.getChannel();
			
			// The size is read once, before the copy, and transferTo copies up to that many bytes
			// starting at position 0.
			long size = fcin.size();
			
			fcin.transferTo(0, size, fcout);
			// Reached only when opening and transferring raise nothing; any exception leaves the
			// result false.
			rtn = true;
			
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		finally{
			
			// Each channel is closed before the stream it came from.
			try { if (fcout != null) fcout.close(); } catch (IOException e) {}
			try { if (fcin != null) fcin.close(); } catch (IOException e) {}
			try { if (fout != null) fout.close(); } catch (IOException e){}
			try { if (fin != null) fin.close(); } catch (IOException e){}
		}
		
		return rtn;
	}
	
}
