/*
 * Drives the main activity through its search, user and music tabs, waiting after each tap until
 * the matching page is current. It then presses Back on the music page. The question dialog that
 * opens must show the exit text, Cancel must close it with the activity still running, and OK on a
 * second Back must finish the activity.
 */
package mn.gmobile.doremi;

import android.app.Dialog;
import android.widget.TextView;

import org.junit.Test;

import mn.gmobile.doremi.fragments.Fmusic;
import mn.gmobile.doremi.fragments.Fsearch;
import mn.gmobile.doremi.fragments.Fuser_login;

import static mn.gmobile.doremi.Screens.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job 4: Amain's tabs, and the exit question on Back from the home page. */
public class ShellTest extends AppTest {

    @Test
    public void tabsOpenTheirPagesAndBackAsksBeforeLeaving() throws Exception {
        final Amain main = launchMain();
        tap(main, R.id.tabSearch);
        idleUntil(() -> page(main) instanceof Fsearch);
        tap(main, R.id.tabUser);
        idleUntil(() -> page(main) instanceof Fuser_login);
        tap(main, R.id.tabMusic);
        // The load dialog must also be gone before Back is pressed on the music page.
        idleUntil(() -> page(main) instanceof Fmusic && !main.dialogLoad.isShowing());

        main.onBackPressed();
        Dialog ask = Screens.dialog();
        assertEquals("Та апп-аас гарах уу?", ((TextView) ask.findViewById(R.id.txt)).getText().toString());
        ask.findViewById(R.id.btnCancel).performClick();
        assertNull(Screens.dialog());
        assertFalse(main.isFinishing());

        // Back again reopens the question, and this time OK ends the activity.
        main.onBackPressed();
        Screens.dialog().findViewById(R.id.btnOK).performClick();
        assertTrue(main.isFinishing());
    }
}
