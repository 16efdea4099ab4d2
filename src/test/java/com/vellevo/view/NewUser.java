package com.vellevo.view;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.vellevo.R;
import com.vellevo.Start;

import org.robolectric.RuntimeEnvironment;

/** Steps of a new user shared by the share, sign-in and location tests. */
public final class NewUser {
    private NewUser() {
    }

    /** Creates the account in the backend stand-in and logs in through Index's login screen; returns the user id. */
    public static String signIn(Activity index, String phone, String pwd) throws Exception {
        Start.backend().cards.issueCode(phone);
        Start.backend().cards.register(phone, pwd, "", "86");
        Start.click(index, R.id.index_post_product);
        Activity login = Start.next(index);
        ((EditText) login.findViewById(R.id.name)).setText(phone);
        ((EditText) login.findViewById(R.id.pwd)).setText(pwd);
        Start.click(login, R.id.btn);
        Start.settle(1500);
        return Start.backend().cards.login(phone, pwd);
    }

    /** Opens Index's side menu and taps the entry with that id; returns the screen it opens. */
    public static Activity sideMenu(Activity index, int id) throws Exception {
        Start.click(index, R.id.menu1);
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(id).performClick();
        Start.settle(500);
        return Start.next(index);
    }
}
