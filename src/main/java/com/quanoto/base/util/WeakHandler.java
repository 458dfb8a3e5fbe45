/*
 * Main-thread Handler that forwards each message to a listener held only weakly. Once the listener
 * is collected, messages are silently dropped.
 */
package com.quanoto.base.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 弱引用 Handler，避免持有 activity 造成泄漏
 */
public class WeakHandler {

    public interface OnReceiveMessageListener {
        void handlerMessage(Message msg);
    }

    public static class HandlerHolder extends Handler {

        private final WeakReference<OnReceiveMessageListener> listener;

        public HandlerHolder(OnReceiveMessageListener listener) {
            super(Looper.getMainLooper());
            // The caller must keep its own strong reference to the listener, because an anonymous
            // listener held only here can be collected early.
            this.listener = new WeakReference<>(listener);
        }

        @Override
        public void handleMessage(Message msg) {
            OnReceiveMessageListener receiver = listener.get();
            if (receiver != null)
                receiver.handlerMessage(msg);
        }
    }
}
