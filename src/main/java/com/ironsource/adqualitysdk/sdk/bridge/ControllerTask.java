package com.ironsource.adqualitysdk.sdk.bridge;

/** A task of a Controller; its RefreshTask reaches the controller through it. */
final class ControllerTask {
    final Controller controller;

    ControllerTask(Controller controller) {
        this.controller = controller;
    }
}
