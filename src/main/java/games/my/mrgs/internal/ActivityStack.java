/*
 * Holds activities newest first with no duplicates: push puts an activity at the front unless it
 * is already held, in which case it keeps its place, and top returns the front entry, or null when
 * the list is empty.
 */
package games.my.mrgs.internal;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;

final class ActivityStack {

    private final List<Activity> activities = new LinkedList<>();

    Activity top() {
        if (activities.size() == 0) {
            return null;
        }
        return activities.get(0);
    }

    void remove(Activity activity) {
        activities.remove(activity);
    }

    void push(Activity activity) {
        if (activities.contains(activity)) {
            return;
        }
        activities.add(0, activity);
    }
}
