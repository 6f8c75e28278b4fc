/*
 * Callback XHApp calls with every location fix (the location may be null).
 */
package net.dravator.base;

import com.baidu.location.BDLocation;

public interface LocCallBackInterface {

	void notifyLocInfo(BDLocation loc);
}
