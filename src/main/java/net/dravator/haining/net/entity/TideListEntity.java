/*
 * Holds one tide-table row as plain strings: tidal time, morning and late surge times, the day
 * field, and the solar and Chinese calendar dates. Nothing is parsed or checked here. Each getter
 * returns exactly what was set, or null if its setter was never called.
 */
package net.dravator.haining.net.entity;

public class TideListEntity {
	private String TidalTime;
	private String MorningTideTime;
	private String LateSurgeTime;
	private String EDay;
	private String SolarCalendar;
	private String ChinaCalendar;

	public String getTidalTime() {
		return TidalTime;
	}

	public void setTidalTime(String tidalTime) {
		TidalTime = tidalTime;
	}

	public String getMorningTideTime() {
		return MorningTideTime;
	}

	public void setMorningTideTime(String morningTideTime) {
		MorningTideTime = morningTideTime;
	}

	public String getLateSurgeTime() {
		return LateSurgeTime;
	}

	public void setLateSurgeTime(String lateSurgeTime) {
		LateSurgeTime = lateSurgeTime;
	}

	public String getEDay() {
		return EDay;
	}

	public void setEDay(String eDay) {
		EDay = eDay;
	}

	public String getSolarCalendar() {
		return SolarCalendar;
	}

	public void setSolarCalendar(String solarCalendar) {
		SolarCalendar = solarCalendar;
	}

	public String getChinaCalendar() {
		return ChinaCalendar;
	}

	public void setChinaCalendar(String chinaCalendar) {
		ChinaCalendar = chinaCalendar;
	}

}
