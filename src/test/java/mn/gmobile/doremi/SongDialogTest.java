/*
 * Exercises the song dialog's Buy, Gift and Save buttons against ApiServer, whose billing succeeds
 * only while the test's pays flag is true. Signed out, Buy and Save lead to the login page. Signed
 * in, a free song is bought without payment, a second purchase of it is refused as already owned,
 * and a priced song goes through only once pays is set. Gifts are checked for an eight-digit
 * number and land in the receiver's purchased list. Save keeps a single entry per song.
 */
package mn.gmobile.doremi;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;

import mn.gmobile.doremi.fragments.Fuser_login;
import mn.gmobile.doremi.fragments.Fuser_main;
import mn.gmobile.doremi.stub.Charger;

import static mn.gmobile.doremi.Screens.find;
import static mn.gmobile.doremi.Screens.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job 12: the song dialog's buy, gift and save. The operator's billing pays only while a test sets pays. */
public class SongDialogTest extends AppTest {
    private static final String FREE = "Алтан намар", PRICED = "Аав ээж", DONE = "Хүсэлт амжилттай боллоо!";
    private static final String UNPAID = "Төлбөр төлөгдсөнгүй";
    /**
     * Volatile because the charger reads it on ApiServer's request thread while the test thread
     * changes it between steps.
     */
    private volatile boolean pays;

    @Override
    protected Charger charger() {
        // Each charge ApiServer makes is answered with the value of pays at the moment of the
        // request; the number and price are ignored.
        return (number, price) -> pays;
    }

    /** Buy on the dialog showing this song, then the question (with the price) confirmed; returns the server's answer. */
    private static String buy(Amain main, Dialog song, String title, String price) throws Exception {
        assertTrue(find(song.getWindow().getDecorView(), title) != null);
        song.findViewById(R.id.btnBuy).performClick();
        // The confirmation question ends with the price, so only its end is checked.
        assertTrue(answer(main).endsWith("дууг худалдаж авах гэж байна.\nҮнэ: " + price));
        // The second answer is the server's reply to the confirmed purchase.
        return answer(main);
    }

    private static void userTab(final Amain main, int tab) throws Exception {
        tap(main, R.id.tabUser);
        idleUntil(() -> page(main) instanceof Fuser_main && !main.dialogLoad.isShowing());
        tap(main, tab);
    }

    private static boolean listed(Amain main, String text) {
        return find(main.findViewById(R.id.listUser), text) != null;
    }

    @Test
    public void signedOutBuyAndSaveOpenTheLoginPage() throws Exception {
        final Amain main = launchMain();
        songDialog(main, FREE).findViewById(R.id.btnBuy).performClick();
        idleUntil(() -> page(main) instanceof Fuser_login);
        songDialog(main, FREE).findViewById(R.id.btnSave).performClick();
        idleUntil(() -> page(main) instanceof Fuser_login);
        // Neither button leaves a dialog open over the login page.
        assertNull(Screens.dialog());
    }

    @Test
    public void buyingWithTheServiceOnShowsTheServersAnswer() throws Exception {
        final Amain main = launchMain();
        signIn(main, "99110003");
        pays = true;
        // Turning the service on costs the service fee, so pays is true here; the settings dialog
        // then offers to cancel the service.
        final Dialog settings = serviceOn(main);
        assertEquals("\"Житоне\"-г цуцлах", ((TextView) settings.findViewById(R.id.txtOnTitle)).getText().toString());
        // With billing off, the free song is still bought because ApiServer charges nothing for
        // price 0. A second buy of it is refused as already owned, and the priced song comes back
        // unpaid.
        pays = false;
        assertEquals(DONE, buy(main, songDialog(main, FREE), FREE, "Үнэгүй"));
        assertEquals("Энэ дуу таны дууны санд байна.\n", buy(main, songDialog(main, FREE), FREE, "Үнэгүй"));
        assertTrue(buy(main, songDialog(main, R.id.listShildeg, PRICED), PRICED, "1000").startsWith(UNPAID));
        // With billing on again, the same priced song is bought.
        pays = true;
        assertEquals(DONE, buy(main, songDialog(main, R.id.listShildeg, PRICED), PRICED, "1000"));
        // btn1 on the user page lists purchased songs, which must now hold both.
        userTab(main, R.id.btn1);
        idleUntil(() -> listed(main, FREE) && listed(main, PRICED));
    }

    @Test
    public void giftChecksTheNumberAndReachesTheReceiver() throws Exception {
        final Amain main = launchMain();
        signIn(main, "99110004");
        songDialog(main, FREE).findViewById(R.id.btnGift).performClick();
        final Dialog gift = Screens.dialog();
        ((EditText) gift.findViewById(R.id.txt)).setText("9911000");
        // Seven digits: the gift dialog must show the wrong-number notice and stay open.
        gift.findViewById(R.id.btnOK).performClick();
        idleUntil(() -> find(gift.getWindow().getDecorView(), "Та дугаараа зөв оруулна уу") != null);
        assertTrue(gift.isShowing());
        gift.findViewById(R.id.btnCancel).performClick();
        // Pays stays false in this test, so the free gift succeeds and the priced one is refused
        // as unpaid.
        assertEquals(DONE, gift(main, songDialog(main, FREE), "99110005"));
        assertTrue(gift(main, songDialog(main, R.id.listShildeg, PRICED), "99110005").startsWith(UNPAID));
        tap(main, R.id.tabUser);
        idleUntil(() -> page(main) instanceof Fuser_main && !main.dialogLoad.isShowing());
        // Signing out, then in as the receiver, shows what the gifts put in that number's library.
        settings(main).findViewById(R.id.btnExit).performClick();
        signIn(main, "99110005");
        idleUntil(() -> listed(main, FREE));
        // The unpaid gift added nothing for the receiver.
        assertFalse(listed(main, PRICED));
    }

    @Test
    public void saveKeepsTheSongOnceInTheSavedList() throws Exception {
        final Amain main = launchMain();
        signIn(main, "99110006");
        songDialog(main, FREE).findViewById(R.id.btnSave).performClick();
        assertEquals("Амжилттай хадгаллаа", answer(main));
        songDialog(main, FREE).findViewById(R.id.btnSave).performClick();
        // Saving the same song again gets the already-saved notice instead of a second entry.
        assertEquals("Дууг хадгалсан байна.", answer(main));
        // btn3 on the user page lists saved songs, and its adapter must hold exactly one row.
        userTab(main, R.id.btn3);
        idleUntil(() -> listed(main, FREE));
        assertEquals(1, ((RecyclerView) main.findViewById(R.id.listUser)).getAdapter().getItemCount());
    }
}
