/*
 * Downloads a URL on its own thread into a sibling file with the _downLoading suffix, then renames
 * that file to savePath. It asks the server only for bytes after those already in the temp file,
 * so a broken download can continue; a 200 reply restarts from zero. Every callback is posted to
 * the application's main handler, so DownloadCallback methods run on that thread. stopRequested is
 * checked between reads and ends the loop early, leaving the partial temp file in place.
 */
package app.util;

import android.os.Handler;
import android.os.StatFs;

import app.api.HttpClientFactory;
import app.util.text.StringHelper;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.utils.WhistleUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

@SuppressWarnings("unused")
public class FileDownloader extends Thread {
  public final String  url;
  public final String savePath;
  public final DownloadCallback callback;

  public Handler handler;
  /**
   * When true, run deletes both the temp and the target file first, so the download starts from
   * byte zero.
   */
  public boolean resume;

  public FileDownloader(String url, String savePath, DownloadCallback callback, boolean resume) {
    this.url      = url;
    this.savePath  = savePath;
    this.callback = callback;
    this.resume   = resume;
    handler       = WhistleApplication.instance.mainHandler;
  }

  /**
   * Bytes in the temp file so far; posted progress runnables read this field when they run, not
   * when they are posted.
   */
  public long downloadedBytes;

  @Override public void run() {
    RandomAccessFile file = null;
    try {
      String tempPath = savePath + "_downLoading";
      File temp = new File(tempPath);
      File target = new File(savePath);
      if (resume) {
        temp.delete();
        target.delete();
      }
      // File.length() is 0 for a missing file, so a fresh download asks for bytes=0-.
      downloadedBytes = temp.length();

      HttpGet httpGet = new HttpGet(url);
      HttpClient httpClient = HttpClientFactory.createClient();
      // continue after the bytes already in the temp file
      httpGet.addHeader("Range", "bytes=" + downloadedBytes + "-");

      handler.post(new Runnable() {
        @Override public void run() {
          callback.onStart(savePath, url);
        }
      });

      HttpResponse response;
      try {
        response = httpClient.execute(httpGet);
      } catch (final Exception e) {
        e.printStackTrace();
        handler.post(new Runnable() {
          @Override public void run() {
            callback.onError(StringHelper.newBuilderWith("下载出现错误，").append(e.getLocalizedMessage()).toString());
          }
        });
        return;
      }
      // Only 200 and 206 are accepted; any other status is reported with its code.
      if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK &&
          response.getStatusLine().getStatusCode() != HttpStatus.SC_PARTIAL_CONTENT  ) {
        final int responseCode = response.getStatusLine().getStatusCode();
        handler.post(new Runnable() {
          @Override public void run() {
            callback.onError(StringHelper.newBuilderWith("返回错误响应码").append(responseCode).toString());
          }
        });
        return;
      }
      if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
        // The whole body is coming, so the old partial bytes are discarded.
        downloadedBytes = 0;
        temp.delete();
      }
      // This is the size of this reply's body, which for a 206 is only the remaining part; it is
      // negative when the server sends no length.
      long contentLength = response.getEntity().getContentLength();
      // A target that already exists with the reply's length is reported finished without
      // downloading.
      if ((target.exists()) && (target.length() == contentLength)) {
        handler.post(new Runnable() {
          @Override public void run() {
            callback.onFinish(savePath);
          }
        });
        return;
      }

      target.delete();
      // Full size is bytes on disk plus this reply's body, e.g. 300 + 700 = 1000; progress
      // percentages divide by it.
      final double totalSize = downloadedBytes + contentLength;
      StatFs stat = new StatFs(WhistleUtils.getExternalFilesDirPath(null));
      long blockSize = stat.getBlockSize();
      long availableBlocks = stat.getAvailableBlocks();
      // Free space is block size times available blocks of the external files directory; a larger
      // total is refused, and a result of 0 skips the check.
      long fileLimitationSize = blockSize * availableBlocks;
      if ((fileLimitationSize > 0) && (totalSize > fileLimitationSize)) {
        handler.post(new Runnable() {
          @Override
          public void run() {
            callback.onError(WhistleApplication.instance.getString(R.string.memory_not_enough));
          }
        });
        return;
      }

      InputStream inputStream = response.getEntity().getContent();
      if (inputStream == null) {
        handler.post(new Runnable() {
          @Override public void run() {
            callback.onError("下载出现错误，");
          }
        });
        // onError is posted before the throw, and the generic catch below then posts a second
        // onError.
        throw new RuntimeException("stream is null");
      }

      file = new RandomAccessFile(temp, "rw");
      byte[] buffer = new byte[1024];
      // Writing starts at downloadedBytes, so new bytes follow those already in the temp file;
      // after a 200 it is 0.
      file.seek(downloadedBytes);
      int len;
      while ((len = inputStream.read(buffer)) != -1) {
        // A stop returns without closing the stream or renaming; the finally block still closes
        // the file.
        if (stopRequested) {
          AppLogger.debug("nativedownload", "stop flag is true, so to stop the download process and return");
          return;
        }
        downloadedBytes += len;
        // One progress post per read of up to 1024 bytes, e.g. 500 of 1000 bytes gives (int)(50000
        // / 1000.0) = 50.
        handler.post(new Runnable() {
          @Override public void run() {
            callback.onProgress((int) (downloadedBytes * 100 / totalSize), savePath);
          }
        });
        file.write(buffer, 0, len);
      }
      inputStream.close();
      file.close();
      // Only after the temp file takes the savePath name is onFinish posted.
      temp.renameTo(new File(savePath));

      handler.post(new Runnable() {
          @Override
          public void run() {
            callback.onFinish(savePath);
          }
      });

    } catch (final ClientProtocolException e) {
      handler.post(new Runnable() {
        @Override public void run() {
          callback.onError(StringHelper.newBuilderWith("Exception:").append(e.getLocalizedMessage()).toString());
        }
      });
      e.printStackTrace();
    } catch (final Exception e) {
      handler.post(new Runnable() {
        @Override public void run() {
          callback.onError(StringHelper.newBuilderWith("Exception:").append(e.getLocalizedMessage()).toString());
        }
      });
      e.printStackTrace();
    } finally {
      try {
        // Closing here covers early returns and exceptions; after a normal finish the file is
        // already closed, and closing it again has no further effect.
        if (file != null) file.close();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
  }

  public boolean stopRequested = false;
}
