/*
 * Stand-in server, weather area (seed/weather.json): wsGetWeather, one row a day. Keys are the
 * WeatherListEntity fields: the first row fills WeatherActivity's header, every row a list line.
 * wsGetTidal: the tide table, one row a day (TideListEntity fields).
 */
package standin;

public class WeatherMethods implements Area {

	static final String[] WEATHER_KEYS = { "Date", "Weather", "Humidity", "Wind", "Temperature", "WeatherImageUrl",
			"WDate", "WeekChina", "WeekEnglish", "Temp", "City" };
	static final String[] TIDE_KEYS = { "TidalTime", "MorningTideTime", "LateSurgeTime", "EDay", "SolarCalendar", "ChinaCalendar" };

	@Override
	public void register(StandInServer s) {
		s.method("wsGetWeather", c -> c.data(Call.pickAll(c.store().list("weather", "days"), WEATHER_KEYS)));
		s.method("wsGetTidal", c -> c.data(Call.pickAll(c.store().list("weather", "tides"), TIDE_KEYS)));
	}
}
