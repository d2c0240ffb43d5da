/*
 * Member-less type for the presenter's host, which the presenter casts to MyCardActivity.
 */
package cardresult.ui;

public interface QRCodeHost {
}
