package app.welcome.filemove;

import kotlin.io.ConstantsKt;
import kotlin.io.FilesKt;

import java.io.File;

public final class DirMover {

	public static final DirMover INSTANCE;

	/**
	 * Recursively copies every file of sourceDir into targetDir, deleting the originals
	 * and finally sourceDir itself.
	 */
	public final void moveDir(File sourceDir, File targetDir) {
		if (!targetDir.exists()) {
			targetDir.mkdirs();
		}

		File[] children = sourceDir.listFiles();
		if (children != null) {
			for (int i = 0; i < children.length; ++i) {
				File child = children[i];
				if (child.isDirectory()) {
					INSTANCE.moveDir(child, new File(targetDir, child.getName()));
				} else {
					File targetFile = new File(targetDir, child.getName());

					try {
						// Overwrites existing targets; a copy failure is logged and the original
						// is kept.
						FilesKt.copyTo(child, targetFile, true, ConstantsKt.DEFAULT_BUFFER_SIZE);
					} catch (Exception exception) {
						exception.printStackTrace();
						continue;
					}

					child.length();
					child.delete();
				}
			}
		}

		// Deletes only when empty; otherwise the directory silently stays.
		sourceDir.delete();
	}

	static {
		DirMover mover = new DirMover();
		INSTANCE = mover;
	}
}
