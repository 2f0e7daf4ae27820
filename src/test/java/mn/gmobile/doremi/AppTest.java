package mn.gmobile.doremi;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import mn.gmobile.doremi.db.SPSecure;
import mn.gmobile.doremi.fragments.Fuser_main;
import mn.gmobile.doremi.stub.ApiServer;
import mn.gmobile.doremi.stub.Charger;

import static mn.gmobile.doremi.Screens.idleUntil;
import static org.robolectric.Shadows.shadowOf;

/** Base of the app's tests: the API stand-in and the host's media info, and the app launched as a person does. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected ApiServer server;

    @Before
    public void startHost() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(30000, 0));
        server = ApiServer.start(ApiServer.defaultPort(), charger());
    }

    @After
    public void stopHost() {
        server.stop();
    }

    /** The operator's billing: unpaid, as the stand-in answers, unless a test pays. */
    protected Charger charger() {
        return Charger.UNPAID;
    }

    /** Runs the splash as the launcher does and returns the intent it ends with. */
    protected Intent launch() throws Exception {
        final Asplash splash = Robolectric.buildActivity(Asplash.class).setup().get();
        idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        return shadowOf(splash).getNextStartedActivity();
    }

    /** A later launch (the tutorial seen): the splash preloads and ends with the intent for Amain. */
    protected Intent laterLaunch() throws Exception {
        new SPSecure(RuntimeEnvironment.getApplication()).edit().putBoolean("tutmaa", true).commit();
        return launch();
    }

    /** The activity launchMain opened, to take it through its life cycle. */
    protected ActivityController<Amain> shown;

    /** A later launch, then Amain open on the home page. */
    protected Amain launchMain() throws Exception {
        shown = Robolectric.buildActivity(Amain.class, laterLaunch()).setup();
        final Amain main = shown.get();
        idleUntil(() -> !main.dialogLoad.isShowing() && Screens.texts(main).size() > 10);
        return main;
    }

    protected static Fragment page(Amain main) {
        return main.getSupportFragmentManager().findFragmentByTag("FRAG");
    }

    protected static void tap(Amain main, int id) {
        main.findViewById(id).performClick();
    }

    /** Signs in through the user tab: number, the code the SMS brings (the stand-in prints it), code. */
    protected void signIn(final Amain main, String number) throws Exception {
        tap(main, R.id.tabUser);
        Screens.idleFor(100);
        ((EditText) main.findViewById(R.id.txtNumber)).setText(number);
        tap(main, R.id.btnLogin);
        idleUntil(() -> main.findViewById(R.id.txtPassword).getVisibility() == View.VISIBLE);
        ((EditText) main.findViewById(R.id.txtPassword)).setText(server.lastCode(number));
        tap(main, R.id.btnLogin);
        idleUntil(() -> page(main) instanceof Fuser_main && !main.dialogLoad.isShowing());
    }

    /** On the home page, taps the buy button of the free song with this title; returns the song dialog. */
    protected static Dialog songDialog(final Amain main, final String title) throws Exception {
        return songDialog(main, R.id.listUnegui, title);
    }

    /** On the home page, taps the buy button of the song with this title in that list; returns the song dialog. */
    protected static Dialog songDialog(final Amain main, final int list, final String title) throws Exception {
        tap(main, R.id.tabMusic);
        idleUntil(() -> main.findViewById(list) != null && Screens.find(main.findViewById(list), title) != null);
        View row = Screens.find(main.findViewById(list), title);
        while (row.findViewById(R.id.btn) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.btn).performClick();
        return Screens.dialog();
    }

    /** Waits for the message dialog that answers a request (past the loading dialog), reads it and taps OK. */
    protected static String answer(final Amain main) throws Exception {
        idleUntil(() -> Screens.dialog() != null && Screens.dialog() != main.dialogLoad);
        Dialog d = Screens.dialog();
        String text = ((TextView) d.findViewById(R.id.txt)).getText().toString();
        d.findViewById(R.id.btnOK).performClick();
        return text;
    }

    /** Gift on the song dialog to that number; returns the answer. */
    protected static String gift(Amain main, Dialog song, String number) throws Exception {
        song.findViewById(R.id.btnGift).performClick();
        Dialog gift = Screens.dialog();
        ((EditText) gift.findViewById(R.id.txt)).setText(number);
        gift.findViewById(R.id.btnOK).performClick();
        return answer(main);
    }

    /** Turns the service on from the user page's settings dialog (needs a paying charger); returns that dialog. */
    protected static Dialog serviceOn(final Amain main) throws Exception {
        Dialog settings = settings(main);
        settings.findViewById(R.id.doremi).performClick();
        idleUntil(() -> main.app.isDoremi() && !main.dialogLoad.isShowing());
        settings.findViewById(R.id.back).performClick();
        return settings;
    }

    /** The user page's settings dialog, opened with its gear, once the service state has arrived. */
    protected static Dialog settings(final Amain main) throws Exception {
        tap(main, R.id.imgSettings);
        idleUntil(() -> !main.dialogLoad.isShowing());
        Dialog found = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.doremi) != null) {
                found = d;
            }
        }
        return found;
    }
}
