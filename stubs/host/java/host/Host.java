package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.FirebaseApp;
import com.pritevel.pazar.Activity.ChatActivity;
import com.pritevel.pazar.Activity.MainActivity;
import com.pritevel.pazar.Fragment.DetailsCategoryFragment;
import com.pritevel.pazar.Fragment.NotificationFragment;
import com.pritevel.pazar.util.ChangeLang;
import com.pritevel.pazar.util.ToolsUtil;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.Backend;

/**
 * Plays the part of the device that hosts the app under Robolectric: starts the backend
 * replacement once per JVM and points the app at it (system properties pazar.root_url and
 * pazar.firestore_url), initialises FirebaseApp and Picasso as the manifest's providers would, starts
 * activities, lets time pass while answers arrive, and follows the activities the app starts.
 */
public final class Host {

    private static Backend backend;

    public static synchronized Backend backend() {
        if (backend == null) {
            backend = Backend.start();
            System.setProperty("pazar.root_url", backend.rootUrl());
            System.setProperty("pazar.firestore_url", backend.firestoreUrl());
        }
        return backend;
    }

    /** Call first in each run: the backend, then what the manifest's providers start on a device. */
    public static Backend boot() {
        Backend b = backend();
        freshProcess();
        Robolectric.setupContentProvider(PicassoProvider.class);
        if (FirebaseApp.getApps(RuntimeEnvironment.getApplication()).isEmpty()) {
            FirebaseApp.initializeApp(RuntimeEnvironment.getApplication());
        }
        return b;
    }

    /**
     * Each test is a new app process on a device, but Robolectric keeps the app's classes loaded
     * between tests: the mutable statics a process would start without are cleared.
     */
    private static void freshProcess() {
        set(ChangeLang.class, "mInstance", null);
        set(ToolsUtil.class, "dialog", null);
        set(ToolsUtil.class, "dialog_intetnet", null);
        set(NotificationFragment.class, "next_page_url", null);
        DetailsCategoryFragment.category_id = "";
        ChatActivity.active = false;
        MainActivity.DetailsCategory = false;
    }

    private static void set(Class<?> type, String field, Object value) {
        try {
            Field f = type.getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Runs the main thread, moving its clock on, for about this many milliseconds of real time. */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            sleep(20);
        }
    }

    /** Runs the main thread until the condition holds; fails after 10 s. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the app did not get there in 10 s");
            }
            sleep(20);
        }
    }

    /** The next activity the app asked to start, or null. */
    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Waits for the app to start an activity and returns its intent; fails after 10 s. */
    public static Intent awaitStarted() {
        final Intent[] next = new Intent[1];
        await(() -> (next[0] = nextStarted()) != null);
        return next[0];
    }

    /** Starts each activity the app asks for, until none is asked for during a quiet second. */
    @SuppressWarnings("unchecked")
    public static Activity follow(Activity current) {
        while (true) {
            Intent next = null;
            for (int i = 0; i < 10 && next == null; i++) {
                settle(300);
                next = nextStarted();
            }
            if (next == null) {
                return current;
            }
            try {
                current = start((Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The texts of the activity's visible TextViews, one a line. */
    public static String texts(Activity activity) {
        StringBuilder out = new StringBuilder();
        collect(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    public static void screenshot(Activity activity, File png) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
