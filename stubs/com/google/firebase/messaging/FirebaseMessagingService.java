// Stand-in for com.google.firebase.messaging.FirebaseMessagingService: the service that is handed this device's messages.
package com.google.firebase.messaging;

import android.app.ActivityThread;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.IBinder;

/**
 * deliver makes a new instance of the app's messaging service by reflection for each message and
 * runs it on the calling thread, unlike the library, which runs onMessageReceived on a background
 * thread.
 */
public class FirebaseMessagingService extends Service {
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    /** Hands a message to the app's service that declares the MESSAGING_EVENT action. */
    static void deliver(RemoteMessage message) {
        Application app = ActivityThread.currentApplication();
        ResolveInfo info = app.getPackageManager().resolveService(
                new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName()), 0);
        try {
            FirebaseMessagingService service = (FirebaseMessagingService) app.getClassLoader()
                    .loadClass(info.serviceInfo.name).getDeclaredConstructor().newInstance();
            service.attachBaseContext(app);
            service.onCreate();
            service.onMessageReceived(message);
            service.onDestroy();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
