/*
 * Turns the weather endpoint's reply into a list of Weather entries. The reply is a JavaScript
 * assignment whose right-hand side is JSON. The stream overload reads everything as UTF-8, strips
 * the assignment prefix, keeps the remaining text as responseContent and parses it. The String
 * overload parses text already in that bare form. Both feed parseJsonObject, which appends to the
 * shared weatherList field, and both return null for the error value.
 */
package com.sohu.auto.sinhelper.protocol.common;

import com.sohu.auto.framework.net.ControlRunnable;
import com.sohu.auto.framework.net.INetStateListener;
import com.sohu.auto.framework.protocol.BaseHttpRequest;
import com.sohu.auto.framework.protocol.BaseHttpResponse;
import com.sohu.auto.framework.protocol.ErrorResponse;
import com.sohu.auto.sinhelper.entitys.Weather;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeatherResponse implements BaseHttpResponse{
	
	/**
	 * Filled in the order of the WeatherForecast array; a JSONException partway through keeps the
	 * entries already added.
	 */
	public List<Weather> weatherList;
	
	private InputStream inputStream;
	
	/**
	 * Stores the length passed in by the caller and returns it from getLength; it is not the size
	 * of the text read.
	 */
	private int len;
	
	private String responseContent;
	
	public WeatherResponse()
	{
		weatherList = new ArrayList<Weather>();
	}

	@Override
	public InputStream getInputStream() {
		return inputStream;
	}

	@Override
	public ErrorResponse parseInputStream(ControlRunnable currentThread,
			BaseHttpRequest request, InputStream inputStream, int len,
			INetStateListener stateReceiver) throws IOException {
		this.inputStream = inputStream;
		this.len = len;
		BufferedReader br = null;
		InputStreamReader insr = null;
		insr = new InputStreamReader(inputStream, "UTF-8");
		br = new BufferedReader(insr);
		String line = null;			
		StringBuilder data = new StringBuilder();	
		// readLine drops line terminators, so the joined text holds no newlines.
		while ((line=br.readLine())!=null){
			data.append(line);
		}
		// One extra "}" is always added to the joined text before the prefix check and parsing.
		data.append("}");
		line = data.toString();
		// Only text starting with this exact prefix is parsed; otherwise responseContent stays
		// null, weatherList stays empty and null is still returned.
		if(line.startsWith("var returnWeatherThreeDays = "))
		{
			// String.replace removes every occurrence of the prefix, not only the leading one.
			line = line.replace("var returnWeatherThreeDays = ", "");
			// The stored text has no prefix, which is the form the String overload accepts.
			responseContent = line;
			parseJsonObject(line);
		}
		// Closing the reader also closes the stream it wraps.
		insr.close();
		return null;
	}

	@Override
	public int getLength() {
		return len;
	}

	@Override
	public String getResponseContent() {
		return responseContent;
	}

	@Override
	public ErrorResponse parseInputStream(ControlRunnable currentThread,
			BaseHttpRequest request, String responseContent, int len,
			INetStateListener stateReceiver) throws IOException {
		// Expects bare JSON with no prefix; it sets neither responseContent nor len.
		parseJsonObject(responseContent);
		return null;
	}
	
	private void parseJsonObject(String responseContent)
	{
		try {
			// Each WeatherForecast element needs Date plus the City, Weather, Temperature, Wind,
			// Cloth, Pollute, Cold, Traffic, Sport and Tour objects with every key read below. A
			// missing key throws, so no later elements are parsed.
			JSONObject jsonObject = new JSONObject(responseContent);
			JSONArray weatherArray = jsonObject.getJSONArray("WeatherForecast");
			int len = weatherArray.length();
			for(int i = 0; i < len; i++)
			{
				JSONObject weatherObject = weatherArray.getJSONObject(i);
				if(weatherObject != null)
				{
					Weather weather = new Weather();
					weather.date = weatherObject.getString("Date");
					JSONObject cityObject  = weatherObject.getJSONObject("City");
					weather.cityName = cityObject.getString("Name");
					weather.cityID = cityObject.getString("ID");
					JSONObject weatherJsonObject = weatherObject.getJSONObject("Weather");
					weather.weatherDesc = weatherJsonObject.getString("Desc");
					weather.weatherSymbol = weatherJsonObject.getString("Symbol");
					JSONObject tempObject = weatherObject.getJSONObject("Temperature");
					weather.temperatureLow = tempObject.getString("Low");
					weather.temperatureHigh = tempObject.getString("High");
					JSONObject windObject = weatherObject.getJSONObject("Wind");
					weather.windPower = windObject.getString("Power");
					weather.windDirection = windObject.getString("Direction");
					weather.windPowerTurn = windObject.getString("PowerTurn");
					weather.windDirectionTurn = windObject.getString("DirectionTurn");
					JSONObject clothObject = weatherObject.getJSONObject("Cloth");
					weather.clothIndex = clothObject.getString("Index");
					weather.clothDesc = clothObject.getString("Desc");
					JSONObject polluteObject = weatherObject.getJSONObject("Pollute");
					weather.polluteIndex = polluteObject.getString("Index");
					weather.polluteDesc = polluteObject.getString("Desc");
					JSONObject coldObject = weatherObject.getJSONObject("Cold");
					weather.coldIndex = coldObject.getString("Index");
					weather.coldDesc = coldObject.getString("Desc");
					JSONObject trafficObject = weatherObject.getJSONObject("Traffic");
					weather.trafficIndex = trafficObject.getString("Index");
					weather.trafficDesc = trafficObject.getString("Desc");
					JSONObject sportObject = weatherObject.getJSONObject("Sport");
					weather.sportIndex = sportObject.getString("Index");
					weather.sportDesc = sportObject.getString("Desc");
					JSONObject tourObject = weatherObject.getJSONObject("Tour");
					weather.tourIndex = tourObject.getString("Index");
					weather.tourDesc = tourObject.getString("Desc");
					weatherList.add(weather);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
