/*
 * Parses a tab-separated, line-based list of model ids and image URLs into modelMap. It takes
 * either the network stream, decoded as UTF-8, or cached text, and keeps the raw text so it can be
 * cached and served through getResponseContent.
 */
package com.sohu.auto.sinhelper.protocol.carbarn;

import com.sohu.auto.framework.net.ControlRunnable;
import com.sohu.auto.framework.net.INetStateListener;
import com.sohu.auto.framework.protocol.BaseHttpRequest;
import com.sohu.auto.framework.protocol.BaseHttpResponse;
import com.sohu.auto.framework.protocol.ErrorResponse;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

/**
 * 车型图片列表: UTF-8 文本, 每行 "车型id<TAB>图片url", 解析为 modelMap (车型id → 图片url).
 */
public class GetModelListResponse implements BaseHttpResponse {

	/**
	 * When an id repeats, the later line wins, because put overwrites the earlier value.
	 */
	public Map<String, String> modelMap = new HashMap<String, String>();
	private String responseContent;
	private InputStream inputStream;
	private int len;

	@Override
	public ErrorResponse parseInputStream(ControlRunnable currentThread,
			BaseHttpRequest request, InputStream inputStream, int len,
			INetStateListener stateReceiver) throws IOException {
		this.inputStream = inputStream;
		this.len = len;
		BufferedReader br = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
		StringBuilder data = new StringBuilder();
		String line;
		while ((line = br.readLine()) != null) {
			// readLine removes both \n and \r\n endings; adding \n back gives parse a uniform
			// separator and keeps the stored text in the format parse expects.
			data.append(line).append('\n');
		}
		responseContent = data.toString();
		parse(responseContent);
		return null;
	}

	@Override
	public ErrorResponse parseInputStream(ControlRunnable currentThread,
			BaseHttpRequest request, String content, int len,
			INetStateListener stateReceiver) throws IOException {
		// 缓存中保存的就是原文, 按同样格式解析
		this.len = len;
		// Entries from earlier parses stay in modelMap, since the map is never cleared.
		responseContent = content;
		parse(content);
		return null;
	}

	/** 没有 TAB 的行被跳过 */
	private void parse(String content) {
		for (String line : content.split("\n")) {
			int tab = line.indexOf('\t');
			// A tab at index 0 gives an empty id, so such lines are skipped along with those that
			// have no tab.
			if (tab > 0) {
				// Both parts are trimmed, and any later tabs stay in the value. Example: " 123 \t
				// a.jpg " maps "123" to "a.jpg".
				modelMap.put(line.substring(0, tab).trim(), line.substring(tab + 1).trim());
			}
		}
	}

	@Override
	public InputStream getInputStream() {
		return inputStream;
	}

	@Override
	public int getLength() {
		return len;
	}

	@Override
	public String getResponseContent() {
		return responseContent;
	}

}
