package digi.coders.ludofansclub.helper;

import android.app.Service;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.util.Log;

import digi.coders.ludofansclub.activity.MainActivity;

/**
 * Started service whose only real work is reporting the user offline when the app's task is swiped
 * away.
 */
public class StickyService extends Service
{
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // constructs the new CountDownTimer object and call start method on it
        new CountDownTimer(60000, 1000) {

            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {

            }
        }.start();
        // START_STICKY asks the system to recreate the service if it gets killed
        return START_STICKY;
    }
    /**
     * Runs when the task is removed from recents; passes this service as the context and the
     * status string "offline".
     */
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Log.d("asasasas", "App just got removed from Recent!");
        MainActivity.checkOnline(this,"offline");

    }
    @Override
    public IBinder onBind(Intent intent)
    {
        // Returning null means clients cannot bind; the service only runs when started.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("onDestroy", "App just got removed from Recent!");
    }
}
