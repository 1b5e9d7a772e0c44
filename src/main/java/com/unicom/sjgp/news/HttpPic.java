/*
 * Loads one list row's picture, using a cached file on external storage if one exists and
 * otherwise downloading it through HttpBase. Either source is decoded, shrunk to a thumbnail,
 * written back to the cache file and kept in ivBmp. The same object then runs twice: first on the
 * worker to fetch, then, posted through the activity, to set the bitmap on the ImageView.
 */
package com.unicom.sjgp.news;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import bribefen.utility.HttpBase;
import bribefen.utility.RunCancelable;

class HttpPic extends HttpBase implements RunCancelable
{
	private WndNews context = null;
	
	/**
	 * Thumbnail widths: the first for landscape or square images, the second for portrait.
	 */
	private final int[] size = {96, 80};
	private ImageView iv = null;
	
	private Bitmap ivBmp = null;
	private String url = null;
	
	public HttpPic(WndNews context, 
				   String url, 
				   ImageView iv)
	{
		this.context = context;
		
		this.iv = iv;
		// The field keeps the url as passed, so the cache name hashes that form while the request
		// uses the copy prefixed below.
		this.url = url;
		
		if(url != null)
		{
			int n = url.indexOf("://");
			if(n<0)
			{
				url = "http://" + url;
			}
		}
		
		try
		{
			setMethod("GET");
			setUrl(url);
			
		}
		catch (Throwable e)
		{
			e.getMessage();
		}		
	}

	
	//////////////////////////////////////////////////////////
	// 实现父类HttpBase的Receive虚拟函数
	@Override
	protected void GetRecvData(InputStream din)
	{
		// HttpBase hands the response body stream to this hook.
		scaleImg(din);
	}


	//////////////////////////////////////////////////////////
	// 实现接口RunCancelable的虚拟函数
	@Override
	public void run()
	{
		// A null ivBmp means the first pass on the worker; a set one means the pass posted by
		// updateIv.
		if(ivBmp == null)
		{
			if( !checkLocal() )
			{
				// Http
				startHttp();
			}
		}
		else
			iv.setImageBitmap(ivBmp);
	}


	@Override
	public void cancel()
	{
		// Once a bitmap is held there is no request left to stop.
		if(ivBmp == null)
		{
			// Http
			cancelHttp();
		}
	}
	
	
	//////////////////////////////////////////////////////////
	// Local cache file
	private String getFilePath()
	{
		// name
		int hash = url.hashCode();
		// hashCode can be negative, giving a name with a leading minus sign.
		String filePath = "/sjgp/"+hash+".jpg";
		filePath = filePath.replace('/', File.separatorChar);
		filePath = Environment.getExternalStorageDirectory() + filePath;
		return filePath;
	}
	
	
	private boolean checkLocal()
	{
		boolean bSuc = false;
		
		InputStream fin = null;
		
		try
		{
			// File
			File f = new File(getFilePath());
			if(f.exists())
			{
				fin = new FileInputStream(f);
				// A cached file goes through the same decode, scale and save path, so it is
				// re-encoded on each hit.
				bSuc = scaleImg(fin);
			}
		}
		catch(Throwable e)
		{
			e.getMessage();
		}
		finally
		{
			// Recycle
			close(fin);
		}
		
		return bSuc;
	}
	
	
	private boolean scaleImg(InputStream in)
	{
		boolean bSuc = false;
		Bitmap bmpOld = null;
		Bitmap bmpNew = null;
		
		// gc
		try
		{
			System.runFinalization();
		}
		catch(Throwable e)
		{
		}
		
		try
		{
			System.gc();
		}
		catch(Throwable e)
		{
		}

		
		try
		{
			// Get default bitmap
			bmpOld = BitmapFactory.decodeStream(in);
			
			
			// Scale
			int width = bmpOld.getWidth();
			int height = bmpOld.getHeight();
			// Aspect is kept with integer division: 200x100 becomes 96 wide and 96*100/200 = 48
			// high; 100x200 becomes 80 wide and 80*200/100 = 160 high.
			if(width >= height)
			{
				height = (size[0] * height / width);
				width = size[0];
			}
			else
			{
				height = (size[1] * height / width);
				width = size[1];
			}
			

			// A failed decode (null bitmap) or a zero width throws before this call and leaves
			// bmpNew null.
			bmpNew = Bitmap.createScaledBitmap(bmpOld, 
											   width, 
											   height, 
											   true);
		}
		catch(Throwable e)
		{
			e.getMessage();
		}
		finally
		{
			// Recycle
			close(bmpOld);
		}

		
		OutputStream fout = null;
		try
		{
			if(bmpNew != null)
			{
				// Set before the file is written, so the image is still shown if saving fails.
				bSuc = true;
				File f = new File(getFilePath());
				fout = new FileOutputStream(f, false);
				bmpNew.compress(Bitmap.CompressFormat.JPEG, 90, fout);
			}
		}
		catch(Throwable e)
		{
			e.getMessage();
		}
		finally
		{
			// Recycle
			close(fout);
		}
		
		
		if(bSuc)
			updateIv(bmpNew);
		else
			close(bmpNew);
		
		return bSuc;
	}
	
	
	private void updateIv(Bitmap bmp)
	{
		// Stored before the post so the posted run sees it and takes the display branch.
		ivBmp = bmp;
		
		// 通知UI更新
		// UI线程执行上下文run
		context.runOnUiThread(this, 0);
	}
	
	
	private void close(InputStream in)
	{
		// Recycle
		if(in != null)
		{
			try
			{
				in.close();
			}
			catch (Throwable e)
			{
			}
		}
	}
	
	
	private void close(OutputStream out)
	{
		// Recycle
		if(out != null)
		{
			try
			{
				out.close();
			}
			catch (Throwable e)
			{
			}
		}
	}
	
	
	private void close(Bitmap bmp)
	{
		// Recycle
		if(bmp != null)
		{
			try
			{
				bmp.recycle();
			}
			catch (Throwable e)
			{
			}
		}
	}	
	
}
