/*
 * Static helpers that read a whole HTTP response body as one string: a GET that undoes gzip or
 * deflate encoding, two POST variants, and a plain URL download. Each opens its own connection,
 * reads everything, and closes or disconnects in a finally block, so the methods share no state.
 * They report failure differently: getData returns null, postData returns whatever text it had
 * read, sendPost returns "" or partial text, and downloadFile returns "".
 */
package com.fentetix.mapapi;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

final class HttpUtil {
	
	public static String getData(String orig, String charset) {
			HttpURLConnection con = null;
			BufferedReader reader = null;
			try{
				// The request asks for gzip or deflate; the Content-Encoding reply then picks the
				// decoder below, so the caller always receives plain text in the given charset.
				URL url2= new URL(orig);
				StringBuffer sb=new StringBuffer("");
				con = (HttpURLConnection) url2.openConnection();
				con.setRequestProperty("User-Agent", "mozlla/5.0");
				con.setRequestProperty("Accept-Encoding", "gzip, deflate");
				// Only the connect phase has a 2500 ms limit here.
				con.setConnectTimeout(2500);
				con.connect();
				String header=con.getContentEncoding();
	            InputStream is=null;
				// gzip is tested first, so a header naming both encodings is read as gzip; a
				// missing header means the raw stream is used.
				if(header!=null&&-1!=header.indexOf("gzip"))
				{
					is=new GZIPInputStream(con.getInputStream());
				}
				else if(header!=null&&-1!=header.indexOf("deflate"))
				{
					is=new InflaterInputStream(con.getInputStream());
				}
				else
				{
					is=con.getInputStream();
				}
				reader = new BufferedReader(new InputStreamReader(is, charset));
				String line = "";
				
				// readLine drops line terminators, so a body of "a\nb" comes back as "ab".
				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}
				// Closing here and again in finally is harmless, and the finally block also
				// disconnects after the return below.
				reader.close();
				return sb.toString();
			}catch(Exception ex){
				ex.printStackTrace();
			}finally{
				try { if(reader!=null) reader.close(); } catch(IOException e) {}
				if(con!=null) con.disconnect();
			}
			return null;
	}
	
	public static String postData(String u, String post)
	{
			HttpURLConnection conn = null;
			String result = "";
			BufferedReader in = null;
		try{

				URL url=new URL(u);
				
				conn = (HttpURLConnection) url.openConnection();

				conn.setRequestMethod("POST");
						
				conn.setRequestProperty("Proxy-Connection", "Keep-Alive");
				conn.setDoOutput(true);
				conn.setDoInput(true);
				OutputStream con = conn.getOutputStream();
				DataOutputStream os = new DataOutputStream(con);
				// getBytes uses the platform default charset, while the reply is decoded as GBK,
				// so the two encodings can differ.
				os.write(post.getBytes());
				os.flush();
				os.close();
				
			    in = new BufferedReader(new InputStreamReader(conn.getInputStream(),"GBK"));;
				
				String line;
				while ((line = in.readLine()) != null) {
					result += line;
				}
				conn.disconnect();
				
			return result;
		}
		catch(Exception ex)
		{
			System.out.println("postData error:"+ex.getMessage());
			ex.printStackTrace();
		}
		finally
		{
			try { if(in!=null) in.close(); } catch(IOException e) {}
			if(conn!=null) conn.disconnect();
		}
		
		// whatever was read before the failure is returned
		return result;
	}
	
	public static String sendPost(String urlparam, String param) {

		String result = ""; 
		BufferedReader reader = null;
		HttpURLConnection conn = null;
		URL url = null;
		try {
			// A value from 0 to 9999 is appended so each body differs; for example "a=1" is sent
			// as "a=1&rand=4821".
			int rand = (int)(10000.0 * Math.random());
			param = param + "&rand=" + rand;
			url = new URL(urlparam);
			conn = (HttpURLConnection) url.openConnection();
			// Both the connect and read phases give up after 5000 ms and go to the IOException
			// branch.
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000); 
			conn.setRequestMethod("POST");
			// The length is the char count of param, which equals the byte count only for
			// single-byte text.
			conn.setRequestProperty("Content-Length", String.valueOf(param.length()));
		    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		    conn.setDoOutput(true);
		    conn.setDoInput(true);
		    conn.connect();
		    PrintWriter out = new PrintWriter(conn.getOutputStream());
		    out.print(param);
		    out.flush();
		    out.close();
		    // The reply is decoded with the platform default charset, and line breaks are dropped
		    // as in getData.
		    reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
		    String line;
		    while ((line = reader.readLine()) != null) {
		    	result += line;
		    }
		    reader.close();
		    out.close();
		    conn.disconnect();
		    return result;
		} catch(IOException ex) {
			System.out.println("sendPost（）函数出错:" + urlparam + param);
			System.out.println(ex);
		    ex.printStackTrace();
		} catch(Exception ex) {
			conn.disconnect();
			System.out.println("sendPost（）函数出错:" + urlparam + param);
		} finally {
			if(conn!=null)
			{
				conn.disconnect();
			}
		}
		return result;
	} 
	
	public static String downloadFile(String url, String code)
	{
		// A null or empty charset falls back to UTF-8.
		if(code==null || code.equals("")) code = "UTF-8";
		InputStream i = null;
		BufferedReader bis = null;
		try {

			i = new URL(url).openStream();

			bis = new BufferedReader(new InputStreamReader(i, code));
			StringBuffer sb = new StringBuffer();
			int temp = 0;
			// Reading one char at a time keeps line breaks, unlike the readLine loops in the other
			// methods.
			while((temp = bis.read()) != -1){
				sb.append((char)temp);
			}
			i.close();
			return sb.toString();	
		} catch (Exception e) {
			System.out.println("downloadFile（）函数出错:");
			System.out.println(e.getMessage());
			e.printStackTrace();
		} finally{
			try {
				if (bis!=null){
					bis.close();
				}
				if (i!=null){
					i.close();
				}
			} catch (Exception e2) {}
		}
		return "";
	}

}
