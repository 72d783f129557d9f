/*
 * Parses the brand list, which arrives as a GBK JavaScript assignment. parseInputStream reads the
 * stream into one string and rewrites it into a JSON object. It keeps that text in
 * responseContent. It then fills carBrands, a tree of brand, then series, then model. The String
 * overload parses text that is already converted. Both overloads throw IOException when parsing
 * fails.
 */
package com.sohu.auto.sinhelper.protocol.carbarn;

import com.sohu.auto.framework.net.ControlRunnable;
import com.sohu.auto.framework.net.INetStateListener;
import com.sohu.auto.framework.protocol.BaseHttpRequest;
import com.sohu.auto.framework.protocol.BaseHttpResponse;
import com.sohu.auto.framework.protocol.ErrorResponse;
import com.sohu.auto.sinhelper.entitys.CarBrand;
import com.sohu.auto.sinhelper.entitys.CarModel;
import com.sohu.auto.sinhelper.entitys.CarSeries;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CarBrandResponse implements BaseHttpResponse {

	/**
	 * Filled by parseJsonObject and never cleared, so each parse appends to what is already there.
	 */
	public List<CarBrand> carBrands = new ArrayList<CarBrand>();
	private String responseContent;
	private InputStream inputStream;
	private int len;
	/**
	 * Set by parseJsonObject and checked by both parseInputStream overloads right after the parse.
	 */
	private boolean parseFailed;
	@Override
	public InputStream getInputStream() {
		return inputStream;
	}

	@Override
	public int getLength() {
		return len;
	}

	@Override
	public ErrorResponse parseInputStream(ControlRunnable currentThread,
			BaseHttpRequest request, InputStream inputStream, int len,
			INetStateListener stateReceiver) throws IOException {
		this.inputStream = inputStream;
		this.len = len;
		// The script is decoded as GBK. Reading it with another charset would garble the brand and
		// model names.
		InputStreamReader insr = new InputStreamReader(inputStream,"GBK");
		BufferedReader br = new BufferedReader(insr);
		String line;
		StringBuilder data = new StringBuilder();
		// readLine drops the line breaks, so the lines are joined with nothing between them.
		while((line=br.readLine())!=null){
			data.append(line);
		}
		// Turn the JavaScript variable assignment into a JSON object
		data.append("}");
		line = data.toString();
		// The prefix "var brandMods =" becomes "{brandMods:". Together with the closing brace
		// added above, the text becomes {brandMods:[...]}.
		line = line.replace("var brandMods =", "{brandMods:");
		// The converted text is kept, so the String overload can parse it later without converting
		// again.
		responseContent = line;
		parseJsonObject(line);
		insr.close();
		// A parse failure is reported as an IOException instead of an ErrorResponse, so the
		// caller's I/O error path handles it.
		if (parseFailed) {
			throw new IOException("Malformed brand list");
		}
		return null;
	}
	
	@Override
	public String getResponseContent() {
		return responseContent;
	}

	@Override
	public ErrorResponse parseInputStream(ControlRunnable currentThread,
			BaseHttpRequest request, String responseContent, int len,
			INetStateListener stateReceiver) throws IOException {
		// Expects text already in the converted {brandMods:...} form, such as the value from
		// getResponseContent.
		parseJsonObject(responseContent);
		if (parseFailed) {
			throw new IOException("Malformed brand list");
		}
		return null;
	}
	/**
	 * Expected shape: each brand has i (id), n (name) and s (series). Each series has n (name) and
	 * b (models), and each model has i and n. A missing key stops parsing midway, so brands added
	 * before that point stay in carBrands.
	 */
	private void parseJsonObject(String json){
		// Reset first, so that an earlier failure does not make a later good parse look failed.
		parseFailed = false;
		try {
			JSONObject jsonObject = new JSONObject(json);
			JSONArray jsonArray = jsonObject.getJSONArray("brandMods");
			int length = jsonArray.length();
			for (int i = 0; i < length; i++) {
				JSONObject brandObject = jsonArray.getJSONObject(i);
				CarBrand carBrand = new CarBrand();
				carBrand.id = brandObject.getString("i");
				carBrand.name = brandObject.getString("n");
				JSONArray carSArray = brandObject.getJSONArray("s");
				int jlen = carSArray.length();
				for (int j = 0; j < jlen; j++) {
					JSONObject seriesObject = carSArray.getJSONObject(j);
					CarSeries carSeries = new CarSeries();
					carSeries.name = seriesObject.getString("n");
					JSONArray modelArray = seriesObject.getJSONArray("b");
					int klen = modelArray.length();
					for (int k = 0; k < klen; k++) {
						JSONObject modelObject = modelArray.getJSONObject(k);
						CarModel model = new CarModel();
						model.id = modelObject.getString("i");
						model.name = modelObject.getString("n");
						carSeries.models.add(model);
					}
					carBrand.carSeries.add(carSeries);
				}
				carBrands.add(carBrand);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			parseFailed = true;
		}
	}
}
