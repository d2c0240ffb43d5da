package app.welcome.filemove;

import kotlin.io.ConstantsKt;
import kotlin.io.FilesKt;

import java.io.File;

/**
 * Moves the contents of a directory into another one, then deletes the source directory.
 */
public final class DirMoveTask implements Runnable {
	public final File source;
	public final File target;

	@Override
	public final void run() {
		// Copies the fields to locals; the body then repeats DirMover.moveDir for the root
		// directory.
		File sourceDir = this.source;
		File targetDir = this.target;
		if (!targetDir.exists()) {
			targetDir.mkdirs();
		}

		// listFiles returns null when the source is not a directory or cannot be read; then
		// nothing is copied but the source is still deleted.
		File[] children = sourceDir.listFiles();
		if (children != null) {
			for (int i = 0; i < children.length; ++i) {
				File child = children[i];
				if (child.isDirectory()) {
					DirMover.INSTANCE.moveDir(child, new File(targetDir, child.getName()));
				} else {
					File targetFile = new File(targetDir, child.getName());

					try {
						// Overwrites an existing target file. A failed copy is only logged, and
						// the source file is kept.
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

		// File.delete removes only an empty directory, so the source stays if any child could not
		// be deleted.
		sourceDir.delete();
	}

	public DirMoveTask(File source, File target) {
		this.source = source;
		this.target = target;
	}
}
