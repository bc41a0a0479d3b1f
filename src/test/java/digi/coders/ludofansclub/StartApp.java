package digi.coders.ludofansclub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start (README), run only on request: `mvn -B test -Dtest=StartApp [-Dstart.user=.. -Dstart.password=..]`
 * (with -Drobolectric.graphicsMode=NATIVE for a drawn picture).
 * The host's part only: starts the stand-in servers, launches the manifest's launcher activity, types the
 * given user and password into its sign-in form, follows each screen the app opens, prints the visible
 * text of each, and writes a PNG of the last one to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        Host.start();
        try {
            System.out.println("Stand-in game server: " + Host.server.baseUrl());
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            Activity screen = show(launch);
            String user = System.getProperty("start.user", "");
            if (!user.isEmpty() && screen.findViewById(R.id.username) != null) {
                ((EditText) screen.findViewById(R.id.username)).setText(user);
                ((EditText) screen.findViewById(R.id.password)).setText(System.getProperty("start.password", ""));
                System.out.println("-- signing in as " + user);
                screen.findViewById(R.id.login).performClick();
            }
            for (Intent next; (next = nextStarted(screen)) != null; ) {
                screen = show(next);
            }
            File png = new File("target/start-screen.png");
            draw(screen, png);
            System.out.println("Last screen: " + screen.getClass().getSimpleName() + ", picture: " + png.getPath());
        } finally {
            Host.stop();
        }
    }

    /** Opens the activity the intent names, lets its replies land, and prints what it shows. */
    private static Activity show(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        settle(2000);
        System.out.println("== " + type.getSimpleName() + (activity.isFinishing() ? " (finished)" : ""));
        print(activity.getWindow().getDecorView(), "  ");
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                System.out.println("  -- dialog:");
                print(dialog.getWindow().getDecorView(), "    ");
            }
        }
        return activity;
    }

    /** The next screen the app opened, waiting up to 10 s for replies that may open one. */
    private static Intent nextStarted(Activity from) {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            Intent next = shadowOf(from).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            settle(100);
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("  -- toast: " + ShadowToast.getTextOfLatestToast());
        }
        return null;
    }

    /** Runs the main looper for a while: the app's replies land there. */
    private static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        Host.waitFor(() -> System.currentTimeMillis() > end);
    }

    /** The text of each shown TextView (buttons and fields included; an empty field shows its hint). */
    private static void print(View view, String indent) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            if (text.getText().length() > 0) {
                System.out.println(indent + text.getText().toString().replace("\n", " "));
            } else if (text.getHint() != null && text.getHint().length() > 0) {
                System.out.println(indent + "[" + text.getHint() + "]");
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent);
            }
        }
    }

    private static void draw(Activity activity, File png) throws Exception {
        View root = activity.getWindow().getDecorView();
        int width = 1080, height = 1920;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        png.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
