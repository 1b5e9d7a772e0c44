/*
 * Splash screen that, after a 2000 ms timer, checks the app version on the server and then an
 * announcement image before moving on to WndHome. handler starts HttpVersionCheck on a Worker; the
 * result arrives in onCheck(HttpVersionCheck) and moves to the UI thread, where it either offers
 * an update in a dialog or starts HttpImageCheck. The image result goes through
 * onCheck(HttpImageCheck) to onImageSafe, which may download the image on a new thread and finish
 * through handler2. The local image path, or an empty string, is saved as imgpath in the context
 * preferences before WndHome opens.
 */
package com.unicom.sjgp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.StrictMode;
import android.widget.Toast;

import com.unicom.sjgp.common.ImeiHelper;
import com.unicom.sjgp.home.WndHome;
import com.unicom.sjgp.settings.HttpVersionCheck;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Timer;

import bribefen.utility.RunnableEx;
import bribefen.utility.TimerTaskEx;
import bribefen.utility.Worker;

@SuppressLint({ "SdCardPath", "Wakelock", "HandlerLeak" })
public class WndMain extends Activity {
	// Set to this in onCreate; onClickListener and handler2 use it as the activity reference.
	private WndMain context;//activity上下文
	// Runs the one-shot delayed task from onCreate and is cancelled in onDestroy, so the task
	// cannot fire after the activity is gone.
	private Timer timer = new Timer();
	private PowerManager.WakeLock mWakeLock = null;		//电源保持
	// Set by onVersionSafe and cleared in handler before each check, so only the first version
	// result after a check is acted on.
	private boolean bCancel = false;//是否需要取消onCheck方法运行
	private boolean bCancel2 = false;//图片检测是否已处理
	private String UpdateUrl;//更新程序下载地址

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		int version = 0;//设备API版本
		try
		{
			// Build.VERSION.SDK is a string; if it does not parse, version stays 0 and StrictMode
			// is left unconfigured.
			version = Integer.valueOf(Build.VERSION.SDK);//获取设备SDK版本号
		}catch(NumberFormatException e){e.printStackTrace();}
		/*
		 * 判断设备SDK是否大于10 
		 */
		if (version > 10) {
			// Thread violations are only logged, but the VM policy's penaltyDeath ends the process
			// when a leaked SQLite object is detected.
			StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
			.detectDiskReads().detectDiskWrites().detectNetwork()
			.penaltyLog().build()); // strict mode only available on gingerbread+
			StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
			.detectLeakedSqlLiteObjects().penaltyLog().penaltyDeath().build());
		}
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wndmain);
		
		context = this;
		// handler treats what 1 as the signal to start the version check; the timer task is given
		// handler and this message and is scheduled 2000 ms out.
		Message message = new Message();
		message.what = 1;
		message.obj = this;
		TimerTaskEx task = new TimerTaskEx(handler, message);
		try{ timer.schedule(task, 2000); } catch(Exception ex) { }
        try
        {
        	PowerManager pm= (PowerManager)getSystemService(Context.POWER_SERVICE);  
    		// ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is taken, and the 2000 ms
    		// timeout on acquire lets it lapse on its own.
    		mWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "test");  
    		mWakeLock.setReferenceCounted(true);
    		mWakeLock.acquire(2000);
        }catch(Exception ex){}
	}
	
	@Override  
    public void onDestroy() {  
        super.onDestroy();
        // Each cleanup is wrapped separately, so a failure in one, such as a null mWakeLock after
        // a failed acquisition, does not skip the other.
        try{timer.cancel();} catch(Exception ex){}
        try{mWakeLock.release();  mWakeLock = null;}catch(Exception ex){}
	}  
	
	/*
	 * 创建一个句柄
	 * 定时触发版本检测
	 */
	private Handler handler = new Handler() 
	{
		public void handleMessage(Message msg) 
		{
			if(msg.what == 1)
			{
				// Reopens onCheck(HttpVersionCheck) for the result of the check started here.
				bCancel = false;
				HttpVersionCheck http = new HttpVersionCheck(WndMain.this);
				Worker worker = new Worker(1);
				worker.doWork(http);
			}
		}
	};
	
	/**
	 * 版本检测回调函数
	 * @param http  版本检测结果
	 */
	public void onCheck(HttpVersionCheck http)
	{
		// Runs on the Worker thread; the handling that shows dialogs and starts activities is
		// posted to the UI thread below.
		if(bCancel) return;
		RunnableEx re = new RunnableEx(http)
		{
			@Override
			protected void doRun(Object obj) {
				onVersionSafe((HttpVersionCheck) obj);
			}
		};
		runOnUiThread(re);
	}
	
	private void onVersionSafe(HttpVersionCheck http)
	{
		/*
		 * 标记版本检测已完成  
		 */
		onCancel(null);
		if (http.isSucceed())
		{
			String newversion = http.getVersion();
			String oldversion = ImeiHelper.getVersion(this);
			// Any difference in the version strings counts as an update, not only a higher
			// version; equal strings go straight to the image check.
			if (!oldversion.equals(newversion)) 
			{
				UpdateUrl = http.getUpdateUrl();
				if(UpdateUrl != null && UpdateUrl.length() > 0)
				{
					/*
					 * 设置版本更新提示框  
					 */
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setMessage("当前应用有新版本\n赶紧试试把！");
					builder.setCancelable(true);
					builder.setPositiveButton("确定", onClickListener);
					builder.setNegativeButton("取消", onClickListener);
					// Dismissing the dialog with back is treated like the 取消 button, so the image
					// check still runs.
					builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							onClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
						}
					});
					AlertDialog alert = builder.create();
					alert.show();
				}
			}
			else
			{
				HttpImageCheck httpImageCheck = new HttpImageCheck(this);
				Worker worker = new Worker(1);
				worker.doWork(httpImageCheck);
			}
		}
		else
		{
			// After a failed version check, the image check is skipped and the app goes straight
			// to WndHome.
			Toast.makeText(this, "获取版本号：" + http.getError(), Toast.LENGTH_LONG).show();
			Intent intent = new Intent(this, WndHome.class);  //构建主界面窗口意图
	        startActivity(intent);
	        finish();
		}
	}
	
	/*
	 * 选择提示框事件
	 */
	private DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() 
	{
		@Override
		public void onClick(DialogInterface dialog, int which) 
		{
			// Positive opens the update download in the browser and leaves this screen open;
			// negative continues with the image check.
			if(which == DialogInterface.BUTTON_POSITIVE) 
			{
				loadApkByWeb();
			}
			else if(which == DialogInterface.BUTTON_NEGATIVE) //取消按钮，继续检测公告图片 
			{
				HttpImageCheck httpImageCheck = new HttpImageCheck(WndMain.this.context);
				Worker worker = new Worker(1);
				worker.doWork(httpImageCheck);
			}
		}
	};

	/**
	 * 通过浏览器下载apk包
	 */
	private void loadApkByWeb()
	{
		final String subname = "sjgp"; // 最终要删除的文件名
		// Matches any name containing sjgp anywhere, such as sjgp.apk or old_sjgp_2.apk.
		FilenameFilter filter = new FilenameFilter() { //定义文件过滤器  
			@Override
			public boolean accept(File dir, String name) {
				return name.contains(subname); //返回筛选名，即要删除的文件名 
			}
		};
		
		boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		if (!sdCardExist) 
		{
			Toast.makeText(this, "SD卡不可用！", Toast.LENGTH_LONG).show();
		} else {
			String path = Environment.getExternalStorageDirectory().getAbsolutePath();
			path += "/download";
			
			File dir = new File(path);
			// listFiles returns null when the directory does not exist or cannot be read, hence
			// the null check.
			File[] listFiles = dir.listFiles(filter);
			if (listFiles != null && listFiles.length > 0) 
			{
				for (int i = 0; i < listFiles.length; i++) 
				{
					// Matching directories are left alone, and a failed delete only shows a toast;
					// the download still goes ahead.
					if (!listFiles[i].isDirectory()) 
					{ 
						if (!listFiles[i].delete()) 
						{
							Toast.makeText(this, listFiles[i].getAbsolutePath() + "删除出错！", Toast.LENGTH_LONG).show();
						}
					}
				}
			}

			UpdateUrl = "http://" + UpdateUrl;
			Uri uri = Uri.parse(UpdateUrl);
			
			Intent intent = new Intent(Intent.ACTION_VIEW, uri); // 设置意图
			startActivity(intent);  //开启浏览器  
		}
	}
	
	/**
	 * 公告图片检测回调函数 
	 */
	public void onCheck(HttpImageCheck http) 
	{
		/*
		 * 图片检测已处理过时，直接进入主界面 
		 */
		if(bCancel2)
		{
			// Reached when an image result was already handled: the stored image path is cleared
			// before WndHome opens. This runs on the thread that called onCheck, not the UI
			// thread.
			SharedPreferences mySharedPreferences= getSharedPreferences("context", Activity.MODE_PRIVATE);
			SharedPreferences.Editor editor = mySharedPreferences.edit();
			editor.putString("imgpath","");  
			editor.commit();
			
			 Intent intent = new Intent(this, WndHome.class);  //构建主界面窗口意图
		        startActivity(intent);  //再次开启新的Activity  
		        finish();  //销毁当前Activity 
		}
		/*
		 * 切换到UI线程处理 
		 */
		RunnableEx re = new RunnableEx(http)
		{
			@Override
			protected void doRun(Object obj) {
				onImageSafe((HttpImageCheck) obj);
			}
		};
		runOnUiThread(re);
	}
	
	/**
	 * 处理公告图片检测结果
	 * @param http  图片检测结果
	 */
	private void onImageSafe(HttpImageCheck http) 
	{
		/*
		 * 标记图片检测已处理
		 */
		onCancel2(null);
		// bCancel2 is set first, so any later image result takes the early branch in
		// onCheck(HttpImageCheck).
		if(http.isSucceed())
		{
			String name =  http.getImgname();
			// Example: a name of notice becomes notice.png, while notice.png is left unchanged.
			if(name != null && !name.endsWith(".png")) name += ".png";
			final String imgname = name;
			final String imgurl =  http.getImgurl();
			final String path = Environment.getExternalStorageDirectory() + "/sjgp/img/";
			final String imgpath = path + imgname;
			// An existing file with that name is reused without any download.
			File f = new File(path, imgname);
			if(!f.exists())
			{
				try
				{
					    Runnable runnable = new Runnable() {      
					    	public void run() {
					    		Message msg = new Message();
					    		msg.what = 0;
					    		// The three values reach handler2 as one string joined with
					    		// semicolons, in the order url, name, path.
					    		msg.obj = imgurl+";"+imgname+";"+path;
					    		try
					    		{
					    			Bitmap bm=loadImageFromUrl("http://"+imgurl);
					    			if(bm!=null) saveFile(bm,imgname,path);
					    			else msg.arg1 = 1;
					    		}catch(Exception ex){ex.printStackTrace();}
					    		// The message is sent in every case, even after an exception, so
					    		// the screen always moves on; arg1 stays 0 when an exception is
					    		// thrown.
					    		handler2.sendMessage(msg);
					    	}   
					    };  
					    // The download runs on its own thread, so network access stays off the UI
					    // thread, where detectNetwork would log it.
					    Thread thread = new Thread(runnable);
					    thread.start();
				}catch(Exception ex){ex.printStackTrace();}
			}
           else
           {
        	   SharedPreferences mySharedPreferences= getSharedPreferences("context", Activity.MODE_PRIVATE);
        	   SharedPreferences.Editor editor = mySharedPreferences.edit();
        	   // The saved value is the full file path, the directory followed by the name ending
        	   // in .png.
        	   editor.putString("imgpath",imgpath);
        	   editor.commit();
        	   Intent intent = new Intent(this, WndHome.class);  //构建主界面窗口意图  
        	   startActivity(intent);  //再次开启新的Activity  
        	   finish();  
           }
		}
		else
		{
			SharedPreferences mySharedPreferences= getSharedPreferences("context", Activity.MODE_PRIVATE);
			SharedPreferences.Editor editor = mySharedPreferences.edit();
			editor.putString("imgpath","");  
			editor.commit();
			Toast.makeText(this, "获取公告图片出错：" + http.getError(), Toast.LENGTH_LONG).show();
			Intent intent = new Intent(this, WndHome.class);  //构建主界面窗口意图  
	        startActivity(intent);  //再次开启新的Activity  
	        finish();  //销毁当前Activity  
		}	
	}
	
	private Handler handler2 = new Handler(){
		public void handleMessage(Message msg) { 
	    	switch(msg.what){
	    	case 0:
	    		// Indexes 1 and 2 hold the name and path only when the url part contains no
	    		// semicolon.
	    		String[] value=((String) msg.obj).split(";");
        		String imgname = value[1];
        	    String path = value[2];
        	    // The image was fetched and saved on the thread that sent this; arg1 1 means no image came.
        	    if(msg.arg1 == 1)
        	    {
        	     			Toast.makeText(context, "获取公告图片失败", Toast.LENGTH_LONG).show();
        	    }
        	    // imgpath is set to path plus imgname even when arg1 is 1 or the save threw, so
        	    // the stored path may name a file that is not there.
        	    SharedPreferences mySharedPreferences= getSharedPreferences("context", Activity.MODE_PRIVATE);
        		SharedPreferences.Editor editor = mySharedPreferences.edit();
        		editor.putString("imgpath",path+imgname);  
        		editor.commit();
        	    Intent intent = new Intent(WndMain.this, WndHome.class);  //构建主界面窗口意图
    			startActivity(intent);  //再次开启新的Activity  
    			finish();  //销毁当前Activity 
    			break;
    		default:
    			break;
            }
	     }
	   };
	
	/**
     * 从URL读取图片
     * @param imgurl
     * @return
     * @throws Exception
     */
    public Bitmap loadImageFromUrl(String imgurl) throws Exception
    {
    	URL url = new URL(imgurl);
    	HttpURLConnection conn = (HttpURLConnection)url.openConnection();
    	try
    	{
    	// Only the connect step is limited to 5000 ms; no read timeout is set here.
    	conn.setConnectTimeout(5000);
    	conn.setRequestMethod("GET");
    	InputStream inStream = conn.getInputStream();
    	if(conn.getResponseCode() == HttpURLConnection.HTTP_OK)
    	{
    		byte[] data = readStream(inStream);
    		// decodeByteArray returns null for data it cannot decode, and the caller reports that
    		// through arg1.
    		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
    		return bitmap;
    	}else return null;
    	}finally{ conn.disconnect(); }
    }
    public static byte[] readStream(InputStream inStream) throws Exception
    {
		// Reads in 1024-byte chunks until read returns -1, then closes the given stream too, so
		// the caller must not use it afterwards.
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = 0;
		while((len = inStream.read(buffer)) != -1){
			outStream.write(buffer, 0, len);
		}
		outStream.close();
		inStream.close();
		return  outStream.toByteArray();
    }
    

	/**
	 * 保存至SD卡
	 * @param bm
	 * @param fileName
	 * @param path
	 * @throws IOException
	 */ 
	public void saveFile(Bitmap bm, String fileName, String path) throws IOException 
	{
		File dirFile = new File(path);
		File myCaptureFile = new File(path+fileName);
		// Canonical paths resolve .. segments. With path /x/img/ and fileName ../a.png, the file
		// resolves to /x/a.png, which lacks the /x/img/ prefix, so an IOException is thrown before
		// anything is written.
		String basePath = dirFile.getCanonicalPath() + File.separator;
		if(!myCaptureFile.getCanonicalPath().startsWith(basePath))
		{
			throw new IOException("文件名无效：" + fileName);
		}
		if(!dirFile.exists()) dirFile.mkdirs();
		
		BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
		/*
	    *压缩图片输出流
	    */
		bm.compress(Bitmap.CompressFormat.PNG, 80, bos);
		bos.flush();
		bos.close();
    }
	
    public void onCancel(DialogInterface dialog) 
    {
    	// Checked by onCheck(HttpVersionCheck); it stays set until handler starts another check.
    	bCancel = true;
    }
    
    public void onCancel2(DialogInterface dialog) 
    {
    	// Only ever set to true, so every image result after the first takes the early branch in
    	// onCheck(HttpImageCheck).
    	bCancel2 = true;
    }
}
