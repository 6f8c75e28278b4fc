/*
 * Keeps FTP server settings in the "ctoftp" shared preferences through one shared instance whose
 * static context is set by getCtoFtpUnit. saveCtoValue writes the URL, port, account and password
 * from a CtoFtpEntity, and the getters read them back, falling back to ChatOrRoomConfig values or
 * a fixed address when a key is absent. getprivateMsgFtp starts an AsyncTask whose onPostExecute
 * saves the first entity of its result list. getCtoFtpUnit must be called before any other method,
 * since they all use the static context.
 */
package net.dravator.haining.chat;

import android.content.Context;
import android.os.AsyncTask;

import java.util.List;

public class CtoFtpUnit {
	static CtoFtpUnit ctoFtpUnit = new CtoFtpUnit();
	static Context context = null;

	public static CtoFtpUnit getCtoFtpUnit(Context _context) {
		context = _context;
		return ctoFtpUnit;
	}

	public void getprivateMsgFtp() {
		new PrivateMsgFtpAsync().execute();
	};

	public class PrivateMsgFtpAsync extends AsyncTask<String, Void, List<Object>> {

		@Override
		protected List<Object> doInBackground(String... params) {
			return null;
		}

		@Override
		protected void onPostExecute(List<Object> result) {
			if (result != null && result.size() > 0) {
				// Only the first element is used; it is cast to CtoFtpEntity, so a list holding
				// another type would throw ClassCastException here on the main thread.
				CtoFtpEntity ctoFtpEntity = (CtoFtpEntity) result.get(0);
				if (ctoFtpEntity != null) {
					saveCtoValue(ctoFtpEntity);
				}
			}

			super.onPostExecute(result);
		}

	}

	public void saveCtoValue(CtoFtpEntity ctoFtpEntity) {
		// Mode 0 is MODE_PRIVATE; each key is committed in its own synchronous write.
		context.getSharedPreferences("ctoftp", 0).edit()
				.putString("ftpurl", ctoFtpEntity.getFtpUrl()).commit();
		context.getSharedPreferences("ctoftp", 0).edit()
				.putString("ftpport", ctoFtpEntity.getFtpPort()).commit();
		context.getSharedPreferences("ctoftp", 0).edit()
				.putString("ftpuname", ctoFtpEntity.getAccount()).commit();
		context.getSharedPreferences("ctoftp", 0).edit()
				.putString("ftpupwd", ctoFtpEntity.getPassword()).commit();
	}

	public String getFtpUrl() {
		return context.getSharedPreferences("ctoftp", 0).getString("ftpurl",
				"203.0.113.10");
	}

	/**
	 * A stored port that is not a number, such as "abc", makes Integer.valueOf throw, and the
	 * method then returns FTP_PORT.
	 */
	public int getFtpPort() {
		int i = ChatOrRoomConfig.FTP_PORT;
		try {
			String port = context.getSharedPreferences("ctoftp", 0).getString(
					"ftpport", String.valueOf(ChatOrRoomConfig.FTP_PORT));
			i = Integer.valueOf(port);
		} catch (Exception e) {

		}
		return i;
	}

	public String getFtpuname() {
		return context.getSharedPreferences("ctoftp", 0).getString("ftpuname",
				ChatOrRoomConfig.USERNAME);
	}

	public String getFtpuPwd() {
		return context.getSharedPreferences("ctoftp", 0).getString("ftpupwd",
				ChatOrRoomConfig.PASSWORD);
	}
}
