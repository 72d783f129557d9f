/*
 * Builds the login request and its cache settings. The first argument changes only the URI, and
 * createResponse supplies the LoginResponse parser.
 */
package com.sohu.auto.sinhelper.protocol.login.json;

import com.sohu.auto.framework.include.CacheData;
import com.sohu.auto.framework.net.ClientSession;
import com.sohu.auto.framework.protocol.BaseHttpResponse;
import com.sohu.auto.framework.protocol.BaseJSONRequest;
import com.sohu.auto.sinhelper.protocol.ProtocolDef;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginRequest extends BaseJSONRequest {

	public LoginRequest(int first) {
		super();
		this.setMethod(1);
		// When first is 0, the URI also carries first=0 and the device IMEI from the shared
		// ClientSession. Any other value sends only the version.
		if (first == 0) {
			this.setAbsoluteURI(ProtocolDef.URL_LOGIN + "?first=0" + "&deviceID=" + ClientSession.getInstance().IMEI
					+ "&version=" + "2.5");
		}
		else {
			this.setAbsoluteURI(ProtocolDef.URL_LOGIN + "?version=" + "2.5");
		}
		// requestId and both cacheData fields use the version-only URL whatever first is, so they
		// never vary with the device or the first flag.
		this.requestId = ProtocolDef.URL_LOGIN + "?version=" + "2.5";
		this.setCacheMethod(2);
		this.cacheData = new CacheData();
		this.cacheData.url = ProtocolDef.URL_LOGIN + "?version=" + "2.5";
		this.cacheData.request = ProtocolDef.URL_LOGIN + "?version=" + "2.5";
	}

	@Override
	protected void fillBody(JSONObject jsonObjBody) throws JSONException {
	}

	@Override
	public BaseHttpResponse createResponse() {
		return new LoginResponse();
	}

	@Override
	public int needCacheResponse() {
		return 2;
	}
}
