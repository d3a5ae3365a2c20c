package remote;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Base for binder stubs.
 */
public class RemoteStub extends Binder implements IInterface {

	/**
	 * Registers the interface.
	 * 
	 * @param descriptor
	 *            interface descriptor
	 */
	protected RemoteStub(String descriptor) {
		// Makes queryLocalInterface return this object for the same descriptor, so in-process
		// callers can skip the proxy.
		this.attachInterface(this, descriptor);
	}

	/**
	 * Returns binder itself.
	 */
	@Override
	public final IBinder asBinder() {
		return this;
	}

	/**
	 * Processes the IPC transaction. It's called once the interface token has
	 * been checked or the system transaction was not handled.
	 * 
	 * @param transactionCode
	 *            binder call code
	 * @param requestParcel
	 *            request
	 * @param replyParcel
	 *            reply parcel
	 * @param flags
	 *            flags
	 * @return true if the transaction was handled, false otherwise
	 */
	protected boolean dispatchTransaction(int transactionCode, Parcel requestParcel, Parcel replyParcel, int flags)  {
		// Subclasses must override this; the base version throws a NullPointerException for every
		// call.
		throw null;
	}

	/**
	 * Handles binder calls.
	 * 
	 * @param transactionCode
	 *            binder call code
	 * @param requestParcel
	 *            request
	 * @param replyParcel
	 *            reply parcel
	 * @param flags
	 *            flags
	 * @throws RemoteException
	 *             if an error occurs during the call
	 * @return true if the transaction was handled, false otherwise
	 */
	@Override
	public final boolean onTransact(int transactionCode, Parcel requestParcel, Parcel replyParcel, int flags) throws RemoteException {

		// Codes above LAST_CALL_TRANSACTION are system transactions; they go to the base Binder
		// first and reach dispatchTransaction only if it returns false.
		if (transactionCode > IBinder.LAST_CALL_TRANSACTION) {
			if (super.onTransact(transactionCode, requestParcel, replyParcel, flags)) {
				return true;
			}

		} else {
			// User call codes must start with the matching interface token, or enforceInterface
			// throws before dispatch.
			requestParcel.enforceInterface(getInterfaceDescriptor());
		}

		return dispatchTransaction(transactionCode, requestParcel, replyParcel, flags);
	}
}
