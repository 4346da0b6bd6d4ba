/*
 * Reports whether the device has an active network, either on demand through the static
 * isConnected check or by pushing each broadcast to one static listener. Both paths ask the system
 * ConnectivityManager through AppController's application context, so they work only after that
 * application object has been created. AppController.setConnectivityListener installs the
 * listener.
 */
package com.pritevel.pazar.Servec;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.pritevel.pazar.app.AppController;

public class ConnectivityReceiver extends BroadcastReceiver {

    /**
     * Only one listener is held, and setting a new one replaces the previous one. When it is null,
     * broadcasts are still checked but nobody is told.
     */
    public static ConnectivityReceiverListener connectivityReceiverListener;

    public ConnectivityReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            ConnectivityManager cm = (ConnectivityManager) AppController.getInstance()
                    .getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            // The intent's contents are not read. A null active network counts as disconnected,
            // and a network that is still connecting already counts as connected.
            boolean isConnected = activeNetwork != null
                    && activeNetwork.isConnectedOrConnecting();
            if (connectivityReceiverListener != null) {
                connectivityReceiverListener.onNetworkConnectionChanged(isConnected);
            }

        } catch (Exception ignored) {
        }
    }

    public static boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) AppController.getInstance()
                .getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null
                && activeNetwork.isConnectedOrConnecting();
    }

    public interface ConnectivityReceiverListener {
        void onNetworkConnectionChanged(boolean isConnected);
    }
}
