// Stand-in for the map SDK's servers: the go2map location engine (location-engine.example/location),
// which decodes the request payload and answers from seeded cells (stubs/data/cells.tsv), and
// the map tile hosts p0..p2.tiles.example/seamless1/ that the SDK's TileServer fetches from
// (plain placeholder tiles made in code).
package stubserver;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Base64;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;
import stubserver.StubServer.Request;
import stubserver.StubServer.Response;

public class MapEndpoints {
	public static final String LOCATION_HOST = "location-engine.example";
	/** Key of the SDK's PayloadEncoder (AES/ECB/NoPadding, key = MD5 of this string). */
	static final String PAYLOAD_KEY = "PAYLOAD_KEY_PLACEHOLDER";
	private static final String[] CELL_COLS = {"radio", "operator", "lac", "cid", "x", "y", "range"};

	/** "gsm:<mcc+mnc>:<lac>:<cid>" or "cdma:<sid>:<nid>:<bsid>" -> cell row. */
	private final Map<String, Map<String, String>> cells = new HashMap<>();
	private final byte[][] tiles = new byte[2][];

	static void register(StubServer s) {
		MapEndpoints m = new MapEndpoints();
		try {
			for (Map<String, String> c : StubServer.readTsv(Paths.get(System.getProperty("stubs.data", "stubs/data")).resolve("cells.tsv"), CELL_COLS)) {
				m.cells.put(c.get("radio") + ":" + c.get("operator") + ":" + c.get("lac") + ":" + c.get("cid"), c);
			}
		} catch (IOException e) {
			throw new java.io.UncheckedIOException(e);
		}
		s.on(LOCATION_HOST, "/location", m::location);
		for (int i = 0; i < 3; i++) s.on("p" + i + ".tiles.example", "/seamless1/", m::tile);
	}

	/** Decoded request: the cells it names, newest first (gsm before cdma, as the SDK writes them). */
	static List<String> decodeCells(String key) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(MessageDigest.getInstance("MD5").digest(PAYLOAD_KEY.getBytes(StandardCharsets.UTF_8)), "AES"));
		DataInputStream in = new DataInputStream(new java.io.ByteArrayInputStream(cipher.doFinal(Base64.getDecoder().decode(key))));
		if (in.readUnsignedByte() != 3) throw new IOException("bad payload format");
		in.skipBytes(5); // sequence number, 8, 201, 0
		String operator = "";
		List<String> found = new ArrayList<>();
		for (int tag; in.available() > 0 && (tag = in.readUnsignedByte()) != 0;) {
			int count = in.readUnsignedByte();
			if (tag == 5 || tag == 7) { // device / network records: tag, length, bytes
				for (int i = 0; i < count; i++) {
					int field = in.readUnsignedByte();
					byte[] v = new byte[in.readUnsignedByte()];
					in.readFully(v);
					if (tag == 7 && field == 4) operator = new String(v, StandardCharsets.UTF_8);
				}
			} else if (tag == 1) { // GSM: lac, cid, age
				for (int i = 0; i < count; i++) {
					int lac = in.readInt(), cid = in.readInt();
					in.readInt();
					found.add("gsm:" + operator + ":" + lac + ":" + cid);
				}
			} else if (tag == 2) { // CDMA: network id, system id, station id, lon, lat, age
				for (int i = 0; i < count; i++) {
					int nid = in.readInt(), sid = in.readInt(), bsid = in.readInt();
					in.skipBytes(12);
					found.add("cdma:" + sid + ":" + nid + ":" + bsid);
				}
			} else if (tag == 3) { // Wi-Fi: mac, ssid, rssi
				for (int i = 0; i < count && in.available() > 0; i++) {
					in.skipBytes(in.readUnsignedByte());
					in.skipBytes(in.readUnsignedByte());
					in.readInt();
				}
			} else if (tag == 6) { // system fix: lat, lon, accuracy, age
				in.skipBytes(16);
			} else {
				break;
			}
		}
		return found;
	}

	/** err 1: payload cannot be read, 2: no cell in it, 3: no known cell. */
	Response location(Request r) {
		String answer;
		try {
			List<String> sent = decodeCells(r.param("key"));
			answer = sent.isEmpty() ? "<location err=\"2\"/>" : "<location err=\"3\"/>";
			for (String k : sent) {
				Map<String, String> c = cells.get(k);
				if (c != null) {
					answer = "<location lon=\"" + c.get("x") + "\" lat=\"" + c.get("y") + "\" range=\"" + c.get("range") + "\"/>";
					break;
				}
			}
		} catch (Exception e) {
			answer = "<location err=\"1\"/>";
		}
		return new Response(200, "text/xml; charset=UTF-8", answer.getBytes(StandardCharsets.UTF_8));
	}

	/** 256x256 plain tile, shaded by (x + y) parity so neighbours are told apart. */
	synchronized Response tile(Request r) throws IOException {
		int x = Integer.parseInt(r.params.getOrDefault("x", "0")), y = Integer.parseInt(r.params.getOrDefault("y", "0"));
		int shade = Math.floorMod(x + y, 2);
		if (tiles[shade] == null) {
			BufferedImage img = new BufferedImage(256, 256, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = img.createGraphics();
			g.setColor(shade == 0 ? new Color(0xF2EFE9) : new Color(0xEAE6DE));
			g.fillRect(0, 0, 256, 256);
			g.setColor(new Color(0xD0CCC4));
			g.drawRect(0, 0, 255, 255);
			g.dispose();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, "png", out);
			tiles[shade] = out.toByteArray();
		}
		return new Response(200, "image/png", tiles[shade]);
	}
}
