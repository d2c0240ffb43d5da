/*
 * Lazily built singleton that finds the paths of mounted storage volumes and picks one as
 * storagePath. Detection calls StorageManager.getVolumeList and getVolumeState and
 * StorageVolume.isRemovable and getPath through reflection, sorting mounted paths into removable
 * and internal queues. Any reflection failure, or no StorageManager, adds the primary external
 * storage directory instead. getInstance runs detection once, under the class lock, when it
 * creates the instance. finalize clears the queues, shuts down the executor and resets the
 * singleton under that same lock.
 */
package app.util;

import android.content.Context;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.text.TextUtils;

import app.util.text.StringHelper;

import com.prirarix.whistle.common.app.WhistleApplication;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StoragePathManager {
    /**
     * Guarded by the StoragePathManager class lock in both getInstance and finalize.
     */
    public static StoragePathManager instance = null;
    public ExecutorService executor = null;
    /**
     * Mounted, non-removable volume paths, plus the primary external storage path when detection
     * falls back.
     */
    public ConcurrentLinkedQueue<String> internalPaths = new ConcurrentLinkedQueue<>();
    /**
     * Mounted removable volume paths. When this queue is not empty, its head becomes storagePath.
     */
    public ConcurrentLinkedQueue<String> removablePaths = new ConcurrentLinkedQueue<>();
    /**
     * Set by detectStorageVolumes. It prefers the first removable path, then the first internal
     * one, then the primary external storage directory.
     */
    public String storagePath = null;
    public final String tag = StoragePathManager.class.getSimpleName();

    public StoragePathManager() {
        this.executor = Executors.newSingleThreadExecutor();
    }

    public void finalize() throws Throwable {
        super.finalize();
        synchronized (StoragePathManager.class) {
            this.internalPaths.clear();
            this.removablePaths.clear();
            this.executor.shutdown();
            instance = null;
        }
    }

    /**
     * Detection runs inside the lock on first creation, so concurrent first callers wait and then
     * see filled queues and storagePath.
     */
    public static StoragePathManager getInstance() {
        synchronized (StoragePathManager.class) {
            if (instance == null) {
                instance = new StoragePathManager();
                instance.detectStorageVolumes(WhistleApplication.instance);
            }
            return instance;
        }
    }

    /**
     * Fallback used whenever volume detection cannot run or fails.
     */
    public final void addExternalPath() {
        this.internalPaths.add(Environment.getExternalStorageDirectory().getPath());
    }

    public final void detectStorageVolumes(Context context) {
        long startTime = System.currentTimeMillis();
        StorageManager sm = (StorageManager) context.getSystemService("storage");
        if (sm != null) {
            try {
                Class<?> storageVolumeClazz = Class.forName("android.os.storage.StorageVolume");
                Method getVolumeList = sm.getClass().getMethod("getVolumeList", new Class[0]);
                Method getVolumeState = sm.getClass().getMethod("getVolumeState", String.class);
                Method isRemovable = storageVolumeClazz.getMethod("isRemovable", new Class[0]);
                Method getPath = storageVolumeClazz.getMethod("getPath", new Class[0]);
                Object[] result = (Object[]) getVolumeList.invoke(sm, new Object[0]);
                int volumeNum = 0;
                // The queues are cleared only when a non-empty volume array comes back. A null or
                // empty result adds nothing and keeps earlier contents, so on the first run
                // storagePath ends up as the external storage directory.
                if (!(result == null || result.length <= 0 || (volumeNum = result.length) == 0)) {
                    int count = volumeNum;
                    this.internalPaths.clear();
                    this.removablePaths.clear();
                    int index = 0;
                    while (index < count) {
                        String path = (String) getPath.invoke(result[index], new Object[0]);
                        boolean removable = ((Boolean) isRemovable.invoke(result[index], new Object[0])).booleanValue();
                        // Volumes with an empty path, or in any state other than mounted, are
                        // skipped.
                        if (!TextUtils.isEmpty(path)) {
                            String state = (String) getVolumeState.invoke(sm, path);
                            if (state != null && state.equals("mounted")) {
                                if (removable) {
                                    this.removablePaths.add(path);
                                } else {
                                    this.internalPaths.add(path);
                                }
                            }
                        }
                        index++;
                    }
                }
            } catch (ClassNotFoundException e) {
                addExternalPath();
            } catch (NoSuchMethodException e) {
                addExternalPath();
            } catch (IllegalArgumentException e) {
                addExternalPath();
            } catch (IllegalAccessException e) {
                addExternalPath();
            } catch (InvocationTargetException e) {
                addExternalPath();
            }
        } else {
            addExternalPath();
        }
        // For example, with both an SD card and internal storage mounted, storagePath becomes the
        // SD card's path.
        if (!this.removablePaths.isEmpty()) {
            this.storagePath = this.removablePaths.peek();
        } else if (!this.internalPaths.isEmpty()) {
            this.storagePath = this.internalPaths.peek();
        } else {
            this.storagePath = Environment.getExternalStorageDirectory().getPath();
        }
        // Logs how many milliseconds detection took.
        AppLogger.debug("mq", StringHelper.newBuilderWith("DevMountInfo  init used : ").append(System.currentTimeMillis() - startTime).toString());
    }
}
