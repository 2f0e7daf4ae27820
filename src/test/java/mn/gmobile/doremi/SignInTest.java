/*
 * Checks sign-in by SMS code against ApiServer. A successful sign-in shows the number on the user
 * page, stores the logged flag and user id through SPSecure and DBHelper, and still holds on a
 * fresh launch once the in-memory login state is cleared. A seven-digit number is refused before
 * any code is requested. A wrong code leaves the login page in place and the app signed out.
 */
package mn.gmobile.doremi;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import mn.gmobile.doremi.db.DBHelper;
import mn.gmobile.doremi.db.SPSecure;
import mn.gmobile.doremi.fragments.Fuser_login;
import mn.gmobile.doremi.fragments.Fuser_main;

import static mn.gmobile.doremi.Screens.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class SignInTest extends AppTest {
    static final String NUMBER = "99112233";

    @Test
    public void smsCodeSignsInAndNextLaunchKeepsUser() throws Exception {
        Amain main = launchMain();
        signIn(main, NUMBER);
        // The page splits the eight digits four and four, so 99112233 reads 9911-2233.
        assertEquals("9911-2233", ((TextView) page(main).getView().findViewById(R.id.txtNumber)).getText().toString());
        SPSecure pref = new SPSecure(RuntimeEnvironment.getApplication());
        assertTrue(pref.getBoolean("logged", false));
        // The id kept in SPSecure must lead back to this number through DBHelper.
        assertEquals(NUMBER, new DBHelper(RuntimeEnvironment.getApplication()).getCurrentNumber(pref.getInt("currentUserID", -1)));

        // The next launch is a new process: nothing is left in memory but what was stored.
        main.app.setLogin(false);
        main.app.setNumber(null);
        final Amain next = launchMain();
        tap(next, R.id.tabUser);
        // The user tab must open the signed-in page, not the login page. The number is read only
        // after the load dialog closes.
        idleUntil(() -> page(next) instanceof Fuser_main && !next.dialogLoad.isShowing());
        assertEquals("9911-2233", ((TextView) page(next).getView().findViewById(R.id.txtNumber)).getText().toString());
    }

    @Test
    public void shortNumberAndWrongCodeAreRefused() throws Exception {
        final Amain main = launchMain();
        tap(main, R.id.tabUser);
        idleUntil(() -> page(main) instanceof Fuser_login && page(main).getView() != null);
        final View screen = main.getWindow().getDecorView();
        ((EditText) main.findViewById(R.id.txtNumber)).setText("9911223");
        // Seven digits, one short of the eight a number needs.
        tap(main, R.id.btnLogin);
        idleUntil(() -> Screens.find(screen, "Та дугаараа зөв оруулна уу") != null);
        // The code field stays hidden because no code was asked for.
        assertEquals(View.GONE, main.findViewById(R.id.txtPassword).getVisibility());
        // ApiServer recorded no code for that number either, so the app refused it before making
        // any request.
        assertNull(server.lastCode("9911223"));

        ((EditText) main.findViewById(R.id.txtNumber)).setText(NUMBER);
        tap(main, R.id.btnLogin);
        // The code field appears once the server has answered the eight-digit number with a code.
        idleUntil(() -> main.findViewById(R.id.txtPassword).isShown());
        ((EditText) main.findViewById(R.id.txtPassword)).setText("0000");
        // ApiServer's codes run from 1000 to 9999, so 0000 can never match the pending one.
        tap(main, R.id.btnLogin);
        idleUntil(() -> Screens.find(screen, "Баталгаажуулах код буруу байна.\n") != null);
        assertTrue(page(main) instanceof Fuser_login);
        assertFalse(main.app.isLogin());
    }
}
