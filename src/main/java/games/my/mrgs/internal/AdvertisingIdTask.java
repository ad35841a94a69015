/*
 * Looks up the Google advertising ID in the background, stores it in the shared DeviceInfo and
 * reports to an AdvertisingIdCallback on the main thread. DeviceInfo.retrieveGoogleAdvertisingId
 * runs this task only while advertisingIdReady is false. Once a non-null ID is stored, later calls
 * are answered from the cached field. Unlike AdvertisingIdFetchTask, the success runnable carries
 * no ID of its own and reads deviceInfo.advertisingId when it runs on the main thread.
 */
package games.my.mrgs.internal;

import android.util.Log;

import games.my.mrgs.MRGSDevice;
import games.my.mrgs.internal.deviceid.DeviceIdProvider;
import games.my.mrgs.internal.deviceid.advertising.GoogleAdvertisingProvider;
import games.my.mrgs.utils.BackgroundRunner;

class AdvertisingIdTask implements Runnable {

  final DeviceInfo deviceInfo;
  final MRGSDevice.AdvertisingIdCallback callback;

  AdvertisingIdTask(DeviceInfo deviceInfo, MRGSDevice.AdvertisingIdCallback callback) {
    this.deviceInfo = deviceInfo;
    this.callback = callback;
  }

  @Override
  public void run() {
    try {
      DeviceIdProvider adIdProvider = GoogleAdvertisingProvider.getInstance();
      // Both fields are volatile and the ID is written before the ready flag. A thread that reads
      // the flag as true therefore also sees the ID.
      deviceInfo.advertisingId = adIdProvider.fetchInfo(deviceInfo.getAppContext()).getId();
      // A null ID leaves the flag false, so the next retrieveGoogleAdvertisingId call runs the
      // lookup again instead of answering null from the cache.
      deviceInfo.advertisingIdReady = deviceInfo.advertisingId != null;
      BackgroundRunner.runOnMainThread(new AdvertisingIdSuccess(this));
    } catch (NoClassDefFoundError error) {
      Log.v("MRGSDevice", "retrieveGoogleAdvertisingId failed, Google Play Services not found! Could not retrieve Advertising ID: " + error.getMessage());
      BackgroundRunner.runOnMainThread(new AdvertisingIdClassNotFound(this, error));
    } catch (Exception error) {
      Log.v("MRGSDevice", "retrieveGoogleAdvertisingId, fail to retrieve Advertising ID: " + error.getMessage());
      BackgroundRunner.runOnMainThread(new AdvertisingIdFailure(this, error));
    }
  }

  static class AdvertisingIdSuccess implements Runnable {

    final AdvertisingIdTask task;

    AdvertisingIdSuccess(AdvertisingIdTask task) {
      this.task = task;
    }

    @Override
    public void run() {
      // Reads the shared field at main-thread time rather than a captured copy.
      task.callback.onSuccess(task.deviceInfo.advertisingId);
    }
  }

  static class AdvertisingIdClassNotFound implements Runnable {

    final AdvertisingIdTask task;
    final NoClassDefFoundError error;

    AdvertisingIdClassNotFound(AdvertisingIdTask task, NoClassDefFoundError error) {
      this.task = task;
      this.error = error;
    }

    @Override
    public void run() {
      // Converts the Error into a ClassNotFoundException with the same message and cause, so
      // onFailure receives an Exception.
      task.callback.onFailure(new ClassNotFoundException(error.getMessage(), error.getCause()));
    }
  }

  static class AdvertisingIdFailure implements Runnable {

    final AdvertisingIdTask task;
    final Exception exception;

    AdvertisingIdFailure(AdvertisingIdTask task, Exception exception) {
      this.task = task;
      this.exception = exception;
    }

    @Override
    public void run() {
      task.callback.onFailure(exception);
    }
  }
}
