/*
 * Reads a JSON reply into one string, keeps it in json, and turns the location object's latitude,
 * longitude and accuracy into locationPoint. A reply of exactly "{}", or any failure while reading
 * or parsing, leaves locationPoint null. Since the stream overload returns null on every path, a
 * null locationPoint is the only sign that no location was found.
 */
package com.sohu.auto.sinhelper.protocol.cell;

import android.util.Log;

import com.sohu.auto.framework.net.ControlRunnable;
import com.sohu.auto.framework.net.INetStateListener;
import com.sohu.auto.framework.protocol.BaseHttpRequest;
import com.sohu.auto.framework.protocol.BaseHttpResponse;
import com.sohu.auto.framework.protocol.ErrorResponse;
import com.sohu.auto.sinhelper.location.LocationPoint;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONObject;

public class CellIDResponse implements BaseHttpResponse {

    public LocationPoint locationPoint = new LocationPoint();
    public String json = "";
    public String token = "";
    private InputStream inputStream = null;

    public CellIDResponse() {
        super();
    }

    @Override
    public ErrorResponse parseInputStream(ControlRunnable control,
                                          BaseHttpRequest request, InputStream ins, int len,
                                          INetStateListener listener) throws IOException {
        // The stream is kept for getInputStream, but the loop below has fully consumed it by the
        // time anyone reads it back.
        inputStream = ins;
        JSONObject resoultdata = null;
        try {
            // Uses the platform default charset. Lines are joined with no separator, which JSON
            // tolerates for line breaks between tokens.
            BufferedReader br = new BufferedReader(new InputStreamReader(ins));
            StringBuffer sb = new StringBuffer();
            String result = br.readLine();
            while (result != null) {
                sb.append(result);
                result = br.readLine();
            }
            // Logs the whole reply at error level.
            Log.e("JSONObject", sb.toString());
            json = sb.toString();
            // An empty object means no location was found
            if (sb.toString().equals("{}")) {
                // The json field still holds "{}" after this early return.
                locationPoint = null;
                return null;
            }

            // This local shadows the json field, which keeps the raw text.
            JSONObject json = new JSONObject(sb.toString());
            // A missing "location" or a value that is not an object throws, and the catch below
            // handles it.
            resoultdata = (JSONObject) json.get("location");

            // Each value must come back as a number. Any other type fails the cast, and the catch
            // sets locationPoint to null.
            double lat = ((Number) resoultdata.get("latitude")).doubleValue();
            double lon = ((Number) resoultdata.get("longitude")).doubleValue();
            double accuracy = ((Number) resoultdata.get("accuracy")).doubleValue();

            // Longitude goes first: lat 39.9 and lon 116.4 give setGeoPoint(116.4, 39.9). All
            // three reads come before this call, so a failed read never leaves a half-set point.
            locationPoint.setGeoPoint(lon, lat);
            locationPoint.accuracy = accuracy;
        } catch (Exception e) {
            locationPoint = null;
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public InputStream getInputStream() {
        return inputStream;
    }

    @Override
    public int getLength() {
        // Always 0 here, and getResponseContent always returns null; the raw text is only in the
        // json field.
        return 0;
    }

    @Override
    public String getResponseContent() {
        return null;
    }

    @Override
    public ErrorResponse parseInputStream(ControlRunnable currentThread,
                                          BaseHttpRequest request, String jsonContent, int len,
                                          INetStateListener stateReceiver) throws IOException {
        // Ignores the content, so locationPoint stays the empty LocationPoint created with the
        // object.
        return null;
    }
}
