/*
 * Fetches live vehicle positions and journey reports from a remote HTTP JSON service and maps the
 * replies into vehicle and journey records. Every request carries the api and user keys held in
 * one config object; the three-argument constructor sets them, and the one-argument constructor
 * leaves both null. Each call builds a parameter map, sends it through the shared HttpUtils GET,
 * parses the stream with SimpleJSONParser and closes it in a finally block. Timestamps in replies
 * go through the shared dateTimeParser, and outgoing dates are formatted day first by the nested
 * formatter.
 */
package com.obratia;

import com.ixnovia.apputils.CopyUtils;
import com.ixnovia.apputils.Nullifier;
import com.ixnovia.io.HttpUtils;
import com.ixnovia.io.StringTool;
import com.ixnovia.io.json.SimpleJSONParser;

import java.io.InputStream;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

public class TMRApi
{
	/**
	 * Static and not final, so reassigning one redirects every instance; live positions use API_1
	 * and every journey report uses API_Journey.
	 */
	public static String API_1 = "https://app.obratia.com.au/v2/php/api.php";
	public static String API_Journey = "https://app.obratia.com.au/v2/php/report1.php";
	public static String API_RawGPS = "https://app.obratia.com.au/v2/php/report_raw.php";

	private final TMRConfig config;
	private final HttpUtils http;

	public TMRApi(HttpUtils http)
	{
		this.config = new TMRConfig();
		this.http = http;
	}

	/**
	 * Shared by both mapping methods to turn the service's date-time strings into long values.
	 */
	public final ObraTiaGPSFileDecoder.DateTimeParser dateTimeParser = new ObraTiaGPSFileDecoder.DateTimeParser();
	/**
	 * Turns {year, month, day} arrays into the dd-mm-yyyy text sent as report dates.
	 */
	private final Function<int[], String> toDateStr = new TMR2DateString();

	public static class TMRConfig
	{
		public String user_key;
		public String api_key;
	}

	/**
	 * Writes the keys into the config made by the one-argument constructor; neither key is checked
	 * for null.
	 */
	public TMRApi(HttpUtils http, String api_key, String user_key)
	{
		this(http);
		this.config.api_key = api_key;
		this.config.user_key = user_key;
	}

	/**
	 * Public, so callers can see or extend the exact query; both key values are null when the keys
	 * were never set.
	 */
	public Map<String, String> getLiveLocationParams()
	{
		final Map<String, String> result = new HashMap<>();
		result.put("api_key", config.api_key);
		result.put("user_key", config.user_key);
		result.put("module", "devices");
		result.put("action", "get");
		result.put("json", "1");
		return result;
	}

	/**
	 * Parses the whole reply as one JSON object; the stream is closed even when parsing throws.
	 */
	@SuppressWarnings("unchecked")
	private Map getLiveLocationAsMap() throws Exception
	{
		final Map<String, String> params = getLiveLocationParams();

		final InputStream in = http.get(API_1, params);
		try
		{
			return SimpleJSONParser.parseObject(in, null);
		} finally
		{
			in.close();
		}
	}

	/**
	 * The reply is an object keyed by vehicle. Each value that is itself an object becomes one
	 * vehicle record, a string value is treated as an error message and thrown, and any other
	 * value is skipped. The result follows the parsed map's key order.
	 */
	@SuppressWarnings({"unchecked"})
	public List<ObraTiaVehicle> getLiveLocation() throws Exception
	{
		final Map vehicles = getLiveLocationAsMap();
		final List<ObraTiaVehicle> result = new ArrayList<>();
		for (Object key : vehicles.keySet())
		{
			final Object vehicleData = vehicles.get(key);
			if (vehicleData instanceof Map)
			{
				final ObraTiaVehicle tmr = toTMRVehicle((Map) vehicleData);
				result.add(tmr);
			} else if (vehicleData instanceof String)
				throw new Exception(vehicleData.toString());
		}
		return result;
	}

	/**
	 * Dates, period and timezone are added only when non-null, so a null leaves that choice to the
	 * service, while vehicle is always put, even when null.
	 */
	private Map<String, String> getHistoryReportParams(final String vehicleID, final ReportPeriodEnum period, final String timezone, final int[] yyyy_mm_dd_from, final int[] yyyy_mm_dd_to)
	{
		final Map<String, String> result = new HashMap<>();
		result.put("api_key", config.api_key);
		result.put("user_key", config.user_key);

		if (yyyy_mm_dd_from != null)
			result.put("reportDateFrom", toDateStr.apply(yyyy_mm_dd_from));
		if (yyyy_mm_dd_to != null)
			result.put("reportDateTo", toDateStr.apply(yyyy_mm_dd_to));
		if( period!=null )
			result.put("reportDatePeriod", period.getKey());
		if( timezone!=null )
			result.put( "reportDatePeriodTimezone", timezone );
		result.put("vehicle", vehicleID);
		return result;
	}

	/**
	 * Copies the raw reply text into out without parsing; period and timezone are not sent, and
	 * out is left open.
	 */
	public void getHistoryReport(final String vehicleID, final int[] yyyy_mm_dd_from, final int[] yyyy_mm_dd_to, Writer out) throws Exception
	{
		final Map<String, String> params = getHistoryReportParams(vehicleID, null, null, yyyy_mm_dd_from, yyyy_mm_dd_to);
		final InputStream in = http.get(API_Journey, params);
		try
		{
			CopyUtils.copyAsText(in, out);
		} finally
		{
			in.close();
		}
	}

	/**
	 * Asks for a named period instead of explicit dates. The reply must be a JSON array of
	 * objects, each mapped by toJourneyRecord; a non-object element fails the cast.
	 */
	@SuppressWarnings("unchecked")
	public List<ObraTiaJourneyRecord> getHistoryReport(
		final String vehicleID,
		final String timezone,
		final ReportPeriodEnum period
	) throws Exception
	{
		final List<ObraTiaJourneyRecord> result = new ArrayList<>();
		final Map<String, String> params = getHistoryReportParams(vehicleID, period, timezone, null, null);

		final InputStream in = http.get(API_Journey, params);
		try
		{
			final List data = SimpleJSONParser.parseArray(in, null);
			for (Object d : data)
			{
				result.add(toJourneyRecord((Map) d));
			}
		} finally
		{
			in.close();
		}
		return result;
	}

	/**
	 * Like the period overload but bounded by explicit from and to dates, either of which may be
	 * null to leave it out.
	 */
	@SuppressWarnings("unchecked")
	public List<ObraTiaJourneyRecord> getHistoryReport(
		final String vehicleID,
		final String timezone,
		final int[] yyyy_mm_dd_from,
		final int[] yyyy_mm_dd_to
	) throws Exception
	{
		final List<ObraTiaJourneyRecord> result = new ArrayList<>();
		final Map<String, String> params = getHistoryReportParams(vehicleID, null, timezone, yyyy_mm_dd_from, yyyy_mm_dd_to);

		final InputStream in = http.get(API_Journey, params);
		try
		{
			final List data = SimpleJSONParser.parseArray(in, null);
			for (Object d : data)
			{
				result.add(toJourneyRecord((Map) d));
			}
		} finally
		{
			in.close();
		}
		return result;
	}

	/**
	 * The field holds a JSON object as text, so it is parsed a second time here. lat and lng are
	 * read through toString, so JSON numbers and numeric strings both work; address, state and
	 * suburb are cast straight to String.
	 */
	protected static void parseFromTo(String line, final ObraTiaJourneyRecord.TMRLocation target) throws Exception
	{
		final Map obj = SimpleJSONParser.parseObject(line.toCharArray());
		target.latLng.latitude = Double.parseDouble(obj.get("lat").toString());
		target.latLng.longitude = Double.parseDouble(obj.get("lng").toString());
		target.address = (String) obj.get("address");
		target.state = (String) obj.get("state");
		target.suburb = (String) obj.get("suburb");
	}

	/**
	 * Reads hours:minutes:seconds; "01:30:15" gives 3600 + 1800 + 15 = 5415.
	 */
	protected static long parseDurationSecs(String line)
	{
		final int[] hms = StringTool.splitInt(line, ":");
		return hms[0] * 3600 + hms[1] * 60 + hms[2];
	}

	/**
	 * Fields parsed directly must be present and well formed, or the call throws; the others pass
	 * through Nullifier.nullify. Numbers are read through toString, so JSON numbers and numeric
	 * strings both parse, except start_week, which is cast to String first. start_is_weekend must
	 * already be a JSON boolean.
	 */
	@SuppressWarnings({"NumericCastThatLosesPrecision"})
	private ObraTiaJourneyRecord toJourneyRecord(Map map) throws Exception
	{
		final ObraTiaJourneyRecord result = new ObraTiaJourneyRecord();
		result.unique_id = (String) map.get("unique_id");
		result.name = (String) map.get("name");
		result.device_unique_id = (String) map.get("device_unique_id");
		result.device_company_id = Nullifier.nullify((String) map.get("device_company_id"));
		result.rego_num = (String) map.get("rego_num");
		result.driver = Nullifier.nullify((String) map.get("driver"));
		result.driver_unique_id = Nullifier.nullify((String) map.get("driver_unique_id"));
		result.driver_company_id = Nullifier.nullify((String) map.get("driver_company_id"));
		result.event = (String) map.get("event");
		result.start_full = dateTimeParser.applyAsLong((String) map.get("start_full"));
		result.start = dateTimeParser.applyAsLong((String) map.get("start"));
		result.start_day = (String) map.get("start_day");
		result.start_week = Integer.parseInt((String) map.get("start_week"));
		result.start_is_weekend = (Boolean) map.get("start_is_weekend");
		result.stop = dateTimeParser.applyAsLong((String) map.get("stop"));
		result.stop_full = dateTimeParser.applyAsLong((String) map.get("stop_full"));
		TMRApi.parseFromTo((String) map.get("from"), result.from);
		TMRApi.parseFromTo((String) map.get("to"), result.to);
		// Seconds times 1000 gives milliseconds, so "00:02:00" gives 120 and then 120000.
		result.duration = 1000 * TMRApi.parseDurationSecs((String) map.get("duration"));
		result.distance = Double.parseDouble(map.get("distance").toString());
		result.odometer = Integer.parseInt(map.get("odometer").toString());
		result.speed_avg = Integer.parseInt(map.get("speed_avg").toString());
		result.speed_top = Integer.parseInt(map.get("speed_top").toString());
		result.classification = (String) map.get("classification");
		// True only for 1; 0 or any other integer gives false, and so does complete below.
		result.classification_edited = Integer.parseInt(map.get("classification_edited").toString()) == 1;
		result.classification_by = (String) map.get("classification_by");
		result.auto_description = (String) map.get("auto_description");
		result.description = Nullifier.nullify((String) map.get("description"));
		result.reservation_id = Nullifier.nullify((String) map.get("reservation_id"));
		result.reservation_title = Nullifier.nullify((String) map.get("reservation_title"));
		result.reservation_info = Nullifier.nullify((String) map.get("reservation_info"));
		result.reservation_driver_id = Nullifier.nullify((String) map.get("reservation_driver_id"));
		result.reservation_start = Nullifier.nullify((String) map.get("reservation_start"));
		result.reservation_end = Nullifier.nullify((String) map.get("reservation_end"));
		result.roster_start = Nullifier.nullify((String) map.get("roster_start"));
		result.roster_end = Nullifier.nullify((String) map.get("roster_end"));
		result.zone_start = Nullifier.nullify((String) map.get("zone_start"));
		result.zone_end = Nullifier.nullify((String) map.get("zone_end"));
		result.complete = Integer.parseInt(map.get("complete").toString()) == 1;
		result.updated_at = dateTimeParser.applyAsLong((String) map.get("updated_at"));

		return result;
	}

	/**
	 * Only the first entry of aaData supplies position, speed, time and volts. If aaData is
	 * absent, empty or not a list, or one of those fields fails to parse, the exception is
	 * swallowed and the vehicle keeps whatever was set before the failure. engine outside that
	 * block is required and is true only for 1.
	 */
	@SuppressWarnings("unchecked")
	private ObraTiaVehicle toTMRVehicle(Map map)
	{
		final ObraTiaVehicle result = new ObraTiaVehicle();
		result.unique_id = (String) map.get("unique_id");
		result.name = (String) map.get("name");
		result.rego = (String) map.get("rego");
		result.last_data_at = dateTimeParser.applyAsLong((String) map.get("last_data_at"));
		result.engine = Integer.parseInt(map.get("engine").toString()) == 1;
		final Object _aaData = map.get("aaData");
		if (_aaData != null)
		{
			try
			{
				final List __aaData = (List) _aaData;
				if (__aaData.size() > 0)
				{
					final Map aaData = (Map) __aaData.get(0);
					result.latLng.latitude = Double.parseDouble(aaData.get("lat").toString());
					result.latLng.longitude = Double.parseDouble(aaData.get("lng").toString());
					// Parsed as a double and cast, so the fraction is dropped toward zero: 59.9
					// becomes 59.
					result.speedKph = (int) Double.parseDouble(aaData.get("speed").toString());
					result.time = dateTimeParser.applyAsLong((String) aaData.get("time"));
					result.volts = Double.parseDouble(aaData.get("volts").toString());
				}
			} catch (Exception e)
			{
				// ignore
			}
		}
		return result;
	}

	/**
	 * getKey turns a constant into the service's period label by swapping underscores for spaces,
	 * so rolling_3_months becomes "rolling 3 months".
	 */
	public enum ReportPeriodEnum
	{
		this_week,this_month,rolling_3_months, rolling_2_months, rolling_month, rolling_week, last_fortnight, last_week, last_month, today, yesterday;

		public String getKey()
		{
			return name().replace('_', ' ');
		}
	}

	static class TMR2DateString implements Function<int[], String>
	{
		private void append2Digit(int value, StringBuilder target)
		{
			// Values of 10 or more are written without padding.
			if (value < 10) target.append('0');
			target.append(value);
		}

		/**
		 * The order is day, month, year: day 7 and month 3 give "07-03-" followed by the year as
		 * written.
		 */
		@Override
		public String apply(int[] yyyy_mm_dd)
		{
			final StringBuilder result = new StringBuilder();
			append2Digit(yyyy_mm_dd[2], result);// ObraTia wants dd-mm-yyyy
			result.append('-');
			append2Digit(yyyy_mm_dd[1], result);
			result.append('-');
			result.append(yyyy_mm_dd[0]);
			return result.toString();
		}
	}
}
