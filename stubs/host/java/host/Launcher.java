package host;

import android.app.Activity;
import android.content.Intent;

import com.pritevel.pazar.Activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * Starts the app as a device would (mvn test -Dtest=Launcher): the backend replacement, then the
 * launcher activity; follows the screens the app opens until it settles, prints the last one and
 * its texts, and saves its picture as target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    @Test
    public void start() throws Exception {
        Host.boot();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity screen = Host.follow(Host.start(SplashActivity.class, launch));
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        System.out.print(Host.texts(screen));
        Host.screenshot(screen, new File("target/screen.png"));
        System.out.println("Picture: target/screen.png");
    }
}
