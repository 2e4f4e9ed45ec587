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

    public final static EventManager instance = new EventManager();
    /**
     * These are raw lists, so element types are not checked and any caller can modify them
     * directly.
     */
    public ArrayList registerListeners = new ArrayList();
    public ArrayList loginListeners = new ArrayList();
}
