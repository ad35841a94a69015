package installreferrer.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * The local side of the install-referrer interface: it registers itself under the interface
 * descriptor, so that a binder of this process hands back the object itself.
 */
public abstract class BinderStub extends Binder implements IInterface {

  protected BinderStub() {
    attachInterface(this, "com.google.android.finsky.externalreferrer.IGetInstallReferrerService");
  }

  @Override
  public IBinder asBinder() {
    return this;
  }
}
