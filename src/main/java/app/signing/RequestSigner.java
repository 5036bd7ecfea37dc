/*
 * Signs request strings by appending a timestamp and a MAC as query parameters. On first use
 * sign() loads one shared Mac through loadKey from a key file. It computes the MAC over the first
 * 255 characters of the request plus the timestamp, Base64-encodes it by hand with
 * Base64Encoder.ALPHABET, URL-encodes it and appends msgpad and md. Because the Mac is static,
 * every caller shares the first key loaded.
 */
package app.signing;

import app.core.common.crypto.Base64Encoder;
import app.core.common.crypto.KeySource;

import java.io.IOException;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.concurrent.Executors;

import javax.crypto.Mac;

public class RequestSigner {
	public static Mac mac;
	public static final Object lock = new Object();

	// The pool is created but never kept
	static {
		Executors.newFixedThreadPool(2);
	}

	/**
	 * NAG 서버로 호출시 서명을 추가한다
	 *
	 * @throws java.io.IOException
	 * @throws java.security.NoSuchAlgorithmException
	 * @throws java.security.InvalidKeyException
	 */
	public static String sign(String requestSpec) throws IOException, InvalidKeyException, NoSuchAlgorithmException {
		// This unlocked check only skips the call; loadKey repeats it under lock, so concurrent
		// first calls create a single Mac.
		if (mac == null) {
			loadKey(KeySource.FILE, "/NHNAPIGatewayKey.properties");
		}

		byte[] base64_md;

		// Only the first 255 characters are signed
		String signTarget = requestSpec.substring(0, Math.min(255, requestSpec.length()));

		// The same timestamp is signed and sent as msgpad; reading the clock twice could make the
		// two differ.
		final String msgpad = String.valueOf(Calendar.getInstance().getTimeInMillis());

		StringBuilder builder = new StringBuilder();
		builder.setLength(0);
		builder.append(signTarget).append(msgpad);

		// A Mac is not thread-safe, so doFinal runs under its monitor; doFinal also resets it for
		// the next call.
		synchronized (mac) {
			base64_md = mac.doFinal(builder.toString().getBytes());
		}

		// Base64-encode the MAC
		char[] alphabet = Base64Encoder.ALPHABET;
		// Example: a 20-byte MAC gives fullGroups 6 and remainder 2, so 24 characters plus three
		// more and one '=', 28 in all, matching the capacity (20+2)/3*4.
		int fullGroups = base64_md.length / 3;
		int remainder = base64_md.length - fullGroups * 3;
		StringBuffer encoded = new StringBuffer((base64_md.length + 2) / 3 * 4);
		int pos = 0;
		for (int i = 0; i < fullGroups; i++) {
			int b0 = base64_md[pos] & 0xff;
			int b1 = base64_md[pos + 1] & 0xff;
			int b2 = base64_md[pos + 2] & 0xff;
			pos += 3;
			encoded.append(alphabet[b0 >> 2]);
			encoded.append(alphabet[b0 << 4 & 0x3f | b1 >> 4]);
			encoded.append(alphabet[b1 << 2 & 0x3f | b2 >> 6]);
			encoded.append(alphabet[b2 & 0x3f]);
		}
		// One leftover byte yields two characters and "=="; two leftover bytes yield three
		// characters and one '='.
		if (remainder != 0) {
			int b0 = base64_md[pos] & 0xff;
			encoded.append(alphabet[b0 >> 2]);
			if (remainder == 1) {
				encoded.append(alphabet[b0 << 4 & 0x3f]);
				encoded.append("==");
			} else {
				int b1 = base64_md[pos + 1] & 0xff;
				encoded.append(alphabet[b0 << 4 & 0x3f | b1 >> 4]);
				encoded.append(alphabet[b1 << 2 & 0x3f]);
				encoded.append('=');
			}
		}

		// URL-encoding turns '=' and other reserved characters into percent escapes so md stays
		// intact as a query value.
		String md = URLEncoder.encode(encoded.toString(), "utf-8");

		builder.setLength(0);
		// Adds '&' when requestSpec already has a query, else '?'; for example "/api/list?page=1"
		// becomes "/api/list?page=1&msgpad=<millis>&md=<value>".
		builder.append(requestSpec).append(requestSpec.contains("?") ? "&" : "?").append("msgpad=").append(msgpad).append("&md=").append(md);

		return builder.toString();
	}

	/**
	 * The Mac is created only if none exists, so later calls with another source or location are
	 * ignored for the life of the class.
	 */
	public static void loadKey(KeySource key_src, String loc) throws IOException, InvalidKeyException, NoSuchAlgorithmException {
		synchronized (lock) {
			if (mac == null) {
				mac = key_src.createMac(loc);
			}
		}
	}
}
