/*
 * Computes HMAC-SHA1 signatures of a string and renders them with Md5Util.toHexString. The key is
 * either the raw secret bytes or a key derived once by getDerivedKey and cached in derivedKey,
 * chosen by plainKey. getDerivedKey runs an RC4-style key schedule and then a keystream pass over
 * an Rc4State. sign checks its inputs and turns any failure while hashing into an empty string.
 */
package app.net.rest.crypto;

import android.util.Log;

import app.util.device.Md5Util;
import app.util.device.Rc4State;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class RequestSigner {
	/**
	 * When true, sign keys the HMAC with the secret's bytes; otherwise it uses getDerivedKey().
	 */
	public boolean plainKey = false;
	public String appKey = null;
	public String secret = null;
	public byte[] derivedKey = null;

	public RequestSigner(String appKey, String secret, boolean plainKey) {
		this.appKey = appKey;
		this.secret = secret;
		this.plainKey = plainKey;
	}

	public static String hmacSha1(byte[] key, byte[] data) throws Exception {
		Mac mac = Mac.getInstance("HmacSHA1");
		SecretKeySpec signingKey = new SecretKeySpec(key, mac.getAlgorithm());
		mac.init(signingKey);
		byte[] rawHmac = mac.doFinal(data);
		return Md5Util.toHexString(rawHmac);
	}

	/**
	 * The result is cached in derivedKey, but a null result is not, so each later call repeats the
	 * derivation.
	 */
	public final byte[] getDerivedKey() {
		if (derivedKey == null) {
			byte[] content = {};
			Rc4State rs = new Rc4State(null);
			for (int k = 0; k < 256; k++) {
				rs.sBox[k] = k;
			}
			rs.positionI = 0;
			rs.positionJ = 0;
			// RC4 key scheduling over the embedded key string
			int index = 0;
			int keyIndex = 0;
			int mix = 0;
			while (index < 256) {
				try {
					char keyChar = "".charAt(keyIndex);
					int[] state = rs.sBox;
					// This is the RC4 swap step: mix adds the key char, the state value and the
					// previous mix, modulo 256. For example, key char 65, state 3 and mix 0 give
					// 68, so slots index and 68 swap.
					mix = (keyChar + state[index] + mix) % 256;
					int tmp = state[index];
					state[index] = state[mix];
					state[mix] = tmp;
					keyIndex++;
					keyIndex %= 256;
					index++;
				} catch (Exception e) {
					rs = null;
					break;
				}
			}

			if (rs == null) {
				content = null;
			} else {
				int i = rs.positionI;
				int j = rs.positionJ;
				// This is the keystream phase: 32 RC4 output bytes are XORed into content in
				// place, with i and j advancing as in RC4.
				for (int k = 0; k < 32; k++) {
					i++;
					i %= 256;
					int[] state = rs.sBox;
					j = (state[i] + j) % 256;
					int tmp = state[i];
					state[i] = state[j];
					state[j] = tmp;
					int t = (state[i] + state[j]) % 256;
					content[k] = (byte) (state[t] ^ content[k]);
				}
				rs.positionI = i;
				rs.positionJ = j;
			}
			derivedKey = content;
		}
		return derivedKey;
	}

	/**
	 * Returns null when appKey, secret or url is null. It returns an empty string when computing
	 * the HMAC throws.
	 */
	public String sign(String url) {
		if (appKey == null || secret == null) {
			Log.e("RestApi_", "There is no appkey,please check it!");
			return null;
		}
		String sign = "";
		if (url == null) {
			return null;
		}
		try {
			if (plainKey) {
				sign = hmacSha1(secret.getBytes(), url.getBytes());
			} else {
				byte[] key = getDerivedKey();
				sign = hmacSha1(key, url.getBytes());
			}
		} catch (Exception e) {
			sign = "";
		}
		return sign;
	}
}
