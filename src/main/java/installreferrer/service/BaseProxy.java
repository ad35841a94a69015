/*
 * Sends binder calls to the referrer service: newRequestParcel starts a request with the interface
 * token, and transact sends it and returns the reply.
 */
package installreferrer.service;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class BaseProxy implements IInterface {
  private final IBinder binder;
  private final String descriptor;

  /**
   * Makes a blocking call with code FIRST_CALL_TRANSACTION, and readException rethrows any
   * exception the remote side wrote. The request is always recycled here, while the caller owns
   * the returned reply and must recycle it.
   */
  protected final Parcel transact(Parcel request)
      throws RemoteException {
    Parcel response = Parcel.obtain();
    try {
      binder.transact(IBinder.FIRST_CALL_TRANSACTION, request, response, 0);
      response.readException();
    } catch (RuntimeException e) {
      response.recycle();
      throw e;
    } finally {
      request.recycle();
    }
    return response;
  }

  protected final Parcel newRequestParcel() {
    Parcel requestParcel = Parcel.obtain();
    // The token must be written first so the remote side can check the descriptor before it reads
    // any arguments.
    requestParcel.writeInterfaceToken(descriptor);
    return requestParcel;
  }

  @Override
  public final IBinder asBinder() {
    return binder;
  }

  protected BaseProxy(IBinder binder) {
    this.binder = binder;
    this.descriptor = "com.google.android.finsky.externalreferrer.IGetInstallReferrerService";
  }
}
