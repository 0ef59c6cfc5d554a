/*
 * Robolectric tests for the account screens: the personal profile, its edit screen, password
 * reset, sign-out, account deletion, and the public profile seen by others. setUp signs up Ann and
 * seeds a height of "180" and a last weight of "70" kg under user-weight, then idles so the
 * screens read that data on start. Tests switch the weight unit through the UNIT preferences and
 * privacy through Profile-Permission. They confirm dialogs by clicking the yes text, then check
 * the database, FirebaseAuth state or the next started activity.
 */
package com.sylatro.sporttrack.Home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.sylatro.sporttrack.Account.AccountEdit;
import com.sylatro.sporttrack.Account.AccountPersonal;
import com.sylatro.sporttrack.Account.ImageViewAccount;
import com.sylatro.sporttrack.AccountPubblic;
import com.sylatro.sporttrack.Auth.LoginActivity;
import com.sylatro.sporttrack.R;
import com.sylatro.sporttrack.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private DatabaseReference db;
    private String uid;

    @Before
    public void setUp() {
        TestSupport.reset();
        uid = TestSupport.signUp("ann@mail.example", "Ann");
        db = FirebaseDatabase.getInstance().getReference();
        db.child("user-weight/" + uid + "/0000-height/height").setValue("180");
        db.child("user-weight/" + uid + "/0000-last/weight_last").setValue("70");
        db.child("user-weight/" + uid + "/0000-last/weight_last_unit").setValue("kg");
        TestSupport.idle();
    }

    /**
     * Reads a TextView's text by id; the cast fails if the view with that id is not a TextView.
     */
    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void profileShowsDataInChosenUnitAndOpensEditAndPhoto() {
        HomeActivity home = TestSupport.start(HomeActivity.class, new Intent());
        Ui.click(home, R.id.home_card_account);
        assertEquals(AccountPersonal.class.getName(), Ui.next(home));
        // The lb unit is set after HomeActivity has started but before AccountPersonal starts, so
        // only the profile reads it.
        context.getSharedPreferences("UNIT", 0).edit().putString("unitWeight", "lb").commit();
        AccountPersonal profile = TestSupport.start(AccountPersonal.class, new Intent());
        assertEquals("ann@mail.example", text(profile, R.id.account_text_email));
        assertEquals("Ann", text(profile, R.id.account_text_name));
        assertEquals("180 cm", text(profile, R.id.account_height));
        // 70 kg is shown in pounds with one decimal: 70 × 2.2046 ≈ 154.32, displayed as 154.3.
        assertEquals("154.3 lb", text(profile, R.id.account_weight));
        // Changing the stored unit to lb while the profile is open updates the shown weight, so
        // the screen follows the node live. With matching units there is no conversion, but the
        // one-decimal format stays, giving "70.0 lb".
        db.child("user-weight/" + uid + "/0000-last/weight_last_unit").setValue("lb");
        TestSupport.idle();
        assertEquals("70.0 lb", text(profile, R.id.account_weight));
        Ui.click(profile, R.id.account_imageView);
        assertEquals(ImageViewAccount.class.getName(), Ui.next(profile));
        // ImageViewAccount is only started, to check that it comes up without extras.
        TestSupport.start(ImageViewAccount.class, new Intent());
        Ui.click(profile, R.id.account_edit);
        assertEquals(AccountEdit.class.getName(), Ui.next(profile));

        AccountEdit edit = TestSupport.start(AccountEdit.class, new Intent());
        assertEquals("Ann", text(edit, R.id.account_edit_name));
        Ui.type(edit, R.id.account_edit_name, "Anna");
        // Choosing male before save makes the save write "male" under Info/sex together with the
        // new username, and the edit screen then finishes.
        Ui.click(edit, R.id.account_edit_male);
        Ui.click(edit, R.id.account_edit_save);
        assertEquals("Anna", TestSupport.read("user-profile/" + uid + "/username"));
        assertEquals("male", TestSupport.read("user-profile/" + uid + "/Info/sex"));
        assertTrue(edit.isFinishing());
        // A fresh AccountPersonal reads the saved name back.
        assertEquals("Anna", text(TestSupport.start(AccountPersonal.class, new Intent()), R.id.account_text_name));
    }

    @Test
    public void resetPasswordAndSignOutBackToLogin() {
        AccountPersonal profile = TestSupport.start(AccountPersonal.class, new Intent());
        Ui.click(profile, R.id.account_forget_btn);
        Ui.click(TestSupport.findText(Ui.dialog(), context.getString(R.string.yes)));
        // The reset mail goes to the signed-in user's address, as recorded in
        // FirebaseAuth.resetMails, and the success toast follows.
        assertEquals("ann@mail.example", FirebaseAuth.resetMails.get(0));
        assertEquals(context.getString(R.string.AI_success_reset_pass), ShadowToast.getTextOfLatestToast());
        // pros is forced to "true" first, so reading "false" after sign-out shows that signing out
        // resets it.
        context.getSharedPreferences("PRO_VERSION", 0).edit().putString("pros", "true").commit();
        Ui.click(profile, R.id.account_exit_btn);
        Ui.click(TestSupport.findText(Ui.dialog(), context.getString(R.string.yes)));
        assertEquals(LoginActivity.class.getName(), Ui.next(profile));
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals("false", context.getSharedPreferences("PRO_VERSION", 0).getString("pros", null));
    }

    @Test
    public void deleteAccountNeedsTheRightPassword() {
        AccountPersonal profile = TestSupport.start(AccountPersonal.class, new Intent());
        // Deletion is not done on the profile itself; its delete button opens AccountEdit, where
        // the password is asked for.
        Ui.click(profile, R.id.account_delete_btn);
        assertEquals(AccountEdit.class.getName(), Ui.next(profile));
        AccountEdit edit = TestSupport.start(AccountEdit.class, new Intent());
        Ui.click(edit, R.id.account_edit_delete);
        // With an empty password, the delete click only sets the "Required" error.
        assertEquals("Required", ((EditText) edit.findViewById(R.id.account_edit_password)).getError());
        // A wrong password passes the empty check and reaches the confirm dialog, but after
        // confirming, the same user is still signed in.
        Ui.type(edit, R.id.account_edit_password, "wrong-pass");
        Ui.click(edit, R.id.account_edit_delete);
        Ui.click(TestSupport.findText(Ui.dialog(), context.getString(R.string.yes)));
        TestSupport.idle();
        assertEquals(uid, FirebaseAuth.getInstance().getCurrentUser().getUid());
        // The test expects secret123 to be the password the account was created with; with it, the
        // deletion goes through and LoginActivity opens.
        Ui.type(edit, R.id.account_edit_password, "secret123");
        Ui.click(edit, R.id.account_edit_delete);
        Ui.click(TestSupport.findText(Ui.dialog(), context.getString(R.string.yes)));
        TestSupport.idle();
        assertEquals(LoginActivity.class.getName(), Ui.next(edit));
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        // Signing in again with the old credentials returns a task with an exception, so the
        // account is removed and not just signed out.
        assertTrue(FirebaseAuth.getInstance().signInWithEmailAndPassword("ann@mail.example", "secret123").getException() != null);
    }

    @Test
    public void publicProfileShowsCountsAndHidesWhatPrivacyHides() {
        // postCount is stored as a Long and shown as "12"; the comment count has no node and shows
        // "0".
        db.child("user-profile/" + uid + "/community/postCount").setValue(12L);
        // With the weight permission set to "false", the public profile must not show the 70
        // weight, while the height stays visible.
        db.child("user-profile/" + uid + "/Setting/Profile-Permission/weight").setValue("false");
        TestSupport.idle();
        AccountPubblic other = TestSupport.start(AccountPubblic.class,
                new Intent(context, AccountPubblic.class).putExtra("account_uid", uid));
        assertEquals("Ann", text(other, R.id.account_public_text_name));
        assertEquals("12", text(other, R.id.account_posts_number));
        assertEquals("0", text(other, R.id.account_comments_number));
        assertEquals("180 cm", text(other, R.id.accunt_public_height));
        assertTrue(!text(other, R.id.accunt_pubblic_weight).contains("70"));
        db.child("user-profile/" + uid + "/Setting/Profile-Permission/weight").setValue("true");
        TestSupport.idle();
        // A new AccountPubblic is started so the changed permission is read at start.
        other = TestSupport.start(AccountPubblic.class,
                new Intent(context, AccountPubblic.class).putExtra("account_uid", uid));
        // The public profile shows the stored value and unit as they are, "70 kg", without the
        // one-decimal format of the personal screen.
        assertEquals("70 kg", text(other, R.id.accunt_pubblic_weight));
    }
}
