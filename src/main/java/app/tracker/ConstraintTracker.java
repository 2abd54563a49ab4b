package app.tracker;

import android.content.Context;

import androidx.work.Logger;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import app.constraint.Listener;
import app.executor.TaskExecutor;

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

    private final Set<Listener<T>> listeners = new LinkedHashSet<>();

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
     * Adds {@code Listener} to this tracker for tracking state changes.
     *
     * @param listener The {@code Listener} to be invoked.
     */
    public void addListener(Listener<T> listener) {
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
                listener.onStateChanged(state);
            }
        }
    }

    /**
     * @return The current state.
     */
    public abstract T computeInitialState();

    /**
     * Removes {@code Listener} from this tracker.
     *
     * @param listener The {@code Listener} to be removed.
     */
    public void removeListener(Listener<T> listener) {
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
     * all {@code Listener}s which were previously added to the {@code ConstraintTracker}.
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
            final List<Listener<T>> listenersCopy = new ArrayList<>(listeners);

            // Notify all the registered listeners on the task executor.
            taskExecutor.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    for (Listener<T> listener : listenersCopy) {
                        listener.onStateChanged(newState);
                    }
                }
            });
        }
    }


    /**
     * Begins tracking data for {@link #addListener(Listener)}.
     */
    public abstract void startTracking();

    /**
     * Stops tracking data for {@link #removeListener(Listener)}.
     */
    public abstract void stopTracking();

}
