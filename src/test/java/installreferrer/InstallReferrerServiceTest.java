/*
 * Tests the Binder plumbing of InstallReferrerService under Robolectric. The first test hands the
 * Stub's asInterface a hand-made Binder whose onTransact checks the interface descriptor, reads
 * the request Bundle and writes a reply Bundle, so the proxy's whole round trip through Parcels is
 * exercised. The second checks that asInterface returns a local Stub as it is rather than wrapping
 * it in a proxy.
 */
package installreferrer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.os.Binder;
import android.os.Bundle;
import android.os.Parcel;

import installreferrer.aidl.InstallReferrerService;
import installreferrer.service.ParcelHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InstallReferrerServiceTest {
  private static final String DESCRIPTOR = "com.google.android.finsky.externalreferrer.IGetInstallReferrerService";

  @Test
  public void proxyAsksTheRemoteBinderAndReadsItsBundle() throws Exception {
    Binder remote = new Binder() {
      @Override
      protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
        data.enforceInterface(DESCRIPTOR);
        Bundle asked = ParcelHelper.readParcelable(data, Bundle.CREATOR);
        Bundle answer = new Bundle();
        // The reply carries the transaction code, so the expected "code=1" in the assert shows
        // getReferrer is sent as code 1, which is IBinder.FIRST_CALL_TRANSACTION, the code of the
        // first AIDL method.
        answer.putString("install_referrer", "utm_source=" + asked.getString("package_name") + "&code=" + code);
        reply.writeNoException();
        ParcelHelper.writeParcelable(reply, answer);
        return true;
      }
    };
    Bundle params = new Bundle();
    params.putString("package_name", "app");

    Bundle result = InstallReferrerService.Stub.asInterface(remote).getReferrer(params);

    assertEquals("utm_source=app&code=1", result.getString("install_referrer"));
  }

  @Test
  public void localStubIsReturnedItself() {
    InstallReferrerService.Stub local = new InstallReferrerService.Stub() {
      @Override
      public Bundle getReferrer(Bundle params) {
        return params;
      }
    };
    assertSame(local, InstallReferrerService.Stub.asInterface(local));
  }
}
