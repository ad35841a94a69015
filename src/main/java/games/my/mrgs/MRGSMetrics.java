package games.my.mrgs;

import androidx.annotation.NonNull;

import games.my.mrgs.events.Event;
import games.my.mrgs.events.EventManager;
import games.my.mrgs.internal.MRGSTransferManager;
import games.my.mrgs.internal.MobTrackingBridge;
import games.my.mrgs.internal.StatsReporter;
import games.my.mrgs.internal.integration.BillingCheck;
import games.my.mrgs.internal.integration.IntegrationCheckManager;

import java.util.Locale;

/**
 * Metrics info interface. Use this interface to send metrics to server
 */
public final class MRGSMetrics
{
    /**
     * APP_RUN event
     */
    public  static final int APP_RUN = -1;

    /**
     * Use this constant for regular app start event reports
     */
    public static final int APP_RUN_REG_OBJECT = 1;
    /**
     * Use this constant for resume of interrupted app event reports
     */
    public static final int APP_RUN_RESUME_OBJECT = 2;
    /**
     * Use this constant for clean start app event reports
     */
    public static final int APP_RUN_CLEAN_START_OBJECT = 3;

    /**
     * Sent when push notification is received by client
     */
    public  static final int NOTIFICATION_SHOW = -6;

    /**
     * Sent when push notification is clicked by user
     */
    public  static final int NOTIFICATION_CLICK = -7;

    /**
     * Using this method you may send any metrics like
     * MRGSMetrics.addMetric(-1);   //App is running
     *
     * @param metricId - Id of metric
     */
    public static void addMetric(int metricId){
        // The shorter overloads default to value 1, level 0 and objectId 0, so addMetric(APP_RUN)
        // counts one app run.
        addMetric(metricId, 1, 0, 0);
    }

    /**
     * The same as addMetric(int) but with metric name.
     *
     * @param metricName - name of metric
     */
    public static void addMetric(String metricName){
        addMetric(metricName, 1, 0, 0);
    }

    /**
     * You may send custom metrics using this method
     *  MRGSMetrics.addMetric(-101, 1234);   //User spent 1234 units of gold
     *
     * @param metricId -Id of metric
     * @param value -value of metric
     */
    public static void addMetric(int metricId, int value){
        addMetric(metricId, value, 0, 0);
    }

    /**
     * You may send custom metrics using this method
     *  MRGSMetrics.addMetric("GoldEarned", 1234);   //User earned 1234 units of gold
     *
     * @param metricName - name of metric
     * @param value -value of metric
     */
    public static void addMetric(String metricName, int value){
        addMetric(metricName, value, 0, 0);
    }

    /**
     * You may send custom metrics using this method
     *  MRGSMetrics.addMetric(APP_RUN, APP_RUN_REG_OBJECT, 1);   //App was started by regular way. Session #1
     *
     * @param metricId -Id of metric
     * @param value -value of metric
     * @param level -level of metric
     */
    public static void addMetric(int metricId, int value, int level){
        addMetric(metricId, value, level, 0);
    }

    /**
     * You may send custom metrics using this method
     *  MRGSMetrics.addMetric("LevelPassed", 1, 43);   //User passed level 1 with score 43
     *
     * @param metricName - name of metric
     * @param value -value of metric
     * @param level -level of metric
     */
    public static void addMetric(String metricName, int value, int level){
        addMetric(metricName, value, level, 0);
    }

    /**
     * You may send reports in metrics like
     *  MRGSMetrics.addMetric(-150, 9999, 2, 12345);   //User (12345) has 9999 gold and his level is 2
     *
     * @param metricId -Id of metric
     * @param value -value of metric
     * @param level -level of metric
     * @param objectId -object id of metric
     */
    public static void addMetric(int metricId, int value, int level, int objectId){

        // Locale.US keeps the logged numbers in ASCII digits whatever the device locale.
        MRGSLog.info("[METRICS] " + String.format(Locale.US,
                "addMetric(%d, %d, %d, %d)",
                metricId, value, level, objectId));

        // Numeric ids build the event by metric id; named metrics use ofMetricCode instead.
        Event.Builder builder = Event.ofMetricId(metricId);
        builder.setValue(value);
        builder.setLevel(level);
        builder.setObjectId(objectId);

        // Each metric goes to three sinks in turn. This method doesn't catch, so an exception in
        // one sink stops the later ones.
        Event event = builder.build();
        //trace in event
        EventManager.getInstance().track(event);
        //forward to tracking plugins
        MobTrackingBridge.trackMetric(metricId, value, level, objectId);
        //send counters using StatsReporter
        StatsReporter.reportMetric(metricId, value, level, objectId);
    }

    /**
     * The same method as addMetric(int, int, int, int) but with metric name.
     * @param metricName - name of metric
     * @param value -value of metric
     * @param level -level of metric
     * @param objectId - based on object
     */
    public static void addMetric(String metricName, int value, int level, int objectId){

        MRGSLog.info("[METRICS] " + String.format(Locale.US,
                "addMetric(%s, %d, %d, %d)",
                metricName, value, level, objectId));

        // Named metrics go to trackNamedMetric and reportNamedMetric, not to the counter path for
        // numeric ids.
        Event.Builder builder = Event.ofMetricCode(metricName);
        builder.setValue(value);
        builder.setLevel(level);
        builder.setObjectId(objectId);

        Event event = builder.build();
        //trace in event
        EventManager.getInstance().track(event);

        //forward to tracking plugins
        MobTrackingBridge.trackNamedMetric(metricName, value, level, objectId);
        //send timers using StatsReporter
        StatsReporter.reportNamedMetric(metricName, value, level, objectId);
    }

    /**
     * Report purchase metric to server
     * MRGSPurchaseEvent should be used as parameter. Any other implementations are not supported
     * @param event Purchase event
     */
    public static void addPurchase(@NonNull MRGSPurchaseEvent event) {
        // Unlike addMetric, this method logs and swallows every failure, so callers get no error.
        MRGSLog.function();
        try {
            // Google purchases are also forwarded to the tracking plugins, then still sent through
            // the transfer manager below.
            if (event instanceof MRGSPurchaseEvent.GooglePurchaseEvent) {
                MRGSPurchaseEvent.GooglePurchaseEvent googlePurchaseEvent = (MRGSPurchaseEvent.GooglePurchaseEvent)event;
                MobTrackingBridge.trackGooglePurchase(
                        googlePurchaseEvent.skuDetails,
                        googlePurchaseEvent.purchaseData,
                        googlePurchaseEvent.dataSignature
                );
            }
            // Custom events are sent with device info by EventManager. Every other type goes
            // through toRequest and the transfer manager.
            if (event instanceof MRGSPurchaseEvent.CustomPurchaseEvent) {
                final MRGSPurchaseEvent.CustomPurchaseEvent purchaseEvent = (MRGSPurchaseEvent.CustomPurchaseEvent) event;
                EventManager eventManager = EventManager.getInstance();
                eventManager.sendWithDeviceInfo(purchaseEvent.getEvent());
            } else {
                MRGSTransferManager.sendFromObject(event.toRequest());
            }
            // Billing is marked as used only when the send above did not throw.
            BillingCheck bc = IntegrationCheckManager.getExternalSdk(BillingCheck.class);
            bc.markBillingUsed();
        } catch (Throwable ex) {
            MRGSLog.error("MRGSMetrics.addPurchase(), exception: " + ex);
        }
    }
}
