/*
 * Downloads audio from the source URL on whichever thread runs it and saves it under the music
 * cache directory with the given name. It then starts playback through the plugin's audio player,
 * which is created lazily and shared across tasks. Results are posted to the main thread:
 * PlaySuccessTask once playback has been started, and PlayFailTask when the download yields null
 * or the name resolves outside the cache directory.
 */
package app.media.bridge;

import android.os.Handler;
import android.os.Looper;

import b.b.a.a.c.d.AudioPlayer;
import feedback.http.HttpGetTask;
import app.core.sdk.base.kit.common.log.Logger;
import sdk.utils.CacheDirs;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * play audio task.
 *
 */
public class PlayAudioTask implements Runnable {
    public final String sourcePath;
    public final String fileName;
    public final MediaPlayerPlugin plugin;
    public PlayAudioTask(MediaPlayerPlugin plugin, String sourcePath, String fileName) {
        this.plugin = plugin;
        this.sourcePath = sourcePath;
        this.fileName = fileName;
    }

    @Override
    public void run() {
        HttpGetTask task = new HttpGetTask(sourcePath);
        byte[] data = task.fetch();
        // Bound to the main looper, so the result tasks run on the UI thread whatever thread this
        // task runs on.
        Handler handler = new Handler(Looper.getMainLooper());
        if (data != null) {
            // save the downloaded audio data into the cache directory
            String dirPath = CacheDirs.getMusicDir();
            File dir = new File(dirPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File file = new File(dirPath, fileName);
            // Rejects names such as "../x" that resolve outside the music directory. The "." child
            // canonicalizes to the directory itself.
            if (!isInside(new File(dirPath, "."), file)) {
                Logger.error("WXMediaPlayer", "invalid file name");
                handler.post(new PlayFailTask(this));
                return;
            }
            // An existing file is replaced. A failed delete is only logged, and the
            // FileOutputStream then truncates the file anyway.
            if (file.exists() && !file.delete()) {
                Logger.error("WXMediaPlayer", "delete file fail");
            }
            FileOutputStream stream = null;
            // Write errors are logged, and the method still goes on to playback and posts success.
            try {
                stream = new FileOutputStream(file);
                stream.write(data);
                stream.flush();
            } catch (FileNotFoundException e) {
                Logger.logException("WXMediaPlayer", e);
            } catch (IOException e) {
                Logger.logException("WXMediaPlayer", e);
            } finally {
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                        Logger.logException("WXMediaPlayer", e);
                    }
                }
            }
            if(plugin.audioPlayer == null) {
                plugin.audioPlayer = new AudioPlayer();
            }
            // Any track still playing on the shared player is stopped before the new file starts.
            if(plugin.audioPlayer.player != null &&
                    plugin.audioPlayer.player.isPlaying()) {
                plugin.audioPlayer.stop();
            }
            // Rebuilds the same path as the saved file and passes it as an absolute path, together
            // with the plugin's progress listener.
            File sdCardDir = new File(CacheDirs.getMusicDir() + File.separator + fileName);
            plugin.audioPlayer.play(sdCardDir.getAbsolutePath(), plugin.progressListener);
            handler.post(new PlaySuccessTask(this));
        }
        else{
            handler.post(new PlayFailTask(this));
        }
    }

    /**
     * Compares canonical paths so ".." segments and links are resolved. The added trailing
     * separator keeps siblings from matching: with base /c/music, /c/music/a.mp3 passes, but
     * /c/musicx/a.mp3 and /c/music itself fail. Any IOException counts as outside.
     */
    private static boolean isInside(File dir, File file) {
        try {
            String base = dir.getCanonicalPath();
            String target = file.getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }
}
