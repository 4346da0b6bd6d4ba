/*
 * Tests the notification features: the paged notifications tab and what its rows open, push
 * handling in MyFirebaseMessagingService, device-token upload, the notification click action and
 * the offline dialog. Pushes are delivered by building a RemoteMessage and calling the service
 * directly. The notification that is shown is read back from the shadow NotificationManager under
 * id 1. Connectivity is faked on the shadow ConnectivityManager and announced with a
 * CONNECTIVITY_ACTION broadcast. boot leaves the user signed out, so tests that need a customer
 * call Session.signIn themselves.
 */
package com.pritevel.pazar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;
import com.pritevel.pazar.Activity.ChatActivity;
import com.pritevel.pazar.Activity.MainActivity;
import com.pritevel.pazar.Activity.NotificationActivity;
import com.pritevel.pazar.Fragment.DetailsCategoryFragment;
import com.pritevel.pazar.Fragment.HomeFragment;
import com.pritevel.pazar.Fragment.NotificationFragment;
import com.pritevel.pazar.Models.AppPreferences;
import com.pritevel.pazar.Servec.MyFirebaseMessagingService;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.List;

import backend.Backend;
import host.Host;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    /** A 1x1 PNG, the picture a push message links to. */
    static final byte[] PICTURE = Base64.decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==", 0);

    Backend backend;
    Context app;
    /**
     * Read through its shadow to see what the service posted.
     */
    NotificationManager notifications;

    @Before
    public void boot() {
        backend = Host.boot();
        backend.reset();
        // The Robolectric application context, taken here because no sign-in has happened.
        app = RuntimeEnvironment.getApplication();
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * This opens the notifications tab on a fresh MainActivity and returns the list once at least
     * one row is bound.
     */
    private RecyclerView notificationsTab() {
        MainActivity main = Host.start(MainActivity.class, new Intent());
        main.findViewById(R.id.linear_notification).performClick();
        Host.await(() -> main.findViewById(R.id.recycler_notification) != null
                && ((RecyclerView) main.findViewById(R.id.recycler_notification)).getChildCount() > 0);
        return main.findViewById(R.id.recycler_notification);
    }

    private static View row(RecyclerView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.text_titel);
            if (text.getText().toString().equals(title)) {
                // The clickable linear_notification view of the matching row is returned, not its
                // title.
                return list.getChildAt(i).findViewById(R.id.linear_notification);
            }
        }
        throw new AssertionError("no row " + title);
    }

    private static Fragment shown(Activity activity) {
        // context_fr is the container that holds the main screen's current tab or page.
        return ((MainActivity) activity).getSupportFragmentManager().findFragmentById(R.id.context_fr);
    }

    private static MyFirebaseMessagingService service() {
        // Each call builds and creates a fresh service instance through Robolectric.
        return Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
    }

    /** The host's part of a push: FCM hands the data message to the app's service. */
    private static void push(String... data) {
        RemoteMessage.Builder message = new RemoteMessage.Builder("x@fcm.googleapis.com");
        // data is read as key and value pairs, so an odd count runs past the end of the array.
        for (int i = 0; i < data.length; i += 2) {
            message.addData(data[i], data[i + 1]);
        }
        service().onMessageReceived(message.build());
    }

    private Notification shownNotification() {
        // Every push in these tests is read under id 1, so a later notification replaces an
        // earlier one. The result is null when nothing is shown.
        return shadowOf(notifications).getNotification(1);
    }

    private static String opens(Notification n) {
        // Also checks that the tap intent carries type_notification 1, then returns the activity
        // it opens.
        Intent intent = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(1, intent.getIntExtra("type_notification", 0));
        return intent.getComponent().getClassName();
    }

    @Test
    public void notificationsTabListsTheCustomersNotificationsPageAfterPage() {
        Session.signIn(backend);
        // Moving order 1001 through statuses 0 to 3 adds four notifications. Nine rows are
        // expected against the five a fresh customer has, so 5 + 4 = 9.
        for (int status = 0; status < 4; status++) {
            backend.setOrderStatus(1001, status);
        }
        MainActivity main = Host.start(MainActivity.class, new Intent());
        Inserts.hold(main.getSupportFragmentManager(), R.id.recycler_notification);
        main.findViewById(R.id.linear_notification).performClick();
        Host.await(() -> main.findViewById(R.id.recycler_notification) != null);
        RecyclerView list = main.findViewById(R.id.recycler_notification);
        // Each later page is recorded as start+count. The expected "4+4" and "8+1" mean a first
        // page of four rows, then four rows inserted at 4 and one at 8.
        List<String> inserted = Inserts.afterFirstPage(list, 4);
        Host.await(() -> {
            // Each poll scrolls to the last row so the list goes on to the next page.
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return list.getAdapter().getItemCount() == 9;
        });
        // After settling, the count must still be 9, so no page past the end adds rows.
        Host.settle(500);
        assertEquals(9, list.getAdapter().getItemCount());
        // each later page comes in as rows inserted after the earlier ones
        assertEquals(Arrays.asList("4+4", "8+1"), inserted);
        assertEquals("Fresh fruit has arrived", ((TextView) list.getChildAt(list.getChildCount() - 1).findViewById(R.id.text_titel)).getText());
    }

    @Test
    public void aNotificationOpensTheProductDialogOrTheCategoryItPointsTo() {
        Session.signIn(backend);
        RecyclerView list = notificationsTab();
        // Without status changes, a signed-in customer has five notifications.
        Host.await(() -> list.getAdapter().getItemCount() == 5);
        // A product notification opens the product dialog over the list, and linear_back closes
        // it.
        row(list, "White cheese is on offer").performClick();
        Host.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.text_name) != null);
        Dialog product = ShadowDialog.getLatestDialog();
        assertTrue(product.isShowing());
        assertEquals("White cheese 500 g", ((TextView) product.findViewById(R.id.text_name)).getText());
        product.findViewById(R.id.linear_back).performClick();

        // Scrolling brings the fifth row into view so it is bound. A category notification then
        // puts DetailsCategoryFragment for category "1" in the container.
        list.scrollToPosition(4);
        Host.settle(200);
        row(list, "Fresh fruit has arrived").performClick();
        Host.settle(200);
        Fragment category = shown((Activity) list.getContext());
        assertTrue(category instanceof DetailsCategoryFragment);
        assertEquals("1", category.getArguments().getString("category_id"));
    }

    @Test
    public void pushShowsTextNotificationsOnlyToASignedInUserOutsideTheChat() {
        // Signed out, a push shows nothing.
        push("title", "Hello", "body", "Your order is on the way", "MessageType", "1");
        assertNull(shownNotification());

        Session.signIn(backend);
        push("title", "Hello", "body", "Your order is on the way", "MessageType", "1");
        // A type 1 push uses title and body and opens MainActivity. A type 7 push uses
        // MessageTitle and MessageBody and opens ChatActivity.
        assertEquals("Hello", shownNotification().extras.getString(Notification.EXTRA_TITLE));
        assertEquals(MainActivity.class.getName(), opens(shownNotification()));
        push("MessageTitle", "Support", "MessageBody", "We answered you", "MessageType", "7");
        assertEquals("Support", shownNotification().extras.getString(Notification.EXTRA_TITLE));
        assertEquals(ChatActivity.class.getName(), opens(shownNotification()));

        notifications.cancelAll();
        // While ChatActivity is running, pushes of type 7 and of type 1 are both held back.
        ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class).setup();
        push("title", "Hello", "body", "Held back", "MessageType", "7");
        push("title", "Hello", "body", "Held back", "MessageType", "1");
        assertNull(shownNotification());
        // Once the chat is paused and stopped, pushes are shown again.
        chat.pause().stop();
        push("title", "Hello", "body", "Shown again", "MessageType", "1");
        assertEquals("Shown again", shownNotification().extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void pushWithALinkShowsThePictureItDownloadsEvenInTheChat() throws Exception {
        // A loopback server on a free port answers every path with PICTURE.
        HttpServer cdn = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        cdn.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, PICTURE.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(PICTURE);
            }
        });
        cdn.start();
        String link = "http://127.0.0.1:" + cdn.getAddress().getPort() + "/offer.png";
        Session.signIn(backend);
        // The chat is running, yet a push with a link is still shown, with its picture, and opens
        // MainActivity.
        ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class).setup();
        try {
            push("title", "Offer", "body", "Cheese", "MessageLink", link, "MessageType", "7");
            Host.await(() -> shownNotification() != null);
            assertEquals("Offer", shownNotification().extras.getString(Notification.EXTRA_TITLE));
            assertNotNull(shownNotification().extras.get(Notification.EXTRA_PICTURE));
            assertEquals(MainActivity.class.getName(), opens(shownNotification()));

            notifications.cancelAll();
            // With the server stopped the download fails, and this push, which has no MessageType,
            // is shown as text only.
            cdn.stop(0);
            push("title", "Offer", "body", "Cheese", "MessageLink", link.replace("offer", "gone"));
            Host.await(() -> shownNotification() != null); // the text, without the picture
            assertEquals("Cheese", shownNotification().extras.getString(Notification.EXTRA_TEXT));
            assertNull(shownNotification().extras.get(Notification.EXTRA_PICTURE));
        } finally {
            // This runs even when an assertion fails, so neither the chat nor the server outlives
            // the test.
            chat.pause().stop();
            cdn.stop(0);
        }
    }

    @Test
    public void aNewTokenIsSentToTheBackendForASignedInUser() {
        // The token received while signed out must never reach the backend; the one received after
        // sign-in must.
        service().onNewToken("guest-token");
        Session.signIn(backend);
        service().onNewToken("customer-token");
        Host.await(() -> backend.hasDeviceToken("customer-token"));
        assertFalse(backend.hasDeviceToken("guest-token"));
    }

    @Test
    public void notificationClickActionShowsTheSplashThenTheNotificationsTabOrTheMainScreen() {
        Intent click = new Intent("com.pritevel.pazar.OPEN_NOTIFICATION");
        // The click action resolves to NotificationActivity through the app's declared activities.
        assertEquals(NotificationActivity.class.getName(), app.getPackageManager().resolveActivity(click, 0).activityInfo.name);
        Session.signIn(backend);
        // NotificationActivity shows only the app name, then starts MainActivity and finishes; a
        // signed-in user lands on the notifications tab.
        Activity splash = Host.start(NotificationActivity.class, click);
        assertEquals(app.getString(R.string.app_name), Host.texts(splash).trim());
        Activity main = Host.follow(splash);
        assertTrue(splash.isFinishing());
        assertTrue(shown(main) instanceof NotificationFragment);

        AppPreferences.saveInt(app, "TokenS", 2);
        // For a guest the intent carries type_notification 0 and the home tab is shown.
        main = Host.follow(Host.start(NotificationActivity.class, click));
        assertEquals(0, main.getIntent().getIntExtra("type_notification", 0));
        assertTrue(shown(main) instanceof HomeFragment);
    }

    private void network(boolean connected) {
        // Connected means active Wi-Fi; disconnected means Wi-Fi disconnected and no active
        // network.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(connected ? wifi : null);
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        // Mobile is cleared in both cases, so only the Wi-Fi entry decides.
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
    }

    private Dialog offlineDialog() {
        // The broadcast makes the app check again. After settling, the latest dialog must be the
        // offline one, which has the text_yas retry button.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Host.settle(200);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog.findViewById(R.id.text_yas));
        return dialog;
    }

    @Test
    public void losingTheConnectionShowsTheOfflineDialogUntilRetryOrReconnection() {
        Session.signIn(backend);
        Host.start(MainActivity.class, new Intent());
        Host.settle(300);
        network(false);
        Dialog dialog = offlineDialog();
        assertTrue(dialog.isShowing());
        // Retry while still offline keeps the dialog open.
        dialog.findViewById(R.id.text_yas).performClick();
        assertTrue(dialog.isShowing());
        network(true);
        // Retry after reconnecting closes it.
        dialog.findViewById(R.id.text_yas).performClick();
        assertFalse(dialog.isShowing());

        network(false);
        dialog = offlineDialog();
        assertTrue(dialog.isShowing());
        network(true);
        // A connectivity broadcast after reconnecting also closes the dialog, without a retry tap.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Host.settle(200);
        assertFalse(dialog.isShowing());
    }
}
