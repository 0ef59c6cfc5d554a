/*
 * Robolectric tests of start-up and sign-in: the splash screen applying a stored language,
 * counting launches and sending a signed-out user to login, sign-up writing the profile, sign-in
 * errors, password reset, and a signed-in user skipping the login form. Each test resets state;
 * only some sign a user up. Results are read from preferences, the user's "user-profile" node,
 * field errors, the error text, toasts, FirebaseAuth.resetMails and the next activity started.
 */
package com.sylatro.sporttrack.Home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.sylatro.sporttrack.Auth.LoginActivity;
import com.sylatro.sporttrack.R;
import com.sylatro.sporttrack.SplashActivity;
import com.sylatro.sporttrack.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartSignInTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // No user is signed up here, so each test begins signed out unless it signs up itself.
        TestSupport.reset();
    }

    private SharedPreferences prefs(String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    @Test
    public void startCountsLaunchesStoresUnpaidAndOpensLogin() {
        // Stored before splash starts, so splash can apply it to the resources configuration it
        // builds.
        prefs("SETTING_LANGUAGE").edit().putString("language", "it").commit();
        SplashActivity splash = TestSupport.start(SplashActivity.class, new Intent());
        assertEquals("it", splash.getResources().getConfiguration().locale.getLanguage());
        // A signed-out user is sent to LoginActivity.
        assertEquals(LoginActivity.class.getName(), Ui.next(splash));
        assertEquals("false", prefs("PRO_VERSION").getString("pros", null));
        // The default of -1 separates "never written" from a real count: the first launch stores 0
        // and the second raises it to 1.
        assertEquals(0, prefs("Rate").getInt("CheckInt", -1));
        TestSupport.start(SplashActivity.class, new Intent());
        assertEquals(1, prefs("Rate").getInt("CheckInt", -1));
    }

    @Test
    public void signUpWritesProfileAndOpensHome() {
        LoginActivity login = TestSupport.start(LoginActivity.class, new Intent());
        Ui.type(login, R.id.login_email, "ann@mail.example");
        Ui.type(login, R.id.login_password, "secret123");
        Ui.type(login, R.id.login_username, "Ann");
        Ui.click(login, R.id.login_sign_up_btn);
        // Sign-up with email, password and username opens home and writes the username under the
        // new uid.
        assertEquals(HomeActivity.class.getName(), Ui.next(login));
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        assertEquals("Ann", TestSupport.read("user-profile/" + uid + "/username"));
    }

    @Test
    public void signInWrongPasswordAndEmptyFieldsAreTold() {
        TestSupport.signUp("ann@mail.example", "Ann");
        FirebaseAuth.getInstance().signOut();
        LoginActivity login = TestSupport.start(LoginActivity.class, new Intent());
        // Pressing sign-in with empty fields flags the email field with "Required" and does not
        // try to sign in.
        Ui.click(login, R.id.login_sign_in_btn);
        assertEquals("Required", ((EditText) login.findViewById(R.id.login_email)).getError());
        Ui.type(login, R.id.login_email, "ann@mail.example");
        Ui.type(login, R.id.login_password, "wrong-pass");
        Ui.click(login, R.id.login_sign_in_btn);
        // A wrong password shows the auth error in the error text and starts no activity, so
        // Ui.next returns null.
        assertTrue(((TextView) login.findViewById(R.id.login_error_txt)).getText().toString().contains("password is invalid"));
        assertEquals(null, Ui.next(login));
        // Only the password is retyped; the email typed earlier stays in its field.
        Ui.type(login, R.id.login_password, "secret123");
        Ui.click(login, R.id.login_sign_in_btn);
        assertEquals(HomeActivity.class.getName(), Ui.next(login));
    }

    @Test
    public void resetPasswordAndSignedInGoesStraightHome() {
        TestSupport.signUp("ann@mail.example", "Ann");
        LoginActivity direct = TestSupport.start(LoginActivity.class, new Intent());
        // With a user already signed in, login forwards straight to home with no input.
        assertEquals(HomeActivity.class.getName(), Ui.next(direct));
        FirebaseAuth.getInstance().signOut();
        LoginActivity login = TestSupport.start(LoginActivity.class, new Intent());
        Ui.type(login, R.id.login_email, "ann@mail.example");
        Ui.click(login, R.id.login_reset_btn);
        // Reset first asks for confirmation; the yes button is found by its text in the open
        // dialog.
        Button yes = (Button) TestSupport.findText(Ui.dialog(), login.getString(R.string.yes));
        Ui.click(yes);
        // Confirming sends the reset to the typed address, which is recorded first in resetMails,
        // and then shows the success toast.
        assertEquals("ann@mail.example", FirebaseAuth.resetMails.get(0));
        assertEquals(login.getString(R.string.AI_success_reset_pass), ShadowToast.getTextOfLatestToast());
    }
}
