/*
 * Abstract Binder base for ResultCallback; transaction code 0 identifies the onResult call.
 */
package app.callback.ipc;

import android.os.Binder;

/**
 * stub是以IBinder模式运行的，远程调用需要通信，所以继承了Binder实现Ibinder
 */
public abstract class CallbackStub extends Binder implements ResultCallback {

	public static final int TRANSACTION_onResult = 0;
}
