/*
 * Android service that, when created, starts dmsg at "/exApp", starts and sets up vt_uart, then
 * turns the hooter off.
 */
package com.ixrovo;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

class eService extends Service
{
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		dmsg.start("/exApp");
		vt_uart.start();
		vt_uart.setup(0, 3, 0);
		ioctl.hooter(0); //关蜂鸣器
	}
}
