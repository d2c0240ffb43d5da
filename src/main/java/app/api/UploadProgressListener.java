/*
 * Converts the bytes transferred by the multipart entity into a whole percentage of the owner's
 * contentLength and publishes it through UploadImageTask.postProgress. For example, 512 of 2048
 * bytes gives (512/2048)*100 = 25.
 */
package app.api;

import app.util.AppLogger;
import app.util.text.StringHelper;

public class UploadProgressListener implements MultipartUploadEntity.UploadListener {

    public final UploadImageTask owner;

    public UploadProgressListener(UploadImageTask owner) {
        this.owner = owner;
    }

    @Override
    public void onProgress(long transferred) {
        // 更新进度条
        UploadImageTask.postProgress(owner, new Integer[]{(int) ((((float) transferred / owner.contentLength)) * 100)});
        AppLogger.debug(UploadImageTask.TAG, StringHelper.newBuilderWith("transferred   ")
                .append((int) ((((float) transferred / owner.contentLength)) * 100))
                .append("    num:").append(transferred)
                .append("   total:").append(owner.contentLength)
                .toString());
    }
}
