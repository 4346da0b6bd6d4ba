/*
 * Turns incoming Firebase data messages into system notifications and reports new device tokens to
 * the server. onMessageReceived reads the title, body, link and type from the data map. When the
 * stored TokenS preference equals 1, it posts either a picture notification loaded through Glide
 * or a text-only one. Both posting paths share one channel id and one notification id, so a new
 * notification replaces the one shown before. onNewToken applies the same TokenS check before
 * sending the token in an HTTP PUT.
 */
package com.pritevel.pazar.Servec;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.pritevel.pazar.Activity.ChatActivity;
import com.pritevel.pazar.Activity.MainActivity;
import com.pritevel.pazar.Models.AppPreferences;
import com.pritevel.pazar.R;
import com.pritevel.pazar.util.ToolsUtil;

import cz.msebera.android.httpclient.Header;

import java.util.Map;

import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";
    /**
     * Both posting methods build with this id and register a channel under it on Android O and
     * later, so the builder id and the channel id always match.
     */
    String CHANNEL_ID = "notify_001"; // The id of the channel.
    /**
     * Reloaded from preferences on each message and on each new token. Only the value 1 lets
     * either path act.
     */
    int TokenS;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
        }

        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            // This is only logged. What is shown comes from the data map below, not from the
            // notification payload.
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody() + "\n" + remoteMessage.getNotification().getLink());
        }


        String MessageTitle;
        String MessageBody;
        // Link and type start empty, so a message without those keys takes the text-only path and
        // opens MainActivity.
        String MessageLink = "";
        String MessageType = "";
        Log.e("onMessageReceived", remoteMessage.getData().toString() + "\n" + ChatActivity.active);


        try {

            Map<String, String> params = remoteMessage.getData();

            // The capitalized keys win over the lowercase ones. For example, a map holding only
            // title "Hi" and body "New offer" yields title "Hi" and body "New offer". If neither
            // key is present, the value stays null.
            if (params.get("MessageTitle") != null) {
                MessageTitle = params.get("MessageTitle");
            } else {
                MessageTitle = params.get("title");
            }
            if (params.get("MessageBody") != null) {
                MessageBody = params.get("MessageBody");
            } else {
                MessageBody = params.get("body");
            }
            if (params.get("MessageLink") != null) {
                MessageLink = params.get("MessageLink");
            }
            if (params.get("MessageType") != null) {
                MessageType = params.get("MessageType");
            }

            // Any value other than 1 drops the message without showing a notification.
            TokenS = AppPreferences.getInt(this, "TokenS");
            if (TokenS == 1) {
                // The literal text "null" is treated the same as an empty or missing link.
                if (MessageLink != null && !MessageLink.isEmpty() && !MessageLink.equals("null")) {
                    // Picture notifications are posted even while ChatActivity is active; only the
                    // text branch below checks that flag.
                    sendNotification_Img(MessageTitle, MessageBody, MessageLink);
                } else {
                    // While ChatActivity.active is true, a text-only message is not shown at all.
                    if (!ChatActivity.active) {
                        sendNotification_noImg(MessageTitle, MessageBody, MessageType);
                    }
                }
            }
        } catch (Exception ex) {
        }
    }

    @Override
    public void onNewToken(String s) {
        // Only a signed-in user's token is sent.
        TokenS = AppPreferences.getInt(this, "TokenS");
        if (TokenS == 1) {
            refershToken(s);
        }
    }

    /**
     * Posts a text notification whose expanded form shows the full body through BigTextStyle. It
     * is also the fallback when a picture fails to load; in that case it is called with an empty
     * type.
     */
    private void sendNotification_noImg(String Title, String Body, String type) {

        NotificationCompat.Builder notification = new NotificationCompat.Builder(this, CHANNEL_ID);
        Intent intent;
        // Type "7" opens ChatActivity. Any other value, including the empty default, opens
        // MainActivity.
        if (type.equals("7")) {
            intent = new Intent(this, ChatActivity.class);
        } else {
            intent = new Intent(this, MainActivity.class);
        }

        intent.putExtra("type_notification", 1);
        // NEW_TASK is needed because a service has no activity task of its own. CLEAR_TASK then
        // drops the app's existing activities, so the target starts fresh.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Request code 22 is also used by the picture path. With FLAG_UPDATE_CURRENT, a new
        // pending intent for the same activity replaces the extras of the earlier one.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 22, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        notification.setContentIntent(pendingIntent);
        notification.setSmallIcon(R.mipmap.ic_launcher);
        Bitmap bitmapIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        notification.setLargeIcon(bitmapIcon);
        notification.setColor(getResources().getColor(R.color.color_btn));

        notification.setSound(defaultSoundUri);
        notification.setContentTitle(Title);
        notification.setContentText(Body);
        // Private visibility hides the title and body on a secure lock screen.
        notification.setVisibility(NotificationCompat.VISIBILITY_PRIVATE);
        notification.setPriority(NotificationCompat.PRIORITY_HIGH);
        notification.setStyle(new NotificationCompat.BigTextStyle().bigText(Body));
        notification.setAutoCancel(true);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android O onward. Creating a channel whose id is already
        // registered does not add a second one, so this runs before every post.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            CharSequence name = getResources().getString(R.string.app_name);// The user-visible name of the channel.
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance);
            mChannel.enableVibration(true);
            notificationManager.createNotificationChannel(mChannel);
            notification.setPriority(NotificationCompat.PRIORITY_HIGH);
        }
        // The id is fixed at 1, so each post replaces the previous notification from this service
        // instead of stacking.
        notificationManager.notify(1, notification.build());

    }

    /**
     * Builds the same notification as the text path but adds the downloaded image as a
     * BigPictureStyle. Nothing is posted here: posting happens only in Glide's callbacks, once the
     * bitmap arrives or the load fails.
     */
    private void sendNotification_Img(String Title, String Body, String icon) {

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, CHANNEL_ID);
        // Unlike the text path, a tap always opens MainActivity, because the message type is not
        // passed in.
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("type_notification", 1);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 22, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        mBuilder.setContentIntent(pendingIntent);
        mBuilder.setSmallIcon(R.mipmap.ic_launcher);
        Bitmap bitmapIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        mBuilder.setLargeIcon(bitmapIcon);
        mBuilder.setColor(getResources().getColor(R.color.color_btn));

        mBuilder.setSound(defaultSoundUri);
        mBuilder.setContentTitle(Title);
        mBuilder.setContentText(Body);
        mBuilder.setVisibility(NotificationCompat.VISIBILITY_PRIVATE);
        mBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
        mBuilder.setAutoCancel(true);

        // Load the image, then post the notification with it as a big picture
        Glide.with(this)
                .asBitmap()
                .load(icon)
                .into(new CustomTarget<Bitmap>() {
                    // Runs only once the image has loaded. A failed download posts the text
                    // alone (onLoadFailed).
                    @Override
                    public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                        try {
                            // The builder captured from the enclosing method is finished here, so
                            // the style and channel setup run only once the bitmap exists.
                            NotificationCompat.BigPictureStyle s = new NotificationCompat.BigPictureStyle().bigPicture(bitmap);
                            mBuilder.setStyle(s);
                            NotificationManager mNotifyMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                            // Builds the notification and issues it.
                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                                CharSequence name = getResources().getString(R.string.app_name);// The user-visible name of the channel.
                                int importance = NotificationManager.IMPORTANCE_HIGH;
                                NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance);
                                mChannel.enableVibration(true);
                                mNotifyMgr.createNotificationChannel(mChannel);
                            }
                            // It uses the same id 1 as the text path, so picture and text
                            // notifications replace each other.
                            mNotifyMgr.notify(1, mBuilder.build());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        // Falls back to a text notification with an empty type, which opens
                        // MainActivity. This post happens even while ChatActivity is active,
                        // because that check exists only in onMessageReceived.
                        sendNotification_noImg(Title, Body, "");
                    }
                });
    }

    /**
     * Sends the token in the Device-Token header of a PUT with no body to
     * ToolsUtil.put_update_fcm. A success reply is only logged.
     */
    private void refershToken(String Token) {
        AsyncHttpClient client = new AsyncHttpClient();
        client.addHeader("Device-Token", Token);
        client.addHeader("Accept", "application/json");

        client.put(ToolsUtil.put_update_fcm, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {


                Log.e("response", response.toString());


            }

            @Override
            public void onFinish() {


            }
        });
    }

}
