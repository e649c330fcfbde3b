package stubs;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Stands in for the Hydrocom unit's Wi-Fi/TCP interface on 127.0.0.1, answering from its own
 * state. One framed reply per request; unknown opcodes and bad frames get none.
 */
public class UnitStandIn {

	private final ServerSocket server;
	private volatile Socket client;
	private final int deviceId;
	private final String apName, apPassword;
	private final List<Character> ops = new ArrayList<Character>();

	// com config ('c'/'C')
	private int transportMode, udpAck, keepAlive = 60, serverIp, serverPort = 5555, comDeviceId, modemMode,
			clockDiff = 5, connectMin = 1, maxHourly = 6, fallbackPort, fallbackTries = 3, clientSecurity, enables = 0x19;
	private String fallbackUrl = "", clientSsid = "", clientKey = "";

	// state of the other gets; tests may change it before the app asks
	public int verMajor = 1, verMinor = 0x12, rssi = 20, cellId = 1234;
	public String simId = "8997201", imei = "356938035643809", apn = "internet", usr = "", pwd = "";
	public int countryCode = 425, networkCode = 1;
	public int statusFlags, curState = 0x01, localSensor = 300, fmUsed = 1;
	public float[] gpm = {2.5f, 0f};
	public int[] accum = {10, 0}, todayAccum = {40, 0}, totalAccum = {900, 0};
	public int[] sensorSerial = {1001, 1002};
	public short[] sensorTemp = {21, 23}, sensorAnalog = {500, 510};
	public float kVal = 1f;
	public String[] schedNames = {"Lawn", "Garden"};
	public int alertMask = 1 << 24, alertGeneral, alertValvesRelay;
	public int maxAlertsPerDay = 10, alertRetries = 3, pollTime = 5, pollErrorLoops = 2, periodicStatus = 60;

	private UnitStandIn(int deviceId, String apName, String apPassword) throws IOException {
		this.deviceId = deviceId;
		this.comDeviceId = deviceId;
		this.apName = apName;
		this.apPassword = apPassword;
		server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
	}

	public static UnitStandIn start(int deviceId, String apName, String apPassword) throws IOException {
		final UnitStandIn unit = new UnitStandIn(deviceId, apName, apPassword);
		Thread t = new Thread(new Runnable() {
			public void run() {
				unit.serve();
			}
		}, "UnitStandIn");
		t.setDaemon(true);
		t.start();
		return unit;
	}

	public int port() {
		return server.getLocalPort();
	}

	public void stop() {
		try {
			server.close();
			if (client != null) client.close();
		} catch (IOException e) {
		}
	}

	public synchronized String clientSsid() { return clientSsid; }
	public synchronized String clientKey() { return clientKey; }
	public synchronized int clientSecurity() { return clientSecurity; }
	public synchronized int enables() { return enables; }

	public synchronized void setClient(String ssid, String key, int security) {
		clientSsid = ssid;
		clientKey = key;
		clientSecurity = security;
	}

	public synchronized void setEnables(int value) { enables = value; }

	public synchronized List<Character> opcodesReceived() {
		return new ArrayList<Character>(ops);
	}

	private void serve() {
		while (!server.isClosed()) {
			try {
				client = server.accept();
				InputStream in = client.getInputStream();
				OutputStream out = client.getOutputStream();
				byte[] frame;
				while ((frame = readFrame(in)) != null) {
					byte[] reply = answer(frame);
					if (reply != null) {
						out.write(reply);
						out.flush();
					}
				}
			} catch (Exception e) {
			} finally {
				try {
					if (client != null) client.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/** Skips to '+', reads the frame by its length; null at end of stream. Bad frames are dropped. */
	private static byte[] readFrame(InputStream in) throws IOException {
		while (true) {
			int c;
			do {
				c = in.read();
				if (c < 0) return null;
			} while (c != '+');
			byte[] head = new byte[7];
			head[0] = '+';
			if (!readFully(in, head, 1, 6)) return null;
			int len = (head[5] & 0xFF) | (head[6] & 0xFF) << 8;
			if (len < 15 || len > 1500) continue;
			byte[] f = new byte[len];
			System.arraycopy(head, 0, f, 0, 7);
			if (!readFully(in, f, 7, len - 7)) return null;
			int x = 0;
			for (int i = 0; i < len; i++) x ^= f[i];
			if ((x & 0xFF) == 0) return f;
		}
	}

	private static boolean readFully(InputStream in, byte[] b, int off, int n) throws IOException {
		while (n > 0) {
			int r = in.read(b, off, n);
			if (r < 0) return false;
			off += r;
			n -= r;
		}
		return true;
	}

	private synchronized byte[] answer(byte[] f) {
		char op = (char) f[13];
		ops.add(op);
		Out o = new Out();
		switch (op) {
		case 'Y':
			boolean ok = str(f, 14, 15).equals(cut(apName, 15)) && str(f, 29, 15).equals(cut(apPassword, 15));
			o.b(ok ? 0 : 1);
			break;
		case 'c':
			int map = u16(f, 14);
			o.b(0).s(map);
			comConfig(o, map);
			break;
		case 'C':
			setComConfig(f, u16(f, 14), 16);
			o.b(0);
			break;
		case 's':
			status(o, u16(f, 14));
			break;
		case 'n':
			o.str(apn, 33, 0);
			break;
		case 'u':
			o.str(usr, 33, 0);
			break;
		case 'p':
			o.str(pwd, 33, 0);
			break;
		case 'j':
			unitStatus(o);
			break;
		case 'y':
			int mask = u16(f, 14) & sensorMask();
			o.b(0).s(mask);
			for (int i = 0; i < 16; i++)
				if ((mask & 1 << i) != 0)
					o.i(sensorSerial[i]).b(1).s(sensorTemp[i]).s(sensorAnalog[i]).b(90).b(i + 1).b(0).b(rssi).b(0).b(1).b(1);
			break;
		case 'i':
			ioConfig(o);
			break;
		case 't':
			alertState(o);
			break;
		case 'b':
			o.b(0).i(alertGeneral).b(0).b(alertValvesRelay);
			for (int i = 0; i < 8; i++) o.s(0);
			o.b(maxAlertsPerDay).b(alertRetries).b(pollTime).b(pollErrorLoops).s(periodicStatus);
			break;
		default:
			return null;
		}
		return frame(f[7], op, o.toByteArray());
	}

	private void comConfig(Out o, int map) {
		for (int bit = 0; bit < 12; bit++) {
			if ((map & 1 << bit) == 0) continue;
			switch (bit) {
			case 0: o.b(transportMode); break;
			case 1: o.s(udpAck); break;
			case 2: o.s(keepAlive); break;
			case 3: o.i(serverIp); break;
			case 4: o.s(serverPort); break;
			case 5: o.i(comDeviceId); break;
			case 6: o.b(modemMode); break;
			case 7: o.b(clockDiff); break;
			case 8: o.b(connectMin).b(maxHourly); break;
			case 9: o.str(fallbackUrl, 33, 0).s(fallbackPort).b(fallbackTries); break;
			case 10: o.b(clientSecurity).str(clientSsid, 32, 0).str(clientKey, 63, 0); break;
			case 11: o.b(enables); break;
			}
		}
	}

	private void setComConfig(byte[] f, int map, int p) {
		for (int bit = 0; bit < 12; bit++) {
			if ((map & 1 << bit) == 0) continue;
			switch (bit) {
			case 0: transportMode = f[p++] & 0xFF; break;
			case 1: udpAck = u16(f, p); p += 2; break;
			case 2: keepAlive = u16(f, p); p += 2; break;
			case 3: serverIp = u32(f, p); p += 4; break;
			case 4: serverPort = u16(f, p); p += 2; break;
			case 5: comDeviceId = u32(f, p); p += 4; break;
			case 6: modemMode = f[p++] & 0xFF; break;
			case 7: clockDiff = f[p++] & 0xFF; break;
			case 8: connectMin = f[p++] & 0xFF; maxHourly = f[p++] & 0xFF; break;
			case 9: fallbackUrl = str(f, p, 33); fallbackPort = u16(f, p + 33); fallbackTries = f[p + 35] & 0xFF; p += 36; break;
			case 10: clientSecurity = f[p] & 0xFF; clientSsid = str(f, p + 1, 32); clientKey = str(f, p + 33, 63); p += 96; break;
			case 11: enables = f[p++] & 0xFF; break;
			}
		}
	}

	private void status(Out o, int map) {
		o.b(0).s(map);
		if ((map & 1) != 0) {
			o.b(verMajor).b(verMinor).b(1).b(0).b(2).b(0);
			if ((byte) verMinor >= 0x11) o.b(1);
			o.b(0);
		}
		if ((map & 2) != 0) o.b(rssi).s(cellId);
		if ((map & 4) != 0) o.str(simId, 20, 0);
		if ((map & 8) != 0) o.str(imei, 16, 0);
		if ((map & 0x100) != 0) {
			o.s(countryCode).s(networkCode);
			for (int i = 0; i < 4; i++) o.s(countryCode).s(networkCode);
		}
		if ((map & 0x200) != 0) o.str(apn, 33, 0);
	}

	private void unitStatus(Out o) {
		o.b(0).b(statusFlags).b(curState).s(localSensor).b(fmUsed);
		for (int m = 0; m < 2; m++)
			if ((fmUsed & 1 << m) != 0) o.f(gpm[m]).i(accum[m]).i(todayAccum[m]).i(totalAccum[m]).b(0);
		int mask = sensorMask();
		o.s(mask);
		for (int i = 0; i < 16; i++)
			if ((mask & 1 << i) != 0) o.b(0x80).s(sensorTemp[i]).s(sensorAnalog[i]);
	}

	private void ioConfig(Out o) {
		o.b(0).f(kVal).f(kVal).f(0).f(0);
		o.s(100).s(50).s(10).s(10).b(0).b(0).s(50).b(0).b(0).b(0).b(80).b(80);
		for (int i = 0; i < 10; i++) o.str(i < schedNames.length ? schedNames[i] : "", 10, ' ');
		o.s(300).b(30).b(1).b(0).b(20).b(20).b(60).b(60);
	}

	private void alertState(Out o) {
		o.b(1).i(alertMask);
		for (int bit = 0; bit < 32; bit++) {
			if ((alertMask & 1 << bit) == 0) continue;
			if (bit == 0) o.i(alertGeneral);
			else if (bit == 1 || bit == 2) o.b(bit == 2 ? alertValvesRelay : 0);
			else if (bit <= 10) o.s(0);
			else if (bit == 24) o.b(curState).s(localSensor);
			else if (bit == 25 || bit == 26) o.f(gpm[bit - 25]).i(accum[bit - 25]).i(todayAccum[bit - 25]).i(totalAccum[bit - 25]).b(0);
		}
	}

	private int sensorMask() {
		return (1 << Math.min(sensorSerial.length, 16)) - 1;
	}

	private byte[] frame(byte msgNum, char op, byte[] body) {
		Calendar c = Calendar.getInstance();
		Out o = new Out();
		o.b('+').i(deviceId).s(15 + body.length).b(msgNum).b(c.get(Calendar.DATE)).b(c.get(Calendar.MONTH) + 1)
				.b(c.get(Calendar.YEAR) - 2000).b(c.get(Calendar.HOUR_OF_DAY)).b(c.get(Calendar.MINUTE)).b(op);
		o.write(body, 0, body.length);
		int x = 0;
		for (byte b : o.toByteArray()) x ^= b;
		return o.b(x).toByteArray();
	}

	private static int u16(byte[] f, int p) {
		return (f[p] & 0xFF) | (f[p + 1] & 0xFF) << 8;
	}

	private static int u32(byte[] f, int p) {
		return u16(f, p) | u16(f, p + 2) << 16;
	}

	/** Cut at the first NUL and trimmed, as the app reads a padded field. */
	private static String str(byte[] f, int p, int len) {
		int n = 0;
		while (n < len && f[p + n] != 0) n++;
		return new String(f, p, n).trim();
	}

	private static String cut(String s, int len) {
		return s.length() > len ? s.substring(0, len) : s;
	}

	private static class Out extends ByteArrayOutputStream {
		Out b(int v) { write(v); return this; }
		Out s(int v) { return b(v).b(v >> 8); }
		Out i(int v) { return s(v).s(v >> 16); }
		Out f(float v) { return i(Float.floatToIntBits(v)); }
		Out str(String v, int len, int pad) {
			for (int k = 0; k < len; k++) b(k < v.length() ? v.charAt(k) : pad);
			return this;
		}
	}
}
