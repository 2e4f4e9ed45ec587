/*
 * INSTANCE is one shared EventManager whose two public lists hold login and register listeners. No
 * add or dispatch methods exist here, so the lists are used directly through the fields.
 */
package com.garmetra.plugin.event;

import com.garmetra.plugin.bean.UserInfo;

import java.util.ArrayList;

public final class EventManager {

    public interface OnLoginEventListener {
        void onLogin(UserInfo user);
    }

    public interface OnRegisterEventListener {
        void onRegister(UserInfo user);
    }

    public final static EventManager INSTANCE = new EventManager();
    public ArrayList<OnRegisterEventListener> registerEventListeners = new ArrayList<>();
    public ArrayList<OnLoginEventListener> loginEventListeners = new ArrayList<>();
}
