/*
 * Holds the upload reply's error code, which stays -1 until a well-formed reply sets it.
 */
package app.net.rest.upload;

public class UploadResult {
	public int resultCode = -1;
}
