/*
 * Parses a traffic-violation results page into Peccancy records. The network path decodes the body
 * with a charset taken from a Content-Type entry in request.headers, defaulting to GBK; the cache
 * path takes text directly. Both end in parse, which finds the result table. parseRows then turns
 * each row of five or more cells into a record, starting from PeccanyLawDb's entry for the code.
 * isGetFromCache records which path produced the list.
 */
package com.sohu.auto.sinhelper.protocol.carbarn;

import com.sohu.auto.framework.net.ControlRunnable;
import com.sohu.auto.framework.net.INetStateListener;
import com.sohu.auto.framework.protocol.BaseHttpRequest;
import com.sohu.auto.framework.protocol.BaseHttpResponse;
import com.sohu.auto.framework.protocol.ErrorResponse;
import com.sohu.auto.sinhelper.AutoApplication;
import com.sohu.auto.sinhelper.database.PeccanyLawDb;
import com.sohu.auto.sinhelper.entitys.Peccancy;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;

/**
 * 违法查询结果页 (wzcx_result.jsp) 的解析: 表格 id="wzxx" 中每行 5 列
 * 违法时间, 违法地点, 违法行为, 处理状态, 违法代码; 处罚依据, 扣分, 罚款从 PeccanyLawDb 按代码查出.
 * 页面没有结果表格时报协议错误, 表格中没有记录时报 ERROR_NULL_RESULT (没有违章记录).
 */
public class GetPeccanyFromBJResponse implements BaseHttpResponse {

	/**
	 * Non-greedy, DOTALL matching takes the content up to the first closing table tag after the
	 * one with id wzxx; a nested table would end the match early.
	 */
	private static final Pattern TABLE = Pattern.compile("<table[^>]*id=\"wzxx\"[^>]*>(.*?)</table>",
			Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
	private static final Pattern ROW = Pattern.compile("<tr[^>]*>(.*?)</tr>", Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
	private static final Pattern CELL = Pattern.compile("<td[^>]*>(.*?)</td>", Pattern.DOTALL | Pattern.CASE_INSENSITIVE);

	public ArrayList<Peccancy> peccanyList = new ArrayList<Peccancy>();
	public boolean isGetFromCache = false;
	private String responseContent;
	private InputStream inputStream;
	private int len;

	@Override
	public ErrorResponse parseInputStream(ControlRunnable currentThread,
			BaseHttpRequest request, InputStream inputStream, int len,
			INetStateListener stateReceiver) throws IOException {
		this.inputStream = inputStream;
		this.len = len;
		isGetFromCache = false;
		// 按 Content-Type 中的字符集解码, 没有时为 GBK
		String charset = "GBK";
		for (Header header : request.headers) {
			if (header.getName().equalsIgnoreCase("Content-Type") && header.getValue().contains("charset=")) {
				// Example: text/html; charset="UTF-8"; x becomes UTF-8 after splitting on
				// charset=, keeping the text before the next semicolon, and removing quotes.
				charset = header.getValue().split("charset=")[1].split(";")[0].replace("\"", "").trim();
			}
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = inputStream.read(buffer)) != -1) {
			baos.write(buffer, 0, n);
		}
		try {
			responseContent = new String(baos.toByteArray(), charset);
		} catch (IOException e) {
			// An unknown charset name throws UnsupportedEncodingException, which is an
			// IOException, so decoding falls back to GBK.
			responseContent = new String(baos.toByteArray(), "GBK");
		}
		return parse(responseContent);
	}

	@Override
	public ErrorResponse parseInputStream(ControlRunnable currentThread,
			BaseHttpRequest request, String content, int len,
			INetStateListener stateReceiver) throws IOException {
		this.len = len;
		isGetFromCache = true;
		responseContent = content;
		return parse(content);
	}

	private ErrorResponse parse(String html) {
		Matcher table = TABLE.matcher(html);
		// A missing results table means the page is not the expected page, which is reported as a
		// protocol error rather than an empty result.
		if (!table.find()) {
			return new ErrorResponse(ErrorResponse.ERROR_PROTOTOL);
		}
		// 多个查询可能同时解析, 串行打开违章代码库 (第一次打开时建表)
		synchronized (GetPeccanyFromBJResponse.class) {
			parseRows(table.group(1));
		}
		// A page whose table holds only headers or short rows counts as having no violations.
		return peccanyList.isEmpty() ? new ErrorResponse(ErrorResponse.ERROR_NULL_RESULT) : null;
	}

	private void parseRows(String tableHtml) {
		// A new database helper is opened for each parse and closed in the finally block, even if
		// a row lookup throws.
		PeccanyLawDb lawDb = new PeccanyLawDb(AutoApplication.getInstance());
		try {
			Matcher row = ROW.matcher(tableHtml);
			while (row.find()) {
				ArrayList<String> cells = new ArrayList<String>();
				Matcher cell = CELL.matcher(row.group(1));
				while (cell.find()) {
					cells.add(text(cell.group(1)));
				}
				// 表头 (th) 和列数不足的行跳过
				if (cells.size() < 5) {
					continue;
				}
				// The record comes from the law database keyed by the fifth cell; the four visible
				// columns are then copied over it.
				Peccancy peccancy = lawDb.getPeccancyLaw(cells.get(4));
				peccancy.datestr = cells.get(0);
				peccancy.area = cells.get(1);
				peccancy.content = cells.get(2);
				peccancy.status = cells.get(3);
				peccanyList.add(peccancy);
			}
		} finally {
			lawDb.Close();
		}
	}

	/** 去掉单元格中的标签和常用实体 */
	private static String text(String html) {
		// Tags are stripped before entities are decoded, and &amp; is replaced last, so &amp;lt;
		// yields the literal text &lt; rather than <.
		return html.replaceAll("<[^>]*>", "").replace("&nbsp;", " ").replace("&lt;", "<")
				.replace("&gt;", ">").replace("&quot;", "\"").replace("&amp;", "&").trim();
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
