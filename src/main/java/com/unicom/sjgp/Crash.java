/*
 * Catches exceptions that no thread handles, shows the message in a toast, and appends the stack
 * trace with a timestamp to sjgpc.log on external storage. It then passes the exception to the
 * default handler that was installed before it. Constructing a Crash registers it as the
 * process-wide default handler, unless a Crash is already installed, and keeps the earlier handler
 * in mHandler for this chaining. When there was no earlier handler, it starts WndMain instead.
 */
package com.unicom.sjgp;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

import bribefen.utility.StringHelper;

/**
 * 全局崩溃捕获器
 */
class Crash implements Thread.UncaughtExceptionHandler {

	/** 
	 * 系统默认的UncaughtException处理类  
	 */
	private Thread.UncaughtExceptionHandler mHandler = null;
	/** 
	 * 程序的Context对象 
	 */
	private Context context = null;
	/**
	 * 
	 * @param context 当前Application
	 */
	public Crash(Context context) 
	{
		this.context = context;
		synchronized(Crash.class)
		{
			mHandler = Thread.getDefaultUncaughtExceptionHandler();
			// Skipping when a Crash is already the default keeps a second instance from wrapping
			// the first, which would log each crash twice.
			if (mHandler == null || !(mHandler instanceof Crash)) {
				Thread.setDefaultUncaughtExceptionHandler(this);
			}
		}
	}
	/** 
	 * 获取当前捕获器 
	 * @return 捕获器
	 */
	public static Crash getCurrent()
	{
		synchronized(Crash.class) 
		{
			Thread.UncaughtExceptionHandler mHandler = Thread.getDefaultUncaughtExceptionHandler();
			return (mHandler != null && mHandler instanceof Crash) ? (Crash) mHandler : null;
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) 
	{
		// Each step has its own catch, so a failed toast or log write does not stop the chaining
		// below.
		try { Toast.makeText(context, ex.getMessage(), Toast.LENGTH_LONG).show(); } catch (Exception e) { }
		try
		{
			Writer writer = new StringWriter();
			PrintWriter printWriter = new PrintWriter(writer);
			ex.printStackTrace(printWriter);
			Throwable cause = ex.getCause(); //取得子异常  
			while (cause != null) {
				cause.printStackTrace(printWriter);
				cause = cause.getCause(); //取下一个子异常  
			}
			printWriter.close();
			saveException(writer);
		} catch (Exception e) { }

		if (mHandler != null) mHandler.uncaughtException(thread, ex);
		else {
			Intent intent = new Intent(context, WndMain.class); //构建启动窗口 
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // context是Application
			context.startActivity(intent);
		}
    }
	
	private void saveException(Writer writer)
	{
		FileOutputStream fout = null;
		try
		{
			String path = Environment.getExternalStorageDirectory() + "/sjgpc.log";
			// The true argument opens the file in append mode, so each crash adds a block made of
			// three blank lines, a timestamp line and the traces.
			fout = new FileOutputStream(new File(path), true);
			fout.write(("\n\n\n" + StringHelper.getTimeYMDHMSbySeparator() + "\n").getBytes("utf-8"));
			fout.write(writer.toString().getBytes("utf-8"));
		}catch(Exception ex){}
		try { fout.close(); }catch(Exception ex){} 
	}
}
