// Small working replacement of the Umeng push service (com.umeng.message), whose served release lacks
// the calls this app makes. It keeps, in the app's SharedPreferences "umeng_push", the device's
// registration id ("registration_id"), its tags ("tags") and its aliases ("aliases", as "type:alias").
// enable() registers the device and calls back later on the main looper.
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.umeng.message.tag.TagManager;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class PushAgent {
    public static final String PREFS = "umeng_push";
    private static PushAgent instance;
    private final Context context;
    private UmengMessageHandler messageHandler = new UmengMessageHandler();

    private PushAgent(Context context) {
        this.context = context;
    }

    public static synchronized PushAgent getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new PushAgent(app);
        }
        return instance;
    }

    public SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Does nothing in this stub; in the Umeng SDK it turns the SDK's debug logging on or off.
     */
    public void setDebugMode(boolean debug) {
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        messageHandler = handler;
    }

    public UmengMessageHandler getMessageHandler() {
        return messageHandler;
    }

    public void onAppStart() {
        Log.d("PushAgent", "app start, registered: " + isRegistered());
    }

    public void enable() {
        enable(null);
    }

    public void enable(final IUmengRegisterCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String id = UmengRegistrar.getRegistrationId(context);
                if (id.isEmpty()) {
                    id = UUID.randomUUID().toString().replace("-", "");
                    prefs().edit().putString("registration_id", id).commit();
                }
                if (callback != null) {
                    callback.onRegistered(id);
                }
            }
        });
    }

    public boolean isRegistered() {
        return !UmengRegistrar.getRegistrationId(context).isEmpty();
    }

    public TagManager getTagManager() {
        return new TagManager(this);
    }

    public boolean addAlias(String alias, String aliasType) {
        return changeSet("aliases", aliasType + ":" + alias, true);
    }

    public boolean removeAlias(String alias, String aliasType) {
        return changeSet("aliases", aliasType + ":" + alias, false);
    }

    /** Adds or removes one entry of a kept set; false when the device is not registered. */
    public synchronized boolean changeSet(String key, String entry, boolean add) {
        if (!isRegistered()) {
            return false;
        }
        Set<String> set = new HashSet<String>(prefs().getStringSet(key, new HashSet<String>()));
        if (add) {
            set.add(entry);
        } else {
            set.remove(entry);
        }
        return prefs().edit().putStringSet(key, set).commit();
    }
}
