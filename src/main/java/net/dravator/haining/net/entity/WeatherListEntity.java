/*
 * One day of the weather forecast (wsGetWeather): list columns Date..WeatherImageUrl, and the
 * header fields of the first day.
 */
package net.dravator.haining.net.entity;

/**
 * Bean for one forecast day; every field is a String, temperature and humidity included, so any
 * arithmetic on them needs parsing first.
 */
public class WeatherListEntity extends BaseEntity {
	private String status;
	/**
	 * Date is a String field, not a date object; it is stored and returned unchanged.
	 */
	private String Date;
	private String Weather;
	private String Humidity;
	private String Wind;
	private String Temperature;
	private String WeatherImageUrl;
	/**
	 * WDate, WeekChina, WeekEnglish, Temp and City sit beside Date and Temperature with no link
	 * between them, so setting Date never changes WDate and setting Temperature never changes
	 * Temp.
	 */
	private String WDate;
	private String WeekChina;
	private String WeekEnglish;
	private String Temp;
	private String City;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getDate() {
		return Date;
	}

	public void setDate(String date) {
		Date = date;
	}

	public String getWeather() {
		return Weather;
	}

	public void setWeather(String weather) {
		Weather = weather;
	}

	public String getHumidity() {
		return Humidity;
	}

	public void setHumidity(String humidity) {
		Humidity = humidity;
	}

	public String getWind() {
		return Wind;
	}

	public void setWind(String wind) {
		Wind = wind;
	}

	public String getTemperature() {
		return Temperature;
	}

	public void setTemperature(String temperature) {
		Temperature = temperature;
	}

	public String getWeatherImageUrl() {
		return WeatherImageUrl;
	}

	public void setWeatherImageUrl(String weatherImageUrl) {
		WeatherImageUrl = weatherImageUrl;
	}

	public String getWDate() {
		return WDate;
	}

	public void setWDate(String wDate) {
		WDate = wDate;
	}

	public String getWeekChina() {
		return WeekChina;
	}

	public void setWeekChina(String weekChina) {
		WeekChina = weekChina;
	}

	public String getWeekEnglish() {
		return WeekEnglish;
	}

	public void setWeekEnglish(String weekEnglish) {
		WeekEnglish = weekEnglish;
	}

	public String getTemp() {
		return Temp;
	}

	public void setTemp(String temp) {
		Temp = temp;
	}

	public String getCity() {
		return City;
	}

	public void setCity(String city) {
		City = city;
	}

}
