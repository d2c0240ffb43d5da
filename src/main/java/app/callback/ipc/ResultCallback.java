/*
 * Binder interface through which a remote side delivers a result Bundle.
 */
package app.callback.ipc;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

public interface ResultCallback extends IInterface {

	void onResult(Bundle results) throws RemoteException;
}
