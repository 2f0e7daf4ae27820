/*
 * Tests the search tab's dialog as typed text narrows its artist and song sections, the rule that
 * only one song preview plays at a time, and the artist page opened from search, the home list and
 * a genre. Each check reads the shown row texts through Screens.rows, so prices and buy labels are
 * left out. Opening an artist always waits for the loading dialog to close, and Back must return
 * to the page it came from.
 */
package mn.gmobile.doremi;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import mn.gmobile.doremi.fragments.Fartist;
import mn.gmobile.doremi.fragments.Fmusic;
import mn.gmobile.doremi.fragments.Fsearch;
import mn.gmobile.doremi.fragments.Fsearch_genre;

import static java.util.Arrays.asList;
import static mn.gmobile.doremi.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The search tab's dialog, and the artist page (Fartist) from each place that opens it, with Back. */
public class SearchTest extends AppTest {
    /**
     * The artist page as artistPage returns it: the title first, then every row text in order, so
     * repeated names are expected.
     */
    static final java.util.List<String> NOMIN = asList("Номин Уул", "Бороотой шөнө", "Номин Уул", "Номин тэнгэр", "Номин Уул");

    @Before
    public void tallScreen() {
        // A taller screen lets each ListView lay out all its rows at once; getChildAt and find
        // only reach rows that have views.
        RuntimeEnvironment.setQualifiers("h1500dp");
    }

    /** Taps the artist, waits for its page and returns its name followed by its song rows. */
    static java.util.List<String> artistPage(final Amain main, View artist) throws Exception {
        // touch sends real touch events, so rows that react through touch listeners open as well.
        touch(artist);
        idleUntil(() -> page(main) instanceof Fartist && !main.dialogLoad.isShowing());
        java.util.List<String> out = rows(main.findViewById(R.id.listArtist));
        // The title goes first so one list holds the artist name and the song rows together.
        out.add(0, ((TextView) page(main).getView().findViewById(R.id.title)).getText().toString());
        return out;
    }

    static int icon(View row) {
        // Tells which drawable the play icon was made from, for example R.drawable.ic_play against
        // R.drawable.ic_pause.
        return shadowOf(((ImageView) row.findViewById(R.id.imgPLay)).getDrawable()).getCreatedFromResId();
    }

    static void back(Amain main, Class<?> to) throws Exception {
        main.onBackPressed();
        idleFor(100);
        assertEquals(to, page(main).getClass());
    }

    @Test
    public void searchListsMatchesAndOpensTheArtist() throws Exception {
        final Amain main = launchMain();
        tap(main, R.id.tabSearch);
        idleFor(100);
        tap(main, R.id.searchmaa);
        final Dialog search = dialog();
        final View screen = search.getWindow().getDecorView();
        EditText field = search.findViewById(R.id.txtSearch);
        // Typing one character at a time fires the text watcher for each key, as a real keyboard
        // would.
        type(field, "ном");
        idleUntil(() -> search.findViewById(R.id.duu).isShown() && search.findViewById(R.id.duuchid).isShown());
        // The first entry is the search field itself, because rows reads every shown TextView,
        // EditText included.
        assertEquals(asList("ном", "Уран бүтээлчид", "Номин Уул", "genre", "Дуунууд", "Бороотой шөнө", "Номин Уул",
                "Номин тэнгэр", "Номин Уул"), rows(screen));

        // append adds to the existing text, so the field now reads "номzz", which matches nothing.
        type(field, "zz");
        idleUntil(() -> find(screen, "Илэрц олдсонгүй.") != null);
        assertEquals(asList("номzz", "Илэрц олдсонгүй."), rows(screen));

        // Cleared first; otherwise typing would append to "номzz".
        field.setText("");
        type(field, "тэнгэр");
        // "тэнгэр" matches songs only, so the artist section must be hidden.
        idleUntil(() -> search.findViewById(R.id.duu).isShown() && !search.findViewById(R.id.duuchid).isShown());
        // Gives late answers time to arrive, so the rows checked next are final.
        idleFor(200);
        assertEquals(asList("тэнгэр", "Дуунууд", "Номин тэнгэр", "Номин Уул"), rows(screen));

        field.setText("");
        type(field, "ном");
        idleUntil(() -> search.findViewById(R.id.duuchid).isShown() && search.findViewById(R.id.duu).isShown());
        idleFor(200);
        assertNull(find(screen, "Илэрц олдсонгүй."));
        // One song previews at a time: playing the second shows the first's play button again.
        ListView songs = search.findViewById(R.id.listDuu);
        songs.getChildAt(0).findViewById(R.id.imgPLay).performClick();
        songs.getChildAt(1).findViewById(R.id.imgPLay).performClick();
        idleFor(100);
        assertEquals(R.drawable.ic_play, icon(songs.getChildAt(0)));
        assertEquals(R.drawable.ic_pause, icon(songs.getChildAt(1)));
        assertEquals(NOMIN, artistPage(main, find(search.findViewById(R.id.listDuuchid), "Номин Уул")));
        // Opening an artist closes the search dialog.
        assertFalse(search.isShowing());
        back(main, Fsearch.class);
    }

    @Test
    public void artistPageFromHomeAndCategoryGoesBackThere() throws Exception {
        final Amain main = launchMain();
        assertEquals(NOMIN, artistPage(main, find(main.findViewById(R.id.listOntsloh), "Номин Уул")));
        back(main, Fmusic.class);

        touch(find(main.findViewById(R.id.listAngilal), "Поп"));
        idleUntil(() -> page(main) instanceof Fsearch_genre && !main.dialogLoad.isShowing());
        // Opens the genre's g2 list, whose song rows include the artist.
        tap(main, R.id.g2);
        idleUntil(() -> !main.dialogLoad.isShowing());
        assertEquals(NOMIN, artistPage(main, find(main.findViewById(R.id.listDuu), "Номин Уул")));
        back(main, Fsearch_genre.class);
    }
}
