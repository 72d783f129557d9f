/*
 * Builds the request that adds, updates or deletes stored cars, with all data passed in the query
 * string. The add and update constructors pick the URL by type. The String constructor builds a
 * deletion for a list of ids. Anonymous sessions, where the user name is null, also send the
 * device IMEI as deviceId. AdminCarResponse reads the result.
 */
package com.sohu.auto.sinhelper.protocol.carbarn;

import com.sohu.auto.framework.net.ClientSession;
import com.sohu.auto.framework.protocol.BaseHttpResponse;
import com.sohu.auto.framework.protocol.BaseJSONRequest;
import com.sohu.auto.sinhelper.entitys.Car;
import com.sohu.auto.sinhelper.protocol.ProtocolDef;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class AdminCarRequest extends BaseJSONRequest {

	/**
	 * Values for the type argument of the car constructor.
	 */
	public static final int TYPE_ADD = 0;
	public static final int TYPE_UPDATE = 1;

	/**
	 * A type other than TYPE_ADD or TYPE_UPDATE matches no case, so no URI or request id is set.
	 */
	public AdminCarRequest(int type, Car car) {
		setMethod(1);
		switch (type) {
		case TYPE_ADD:
			try {
				// carNum, engineNum and ext are percent-encoded as GBK bytes. brandId, modelId and
				// buyDate are appended as they are. The deviceId part is added only when the
				// session has no user name.
				setAbsoluteURI(ProtocolDef.URL_ADDCARSTORE
						+ "?brandId="
						+ car.brandId
						+ "&modelId="
						+ car.modelId
						+ "&buyDate="
						+ car.buyDate
						+ "&carNum="
						+ URLEncoder.encode(car.carNum, "GBK")
						+ "&engineNum="
						+ URLEncoder.encode(car.engineNum, "GBK")
						+ "&ext="
						+ URLEncoder.encode(car.ext, "GBK")
						+ (ClientSession.getInstance().getUserName() == null ? "&deviceId="
								+ ClientSession.getInstance().IMEI
								: ""));
			} catch (UnsupportedEncodingException e1) {
				// If encoding fails, the URI is left unset, but the request id below is still
				// assigned.
				e1.printStackTrace();
			}
			this.requestId = ProtocolDef.URL_ADDCARSTORE;
			break;
		case TYPE_UPDATE:
			try {
				// Update sends the same parameters as add, with the car's id placed first.
				setAbsoluteURI(ProtocolDef.URL_MODIFYCARSTORE
						+ "?id="
						+ car.id
						+ "&brandId="
						+ car.brandId
						+ "&modelId="
						+ car.modelId
						+ "&buyDate="
						+ car.buyDate
						+ "&carNum="
						+ URLEncoder.encode(car.carNum, "GBK")
						+ "&engineNum="
						+ URLEncoder.encode(car.engineNum, "GBK")
						+ "&ext="
						+ URLEncoder.encode(car.ext, "GBK")
						+ (ClientSession.getInstance().getUserName() == null ? "&deviceId="
								+ ClientSession.getInstance().IMEI
								: ""));
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			this.requestId = ProtocolDef.URL_MODIFYCARSTORE;
			break;
		}
	}

	/**
	 * ids goes into the query string exactly as given, followed by deviceId for sessions without a
	 * user name.
	 */
	public AdminCarRequest(String ids) {
		setMethod(1);
		this.setAbsoluteURI(ProtocolDef.URL_MDELCARSTORE
				+ "?ids="
				+ ids
				+ (ClientSession.getInstance().getUserName() == null ? "&deviceId="
						+ ClientSession.getInstance().IMEI
						: ""));
		this.requestId = ProtocolDef.URL_DELCARSTORE;
	}

	@Override
	protected void fillBody(JSONObject jsonObject) throws JSONException {
	}

	@Override
	public BaseHttpResponse createResponse() {
		return new AdminCarResponse();
	}

}
