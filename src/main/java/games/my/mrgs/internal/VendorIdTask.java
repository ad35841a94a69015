/*
 * Fetches the vendor ID from a DeviceIdProvider on a background thread and reports the outcome to
 * an OnVendorIdCallback on the main thread. DeviceInfo.getVendorId runs this task only when the
 * provider has no ID yet. Otherwise it posts VendorIdSuccess straight away. The three result
 * runnables keep the task and read its callback when they run, so success and both failure kinds
 * go through BackgroundRunner.runOnMainThread.
 */
package games.my.mrgs.internal;

import android.content.Context;
import android.util.Log;

import games.my.mrgs.MRGSDevice;
import games.my.mrgs.internal.deviceid.DeviceIdProvider;
import games.my.mrgs.utils.BackgroundRunner;

class VendorIdTask implements Runnable {

  final DeviceIdProvider provider;
  final Context context;
  final MRGSDevice.OnVendorIdCallback callback;

  VendorIdTask(DeviceInfo device, DeviceIdProvider provider, Context context, MRGSDevice.OnVendorIdCallback callback) {
    this.provider = provider;
    this.context = context;
    this.callback = callback;
  }

  @Override
  public void run() {
    // fetchInfo runs synchronously on the thread running this task, then one result runnable is
    // posted. NoClassDefFoundError gets its own catch because it is an Error. Any other Error
    // propagates and posts nothing.
    try {
      String id = provider.fetchInfo(context).getId();
      BackgroundRunner.runOnMainThread(new VendorIdSuccess(this, id));
    } catch (NoClassDefFoundError error) {
      Log.v("MRGSDevice", "getVendorId failed, cause: " + error.getMessage());
      BackgroundRunner.runOnMainThread(new VendorIdClassNotFound(this, error));
    } catch (Exception error) {
      Log.v("MRGSDevice", "getVendorId, fail to retrieve vendor ID: " + error.getMessage());
      BackgroundRunner.runOnMainThread(new VendorIdFailure(this, error));
    }
  }

  static class VendorIdSuccess implements Runnable {

    final VendorIdTask task;
    final String vendorId;

    VendorIdSuccess(VendorIdTask task, String vendorId) {
      this.task = task;
      this.vendorId = vendorId;
    }

    @Override
    public void run() {
      // Delivers the ID captured when this runnable was built.
      task.callback.onSuccess(vendorId);
    }
  }

  static class VendorIdClassNotFound implements Runnable {

    final VendorIdTask task;
    final NoClassDefFoundError error;

    VendorIdClassNotFound(VendorIdTask task, NoClassDefFoundError error) {
      this.task = task;
      this.error = error;
    }

    @Override
    public void run() {
      // Converts the linkage Error into a ClassNotFoundException with the same message and cause,
      // so onFailure receives an Exception.
      task.callback.onFailure(new ClassNotFoundException(error.getMessage(), error.getCause()));
    }
  }

  static class VendorIdFailure implements Runnable {

    final VendorIdTask task;
    final Exception exception;

    VendorIdFailure(VendorIdTask task, Exception exception) {
      this.task = task;
      this.exception = exception;
    }

    @Override
    public void run() {
      task.callback.onFailure(exception);
    }
  }
}
