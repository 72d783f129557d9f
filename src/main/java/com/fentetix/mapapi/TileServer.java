/*
 * Runs a loopback HTTP/1.0 proxy on one daemon thread: the constructor binds an ephemeral port and
 * starts run, which accepts and serves one connection at a time until stop closes the socket. Each
 * connection gets exactly one reply and is then closed; paths under /seamless1/ are fetched from a
 * fixed remote host with the same path, and every other path gets 404.
 */
package com.fentetix.mapapi;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;

/**
 * 本机瓦片服务：页面向 http://127.0.0.1:port/seamless1/... 取瓦片，这里转到远程瓦片主机取回。
 * 本地瓦片库（TileManager 的原生库）不加载。
 */
final class TileServer implements Runnable {
	int port = 0;
	private ServerSocket serverSocket = null;

	TileServer() {
		try {
			// Port 0 lets the system pick a free port, read back below; backlog is 8. On failure
			// port stays 0, no thread starts and ok() is false.
			serverSocket = new ServerSocket(0, 8, InetAddress.getByName("127.0.0.1"));
			port = serverSocket.getLocalPort();
			Thread thread = new Thread(this, "TileServer");
			// Daemon so this thread does not keep the process alive.
			thread.setDaemon(true);
			thread.start();
		} catch (IOException e) {
			serverSocket = null;
		}
	}

	boolean ok() {
		return serverSocket != null && !serverSocket.isClosed();
	}

	void stop() {
		try {
			if (serverSocket != null)
				serverSocket.close();
		} catch (IOException e) {
		}
	}

	@Override
	public void run() {
		// After stop closes the socket, accept throws, the empty catch swallows it, and this check
		// ends the loop; an exception inside serve only drops that one connection.
		while (ok()) {
			try {
				Socket socket = serverSocket.accept();
				try {
					serve(socket);
				} finally {
					socket.close();
				}
			} catch (IOException e) {
			}
		}
	}

	private void serve(Socket socket) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), "ISO-8859-1"));
		String line = reader.readLine();
		// A request line such as "GET /seamless1/x HTTP/1.1" splits so request[1] is the path; a
		// missing line gives an empty array and a 404.
		String[] request = line == null ? new String[0] : line.split(" ");
		// Skips the remaining header lines up to the blank line that ends them; only the path is
		// used.
		while ((line = reader.readLine()) != null && line.length() > 0) {
		}
		int status = 404;
		String type = "text/plain";
		byte[] body = new byte[0];
		if (request.length >= 2 && request[1].startsWith("/seamless1/")) {
			HttpURLConnection connection = (HttpURLConnection) new URL("http://p0.tiles.example" + request[1]).openConnection();
			try {
				connection.setConnectTimeout(5000);
				connection.setReadTimeout(5000);
				status = connection.getResponseCode();
				if (status == 200) {
					type = connection.getContentType();
					body = readAll(connection.getInputStream());
				}
			} catch (IOException e) {
				// Timeouts and other network errors report 502; a non-200 remote code is passed
				// through with an empty body.
				status = 502;
			} finally {
				connection.disconnect();
			}
		}
		OutputStream out = socket.getOutputStream();
		// Access-Control-Allow-Origin * lets the page's scripts read the reply across origins.
		out.write(("HTTP/1.0 " + status + (status == 200 ? " OK" : " Error") + "\r\nContent-Type: " + type + "\r\nContent-Length: " + body.length
				+ "\r\nAccess-Control-Allow-Origin: *\r\n\r\n").getBytes("ISO-8859-1"));
		out.write(body);
		out.flush();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;)
			bytes.write(buffer, 0, n);
		return bytes.toByteArray();
	}
}
