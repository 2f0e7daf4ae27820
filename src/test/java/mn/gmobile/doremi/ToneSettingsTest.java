/*
 * Builds a signed-in user who owns one free song and opens that song's settings list from the user
 * page. It adds a setting of each of the five kinds through the app's dialogs and time pickers,
 * checking the text each new row shows. The helpers wait with idleUntil for every page, row and
 * picker before touching it, because each appears only after the app has loaded it. Further tests
 * check that a deleted song's marks do not show on the row that takes its place, and that a
 * setting is removed only after its delete question is confirmed.
 */
package mn.gmobile.doremi;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;
import com.wdullaer.materialdatetimepicker.time.Timepoint;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import mn.gmobile.doremi.fragments.Fuser_main;
import mn.gmobile.doremi.fragments.Fuser_settings_list;
import mn.gmobile.doremi.stub.Charger;

import static mn.gmobile.doremi.Screens.find;
import static mn.gmobile.doremi.Screens.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 16: a purchased song's tone settings, listed in their forms, added of each kind and deleted. */
public class ToneSettingsTest extends AppTest {
    private static final String DONE = "Амжилттай.";

    /** Pays the service fee, so the service can be turned on for buying. */
    @Override
    protected Charger charger() {
        return (number, price) -> true;
    }

    /** Signs in, turns the service on, buys a free song and opens its settings from the user page. */
    private Amain settingsOfBoughtSong() throws Exception {
        final Amain main = launchMain();
        signIn(main, "99120001");
        serviceOn(main);
        songDialog(main, "Алтан намар").findViewById(R.id.btnBuy).performClick();
        // The first answer is the buy question; the second is the server's reply.
        answer(main);
        assertEquals("Хүсэлт амжилттай боллоо!", answer(main));
        tap(main, R.id.tabUser);
        // The row's btn opens that song's settings list.
        purchased(main).findViewById(R.id.btn).performClick();
        return opened(main);
    }

    /** The user page's first purchased song, once it has arrived. */
    private static View purchased(final Amain main) throws Exception {
        // The holder at position 0 exists only once the purchased list has been loaded and laid
        // out.
        idleUntil(() -> page(main) instanceof Fuser_main && page(main).getView() != null && !main.dialogLoad.isShowing()
                && ((RecyclerView) page(main).getView().findViewById(R.id.listUser)).findViewHolderForAdapterPosition(0) != null);
        return ((RecyclerView) page(main).getView().findViewById(R.id.listUser)).findViewHolderForAdapterPosition(0).itemView;
    }

    private static Amain opened(final Amain main) throws Exception {
        idleUntil(() -> page(main) instanceof Fuser_settings_list && page(main).getView() != null);
        return main;
    }

    private static ListView list(Amain main) {
        return (ListView) page(main).getView().findViewById(R.id.list);
    }

    /** Taps "add", then a kind; returns the dialog that kind opens, if any. */
    private static Dialog add(Amain main, int kind) {
        // On the settings page, txtPrice serves as the add control and opens the dialog of kinds.
        page(main).getView().findViewById(R.id.txtPrice).performClick();
        Screens.dialog().findViewById(kind).performClick();
        return Screens.dialog();
    }

    /** On the start, then the end time picker: sets the time on its clock and presses OK, as a person does. */
    private static void times(final Amain main, int... hoursMinutes) throws Exception {
        // Arguments come in hour-minute pairs, start first, then end: 8, 30, 17, 45 sets 08:30 on
        // the first picker and 17:45 on the second. An odd count would run past the array on its
        // last hour.
        for (int i = 0; i < hoursMinutes.length; i += 2) {
            // The end picker appears only after OK on the start one, so each round waits for a
            // picker that is showing.
            idleUntil(() -> picker(main) != null);
            TimePickerDialog picker = picker(main);
            ((RadialPickerLayout) picker.getView().findViewById(R.id.time_picker)).setTime(new Timepoint(hoursMinutes[i], hoursMinutes[i + 1]));
            picker.getView().findViewById(R.id.ok).performClick();
        }
    }

    private static TimePickerDialog picker(Amain main) {
        TimePickerDialog p = (TimePickerDialog) main.getFragmentManager().findFragmentByTag("TimepickerDialog");
        // A picker whose dialog is gone counts as absent, so the start picker just dismissed is
        // not handed back for the end time.
        return p != null && p.getDialog() != null && p.getDialog().isShowing() ? p : null;
    }

    /** Scrolls the settings list to its end and reads the last row as shown. */
    private static String lastRow(final Amain main) throws Exception {
        final ListView list = list(main);
        // Only rows on screen have child views, so the list is scrolled to its end and the test
        // waits until the last position is visible.
        list.setSelection(list.getCount() - 1);
        idleUntil(() -> list.getLastVisiblePosition() == list.getCount() - 1);
        // The last child is then the last row. Its texts are joined with no separator, and the
        // expected strings are written to match.
        return String.join("", Screens.texts(list.getChildAt(list.getChildCount() - 1)));
    }

    private static boolean shows(String notice) {
        // Every shown dialog is searched, since two notices can be up at once.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && find(d.getWindow().getDecorView(), notice) != null) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void eachKindIsAddedListedInItsFormAndMarked() throws Exception {
        final Amain main = settingsOfBoughtSong();
        // A newly bought song starts with no settings.
        assertEquals(0, list(main).getCount());
        add(main, R.id.setUndsen);
        assertEquals(DONE, answer(main));
        assertEquals("Бүх дуудлагад", lastRow(main));

        Dialog days = add(main, R.id.setWeek);
        days.findViewById(R.id.txt2).performClick();
        days.findViewById(R.id.txt4).performClick();
        // ApiServer keeps each week-kind bound as one digit for the day followed by HHMM; for
        // example, day 2 at 08:30 is stored as 20830.
        times(main, 8, 30, 17, 45);
        assertEquals(DONE, answer(main));
        assertEquals("Мягмар: 08:30 - Пүрэв: 17:45", lastRow(main));

        Dialog months = add(main, R.id.setMonth);
        months.findViewById(R.id.txt3).performClick();
        months.findViewById(R.id.txt11).performClick();
        // Month bounds are kept as two digits for the month followed by HHMM; for example, month 3
        // at 09:00 is stored as 030900.
        times(main, 9, 0, 18, 5);
        assertEquals(DONE, answer(main));
        assertEquals("3 сарын 09:00 - 11 сарын 18:05", lastRow(main));

        add(main, R.id.setHour);
        // The hour kind keeps only HHMM, here 0715 and 2200.
        times(main, 7, 15, 22, 0);
        assertEquals(DONE, answer(main));
        assertEquals("07:15 - 22:00", lastRow(main));

        final Dialog caller = add(main, R.id.setContact);
        ((EditText) caller.findViewById(R.id.txt)).setText("9912345");
        // The app refuses seven digits, leaving the caller dialog open with the wrong-number
        // notice.
        caller.findViewById(R.id.btnOK).performClick();
        idleUntil(() -> find(main.getWindow().getDecorView(), "Та дугаараа зөв оруулна уу") != null);
        assertTrue(caller.isShowing());
        ((EditText) caller.findViewById(R.id.txt)).setText("99123456");
        // Eight digits pass and also meet ApiServer's check on call_number.
        caller.findViewById(R.id.btnOK).performClick();
        assertEquals(DONE, answer(main));
        assertEquals("Дугаар: 99123456", lastRow(main));

        // Back returns to the user page, whose row for the song must now show all five kind marks.
        main.onBackPressed();
        View song = purchased(main);
        for (int mark : new int[]{R.id.type1, R.id.type2, R.id.type3, R.id.type4, R.id.type5}) {
            assertTrue(song.findViewById(mark).isShown());
        }
        Screens.screenshot(main.getWindow().getDecorView(), new File("target/screen-user-page.png"));
        // Tapping a mark opens the same song's settings list, which holds the five settings added.
        song.findViewById(R.id.type3).performClick();
        assertEquals(5, list(opened(main)).getCount());
        Screens.screenshot(main.getWindow().getDecorView(), new File("target/screen-tone-settings.png"));
    }

    @Test
    public void aDeletedSongsMarksStayOffTheSongShownInItsPlace() throws Exception {
        final Amain main = settingsOfBoughtSong();
        add(main, R.id.setUndsen);
        assertEquals(DONE, answer(main));
        songDialog(main, "Бороотой шөнө").findViewById(R.id.btnBuy).performClick();
        answer(main);
        assertEquals("Хүсэлт амжилттай боллоо!", answer(main));
        tap(main, R.id.tabUser);
        View first = purchased(main);
        assertTrue(first.findViewById(R.id.type1).isShown());
        // The first purchased row is the song with the setting; deleting it brings a question
        // answer and then a result answer.
        first.findViewById(R.id.typeDel).performClick();
        answer(main);
        answer(main);
        final RecyclerView songs = page(main).getView().findViewById(R.id.listUser);
        // Waits until only the second bought song remains in the list.
        idleUntil(() -> songs.getAdapter().getItemCount() == 1 && find(songs, "Бороотой шөнө") != null);
        View next = purchased(main);
        // The row at position 0 may reuse the view that showed the deleted song, but none of that
        // song's marks may show.
        for (int mark : new int[]{R.id.type1, R.id.type2, R.id.type3, R.id.type4, R.id.type5}) {
            assertFalse(next.findViewById(mark).isShown());
        }
    }

    @Test
    public void aSettingIsDeletedOnlyAfterConfirming() throws Exception {
        final Amain main = settingsOfBoughtSong();
        add(main, R.id.setUndsen);
        answer(main);
        add(main, R.id.setHour);
        times(main, 7, 15, 22, 0);
        answer(main);
        // imgEdit on the first row, the general setting, opens the delete question.
        list(main).getChildAt(0).findViewById(R.id.imgEdit).performClick();
        Screens.dialog().findViewById(R.id.btnCancel).performClick();
        // After Cancel, both settings remain.
        assertEquals(2, list(main).getCount());
        list(main).getChildAt(0).findViewById(R.id.imgEdit).performClick();
        // answer(main) returns the question's text this time, and the deletion follows.
        assertEquals("Та тохиргоогоо устгах уу?", answer(main));
        // The success notice, and the list's refresh answer above or below it.
        idleUntil(() -> !main.dialogLoad.isShowing() && shows("Амжилттай устгагдлаа.") && shows(DONE));
        assertEquals(1, list(main).getCount());
        // The hour setting is the one left.
        assertEquals("07:15 - 22:00", lastRow(main));
    }
}
