/*
 * Parses the stored push text in the background and hands back its first entry as a PushEntity.
 */
package net.dravator.push.action;

import android.content.Context;

import java.util.ArrayList;

import net.dravator.haining.net.JsonParse;
import net.dravator.push.PushEntity;

public class PushAction extends BaseAction {

	private String pushData;

	public PushAction(Context context) {
		super(context);
		
	}

	public PushAction(Context context, String pushData) {
		super(context);
		this.pushData = pushData;
	}

	public String getPushData() {
		return pushData;
	}

	public void setPushData(String pushData) {
		this.pushData = pushData;
	}

	@Override
	protected void doInBackground() {
		JsonParse jsonParse = JsonParse.getJsonParse();
		ArrayList<Object> alObjects = jsonParse.parseWebDataToList("data",
				pushData, PushEntity.class);
		// When the parsed list is empty, update is never called for this run.
		if (alObjects.size() > 0) {
			update(alObjects.get(0));// 设置返回值
		}
	}
}
