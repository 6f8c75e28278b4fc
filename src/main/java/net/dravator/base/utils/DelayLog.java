/*
 * Network delay log of the 2G test build: when the test switch is on, each line is appended to a
 * text file in the SD card root; in the normal build it does nothing.
 */
package net.dravator.base.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DelayLog {

	/**
	 * 测试2g网络延时版本的开关，正式版为 false
	 */
	private static final boolean DEBUG = false;

	private static DelayLog delayLog = new DelayLog();

	public static DelayLog getIns() {
		return delayLog;
	}

	public static boolean isDebug() {
		return DEBUG;
	}

	/**
	 * 记录文件的绝对路径
	 */
	public String getLogFile() {
		return Environment.getExternalStorageDirectory() + File.separator + "爱海宁_2g网络延时记录.txt";
	}

	public synchronized void log(String msg) {
		if (!DEBUG) {
			return;
		}
		try {
			FileWriter writer = new FileWriter(getLogFile(), true);
			writer.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + " " + msg + "\r\n");
			writer.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
