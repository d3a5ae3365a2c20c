package remote;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Common base for remote proxy implementations.
 */
public class RemoteProxy implements IInterface {

	/**
	 * Interface descriptor.
	 */
	private final String descriptor;

	/**
	 * IPC transport layer.
	 */
	private final IBinder binder;

	/**
	 * Constructs a new proxy.
	 * 
	 * @param binder
	 *            IPC transport layer
	 * @param descriptor
	 *            interface descriptor
	 */
	protected RemoteProxy(IBinder binder, String descriptor) {
		this.binder = binder;
		this.descriptor = descriptor;
	}

	/**
	 * Performs a one-way transaction.
	 */
	protected final void transactOneway(int transactionCode, Parcel requestParcel) {
		try {
			try {
				// No reply parcel is passed because one-way calls return at once.
				binder.transact(transactionCode, requestParcel, null, IBinder.FLAG_ONEWAY);
			} finally {
				// Recycled in finally so the pooled parcel goes back even when the call fails; the
				// caller must not touch it afterwards.
				requestParcel.recycle();
			}
		} catch (RemoteException e) {
			// Rethrows the RemoteException unchanged although this method declares no checked
			// exception.
			throw sneakyThrow(e);
		}
	}

	/**
	 * Returns IPC transport layer.
	 */
	@Override
	public final IBinder asBinder() {
		return binder;
	}

	/**
	 * Allocates new parcel and writes interface token into it.
	 * 
	 * @return request parcel
	 */
	protected final Parcel newRequestParcel() {
		Parcel request = Parcel.obtain();
		// The token lets the stub's enforceInterface match this request to the descriptor it
		// registered.
		request.writeInterfaceToken(descriptor);
		return request;
	}

	/**
	 * Performs a two-way transaction.
	 * 
	 * @param transactionCode
	 *            binder call code
	 * @param requestParcel
	 *            request parcel
	 * @throws RemoteException
	 *             if an error occurs during the call
	 */
	protected final void transactAndRead(int transactionCode, Parcel requestParcel) throws RemoteException {
		Parcel replyParcel = Parcel.obtain();

		try {
			binder.transact(transactionCode, requestParcel, replyParcel, 0);
			// Turns an exception written into the reply by the remote side into a local throw.
			replyParcel.readException();

		} finally {
			// Both parcels are recycled on every path, so the request passed in is consumed by
			// this call.
			requestParcel.recycle();
			replyParcel.recycle();
		}
	}

	/**
	 * Rethrows a checked exception without declaring it.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The unchecked cast is erased, so any Throwable escapes as is; the return type only lets
		// callers write "throw".
		throw (T) thrown;
	}
}
