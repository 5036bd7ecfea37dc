package app.core.common.crypto;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Properties;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Where the request signing key comes from: a properties file on the class path (its "key"
 * entry), or the key itself.
 */
public enum KeySource {
	FILE,
	KEY;

	/**
	 * FILE treats location as a class path resource and reads its "key" entry; KEY uses location
	 * itself as the key text. Either way the UTF-8 bytes of the key seed an HmacSHA1 Mac.
	 */
	public Mac createMac(String location) throws IOException, InvalidKeyException, NoSuchAlgorithmException {
		String key = location;
		if (this == FILE) {
			Properties properties = new Properties();
			try (InputStream in = KeySource.class.getResourceAsStream(location)) {
				// getResourceAsStream returns null rather than throwing when nothing is found.
				if (in == null) {
					throw new IOException("No key file " + location);
				}
				properties.load(in);
			}
			key = properties.getProperty("key");
			// A file without a "key" entry fails here instead of reaching the Mac.
			if (key == null) {
				throw new IOException("No key in " + location);
			}
		}
		Mac mac = Mac.getInstance("HmacSHA1");
		mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
		return mac;
	}
}
