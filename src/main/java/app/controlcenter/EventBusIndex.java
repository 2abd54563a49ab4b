package app.controlcenter;

import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;

/**
 * The index of the app's EventBus subscribers. No class of the app has a {@code @Subscribe}
 * method yet, so it knows none and answers null for every class; EventBus then finds subscribers
 * by reflection. A part that adds subscribers adds their entries here.
 */
public class EventBusIndex implements SubscriberInfoIndex {
    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        return null;
    }
}
