/*
 * Holds telephony and device values set by outside code and serializes them either into a
 * tag-length-value byte format or into JSON objects. writeNetworkInfo and writeDeviceInfo each
 * build their fields in a scratch stream while counting them. They then append a section header
 * byte, the field count and the fields to the caller's stream. jsonNetwork and jsonDevice use the
 * same inclusion rule as the binary writers, with short JSON keys.
 */
package com.fentetix.mapapi;

import java.io.ByteArrayOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

import android.telephony.TelephonyManager;

final class PhoneInfo {

    /**
     * Public fields where null means absent, so every writer skips null or empty strings.
     */
    public String model = null;
    public String deviceId = null;
    public String deviceSoftwareVersion = null;
    public String line1Number = null;
    public String networkCountryIso = null;
    public String networkOperator = null;
    public String networkOperatorName = null;
    /**
     * Starts at the platform's unknown network type, and both output formats include it even when
     * it is unset.
     */
    public int networkType = TelephonyManager.NETWORK_TYPE_UNKNOWN;
    public String simCountryIso = null;
    public String simOperator = null;
    public String SimOperatorName = null;
    public String SimSerialNumber = null;
    public String subscriberId = null;
    public boolean isNetworkRoaming = false;

    public final void writeNetworkInfo(ByteArrayOutputStream os)
    {
        // Fields go to a scratch stream first because their count must come before them in os.
        ByteArrayOutputStream nos = new ByteArrayOutputStream();
        int count = 0;
        // Each optional string is written as a tag byte, one length byte, then its getBytes()
        // bytes in the platform default charset. It is skipped unless that length is between 1 and
        // 254, so "us" becomes 3, 2, 'u', 's'.
        if (networkCountryIso != null && networkCountryIso.getBytes().length > 0 && networkCountryIso.getBytes().length < 255)
        {
            nos.write(3);
            nos.write(networkCountryIso.getBytes().length);
            nos.write(networkCountryIso.getBytes(), 0, networkCountryIso.getBytes().length);
            count++;
        }
        if (networkOperator != null && networkOperator.getBytes().length > 0 && networkOperator.getBytes().length < 255)
        {
            nos.write(4);
            nos.write(networkOperator.getBytes().length);
            nos.write(networkOperator.getBytes(), 0, networkOperator.getBytes().length);
            count++;
        }

        if (networkOperatorName != null && networkOperatorName.getBytes().length > 0 && networkOperatorName.getBytes().length < 255)
        {
            nos.write(5);
            nos.write(networkOperatorName.getBytes().length);
            nos.write(networkOperatorName.getBytes(), 0, networkOperatorName.getBytes().length);
            count++;
        }

        // Network type is always written as decimal text, so a type of 13 gives tag 6, length 2,
        // then the characters "13".
        nos.write(6);
        nos.write(String.valueOf(networkType).getBytes().length);
        nos.write(String.valueOf(networkType).getBytes(), 0, String.valueOf(networkType).getBytes().length);
        count++;

        if (simCountryIso != null && simCountryIso.getBytes().length > 0 && simCountryIso.getBytes().length < 255)
        {
            nos.write(7);
            nos.write(simCountryIso.getBytes().length);
            nos.write(simCountryIso.getBytes(), 0, simCountryIso.getBytes().length);
            count++;
        }
        if (simOperator != null && simOperator.getBytes().length > 0 && simOperator.getBytes().length < 255)
        {
            nos.write(8);
            nos.write(simOperator.getBytes().length);
            nos.write(simOperator.getBytes(), 0, simOperator.getBytes().length);
            count++;
        }

        if (SimOperatorName != null && SimOperatorName.getBytes().length > 0 && SimOperatorName.getBytes().length < 255)
        {
            nos.write(9);
            nos.write(SimOperatorName.getBytes().length);
            nos.write(SimOperatorName.getBytes(), 0, SimOperatorName.getBytes().length);
            count++;
        }

        // Roaming is always written as the text true or false, with length 4 or 5.
        nos.write(10);
        nos.write(String.valueOf(isNetworkRoaming).getBytes().length);
        nos.write(String.valueOf(isNetworkRoaming).getBytes(), 0, String.valueOf(isNetworkRoaming).getBytes().length);
        count++;

        // Type and roaming are unconditional, so count is at least 2 here and the section with
        // header byte 7 is always emitted.
        if (count != 0)
        {
            os.write(7);
            os.write(count);
            os.write(nos.toByteArray(), 0, nos.size());
        }
    }


    public final void writeDeviceInfo(ByteArrayOutputStream os)
    {
        // Uses the same tag-length-value layout as writeNetworkInfo, with tags 4 to 8. Every field
        // here is optional, so when none qualifies nothing is written to os, not even header byte
        // 5.
        ByteArrayOutputStream nos = new ByteArrayOutputStream();
        int count = 0;
        if (deviceId != null && deviceId.getBytes().length > 0 && deviceId.getBytes().length < 255)
        {
            nos.write(4);
            nos.write(deviceId.getBytes().length);
            nos.write(deviceId.getBytes(), 0, deviceId.getBytes().length);
            count++;
        }
        if (deviceSoftwareVersion != null && deviceSoftwareVersion.getBytes().length > 0 && deviceSoftwareVersion.getBytes().length < 255)
        {
            nos.write(5);
            nos.write(deviceSoftwareVersion.getBytes().length);
            nos.write(deviceSoftwareVersion.getBytes(), 0, deviceSoftwareVersion.getBytes().length);
            count++;
        }

        if (line1Number != null && line1Number.getBytes().length > 0 && line1Number.getBytes().length < 255)
        {
            nos.write(6);
            nos.write(line1Number.getBytes().length);
            nos.write(line1Number.getBytes(), 0, line1Number.getBytes().length);
            count++;
        }

        if (subscriberId != null && subscriberId.getBytes().length > 0 && subscriberId.getBytes().length < 255)
        {
            nos.write(7);
            nos.write(subscriberId.getBytes().length);
            nos.write(subscriberId.getBytes(), 0, subscriberId.getBytes().length);
            count++;
        }

        if (model != null && model.getBytes().length > 0 && model.getBytes().length < 255)
        {
            nos.write(8);
            nos.write(model.getBytes().length);
            nos.write(model.getBytes(), 0, model.getBytes().length);
            count++;
        }


        if (count != 0)
        {
            os.write(5);
            os.write(count);
            os.write(nos.toByteArray(), 0, nos.size());
        }
    }


    public final JSONObject jsonNetwork() throws JSONException
    {
        // Adds a string only under the same 1 to 254 byte rule as the binary form, so both outputs
        // carry the same fields. ntype and roaming are always present.
        JSONObject jsonSub = new JSONObject();
        if (networkCountryIso != null && networkCountryIso.getBytes().length > 0 && networkCountryIso.getBytes().length < 255)
            jsonSub.put("nci", networkCountryIso);
        if (networkOperator != null && networkOperator.getBytes().length > 0 && networkOperator.getBytes().length < 255)
            jsonSub.put("no", networkOperator);
        if (networkOperatorName != null && networkOperatorName.getBytes().length > 0 && networkOperatorName.getBytes().length < 255)
            jsonSub.put("non", networkOperatorName);
        jsonSub.put("ntype", networkType);
        if (simCountryIso != null && simCountryIso.getBytes().length > 0 && simCountryIso.getBytes().length < 255)
            jsonSub.put("sci", simCountryIso);
        if (simOperator != null && simOperator.getBytes().length > 0 && simOperator.getBytes().length < 255)
            jsonSub.put("so", simOperator);
        if (SimOperatorName != null && SimOperatorName.getBytes().length > 0 && SimOperatorName.getBytes().length < 255)
            jsonSub.put("son", SimOperatorName);
        jsonSub.put("roaming", isNetworkRoaming);
        return jsonSub;
    }

    public final JSONObject jsonDevice() throws JSONException
    {
        // Can return an empty object when no device field qualifies, whereas writeDeviceInfo then
        // writes nothing.
        JSONObject jsonSub = new JSONObject();
        if (deviceId != null && deviceId.getBytes().length > 0 && deviceId.getBytes().length < 255)
            jsonSub.put("id", deviceId);
        if (deviceSoftwareVersion != null && deviceSoftwareVersion.getBytes().length > 0 && deviceSoftwareVersion.getBytes().length < 255)
            jsonSub.put("dsv", deviceSoftwareVersion);
        if (line1Number != null && line1Number.getBytes().length > 0 && line1Number.getBytes().length < 255)
        	jsonSub.put("line", line1Number);
        if (subscriberId != null && subscriberId.getBytes().length > 0 && subscriberId.getBytes().length < 255)
            jsonSub.put("sid", subscriberId);
        if (model != null && model.getBytes().length > 0 && model.getBytes().length < 255)
            jsonSub.put("model", model);
        return jsonSub;
    }

    /**
     * Sets the string fields from deviceId to subscriberId back to null and restores networkType
     * and isNetworkRoaming to their declared values.
     */
    public final void reset() {

        deviceId = null;
        deviceSoftwareVersion = null;
        line1Number = null;
        networkCountryIso = null;
        networkOperator = null;
        networkOperatorName = null;
        networkType = TelephonyManager.NETWORK_TYPE_UNKNOWN;
        simCountryIso = null;
        simOperator = null;
        SimOperatorName = null;
        SimSerialNumber = null;
        subscriberId = null;
        isNetworkRoaming = false;
    }

}
