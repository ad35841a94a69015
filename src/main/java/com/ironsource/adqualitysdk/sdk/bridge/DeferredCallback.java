/*
 * Wraps an Action so that running this task just queues the action on TaskRunner.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

/**
 * Runs the callback task.
 */
final class DeferredCallback extends BridgeTask {
  private Action task;

  DeferredCallback(Action task) {
    this.task = task;
  }

  @Override
  public final void run() {
    TaskRunner.submit(task);
  }
}
