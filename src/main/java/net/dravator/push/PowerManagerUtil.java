/*
 * Wakes the screen and lifts the keyguard for incoming pushes. wakeAndUnlock first releases what an
 * earlier call took, then takes a dim wake lock that also turns the screen on and disables the
 * keyguard. release re-enables the keyguard and frees the wake lock. Both swallow every exception,
 * so calling release before wakeAndUnlock simply does nothing.
 */
package net.dravator.push;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.PowerManager;

public class PowerManagerUtil {
	private PowerManager pm;
	private PowerManager.WakeLock wakeLock;
	private KeyguardManager mKeyguardManager = null;
	private KeyguardManager.KeyguardLock mKeyguardLock = null;

	public PowerManagerUtil(Context context) {
		pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		mKeyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
	}

	/**
	 * 点亮屏幕并解除锁屏
	 */
	public void wakeAndUnlock() {
		// 再次调用时先放掉上一次的唤醒锁和锁屏
		release();
		try {
			wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK
					| PowerManager.ACQUIRE_CAUSES_WAKEUP, "My Tag");
			wakeLock.acquire();
			mKeyguardLock = mKeyguardManager.newKeyguardLock("");
			mKeyguardLock.disableKeyguard();
		} catch (Exception e) {
		}
	}

	/**
	 * 恢复锁屏并释放之前获取的唤醒锁
	 */
	public void release() {
		try {
			if (mKeyguardLock != null) {
				mKeyguardLock.reenableKeyguard();
			}
			wakeLock.release();
		} catch (Exception e) {
		}
	}
	
}
