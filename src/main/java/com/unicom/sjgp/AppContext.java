/*
 * Installs the global crash handler and starts binding to SrvCore at startup; getParams_2 reads
 * intent parameters through that binding.
 */
package com.unicom.sjgp;

import android.app.Application;

import com.unicom.sjgp.common.IntentParams;

/**
 * 
 * 自定义Application类
 *
 */
public class AppContext extends Application {
	/*
	 * 绑定远程服务的工具类
	 */
	private Binder binder = null;
	@Override
	public void onCreate() {
		super.onCreate();
		// 安装全局崩溃捕获器
		new Crash(this);
		binder = new Binder(this);
		// The binding completes later, so getParams_2 calls made before it connects get unfilled
		// parameters.
		binder.bind();
	}
	
	/**
	 * 调用者将通过此方法得到意图携带的参数
	 * @return 意图携带的参数
	 */
	public IntentParams getParams_2()
	{
		return binder.getParams();
	}
}
