/*
 * Tests where each launch of the app ends up: the tutorial on the first launch, then home, an
 * offline notice, a restored sign-in, deep-link forwarding and the tutorial's own pages. The main
 * looper is driven by Robolectric and the Screens helpers, so delayed work and dialogs can be
 * inspected. Most tests build an activity from an intent or from launch(), act on its views, and
 * then read the next started activity or the saved state.
 */
package mn.gmobile.doremi;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import mn.gmobile.doremi.db.SPSecure;
import mn.gmobile.doremi.fragments.Fuser_main;

import static mn.gmobile.doremi.Screens.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1-3: where a launch ends, the signed-in user kept, the deep link and the tutorial. */
public class LaunchRoutingTest extends AppTest {

    @Test
    public void firstLaunchShowsTutorialOnceThenHome() throws Exception {
        // The first launch goes to the tutorial, and that routing stores "tutmaa" as true in
        // SPSecure, which the next launch() reads to go to Amain instead.
        assertEquals(Atut.class.getName(), launch().getComponent().getClassName());
        assertTrue(new SPSecure(RuntimeEnvironment.getApplication()).getBoolean("tutmaa", false));
        assertEquals(Amain.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void offlineLaunchShowsNoticeWhoseOkClosesTheApp() throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        // A null active network makes the connectivity check see no connection at all.
        shadowOf((ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Asplash splash = Robolectric.buildActivity(Asplash.class).setup().get();
        // Advances the looper's clock by one second so that posted or delayed splash work runs and
        // the notice can appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Dialog d = Screens.dialog();
        assertEquals("Та апп-ыг ашиглахын тулд интернэтэд холбогдоно уу.", ((TextView) d.findViewById(R.id.txt)).getText().toString());
        d.findViewById(R.id.btnOK).performClick();
        assertTrue(splash.isFinishing());
        // OK only finishes the splash; no other activity is started after it.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void signedInUserIsRestoredAtNextLaunch() throws Exception {
        signIn(launchMain(), "99112233");
        APP app = (APP) RuntimeEnvironment.getApplication();
        app.setLogin(false);
        app.setNumber(null);
        Amain main = Robolectric.buildActivity(Amain.class, launch()).setup().get();
        assertTrue(app.isLogin());
        assertEquals("99112233", app.getNumber());
        tap(main, R.id.tabUser);
        // Waits until the user tab shows Fuser_main, the page a signed-in user reaches.
        idleUntil(() -> page(main) instanceof Fuser_main);
    }

    @Test
    public void deepLinkReadsAppLinkTargetAndGoesToSplash() throws Exception {
        Bundle link = new Bundle();
        // App Links data carries the real destination in "target_url" inside the "al_applink_data"
        // bundle, separate from the intent's own URI.
        link.putString("target_url", "https://example.org/song/104");
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.org/open"))
                .putExtra("al_applink_data", link);
        Adeeplink a = Robolectric.buildActivity(Adeeplink.class, intent).setup().get();
        assertEquals(Asplash.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
        boolean logged = false;
        // The target is checked through the log under the "Activity" tag, since the forwarded
        // intent is only checked for its Asplash component.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Activity")) {
            logged |= item.msg.equals("App Link Target URL: https://example.org/song/104");
        }
        assertTrue(logged);
    }

    @Test
    public void tutorialPagesAndBothWaysToHome() throws Exception {
        Atut tut = Robolectric.buildActivity(Atut.class).setup().get();
        ViewPager pager = tut.findViewById(R.id.vPager);
        // The pager and the indicator must agree: four pages and four indicator dots.
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(4, ((ViewGroup) tut.findViewById(R.id.indicator)).getChildCount());
        assertTrue(Screens.texts(tut).contains("Аялгуу үйлчилгээ"));
        tut.findViewById(R.id.txtSkip).performClick();
        assertEquals(Amain.class.getName(), shadowOf(tut).getNextStartedActivity().getComponent().getClassName());
        assertTrue(tut.isFinishing());

        Atut last = Robolectric.buildActivity(Atut.class).setup().get();
        ((ViewPager) last.findViewById(R.id.vPager)).setCurrentItem(3);
        // Lets the page change settle before the skip link's visibility is read.
        Screens.idleFor(50);
        assertEquals(View.GONE, last.findViewById(R.id.txtSkip).getVisibility());
        // On the last page, "Эхлэх" is the way home because skip is gone.
        Screens.find(last.getWindow().getDecorView(), "Эхлэх").performClick();
        assertEquals(Amain.class.getName(), shadowOf(last).getNextStartedActivity().getComponent().getClassName());
        assertTrue(last.isFinishing());
    }
}
