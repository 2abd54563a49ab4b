package app.controlcenter;

import com.ralrefen.openlauncher.customview.CCExt;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * The index of the app's EventBus subscribers, written by hand as the annotation processor would
 * write it (none runs in this build). A class with a {@code @Subscribe} method gets its entry here;
 * for any other class it answers null and EventBus looks by reflection.
 */
public class EventBusIndex implements SubscriberInfoIndex {
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBERS = new HashMap<>();

    static {
        put(new SimpleSubscriberInfo(CCExt.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onLabelInfo", LabelInfo.class, ThreadMode.MAIN),
        }));
    }

    private static void put(SubscriberInfo info) {
        SUBSCRIBERS.put(info.getSubscriberClass(), info);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        return SUBSCRIBERS.get(subscriberClass);
    }
}
