/*
 * Requests a captcha image from a fixed address. GetBJYZMResponse decodes the image and keeps the
 * cookie that came with it.
 */
package com.sohu.auto.sinhelper.protocol.carbarn;

import com.sohu.auto.framework.protocol.BaseHttpRequest;
import com.sohu.auto.framework.protocol.BaseHttpResponse;

public class GetBJYZMRequest extends BaseHttpRequest {
	@Override
	public BaseHttpResponse createResponse() {
		return new GetBJYZMResponse();
	}

	public GetBJYZMRequest(){
		this.setAbsoluteURI("http://sslk.bjjtgl.gov.cn/jgjww/jcaptcha");
		setMethod(1);
	}
	
}
