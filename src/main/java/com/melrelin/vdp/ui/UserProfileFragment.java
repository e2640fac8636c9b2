/*
 * Reuses UserPassFragment's binding with its own layout and switches controls by login state.
 * Logged in, the password and register controls are hidden and save and logout are shown; logged
 * out, the reverse. Register sends params() to host.register; every other click goes to the
 * parent.
 */
package com.melrelin.vdp.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melrelin.vdp.util.UserSession;

import net.pelretor.appusers.R;

/**
 * Logged out: the register form. Logged in through Facebook: the profile, whose password is the
 * stored one.
 */
public class UserProfileFragment extends UserPassFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_profile, container, false);
        bind(view);
        boolean loggedIn = UserSession.getInstance().isLoggedIn();
        password.setVisibility(loggedIn ? View.GONE : View.VISIBLE);
        view.findViewById(R.id.btnSave).setVisibility(loggedIn ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.btnLogout).setVisibility(loggedIn ? View.VISIBLE : View.GONE);
        View register = view.findViewById(R.id.btnRegister);
        register.setVisibility(loggedIn ? View.GONE : View.VISIBLE);
        // Wired here because bind only attaches the save and logout buttons.
        register.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnRegister)
            host.register(params());
        else
            super.onClick(v);
    }
}
