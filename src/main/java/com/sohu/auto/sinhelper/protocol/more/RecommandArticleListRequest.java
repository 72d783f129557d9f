/*
 * Builds the recommended article list request: the column id and platform go in the URL query, the
 * JSON body adds nothing, and the reply is parsed by RecommandArticleListResponse.
 */
package com.sohu.auto.sinhelper.protocol.more;

import com.sohu.auto.framework.protocol.BaseHttpResponse;
import com.sohu.auto.framework.protocol.BaseJSONRequest;
import com.sohu.auto.sinhelper.protocol.ProtocolDef;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取推荐文章列表请求
 * 
 */
public class RecommandArticleListRequest extends BaseJSONRequest {

	public RecommandArticleListRequest(String cid_str) {
		setMethod(1);
		setAbsoluteURI(ProtocolDef.URL_RECOMMANDARTICLE+"?cid="+cid_str+"&platform=android");
		// The request id is the URL constant without the query string.
		requestId = ProtocolDef.URL_RECOMMANDARTICLE;
	}
	
	@Override
	protected void fillBody(JSONObject body) throws JSONException {
	
	}

	@Override
	public BaseHttpResponse createResponse() {
		return new RecommandArticleListResponse();
	}

}
