/*
 * Downloads images for Universal Image Loader, using its own TLS socket factory and its own
 * hostname check. The constructor builds a TLS context with default managers and keeps that
 * context's socket factory. getStreamFromNetwork opens a connection with the base class's connect
 * and read timeouts. For HTTPS connections it also attaches that factory and the hostnameVerifier
 * field. One verifier and one factory serve every connection this instance opens.
 */
package com.prirarix.whistle.common.utils.imageloader;

import android.content.Context;
import android.text.TextUtils;

import app.util.AppLogger;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;

public class AuthImageDownloader extends BaseImageDownloader {

  public SSLSocketFactory sslSocketFactory;

  public static String[] blockedHosts = {
      "..."
  };

  public final HostnameVerifier hostnameVerifier =
      new HostnameVerifier() {
        @Override
        public boolean verify(String hostname, SSLSession session) {
          AppLogger.info("HostnameVerifier", "----hostname" + hostname);
          if (TextUtils.isEmpty(hostname)) {
            return false;
          }
          // A host passes only if it is not in blockedHosts and the platform's default verifier
          // also accepts it for this session. The list check uses exact, case-sensitive string
          // equality.
          return !Arrays.asList(blockedHosts)
              .contains(hostname)
              && HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
      };

  public AuthImageDownloader(Context context) {
    super(context);
    SSLContext sc = null;
    try {
      sc = SSLContext.getInstance("TLS");
      // 使用系统默认的证书校验
      sc.init(null, null, null);
    } catch (NoSuchAlgorithmException e) {
      e.printStackTrace();
    } catch (KeyManagementException e) {
      e.printStackTrace();
    }
    sslSocketFactory = sc.getSocketFactory();
  }

  @Override
  public InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
    URL url = null;
    try {
      url = new URL(imageUri);
    } catch (MalformedURLException e) {
    }
    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
    conn.setConnectTimeout(this.connectTimeout);
    conn.setReadTimeout(this.readTimeout);
    if (conn instanceof HttpsURLConnection) {
      // 如果是https的图片下载
      ((HttpsURLConnection) conn).setSSLSocketFactory(sslSocketFactory);
      ((HttpsURLConnection) conn).setHostnameVerifier(hostnameVerifier);
    }
    // The response is wrapped in a buffer of 32 * 1024 = 32,768 bytes.
    return new BufferedInputStream(conn.getInputStream(), 32 * 1024);
  }
}
