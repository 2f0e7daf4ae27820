package mn.gmobile.doremi;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import mn.gmobile.doremi.db.SPSecure;
import mn.gmobile.doremi.fragments.Fmusic;
import mn.gmobile.doremi.fragments.Fsearch;
import mn.gmobile.doremi.fragments.Fsearch_genre;
import mn.gmobile.doremi.fragments.Fsearch_search;
import mn.gmobile.doremi.stub.ApiServer;

import static java.util.Arrays.asList;
import static mn.gmobile.doremi.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Categories (Fsearch_genre) from the home list and the search grid, and the filter within one. */
public class CategoryTest extends AppTest {
    /**
     * Text of the notice shown in place of opening a category that has no songs.
     */
    static final String EMPTY = "Одоогоор уг ангилал хоосон байна.";

    @Before
    public void tallScreen() {
        // Every test runs on a 1500dp tall screen, giving the category lists room to lay out their
        // rows.
        RuntimeEnvironment.setQualifiers("h1500dp");
    }

    /**
     * Grid cells open through performItemClick with their position, while rows of the home list
     * are touched; either way the helper returns only once Fsearch_genre is shown and its loading
     * dialog has closed.
     */
    static void openFrom(final Amain main, int list, String name) throws Exception {
        View v = find(main.findViewById(list), name);
        if (list == R.id.gridSearch) {
            GridView grid = main.findViewById(list);
            grid.performItemClick(v, grid.getPositionForView(v), 0);
        } else {
            touch(v);
        }
        idleUntil(() -> page(main) instanceof Fsearch_genre && !main.dialogLoad.isShowing());
    }

    /**
     * Switches the category page to its artists tab (g2) and waits for any loading dialog to
     * close.
     */
    static void artistsTab(final Amain main) throws Exception {
        tap(main, R.id.g2);
        idleUntil(() -> !main.dialogLoad.isShowing());
    }

    @Test
    public void categoryListsSongsAndArtistsByLetterAndKeepsTheTab() throws Exception {
        final Amain main = launchMain();
        openFrom(main, R.id.listAngilal, "Поп");
        assertEquals("Поп", ((TextView) main.findViewById(R.id.txtGenre)).getText().toString());
        // Songs come grouped under a letter header, each song as its title then its artist, e.g.
        // header "А", then "Аав ээж" by "Гэрэлт Мөрөн".
        assertEquals(asList("А", "Аав ээж", "Гэрэлт Мөрөн", "Алтан намар", "Гэрэлт Мөрөн", "Б", "Бороотой шөнө",
                "Номин Уул", "С", "Сэтгэлийн гэрэл", "Бэрхийн Салхи"), rows(main.findViewById(R.id.listDuu)));
        artistsTab(main);
        // Artist rows read letter, name and genre, ordered by name.
        assertEquals(asList("Б", "Бэрхийн Салхи", "Поп", "Г", "Гэрэлт Мөрөн", "Поп", "Н", "Номин Уул", "Поп"),
                rows(main.findViewById(R.id.listDuu)));
        // Back from a category returns to the page it was opened from: Fmusic here, Fsearch after
        // the grid.
        main.onBackPressed();
        idleFor(100);
        assertTrue(page(main) instanceof Fmusic);

        tap(main, R.id.tabSearch);
        idleFor(100);
        openFrom(main, R.id.gridSearch, "Рок");
        assertEquals(asList("Б", "Бэрхийн Салхи", "Рок", "Н", "Номин Уул", "Рок"), rows(main.findViewById(R.id.listDuu)));
        main.onBackPressed();
        idleFor(100);
        assertTrue(page(main) instanceof Fsearch);
    }

    @Test
    public void emptyCategoryGivesNoticeFromHomeAndGrid() throws Exception {
        final Amain main = launchMain();
        // Жазз has no songs, so tapping it only shows the notice and stays on Fmusic; five seconds
        // of looper time later the notice is gone.
        touch(find(main.findViewById(R.id.listAngilal), "Жазз"));
        assertNotNull(find(main.getWindow().getDecorView(), EMPTY));
        assertTrue(page(main) instanceof Fmusic);
        shadowOf(main.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(find(main.getWindow().getDecorView(), EMPTY));

        tap(main, R.id.tabSearch);
        idleFor(100);
        GridView grid = main.findViewById(R.id.gridSearch);
        View v = find(grid, "Жазз");
        grid.performItemClick(v, grid.getPositionForView(v), 0);
        idleFor(100);
        assertNotNull(find(main.getWindow().getDecorView(), EMPTY));
        assertTrue(page(main) instanceof Fsearch);
    }

    @Test
    public void filterNarrowsTheCategorysSongsAndArtists() throws Exception {
        final Amain main = launchMain();
        openFrom(main, R.id.listAngilal, "Поп");
        artistsTab(main);
        tap(main, R.id.imgSearch);
        idleFor(100);
        assertTrue(page(main) instanceof Fsearch_search);
        EditText field = main.findViewById(R.id.txtSearch);
        // The filter matches title or artist regardless of case: "гэ" keeps "Аав ээж" for its
        // artist and "Сэтгэлийн гэрэл" for its title, drops the letter headers, and leaves one
        // artist.
        type(field, "гэ");
        idleFor(100);
        assertEquals(asList("Аав ээж", "Гэрэлт Мөрөн", "Алтан намар", "Гэрэлт Мөрөн", "Сэтгэлийн гэрэл", "Бэрхийн Салхи"),
                rows(main.findViewById(R.id.listDuu)));
        assertEquals(asList("Гэрэлт Мөрөн", "Поп"), rows(main.findViewById(R.id.listDuuchin)));
        type(field, "рэлт");
        idleFor(100);
        assertEquals(asList("Аав ээж", "Гэрэлт Мөрөн", "Алтан намар", "Гэрэлт Мөрөн"), rows(main.findViewById(R.id.listDuu)));
        // A text nothing matches hides both the songs and the artists sections.
        type(field, "q");
        idleFor(100);
        assertFalse(main.findViewById(R.id.duu).isShown() || main.findViewById(R.id.duuchid).isShown());
        main.onBackPressed();
        idleUntil(() -> page(main) instanceof Fsearch_genre && !main.dialogLoad.isShowing());
    }

    /** When the home could not load its categories, the search tab fetches the genres itself. */
    @Test
    public void searchTabFetchesGenresTheHomeCouldNot() throws Exception {
        new SPSecure(RuntimeEnvironment.getApplication()).edit().putBoolean("tutmaa", true).commit();
        Intent home = launch();
        server.stop();
        final Amain main = Robolectric.buildActivity(Amain.class, home).setup().get();
        idleUntil(() -> !main.dialogLoad.isShowing());
        assertNull(find(main.getWindow().getDecorView(), "Жазз"));
        server = ApiServer.start(ApiServer.defaultPort(), charger());
        tap(main, R.id.tabSearch);
        idleUntil(() -> !main.dialogLoad.isShowing());
        // Each grid cell shows a genre name followed by its song count.
        assertEquals(asList("Поп", "♪ 4", "Рок", "♪ 3", "Ардын дуу", "♪ 4", "Жазз", "♪ 0"),
                texts(main.findViewById(R.id.gridSearch)));
    }
}
