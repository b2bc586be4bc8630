// The start command's host: runs the app under Robolectric the way Android starts it (the launcher intent, or
// the activity that -Dactivity names), with the backend replacement, then prints the texts of each screen it
// shows and writes a PNG of it to target/start-<activity>.png.
package start;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.cydaza.android.AppTestRunner;
import com.cydaza.android.Screens;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowViewGroup;

import java.io.FileOutputStream;
import java.time.Duration;

import backend.Backend;

import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi", shadows = {StartApp.RealTabHost.class, StartApp.RealTabSpec.class, StartApp.RealTabActivity.class})
public class StartApp {

    // The older version's tabs as on a device: Robolectric's own TabHost shadows record a tab and show nothing.
    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {}

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {}

    @Implements(TabActivity.class)
    public static class RealTabActivity extends ShadowActivityGroup {}

    @Test
    public void start() throws Exception {
        // the tab groups' host, as the older version's tests have it
        Backend backend = Screens.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            // the first bitmap made on the main thread: native graphics set up from an app thread abort the JVM
            new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)).drawColor(0);
            // the device: its user allows what the app asks, and it knows where it is
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            Location here = new Location(LocationManager.GPS_PROVIDER);
            here.setLatitude(34.0522);
            here.setLongitude(-118.2437);
            here.setTime(System.currentTimeMillis());
            shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);

            String name = System.getProperty("activity", "");
            Intent intent = name.isEmpty() ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                    : new Intent(Intent.ACTION_MAIN).setClassName(app, name.contains(".") ? name : "com.cydaza.android." + name);
            // each screen in turn: the one started, then those it starts, as Android would
            for (int i = 0; i < 6 && intent != null; i++) {
                Activity activity = run(intent);
                View root = activity.getWindow().getDecorView();
                System.out.println("== " + activity.getClass().getName());
                printTexts(root);
                Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                root.draw(new Canvas(bitmap));
                try (FileOutputStream out = new FileOutputStream("target/start-" + activity.getClass().getSimpleName() + ".png")) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                intent = shadowOf(activity).getNextStartedActivity();
            }
        } finally {
            backend.stop();
        }
    }

    private static Activity run(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(50);
        }
        return controller.get();
    }

    private static void printTexts(View view) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
