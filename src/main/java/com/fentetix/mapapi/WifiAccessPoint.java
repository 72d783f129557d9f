/*
 * Holds one Wi-Fi access point's MAC, SSID and signal strength, and serializes it to bytes or JSON
 * only when both mac and ssid are set.
 */
package com.fentetix.mapapi;

import java.io.ByteArrayOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

final class WifiAccessPoint
{
    public String mac = null;
    public String ssid = null;
    /**
     * Integer.MIN_VALUE stands for an unset strength, yet it is still written whenever mac and
     * ssid are present.
     */
    public int rssi = Integer.MIN_VALUE;

    @Override
    public final String toString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append("mac=").append(mac).append("; ");
        sb.append("ssid=").append(ssid).append("; ");
        sb.append("rssi=").append(rssi).append("; ");
        sb.append("\n");

        return sb.toString();
    }

    public final void write(ByteArrayOutputStream os)
    {
        if (mac != null && ssid != null)
        {
            // Each string is preceded by a one-byte length, and rssi follows as four big-endian
            // bytes, so -60 becomes FF FF FF C4.
            os.write((byte)mac.getBytes().length);
            os.write(mac.getBytes(), 0, mac.getBytes().length);
            os.write((byte)ssid.getBytes().length);
            os.write(ssid.getBytes(), 0, ssid.getBytes().length);
            os.write( (byte)((rssi >> 24) & 0xff) );
            os.write( (byte)((rssi >> 16) & 0xff) );
            os.write( (byte)((rssi >> 8) & 0xff) );
            os.write( (byte)(rssi & 0xff) );
        }
    }

    public final JSONObject json() throws JSONException
    {

        JSONObject json = new JSONObject();
        if (mac != null && ssid != null)
        {
        	json.put("mac", mac);
	        json.put("ssid", ssid);
	        json.put("rssi", rssi);
        }
        else
        {
        	// Returns null instead of an empty object when mac or ssid is missing, matching write,
        	// which then writes nothing.
        	json = null;
        }

        return json;
    }

}
