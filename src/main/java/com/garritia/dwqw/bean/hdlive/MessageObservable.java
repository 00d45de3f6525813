/*
 * Relays each incoming live message to every registered listener through one shared instance.
 * Listeners join with addObserver and leave with deleteObserver, and each message is delivered in
 * the order they joined.
 */
package com.garritia.dwqw.bean.hdlive;

import com.tencent.ilivesdk.data.ILiveMessage;
import com.tencent.ilivesdk.listener.ILiveMessageListener;

import java.util.Iterator;
import java.util.LinkedList;

public class MessageObservable implements ILiveMessageListener {
    private static MessageObservable instance = null;
    private LinkedList<ILiveMessageListener> listObservers = new LinkedList<ILiveMessageListener>();

    /**
     * The instance is created on the first call, and the lock is taken only while it is still
     * null.
     */
    public static MessageObservable getInstance() {
        if (instance == null) {
            synchronized (MessageObservable.class) {
                if (instance == null) {
                    instance = new MessageObservable();
                }
            }
        }

        return instance;
    }

    public void addObserver(ILiveMessageListener listener) {
        // A listener added twice is stored once, so it receives each message once.
        if (!listObservers.contains(listener))
            listObservers.add(listener);
    }

    public void deleteObserver(ILiveMessageListener listener) {
        listObservers.remove(listener);
    }

    @Override
    public void onNewMessage(ILiveMessage iLiveMessage) {
        // Delivery walks over a copy of the list, so a listener that adds or removes observers
        // during delivery does not disturb the loop.
        Iterator<ILiveMessageListener> it = new LinkedList<ILiveMessageListener>(listObservers).iterator();
        while (it.hasNext()) {
            ILiveMessageListener observer = it.next();
            observer.onNewMessage(iLiveMessage);
        }

    }
}
