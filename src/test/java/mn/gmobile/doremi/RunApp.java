package mn.gmobile.doremi;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;

import mn.gmobile.doremi.stub.ApiServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's run command (not a test): starts the API stand-in, then the app as Android does, from the
 * manifest's launcher activity, follows the activities it starts, and prints the screen it reaches.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

    @Test
    public void run() throws Exception {
        // The host's part: media info for the media player.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(30000, 0));
        ApiServer server = ApiServer.start(ApiServer.defaultPort());
        try {
            // Launched twice, as a person opens the app a second time: the first run shows the tutorial.
            for (int run = 1; run <= 2; run++) {
                Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                        .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
                Activity activity = follow(start(launch));
                View root = Screens.dialog() != null ? Screens.dialog().getWindow().getDecorView()
                        : activity.getWindow().getDecorView();
                File file = new File("target/screen-" + run + ".png");
                Screens.screenshot(root, file);
                System.out.println("Launch " + run + " reached " + activity.getClass().getSimpleName() + ":");
                for (String text : Screens.texts(root)) {
                    System.out.println("  " + text);
                }
                System.out.println("Screenshot: " + file);
                activity.finish();
            }
        } finally {
            server.stop();
        }
    }

    /** Follows the activities the app starts until its screen stays the same for two seconds. */
    private static Activity follow(Activity activity) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        String last = "";
        long stableSince = System.currentTimeMillis();
        while (System.currentTimeMillis() < end) {
            Screens.idleFor(100);
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                activity = start(next);
                stableSince = System.currentTimeMillis();
                continue;
            }
            String now = Screens.texts(activity).toString();
            if (!now.equals(last)) {
                last = now;
                stableSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - stableSince > 2000) {
                break;
            }
        }
        return activity;
    }

    private static Activity start(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        System.out.println("Started " + type.getSimpleName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
