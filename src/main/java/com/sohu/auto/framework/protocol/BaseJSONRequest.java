/*
 * Builds the POST body for JSON requests, either as the inherited form encoding when getPostParams
 * returns a list, or as a JSON object filled by the subclass and written as UTF-8.
 */
package com.sohu.auto.framework.protocol;

import com.sohu.auto.framework.net.ControlRunnable;
import com.sohu.auto.framework.net.INetStateListener;

import java.io.IOException;
import java.io.OutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 返回 JSON 的请求. 没有表单参数的 POST 以 fillBody 填写的 JSON 为内容.
 */
public abstract class BaseJSONRequest extends BaseHttpRequest {

	protected abstract void fillBody(JSONObject body) throws JSONException;

	@Override
	public void fillOutputStream(ControlRunnable currentThread, OutputStream out, INetStateListener state)
			throws IOException {
		// Form parameters take priority, so a subclass that returns them never has fillBody
		// called.
		if (getPostParams() != null) {
			super.fillOutputStream(currentThread, out, state);
			return;
		}
		JSONObject body = new JSONObject();
		try {
			// A fresh object is built on every write, so fillBody must fill it completely each
			// time.
			fillBody(body);
		} catch (JSONException e) {
			// The wrap lets a JSON error leave through the IOException that fillOutputStream
			// declares.
			throw new IOException(e);
		}
		out.write(body.toString().getBytes("UTF-8"));
	}
}
