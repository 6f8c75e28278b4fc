/*
 * Integer codes for message kinds and for operation results; NetWorkChangeReceiver compares login
 * status against OP_SUCCESS.
 */
package net.dravator.haining.chat;

public interface ChatType {
	static final int MESSAGE=0;
	static final int AUDIO=1;
	static final int PICTURE=2;
	
	static final int OP_SUCCESS=0;
	static final int OP_ERROR=1;
}
