/*
 * Binds to the SrvCore service and reads the intent parameters it holds, as a Bundle, into an
 * IntentParams. bind only requests the binding; iSrvCore is set when onServiceConnected runs. flag
 * tracks whether the connection is live, so bind skips a live one and unbind only releases a live
 * one.
 */
package com.unicom.sjgp;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.unicom.sjgp.common.IntentParams;
import com.unicom.sjgp.service.ISrvCore;
import com.unicom.sjgp.service.SrvCore;

class Binder implements ServiceConnection {

	public Binder(Context context) {
		
		this.context = context;
	}
	/*
	 * 调用者的上下文
	 */
	private Context context;
	/*
	 * 远程接口
	 */
	private ISrvCore iSrvCore;
	private boolean  flag = false;
	/**
	 * 绑定服务
	 */
	public void bind()
	{
		if(!flag)
		{
			Intent intent = new Intent(context, SrvCore.class); 
			context.bindService(intent, this, Context.BIND_AUTO_CREATE);
		}
	}
	
	/**
	 * 解绑服务
	 */
	public void unbind()
	{
		if(flag)
		{
			flag = false;
			context.unbindService(this);
		}
	}
	
	/**
	 * 调用者可通过此方法取得意图携带的参数
	 * @return 相当于getIntent，返回封装有意图携带参数的IntentParams
	 */
	public IntentParams getParams()
	{
		IntentParams ip = new IntentParams();
		try {
			// If the service has not connected yet or the remote call fails, the Throwable is
			// swallowed and the fresh IntentParams is returned unfilled.
			ip.fromBundle(iSrvCore.getIntentParams());
		} catch (Throwable e) {
			e.getMessage();
		}
		return ip;
	}
	
	/**
	 * 服务关联实现接口
	 */
	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		flag = true;
		iSrvCore = ISrvCore.Stub.asInterface(service);
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		flag = false;
	}
}
