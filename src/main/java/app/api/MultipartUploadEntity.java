/*
 * Multipart HTTP entity that reports upload progress. writeTo wraps the target stream in
 * ProgressOutputStream, which forwards each write and then tells the listener the running byte
 * total.
 */
package app.api;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.entity.mime.MultipartEntity;

public class MultipartUploadEntity extends MultipartEntity {

	public final UploadListener uploadListener;

	public MultipartUploadEntity(UploadListener uploadListener) {
		this.uploadListener = uploadListener;
	}

	@Override
	public void writeTo(OutputStream outstream) throws IOException {
	    super.writeTo(new ProgressOutputStream(outstream, uploadListener));
	}

	public static interface UploadListener {
		void onProgress(long transferred);
	}

	public static class ProgressOutputStream extends FilterOutputStream {

		public final UploadListener uploadListener;
		/**
		 * Cumulative count since this stream was created, so onProgress receives totals rather
		 * than per-write sizes. For example, writes of 4096 and then 100 bytes report 4096 and
		 * then 4196.
		 */
		public long bytesWritten;

		public ProgressOutputStream(OutputStream out,
				UploadListener uploadListener) {
			super(out);
			this.uploadListener = uploadListener;
			bytesWritten = 0;
		}

		@Override
		public void write(byte[] b, int offset, int length) throws IOException {
			out.write(b, offset, length);
			bytesWritten += length;
			uploadListener.onProgress(bytesWritten);
		}

		@Override
		public void write(int oneByte) throws IOException {
			out.write(oneByte);
			bytesWritten += 1;
			uploadListener.onProgress(bytesWritten);
		}
	}
}
