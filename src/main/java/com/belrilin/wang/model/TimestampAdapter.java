/*
 * Converts SQL timestamps to and from JSON strings for Gson, using one date pattern in both
 * directions.
 */
package com.belrilin.wang.model;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Timestamp时间序列化
 * 
 */
public class TimestampAdapter implements JsonDeserializer<Timestamp>, JsonSerializer<Timestamp> {
	/**
	 * The pattern has second precision and uses the default time zone, so milliseconds are dropped
	 * on write and a round trip loses them.
	 */
	private final DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	@Override
	public JsonElement serialize(Timestamp src, Type typeOfSrc, JsonSerializationContext context) {
		String dateFormatAsString = formatter.format(new Date(src.getTime()));
		return new JsonPrimitive(dateFormatAsString);
	}

	@Override
	public Timestamp deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
			throws JsonParseException {
		// Objects, arrays and JSON null are rejected before any parsing.
		if (!(json instanceof JsonPrimitive)) {
			throw new JsonParseException("The date should be a string value");
		}

		try {
			Date date = formatter.parse(json.getAsString());
			return new Timestamp(date.getTime());
		} catch (ParseException e) {
			// Wraps the parse failure so Gson reports it as a JsonParseException.
			throw new JsonParseException(e);
		}
	}
}
