/*
 * Handles incoming Firebase Cloud Messaging pushes. A message with a data payload enqueues a
 * one-time MyWorker job through WorkManager. A message with a notification payload is shown as a
 * system notification and saved as a row through MyDatabaseHandler. A message carrying both
 * payloads takes both paths. A notification whose title is exactly "LFC Match Notification" also
 * plays the bundled alarm sound.
 */
package digi.coders.ludofansclub.helper;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import digi.coders.ludofansclub.R;
import digi.coders.ludofansclub.model.NotificationBadgeModel;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {

            Log.d(TAG, "Message data payload: " + remoteMessage.getData());

            // Data payloads are always handled by WorkManager.
            scheduleJob();

        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
            // Title and body are taken from the notification payload and may be null; that null
            // reaches both the shown notification and the saved row.
            sendNotification(remoteMessage.getNotification().getBody(), remoteMessage.getNotification().getTitle());
        }

    }

    @Override
    public void onNewToken(String s) {
        Log.d(TAG, "Refreshed token: " + s);

        sendRegistrationToServer(s);
    }

    private void scheduleJob() {
        // The request has no constraints, so MyWorker may run as soon as WorkManager schedules it,
        // even without a network.
        OneTimeWorkRequest work = new OneTimeWorkRequest.Builder(MyWorker.class)
                .build();
        WorkManager.getInstance().beginWith(work).enqueue();
    }

    private void handleNow() {
        Log.d(TAG, "Short lived task is done.");
    }

    private void sendRegistrationToServer(String token) {
        // The token is not sent to any server.
    }

    public void startRingtone() {
        // MediaPlayer.create returns an already prepared player, so start can follow at once; with
        // looping off, the completion listener releases it after a single play.
        MediaPlayer r = MediaPlayer.create(MyFirebaseMessagingService.this, R.raw.alarm);
        r.setLooping(false);
        r.setOnCompletionListener(MediaPlayer::release);
        r.start();
    }

    private void sendNotification(String messageBody, String title) {

        // Only this exact title triggers the alarm; any other title, or a null one, gets just the
        // normal notification sound.
        if ("LFC Match Notification".equals(title)) {
            startRingtone();
        }

        String channelId = getString(R.string.default_notification_channel_id);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);


        // On Android 8 and later the channel created below governs sound, vibration and
        // importance, so the builder's sound, defaults and priority settings apply only on older
        // versions.
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.drawable.logo)
                        .setContentTitle(title)
                        .setContentText(messageBody)
                        .setAutoCancel(true)
                        .setAutoCancel(true)
                        .setNumber(99)
                        .setDefaults(Notification.DEFAULT_ALL)
                        .setPriority(NotificationCompat.PRIORITY_HIGH)
                        .setSound(defaultSoundUri)
                        .setStyle(new NotificationCompat.InboxStyle())
                        .setVibrate(new long[0])
                        .setCategory("msg")
                        .setChannelId(getString(R.string.default_notification_channel_id))
                        .setVisibility(NotificationCompat.VISIBILITY_PUBLIC);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel with an id that already exists does not change its importance, so
            // these settings only take effect the first time the channel is made.
            NotificationChannel channel = new NotificationChannel(channelId,
                    "Channel human readable title",
                    NotificationManager.IMPORTANCE_DEFAULT);
            channel.enableLights(true);
            channel.enableVibration(true);
            channel.setShowBadge(true);
            notificationManager.createNotificationChannel(channel);
        }

        // The fixed id 0 makes each new notification replace the previous one in the tray, while
        // the database keeps one row for every notification.
        notificationManager.notify(0, notificationBuilder.build());

        // The row is saved after the notification is posted and without an id, so SQLite assigns
        // one on insert.
        MyDatabaseHandler handler = new MyDatabaseHandler(getApplicationContext());
        NotificationBadgeModel notificationBadgeModel = new NotificationBadgeModel();
        notificationBadgeModel.setTitle(title);
        notificationBadgeModel.setMessageBody(messageBody);
        handler.saveNotificationData(notificationBadgeModel);

    }

}
