/*
 * Fetches an ID from a DeviceIdProvider and reports the outcome to an AdvertisingIdCallback on the
 * main thread. DeviceInfo.getAdvertisingId runs this task through BackgroundRunner.runInBackground
 * when the provider has no ID yet. When the provider already holds one, it posts an
 * AdvertisingIdSuccess directly. Each outcome is a small Runnable that keeps the task and reads
 * its callback when it runs, so the callback is invoked by a runnable posted through
 * runOnMainThread on both paths.
 */
package games.my.mrgs.internal;

import android.content.Context;
import android.util.Log;

import games.my.mrgs.MRGSDevice;
import games.my.mrgs.internal.deviceid.DeviceIdProvider;
import games.my.mrgs.utils.BackgroundRunner;

class AdvertisingIdFetchTask implements Runnable {

  final DeviceIdProvider provider;
  final Context context;
  final MRGSDevice.AdvertisingIdCallback callback;

  AdvertisingIdFetchTask(DeviceInfo deviceInfo, DeviceIdProvider provider, Context context, MRGSDevice.AdvertisingIdCallback callback) {
    this.provider = provider;
    this.context = context;
    this.callback = callback;
  }

  @Override
  public void run() {

    // fetchInfo runs synchronously on the thread running this task, and then one result runnable
    // is posted. NoClassDefFoundError needs its own catch because it is an Error, not an
    // Exception. Any other Error propagates and posts nothing.
    try {
      String id = provider.fetchInfo(context).getId();
      BackgroundRunner.runOnMainThread(new AdvertisingIdSuccess(this, id));
    } catch (NoClassDefFoundError error) {
      Log.v("MRGSDevice", "#getAdvertisingId failed, cause: " + error.getMessage());
      BackgroundRunner.runOnMainThread(new AdvertisingIdClassNotFound(this, error));
    } catch (Exception error) {
      Log.v("MRGSDevice", "#getAdvertisingId, fail to retrieve advertising ID: " + error.getMessage());
      BackgroundRunner.runOnMainThread(new AdvertisingIdFailure(this, error));
    }
  }

  static class AdvertisingIdSuccess implements Runnable {

    final AdvertisingIdFetchTask task;
    final String advertisingId;

    AdvertisingIdSuccess(AdvertisingIdFetchTask task, String advertisingId) {
      this.task = task;
      this.advertisingId = advertisingId;
    }

    @Override
    public void run() {
      // Delivers the ID captured when the success runnable was built, not a value read later from
      // the provider.
      task.callback.onSuccess(advertisingId);
    }
  }

  static class AdvertisingIdClassNotFound implements Runnable {

    final AdvertisingIdFetchTask task;
    final NoClassDefFoundError error;

    AdvertisingIdClassNotFound(AdvertisingIdFetchTask task, NoClassDefFoundError error) {
      this.task = task;
      this.error = error;
    }

    @Override
    public void run() {
      // Wraps the linkage Error in a ClassNotFoundException that keeps its message and cause, so
      // onFailure gets an Exception as on the other failure path.
      task.callback.onFailure(new ClassNotFoundException(error.getMessage(), error.getCause()));
    }
  }

  static class AdvertisingIdFailure implements Runnable {

    final AdvertisingIdFetchTask task;
    final Exception exception;

    AdvertisingIdFailure(AdvertisingIdFetchTask task, Exception exception) {
      this.task = task;
      this.exception = exception;
    }

    @Override
    public void run() {
      task.callback.onFailure(exception);
    }
  }
}
