package app.core.common.crypto;

/**
 * The Base64 alphabet RequestSigner encodes with.
 */
public class Base64Encoder {
	/**
	 * Standard Base64 order: index 0..25 is A-Z, 26..51 is a-z, 52..61 is 0-9, then '+' and '/'.
	 */
	public static final char[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();
}
