/*
 * Declares a binder interface that asks the Play Store referrer service for the install referrer,
 * with a stub whose asInterface turns an IBinder into an implementation. A call on the returned
 * proxy sends the parameters bundle across the binder and reads back a result bundle.
 */
package installreferrer.aidl;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import installreferrer.service.BaseProxy;
import installreferrer.service.BinderStub;
import installreferrer.service.ParcelHelper;

public interface InstallReferrerService extends IInterface {

  Bundle getReferrer(Bundle params) throws RemoteException;

  abstract class Stub extends BinderStub implements InstallReferrerService {

    public static InstallReferrerService asInterface(IBinder obj) {
      if (obj == null) {
        return null;
      }

      // A non-null local interface means the service object is in this process and is used
      // directly; otherwise every call goes through a Proxy over the binder.
      IInterface iin = obj.queryLocalInterface("com.google.android.finsky.externalreferrer.IGetInstallReferrerService");
      if (iin instanceof InstallReferrerService) {
        return (InstallReferrerService) iin;
      }
      return new Proxy(obj);
    }

    public static class Proxy extends BaseProxy implements InstallReferrerService {
      Proxy(IBinder binder) {
        super(binder);
      }

      @Override
      public final Bundle getReferrer(Bundle params)
          throws RemoteException {
        Parcel request = newRequestParcel();
        ParcelHelper.writeParcelable(request, params);
        Parcel reply = transact(request);
        // The reply is read before it is recycled; transact has already recycled the request.
        Bundle result = ParcelHelper.readParcelable(reply, Bundle.CREATOR);
        reply.recycle();
        return result;
      }
    }
  }

}
