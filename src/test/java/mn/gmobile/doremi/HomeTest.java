package mn.gmobile.doremi;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import mn.gmobile.doremi.db.SPSecure;
import mn.gmobile.doremi.fragments.Fdelgerenq;
import mn.gmobile.doremi.fragments.Fmusic;
import mn.gmobile.doremi.models.Mmusic_top;
import mn.gmobile.doremi.stub.ApiServer;
import mn.gmobile.doremi.utils.Encryption;

import static mn.gmobile.doremi.Screens.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 5, 6 and 11: the splash's preload, the home lists, the "more" lists and the preview player. */
public class HomeTest extends AppTest {

    /** Names shown first in each home section, from catalogue.json: banner, new, top, artist, free, category. */
    private static final List<String> FIRSTS = Arrays.asList(
            "Номин тэнгэр", "Midnight Rails", "Аав ээж", "Гэрэлт Мөрөн", "Алтан намар", "Поп");

    /**
     * Builds Amain from the intent the splash ended with and returns once its loading dialog has
     * closed, without waiting for any list to fill.
     */
    private Amain open(Intent intent) throws Exception {
        final Amain main = Robolectric.buildActivity(Amain.class, intent).setup().get();
        idleUntil(() -> !main.dialogLoad.isShowing());
        return main;
    }

    private static View row(Amain main, int list, int item, int id) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // a frame lays the list out
        // The item must be laid out by then, or findViewHolderForAdapterPosition returns null and
        // this line throws.
        return ((RecyclerView) main.findViewById(list)).findViewHolderForAdapterPosition(item).itemView.findViewById(id);
    }

    private static int currentBuy() {
        // Reads the song id saved under currentBuy, -1 when nothing was saved.
        return new SPSecure(RuntimeEnvironment.getApplication()).getInt("currentBuy", -1);
    }

    @Test
    public void splashPreloadsHomeListsShownWithoutAskingAgain() throws Exception {
        APP app = (APP) RuntimeEnvironment.getApplication();
        Intent next = laterLaunch();
        assertTrue(app.isSongHeader() && app.isSongNew() && app.isSongTop() && app.isSongFeatured() && app.isSongFree());
        assertEquals(3, app.getListHeader().size());
        assertEquals("Midnight Rails", app.getListNew().get(0).getTitle());
        assertEquals(5, app.getListUnegui().size());
        server.stop();
        Amain main = open(next);
        assertTrue(Screens.texts(main).toString(), Screens.texts(main).containsAll(FIRSTS.subList(0, 5)));
        assertFalse(main.findViewById(R.id.txtNotFound).isShown());

        // Leaving home stops the banner's timer: nothing stays scheduled once the search page is idle.
        tap(main, R.id.tabSearch);
        // Six seconds of looper time lets pending work run; a next scheduled time of zero means no
        // task, such as a banner timer, is left queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void homeAsksItselfWhenSplashFailedAndItsTopAndHeaderPlayTheirSongs() throws Exception {
        APP app = (APP) RuntimeEnvironment.getApplication();
        server.stop();
        Intent next = laterLaunch();
        assertFalse(app.isSongHeader() || app.isSongNew() || app.isSongTop() || app.isSongFree());
        server = ApiServer.start(ApiServer.defaultPort(), charger());
        Amain main = open(next);
        assertTrue(Screens.texts(main).toString(), Screens.texts(main).containsAll(FIRSTS));
        // Playing the first top-list row and then the first header stores each song's id in
        // currentBuy, 102 and then 104 here.
        row(main, R.id.listShildeg, 0, R.id.imgPLay).performClick();
        assertEquals(102, currentBuy());
        row(main, R.id.header, 0, R.id.play).performClick();
        assertEquals(104, currentBuy());
    }

    /** In place of the API stand-in: a server that answers every request with this JSON, encrypted as the app reads it. */
    private HttpServer answerEvery(String json, final List<String> asked) throws Exception {
        server.stop();
        // The body is built once: the JSON encrypted with Asplash.code(), URL-decoded and taken as
        // UTF-8 bytes, and the same bytes answer every path.
        final byte[] body = URLDecoder.decode(new Encryption().Encrypt(Asplash.code(), json), "UTF-8").getBytes("UTF-8");
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), ApiServer.defaultPort()), 0);
        http.createContext("/", ex -> {
            // Records each path asked so the test can count the requests.
            asked.add(ex.getRequestURI().getPath());
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        http.start();
        return http;
    }

    @Test
    public void refusalsWithoutErrorsMoveEachChainOnOnce() throws Exception {
        // Synchronized because the server's handler thread adds to it while the test thread reads
        // it.
        final List<String> asked = Collections.synchronizedList(new ArrayList<>());
        HttpServer refusing = answerEvery("{\"status\":\"error\"}", asked);
        try {
            new SPSecure(RuntimeEnvironment.getApplication()).edit().putBoolean("tutmaa", true).commit();
            final Asplash splash = Robolectric.buildActivity(Asplash.class).setup().get();
            idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
            Intent next = shadowOf(splash).getNextStartedActivity();
            // A further 300 ms without another started activity shows the splash moves on to Amain
            // only once, even though every answer was an error.
            Screens.idleFor(300);
            assertNull(shadowOf(splash).getNextStartedActivity());
            // Eight requests means each preload chain asked once and then moved on rather than
            // retrying.
            assertEquals(asked.toString(), 8, asked.size());

            asked.clear();
            final Amain main = open(next);
            // Home then asks for each of its six sections itself and, with nothing loaded, shows
            // the not-found text.
            idleUntil(() -> main.findViewById(R.id.txtNotFound).isShown());
            Screens.idleFor(300);
            assertEquals(asked.toString(), 6, asked.size()); // each section once
        } finally {
            refusing.stop(0);
        }
    }

    @Test
    public void nothingLoadsShowsNotFoundAndOfflineShowsNotice() throws Exception {
        server.stop();
        Amain main = open(laterLaunch());
        idleUntil(() -> main.findViewById(R.id.txtNotFound).isShown());
        // With no data every section is hidden, leaving only the not-found text.
        for (int id : new int[]{R.id.header, R.id.shine, R.id.shildeg, R.id.ontsloh, R.id.unegui, R.id.angilal}) {
            assertFalse(main.findViewById(id).isShown());
        }

        Context c = RuntimeEnvironment.getApplication();
        // No active network: a fresh Amain shows the connect notice at once, and its OK button
        // finishes the activity.
        shadowOf((ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Amain offline = Robolectric.buildActivity(Amain.class).setup().get();
        assertEquals("Та апп-ыг ашиглахын тулд интернэтэд холбогдоно уу.",
                ((TextView) Screens.dialog().findViewById(R.id.txt)).getText().toString());
        Screens.dialog().findViewById(R.id.btnOK).performClick();
        assertTrue(offline.isFinishing());
    }

    @Test
    public void moreLinksListAllNewAndAllFreeSongs() throws Exception {
        final Amain main = launchMain();
        tap(main, R.id.txtMoreShine);
        idleUntil(() -> page(main) instanceof Fdelgerenq && !main.dialogLoad.isShowing());
        // The new-songs "more" page lists 14 songs and shows the heading "Шинэ дуунууд".
        assertEquals(14, names(((Fdelgerenq) page(main)).datasUnegui).size());
        assertTrue(Screens.texts(main).contains("Шинэ дуунууд"));

        main.onBackPressed();
        idleUntil(() -> page(main) instanceof Fmusic && !main.dialogLoad.isShowing());
        tap(main, R.id.txtMoreUnegui);
        idleUntil(() -> page(main) instanceof Fdelgerenq && !main.dialogLoad.isShowing());
        // The free-songs "more" page lists these six titles in this order.
        assertEquals(Arrays.asList("Алтан намар", "Бороотой шөнө", "Од мичид", "Сэтгэлийн гэрэл", "Morning Tide", "Static Bloom"),
                names(((Fdelgerenq) page(main)).datasUnegui));
    }

    /**
     * Titles of the songs in order, for comparing whole lists.
     */
    private static List<String> names(List<Mmusic_top> songs) {
        List<String> out = new ArrayList<>();
        for (Mmusic_top s : songs) {
            out.add(s.getTitle());
        }
        return out;
    }

    @Test
    public void previewPlaysStopsAndBackCollapses() throws Exception {
        final Amain main = launchMain();
        final View play = row(main, R.id.listNew, 0, R.id.bg_play);
        View sheet = main.findViewById(R.id.bottom_sheet);
        final BottomSheetBehavior sheetState = BottomSheetBehavior.from(sheet);

        // A tap on the first new song starts it and expands the sheet, which shows its title,
        // artist and price and saves id 111; a second tap on the same button stops it.
        play.performClick();
        idleUntil(() -> main.mp.isPlaying() && sheetState.getState() == BottomSheetBehavior.STATE_EXPANDED);
        assertTrue(Screens.texts(sheet).containsAll(Arrays.asList("Midnight Rails", "Orin Quell", "1000₮")));
        assertEquals(111, currentBuy());
        play.performClick();
        assertFalse(main.mp.isPlaying());

        play.performClick();
        idleUntil(() -> main.mp.isPlaying() && sheetState.getState() == BottomSheetBehavior.STATE_EXPANDED);
        // Back while the sheet is open collapses it and stops playback, without leaving the page
        // or showing a dialog.
        main.onBackPressed();
        idleUntil(() -> sheetState.getState() == BottomSheetBehavior.STATE_COLLAPSED);
        assertFalse(main.mp.isPlaying());
        assertNull(Screens.dialog());

        // Once its file can't be opened, a song plays nothing, and the next song still plays.
        View second = row(main, R.id.listNew, 1, R.id.bg_play);
        second.performClick();
        idleUntil(() -> main.mp.isPlaying());
        // From now on opening the second song's data source throws; the first tap below stops the
        // song that is playing and the second tries to open it again.
        ShadowMediaPlayer.addException(shadowOf(main.mp).getDataSource(), new IOException("can't open"));
        second.performClick();
        second.performClick();
        Screens.idleFor(100);
        assertFalse(main.mp.isPlaying());
        // A different song still starts after the failure.
        row(main, R.id.listNew, 2, R.id.bg_play).performClick();
        idleUntil(() -> main.mp.isPlaying());
    }
}
