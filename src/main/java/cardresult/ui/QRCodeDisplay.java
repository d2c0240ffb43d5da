/*
 * Member-less interface that QRCodePresenter implements.
 */
package cardresult.ui;

public interface QRCodeDisplay {
}
