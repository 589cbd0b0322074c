/*
 * Forwards register, unregister and post to EventBus.getDefault(). register skips subscribers that
 * are already registered, because EventBus throws on a second registration.
 */
package bus;

import org.greenrobot.eventbus.EventBus;

/**
 * The app's one access to the default greenrobot EventBus.
 */
public class MessageBus {

    public static MessageBus instance;

    public static MessageBus getInstance() {
        if (instance == null) {
            instance = new MessageBus();
        }
        return instance;
    }

    public void register(Object subscriber) {
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public void unregister(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }

    public void post(Object event) {
        EventBus.getDefault().post(event);
    }
}
