/*
 * Posts a prebuilt frame to an upload endpoint over HTTP or HTTPS and decodes the framed reply.
 * The request carries the app key and a RequestSigner HMAC of the body's Md5Util.md5Hex digest,
 * keyed by the raw secret when one is set. The whole reply is read, and its length header is
 * checked against the byte count. The error code goes into both lastResultCode and the returned
 * UploadResult. The payload, gunzipped when flagged, goes into RequestBodyBuilder.lastMessage. Any
 * failure while opening the connection or writing the body returns a result whose code is still
 * -1.
 */
package app.net.rest.upload;

import android.text.TextUtils;
import android.util.Log;

import app.net.rest.UploadParams;
import app.net.rest.crypto.RequestSigner;
import app.util.device.Md5Util;
import app.util.text.StringHelper;

import sdk.utils.CacheDirs;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.SSLHandshakeException;

public class UploadClient {

	/**
	 * Holds the error code of the last non-empty reply. It is -1 when that reply was too short or
	 * its length did not match.
	 */
	public static int lastResultCode = 0;
	static {
		// Set once when the class loads, for the whole process, so HttpURLConnection may reuse
		// connections.
		System.setProperty("http.keepAlive", "true");
	}

	public static UploadResult upload(UploadParams params, String url, byte[] body) {
		String appKey = params.appKey;
		String path;
		if (params.useHttp) {
			path = StringHelper.concatThree("http://", url, "/upload");
		} else {
			path = StringHelper.concatThree("https://", url, "/upload");
		}
		UploadResult result = new UploadResult();
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(path).openConnection();
		} catch (IOException e1) {
			return result;
		}
		if (conn == null) {
			return result;
		}
		conn.setDoOutput(true);
		conn.setDoInput(true);
		try {
			conn.setRequestMethod("POST");
		} catch (ProtocolException e1) {
			return result;
		}
		conn.setUseCaches(false);
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(60000);
		conn.setInstanceFollowRedirects(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		conn.setRequestProperty("Charset", "UTF-8");
		// The app key header is sent only when appKey is non-empty.
		if (!TextUtils.isEmpty(appKey)) {
			conn.setRequestProperty("", appKey);
		}
		String hash = null;
		try {
			hash = Md5Util.md5Hex(body);
			String signature = "";
			String secret = params.secret;
			// With a secret, the signature is keyed by the raw secret and tagged 2. Without one,
			// the signer falls back to its derived key and tag 3.
			if (secret != null && secret.length() > 0) {
				RequestSigner sign = new RequestSigner(appKey, secret, true);
				signature = sign.sign(hash);
				conn.setRequestProperty("", signature);
				conn.setRequestProperty("", "2");
			} else {
				RequestSigner sign = new RequestSigner(appKey, "", false);
				signature = sign.sign(hash);
				conn.setRequestProperty("", signature);
				conn.setRequestProperty("", "3");
			}
		} catch (Throwable e1) {
			Log.e("RestApi_", e1.toString());
		}
		long keystart = System.currentTimeMillis();
		DataOutputStream out = null;
		try {
			conn.connect();
			// A null or empty body connects without writing anything.
			if (body != null && body.length > 0) {
				out = new DataOutputStream(conn.getOutputStream());
				out.write(body);
				out.flush();
			} else {
				out = null;
			}
		} catch (SSLHandshakeException e1) {
			Log.e("RestApi_", e1.toString());
			return result;
		} catch (Exception e1) {
			Log.e("RestApi_", e1.toString());
			return result;
		} finally {
			long keyend = System.currentTimeMillis();
			if (out != null)
				try {
					out.close();
				} catch (IOException e) {
					Log.e("RestApi_", e.toString());
				}
		}
		long end = System.currentTimeMillis();

		DataInputStream in = null;
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		byte[] bits = new byte[2048];
		int size = 0;
		try {
			in = new DataInputStream(conn.getInputStream());
			// The whole reply is buffered. A read error keeps the bytes that arrived before it,
			// and those still go through the header checks below.
			while ((size = in.read(bits, 0, bits.length)) != -1) {
				bout.write(bits, 0, size);
			}
		} catch (IOException e11) {
			Log.e("RestApi_", e11.toString());
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					Log.e("RestApi_", e.toString());
				}
			}
		}

		if (bout.size() > 0) {
			// response header: length in bytes 1-3, flags in byte 5, error code in bytes 8-11, payload from byte 12
			byte[] recv = bout.toByteArray();
			int errCode = -1;
			// The reply must hold at least the 12-byte header before any field is read.
			if (recv != null && recv.length >= (1 + 3 + 1 + 4 + 3)) {
				int len = 0;

				int recvSize = recv.length;

				len = CacheDirs.readIntFromBytes(recv, 1, 3);
				// Bytes 1-3 count the bytes after the 8-byte prefix, so a 100-byte reply must
				// declare 92. On a mismatch errCode stays -1.
				len += 8;
				if (len != recvSize) {
					Log.e("RestApi_", "recv len error");
				} else {
					// The low bit of byte 5 marks a GZIP-compressed payload.
					boolean zip = 1 == (recv[5] & 1);
					errCode = CacheDirs.readIntFromBytes(recv, 8, 4);
					len = recv.length - 12 >= 0 ? recv.length - 12
							: 0;
					if (len > 0) {
						if (zip) {
							byte[] src = new byte[len];
							System.arraycopy(recv, 12, src, 0, len);
							ByteArrayOutputStream outputStream = null;
							byte[] data = null;
							ByteArrayInputStream bins = null;
							GZIPInputStream gzin = null;

							try {
								bins = new ByteArrayInputStream(src);
								gzin = new GZIPInputStream(bins);
								byte[] buf = new byte[1024];
								int sneed = 0;
								outputStream = new ByteArrayOutputStream();
								while ((sneed = gzin.read(buf, 0, buf.length)) != -1) {
									outputStream.write(buf, 0, sneed);
								}
								outputStream.flush();
								data = outputStream.toByteArray();
							} catch (Exception e) {
								data = null;
								e.printStackTrace();
							} finally {
								if (outputStream != null) {
									try {
										outputStream.close();
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
								if (gzin != null) {
									try {
										gzin.close();
									} catch (IOException e) {
										e.printStackTrace();
									}
								}
								if (bins != null) {
									try {
										bins.close();
									} catch (IOException e) {
										e.printStackTrace();
									}
								}
							}
							// If decompression fails, lastMessage keeps its previous value.
							if (data != null) {
								RequestBodyBuilder.lastMessage = new String(data, 0, data.length);
							}
						} else {
							// An uncompressed payload is decoded with the platform default
							// charset.
							RequestBodyBuilder.lastMessage = new String(recv, 12, len);
						}
					} else {
						RequestBodyBuilder.lastMessage = null;
					}
				}

			} else {
				Log.e("RestApi_", "recv errCode UNKNOWN_ERROR");
			}
			// Only a non-empty reply updates these fields, and a malformed one stores -1. An empty
			// reply leaves lastResultCode unchanged and the result at -1.
			lastResultCode = errCode;
            result.resultCode = errCode;

		}
		return result;
	}
}
