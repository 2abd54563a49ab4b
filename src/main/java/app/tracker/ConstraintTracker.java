package app.tracker;

import android.content.Context;

import androidx.work.Logger;
import androidx.work.impl.constraints.ConstraintListener;
import androidx.work.impl.utils.taskexecutor.TaskExecutor;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Tracks one state value of type T for a set of listeners. Tracking starts when the first listener
 * is added and stops when the last one is removed. The set keeps insertion order and holds no
 * duplicates.
 */
public abstract class ConstraintTracker<T> {

    private static final String TAG = Logger.tagWithPrefix("ConstraintTracker");

    protected final Context context;
    protected final TaskExecutor taskExecutor;

    private final Object lock = new Object();

    private final Set<ConstraintListener<T>> listeners = new LinkedHashSet<>();

    T state;

    /**
     * @param context      The context; its application context is kept.
     * @param taskExecutor TaskExecutor that delivers state changes to the listeners.
     */
    ConstraintTracker(
            Context context,
            TaskExecutor taskExecutor) {
        // The tracker can outlive the component that created it, so only the application context
        // is kept.
        this.context = context.getApplicationContext();
        this.taskExecutor = taskExecutor;
    }

    /**
     * Adds {@code ConstraintListener} to this tracker for tracking state changes.
     *
     * @param listener The {@code ConstraintListener} to be invoked.
     */
    public void addListener(ConstraintListener<T> listener) {
        synchronized (lock) {
            // A listener that is already registered is ignored and does not get the current state
            // again.
            if (listeners.add(listener)) {

                // Only the first listener triggers computeInitialState and startTracking, both
                // under the lock. The state is computed before tracking begins.
                if (listeners.size() == 1) {
                    state = computeInitialState();
                    Logger.get().debug(TAG, String.format("%s: initial state = %s", getClass().getSimpleName(), state));
                    startTracking();
                }

                // Send the current state to the listener.
                listener.onConstraintChanged(state);
            }
        }
    }

    /**
     * @return The current state.
     */
    public abstract T computeInitialState();

    /**
     * Removes {@code ConstraintListener} from this tracker.
     *
     * @param listener The {@code ConstraintListener} to be removed.
     */
    public void removeListener(ConstraintListener<T> listener) {
        synchronized (lock) {
            // Removing a listener that was never added does nothing. stopTracking runs only when a
            // removal empties the set.
            if (listeners.remove(listener) && listeners.isEmpty()) {
                stopTracking();
            }
        }
    }

    /**
     * Sets the state {@code T} on the tracker, and notifies
     * all {@code ConstraintListener}s which were previously added to the {@code ConstraintTracker}.
     *
     * @param newState The new state from the tracker
     */
    public void setState(final T newState) {
        synchronized (lock) {

            // Do not send the new state if it equals the previous state
            if (state == newState || (state != null && state.equals(newState))) {
                return;
            }

            // Update the state
            state = newState;

            // Copy the listeners to a separate list to post notifications outside a synchronized block.
            final List<ConstraintListener<T>> listenersCopy = new ArrayList<>(listeners);

            // Notify all the registered listeners on the task executor.
            taskExecutor.getMainThreadExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    for (ConstraintListener<T> listener : listenersCopy) {
                        listener.onConstraintChanged(newState);
                    }
                }
            });
        }
    }


    /**
     * Begins tracking data for {@link #addListener(ConstraintListener)}.
     */
    public abstract void startTracking();

    /**
     * Stops tracking data for {@link #removeListener(ConstraintListener)}.
     */
    public abstract void stopTracking();

}
