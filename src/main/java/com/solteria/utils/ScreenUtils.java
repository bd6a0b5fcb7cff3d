/*
 * Wakes the screen and dismisses the keyguard, using one keyguard lock and one full wake lock
 * created in the constructor. Each untimed wake-up is counted, so lightOffScreen can release every
 * one of them before restoring the keyguard. A timed wake-up releases itself and is not counted.
 */
package com.solteria.utils;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.PowerManager;

public class ScreenUtils {
	private KeyguardManager km;
	private KeyguardManager.KeyguardLock kl;
	private PowerManager pm;
	private PowerManager.WakeLock wl;
	/**
	 * Number of untimed acquires not yet released; for example, two calls to
	 * lightAndUnlockScreen() leave 2, and lightOffScreen then releases twice.
	 */
	private int count = 0;
	
	public ScreenUtils(Context context){
		km = (KeyguardManager)context.getSystemService(Context.KEYGUARD_SERVICE);
		kl = km.newKeyguardLock("unLock");
		pm = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
		wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "TECOM");
	}
	
	/**
	 * 限定毫秒数的方式唤醒屏幕并解锁屏幕
	 * @param millisecond
	 */
	public void lightAndUnlockScreen(int millisecond)
	{
		kl.disableKeyguard();  
		// The timed acquire gives up the lock after the given milliseconds, so it is not added to
		// count.
		wl.acquire(millisecond);	
	}
	
	/**
	 * 唤醒屏幕并解锁屏幕
	 */
	public void lightAndUnlockScreen()
	{
		kl.disableKeyguard();  
		wl.acquire();
		count ++;
		System.out.println("light on");
	}	
	
	/**
	 * 释放所有已获取的唤醒锁，并恢复锁屏
	 */
	public void lightOffScreen(){
		for(int i =0 ; i < count ; i++)
		{
			wl.release();
			System.out.println("released");
		}
		count = 0;
		// The keyguard is restored after the wake locks are released, even when count was 0.
		kl.reenableKeyguard();
	}
	
}
