/*
 * Builds the binary body of an upload request. It writes a length-prefixed header string,
 * formatted from the API name, app id, app version, token and device id. Each map entry follows as
 * a 4-byte numeric key, a 4-byte value length and the value bytes. The whole is GZIP-compressed
 * and wrapped in an 8-byte frame whose bytes 1-3 hold the compressed length. UploadClient.upload
 * sends the frame, and it is also the code that fills lastMessage.
 */
package app.net.rest.upload;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import app.net.rest.UploadParams;

import com.ta.utdid2.device.UTDevice;

import sdk.utils.CacheDirs;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

public class RequestBodyBuilder {
	/**
	 * UploadClient.upload sets this to the reply payload text, or to null when the reply payload
	 * is empty.
	 */
	public static String lastMessage = null;

	public static byte[] buildBody(UploadParams params,String api,
			Context mContext, Map<String, String> map) throws Exception {
		byte[] body = null;
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		String apiKey = params.appId;
		if (apiKey == null) {
			apiKey = "";
		}
		String appVersion = "Unknown";
		String tUrl;
		try {
			appVersion = mContext.getPackageManager().getPackageInfo(
					mContext.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// keep the default version name
		}
		String sid;
		sid = params.token;
		if (sid == null) {
			sid = "";
		}
		// Formatted from the API name, app id, version, token, device id and an SDK version
		// string. An empty result is written as a zero length with no bytes.
		tUrl =String.format("", api, apiKey, appVersion, sid, UTDevice.getUtdid(mContext), "6.5.1.3");

		if (tUrl != null && tUrl.length() > 0) {
			bout.write(CacheDirs.shortToBytes(tUrl.getBytes().length));
			bout.write(tUrl.getBytes());
		} else {
			bout.write(CacheDirs.shortToBytes(0));
		}
		int key;
		String value;
		if (map.size() > 0) {
			for (String mKey : map.keySet()) {
				// Map keys must parse as integers; a non-numeric key throws NumberFormatException
				// out of buildBody.
				key = Integer.valueOf(mKey).intValue();
				bout.write(CacheDirs.intToBytes(key));
				value = map.get(mKey);
				if (value != null) {
					bout.write(CacheDirs.intToBytes(value.getBytes().length));
					bout.write(value.getBytes());
				} else {
					// A null value is written as length 0 with no bytes after it.
					bout.write(CacheDirs.intToBytes(0));
				}
			}
		}
		GZIPOutputStream gout = null;
		ByteArrayOutputStream newbout=null;
		body = bout.toByteArray();
		try {
			bout.close();
		} catch (IOException e) {
			Log.e("RestApi_", e.toString());
		}

		if (body != null && body.length != 0) {
			try {
				newbout = new ByteArrayOutputStream();
				// If compression fails, body becomes null, and the size check below then returns
				// null.
				gout = new GZIPOutputStream(newbout, body.length);
				gout.write(body);
				gout.finish();
				body = newbout.toByteArray();
			} catch (Exception e) {
				body = null;
				e.printStackTrace();
			} finally {
				if (gout != null) {
					try {
						gout.close();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
				if (newbout != null) {
					try {
						newbout.close();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
			}
		}
		// 16777216 is 2^24, the first length that no longer fits in the three length bytes. A
		// 1000-byte body, for example, gets length bytes 0x00 0x03 0xE8.
		if (body == null || body.length >= 16777216) {
			body = null;
		} else {
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			bo.write(1);
			int leng = 0;
			leng = body.length;
			// the body length in three bytes, high first, as UploadClient reads a frame's bytes 1-3
			byte[] nd = new byte[] {(byte) (leng >> 16), (byte) (leng >> 8), (byte) leng};
			bo.write(nd);
			bo.write(1);
			// Byte 5 of the frame is 9, whose low bit is set. UploadClient reads that same bit in
			// a reply as the GZIP flag.
			bo.write((byte) 9);
			bo.write(0);
			bo.write(0);

			bo.write(body);

			body = bo.toByteArray();
			try {
				bo.close();
			} catch (IOException e) {
				Log.e("RestApi_", e.toString());
			}

		}

		return body;
	}
}
