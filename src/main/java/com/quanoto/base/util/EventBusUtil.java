package com.quanoto.base.util;

import org.greenrobot.eventbus.EventBus;

/**
 * Posts an event to the default EventBus instance.
 */
public class EventBusUtil {

    public static void sendEvent(EventBusCenter event) {
        EventBus.getDefault().post(event);
    }
}
