/*
 * Tests the user page's settings dialog for the ring-back service, with charging replaced by a
 * Charger that answers with the paid field. A signed-in user opens the dialog, each switch tap
 * waits until the loading dialog closes, and reopening builds the dialog again from the stored
 * state. The titles and the second switch's row are checked at each state: off, on, deactivated,
 * active again and off.
 */
package mn.gmobile.doremi;

import android.app.Dialog;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import mn.gmobile.doremi.fragments.Fuser_main;
import mn.gmobile.doremi.stub.Charger;

import static mn.gmobile.doremi.Screens.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The user page's settings dialog: the number's ring-back service state and its two switches. */
public class ServiceTest extends AppTest {
    /**
     * Starts as false, so any test that does not set it is refused payment.
     */
    boolean paid;

    @Override
    protected Charger charger() {
        // Ignores the number and the price; every charge succeeds or fails only by paid.
        return (number, price) -> paid;
    }

    @Test
    public void paidServiceTurnsOnDeactivatesActivatesAndOff() throws Exception {
        // Set before the launch, because the charger is consulted when a switch is tapped.
        paid = true;
        final Amain main = launchMain();
        signIn(main, "99112233");
        Dialog d = settings(main);
        assertEquals("\"Житоне\"-г асаах", text(d, R.id.txtOnTitle));
        assertFalse(d.findViewById(R.id.lActive).isShown());
        flip(main, d, R.id.doremi);
        assertTrue(on(d, R.id.doremi) && main.app.isDoremi());
        // Once the service is on, the first switch is disabled.
        assertFalse(d.findViewById(R.id.doremi).isEnabled());
        // Turned on in the same dialog: the second switch's row shows again.
        assertTrue(d.findViewById(R.id.lActive).isShown());

        d = reopen(main);
        assertTrue(on(d, R.id.doremi) && on(d, R.id.doremi2));
        assertEquals("\"Житоне\"-г унтраах", text(d, R.id.txtActiveTitle));
        // The second switch turns the service inactive while the first stays on, so isDoremi reads
        // false with the service still on.
        flip(main, d, R.id.doremi2);
        assertTrue(on(d, R.id.doremi) && !on(d, R.id.doremi2) && !main.app.isDoremi());
        // Saves the deactivated state as a PNG under target.
        Screens.screenshot(d.getWindow().getDecorView(), new File("target/screen-service.png"));

        d = reopen(main);
        assertEquals("\"Житоне\"-г идэвхжүүлэх", text(d, R.id.txtActiveTitle));
        flip(main, d, R.id.doremi2);
        assertTrue(on(d, R.id.doremi2) && main.app.isDoremi());
        // Turning the first switch off also clears the second and hides its row.
        flip(main, d, R.id.doremi);
        assertTrue(!on(d, R.id.doremi) && !on(d, R.id.doremi2) && !main.app.isDoremi());
        assertFalse(d.findViewById(R.id.lActive).isShown());
        assertEquals("\"Житоне\"-г асаах", text(d, R.id.txtOnTitle));
    }

    @Test
    public void unpaidServiceStaysOffAndStartCheckClosesBuying() throws Exception {
        Amain main = launchMain();
        signIn(main, "99112233");
        Dialog d = settings(main);
        assertFalse(on(d, R.id.doremi) || d.findViewById(R.id.lActive).isShown());
        // A plain click, not flip, because the refusal answer is read next instead of waiting on
        // the loading dialog.
        d.findViewById(R.id.doremi).performClick();
        assertEquals("Төлбөр төлөгдсөнгүй. Дансаа шалгаад дахин оролдоно уу.\n", answer(main));
        assertFalse(on(d, R.id.doremi) || main.app.isDoremi());

        // The next launch's check finds the service off, so the song dialog's buy is refused.
        final Amain next = launchMain();
        // The new Amain runs its own state check, so this waits for it before buying.
        idleUntil(() -> !next.app.isDoremi());
        songDialog(next, "Алтан намар").findViewById(R.id.btnBuy).performClick();
        // Confirms the buy in the dialog that follows; the refusal then appears as a toast.
        Screens.dialog().findViewById(R.id.btnOK).performClick();
        assertEquals("Та ЖиТоне үйлчилгээгээ идэвхжүүлнэ үү.", ShadowToast.getTextOfLatestToast());
        // The refused buy must not leave the loading dialog showing.
        assertFalse(next.dialogLoad.isShowing());
    }

    /** Taps an enabled, shown switch and waits for the server's state. */
    private static void flip(Amain main, Dialog d, int id) throws Exception {
        // Asserts the switch is reachable, so a tap on a hidden or disabled switch fails here
        // rather than later.
        assertTrue(d.findViewById(id).isShown() && d.findViewById(id).isEnabled());
        d.findViewById(id).performClick();
        // The loading dialog closing marks that the server's answer was applied.
        idleUntil(() -> !main.dialogLoad.isShowing());
    }

    /** Leaves the user page and comes back: its settings dialog is built anew. */
    private static Dialog reopen(final Amain main) throws Exception {
        // Moving to the music tab and back forces the user page, and its settings dialog, to be
        // rebuilt.
        tap(main, R.id.tabMusic);
        Screens.idleFor(100);
        tap(main, R.id.tabUser);
        idleUntil(() -> page(main) instanceof Fuser_main && !main.dialogLoad.isShowing());
        return settings(main);
    }

    private static boolean on(Dialog d, int id) {
        // A switch counts as on only when its drawable came from R.drawable.ic_switch_on.
        return shadowOf(((ImageView) d.findViewById(id)).getDrawable()).getCreatedFromResId() == R.drawable.ic_switch_on;
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }
}
