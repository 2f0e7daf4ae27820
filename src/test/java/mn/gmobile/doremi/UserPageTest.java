/*
 * Covers the signed-in user page. A bought song appears in the purchased list with no setting
 * marks and is removed only after its delete question is confirmed, leaving the empty-library
 * text. Gifts of one song to two numbers show as one song entry followed by each receiver with the
 * time given. A saved song is removed from both the list and the local database, and sign out
 * clears the in-memory and the stored login state. Billing always pays here, so the service can be
 * turned on.
 */
package mn.gmobile.doremi;

import android.view.View;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

import mn.gmobile.doremi.db.DBHelper;
import mn.gmobile.doremi.db.SPSecure;
import mn.gmobile.doremi.fragments.Fuser_login;
import mn.gmobile.doremi.fragments.Fuser_main;
import mn.gmobile.doremi.stub.Charger;

import static mn.gmobile.doremi.Screens.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Fuser_main: purchased songs, gifts given, saved songs, sign out (setting marks: ToneSettingsTest). */
public class UserPageTest extends AppTest {
    static final String SONG = "Алтан намар";

    /** Pays the service fee, so the service can be turned on for buying. */
    @Override
    protected Charger charger() {
        return (number, price) -> true;
    }

    @Test
    public void purchasedSongListsAndDeletesAfterConfirming() throws Exception {
        final Amain main = launchMain();
        signIn(main, "99112233");
        serviceOn(main);
        songDialog(main, SONG).findViewById(R.id.btnBuy).performClick();
        // OK on the buy question confirms the purchase, and the next answer is the server's reply.
        Screens.dialog().findViewById(R.id.btnOK).performClick();
        assertEquals("Хүсэлт амжилттай боллоо!", answer(main));

        tap(main, R.id.tabUser);
        View row = row(main, SONG);
        assertTrue(Screens.texts(row).contains("Гэрэлт Мөрөн"));
        // Its setting marks are ToneSettingsTest's; here none is set yet.
        for (int type : new int[]{R.id.type1, R.id.type2, R.id.type3, R.id.type4, R.id.type5}) {
            assertFalse(row.findViewById(type).isShown());
        }
        row.findViewById(R.id.typeDel).performClick();
        Screens.dialog().findViewById(R.id.btnCancel).performClick();
        // The short idle lets any removal that Cancel might have started show up before the list
        // is checked.
        Screens.idleFor(200);
        assertTrue(Screens.find(list(main), SONG) != null && Screens.dialog() == null);

        row.findViewById(R.id.typeDel).performClick();
        // The first answer is the delete question naming the song; the second is the result.
        assertEquals("Та '" + SONG + "' дууг устгах гэж байна.", answer(main));
        assertEquals(SONG + " нэртэй дуу амжилттай хасагдлаа.", answer(main));
        assertNull(Screens.find(list(main), SONG));
        // Leaving and reopening the user tab reloads it, now showing the empty-library text.
        tap(main, R.id.tabMusic);
        tap(main, R.id.tabUser);
        idleUntil(() -> page(main) instanceof Fuser_main && !main.dialogLoad.isShowing());
        assertTrue(Screens.texts(main).contains("Таны дууны санд дуу байхгүй байна."));
    }

    @Test
    public void giftsShowReceiversSavedSongDeletesAndSignOut() throws Exception {
        final Amain main = launchMain();
        signIn(main, "99112233");
        // Both gifts are of the same free song, so ApiServer groups them under one song entry in
        // usermusic/index.
        give(main, "88112233");
        give(main, "88445566");
        songDialog(main, "Од мичид").findViewById(R.id.btnSave).performClick();
        assertEquals("Амжилттай хадгаллаа", answer(main));

        tap(main, R.id.tabUser);
        idleUntil(() -> page(main) instanceof Fuser_main && !main.dialogLoad.isShowing());
        tap(main, R.id.btn2);
        idleUntil(() -> Screens.find(list(main), "Бороотой шөнө") != null);
        List<String> gifts = Screens.texts(list(main));
        assertEquals(1, Collections.frequency(gifts, "Бороотой шөнө"));
        // Receivers follow the title in gift order, each followed by its created_at stamp in
        // yyyy-MM-dd HH:mm:ss form. The list therefore reads: title, 88112233, date, 88445566,
        // date.
        int first = gifts.indexOf("88112233");
        assertTrue(first > 0 && gifts.get(first + 1).matches("\\d{4}-\\d\\d-\\d\\d.*"));
        assertEquals("88445566", gifts.get(first + 2));
        // Left and come back to: the purchased tab is shown and selected, so the gifts tab opens again.
        shown.pause().resume();
        // The gift title disappearing shows that the purchased tab is the one loaded again.
        idleUntil(() -> !main.dialogLoad.isShowing() && Screens.find(list(main), "Бороотой шөнө") == null);
        tap(main, R.id.btn2);
        idleUntil(() -> Screens.find(list(main), "Бороотой шөнө") != null);

        tap(main, R.id.btn3);
        // On the saved tab, the row's btn removes the saved song.
        row(main, "Од мичид").findViewById(R.id.btn).performClick();
        idleUntil(() -> Screens.find(list(main), "Од мичид") == null);
        assertTrue(new DBHelper(RuntimeEnvironment.getApplication()).selectSaved().isEmpty());

        settings(main).findViewById(R.id.btnExit).performClick();
        idleUntil(() -> page(main) instanceof Fuser_login && page(main).getView() != null);
        // The stored flag is read with a default of true, so the check fails if the key is missing
        // as well as if it holds true.
        assertFalse(main.app.isLogin() || new SPSecure(RuntimeEnvironment.getApplication()).getBoolean("logged", true));
    }

    /** Gives the free song "Бороотой шөнө" from its song dialog. */
    private static void give(Amain main, String to) throws Exception {
        assertEquals("Хүсэлт амжилттай боллоо!", gift(main, songDialog(main, "Бороотой шөнө"), to));
    }

    private static View list(Amain main) {
        return page(main).getView().findViewById(R.id.listUser);
    }

    /** The user page's list row showing this song, once it has arrived. */
    private static View row(final Amain main, final String song) throws Exception {
        idleUntil(() -> page(main) instanceof Fuser_main && page(main).getView() != null
                && Screens.find(list(main), song) != null);
        View row = Screens.find(list(main), song);
        // Climbs from the matched text view to the list's direct child, which is the whole row.
        // The idleUntil above guarantees the match lies inside the list, so the loop ends.
        while (row.getParent() != list(main)) {
            row = (View) row.getParent();
        }
        return row;
    }
}
