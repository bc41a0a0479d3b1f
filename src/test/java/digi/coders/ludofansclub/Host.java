package digi.coders.ludofansclub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.provider.Settings;


import androidx.work.Configuration;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import com.google.firebase.FirebaseApp;
import com.google.firebase.provider.FirebaseInitProvider;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoProvider;

import digi.coders.ludofansclub.helper.Constants;
import digi.coders.ludofansclub.helper.GetDataService;
import digi.coders.ludofansclub.helper.Keys;
import digi.coders.ludofansclub.helper.ProductInstance;
import digi.coders.ludofansclub.helper.SharedPrefManager;
import digi.coders.ludofansclub.model.UserDetail;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import standin.GameServer;

/**
 * The host's part, for the tests and the start: what a device does and Robolectric does not (the
 * content providers of Picasso, Firebase and WorkManager; a media player that plays), a fresh
 * stand-in server for each test, and a wait that runs the main looper until a reply has landed.
 */
public final class Host {

    public static GameServer server;
    private static HttpServer failing;

    private Host() {
    }

    /** Starts a fresh stand-in server, points the app at it and does the providers' part. */
    public static void start() throws Exception {
        server = GameServer.start(0, "stubs/seed.json");
        System.setProperty("api.base.url", server.baseUrl());
        System.setProperty("ifsc.base.url", server.ifscBaseUrl());
        Application app = RuntimeEnvironment.getApplication();
        // App singletons outlive a test's Application: hand them the new one.
        setStatic(SharedPrefManager.class, "mInstance", null);
        setStatic(Picasso.class, "singleton", null);
        Robolectric.setupContentProvider(PicassoProvider.class);
        FirebaseApp.clearInstancesForTest();
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "digi.coders.ludofansclub.firebaseinitprovider");
        setStatic(WorkManagerImpl.class, "sDefaultInstance", null);
        setStatic(WorkManagerImpl.class, "sDelegatedInstance", null);
        WorkManager.initialize(app, new Configuration.Builder()
                .setExecutor(Executors.newSingleThreadExecutor()).build());
        // The device plays the sounds it is handed (R.raw.alarm); Robolectric's player needs to be told.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        // A device has an ANDROID_ID (64 bits in hex); Robolectric's settings start without one.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f0c0de0d1ce00");
        Constants.androidDeviceId = Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
        Constants.Enter = "";
    }

    public static void stop() {
        if (server != null) {
            server.stop();
        }
        if (failing != null) {
            failing.stop(0);
            failing = null;
        }
    }

    /** A base URL where every request is answered with an error status and no body. */
    public static String failingServer() throws IOException {
        failing = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        failing.createContext("/", ex -> {
            synchronized (server) { // held, as the stand-in's replies are, while a test holds Host.server
                ex.sendResponseHeaders(500, -1);
            }
            ex.close();
        });
        failing.start();
        return "http://127.0.0.1:" + failing.getAddress().getPort() + "/";
    }

    /** Stores a seeded user as signed in on this device, as LoginActivity does. */
    public static UserDetail signIn(String username, String password) throws Exception {
        GetDataService service = ProductInstance.getRetrofit().create(GetDataService.class);
        JsonArray reply = service.login(Keys.readFirstKey(), username, password).execute().body();
        JsonObject user = reply.get(0).getAsJsonObject().getAsJsonArray("data").get(0).getAsJsonObject();
        UserDetail detail = new Gson().fromJson(user, UserDetail.class);
        SharedPrefManager.getInstance(RuntimeEnvironment.getApplication()).userLogin(detail);
        service.CheckUserLogin(Keys.readFirstKey(), "login", detail.getId(), Constants.androidDeviceId).execute();
        return detail;
    }

    /** Runs the main looper until the condition holds (replies land there), for at most 10 s. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in 10 s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
