/*
 * Profile form with name, email and password fields; when the session is logged in, bind pre-fills
 * them from UserSession. Save sends the current field text and the stored "userid" to
 * host.updateProfile; the logout button sends only the email to host.forgotPassword. bind and
 * params are package-level so subclasses with other layouts reuse them.
 */
package com.melrelin.vdp.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.melrelin.vdp.callback.WebPageView;
import com.melrelin.vdp.util.UserSession;

import java.util.HashMap;

import net.pelretor.appusers.R;

public class UserPassFragment extends Fragment implements View.OnClickListener {

    WebPageView host;
    EditText name, email, password;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        host = (WebPageView) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_pass, container, false);
        bind(view);
        return view;
    }

    /**
     * The layout must contain edtName, edtEmail, edtPassword, btnSave and btnLogout; bind must run
     * before params or onClick, since it assigns the fields.
     */
    void bind(View view) {
        name = (EditText) view.findViewById(R.id.edtName);
        email = (EditText) view.findViewById(R.id.edtEmail);
        password = (EditText) view.findViewById(R.id.edtPassword);
        UserSession session = UserSession.getInstance();
        if (session.isLoggedIn()) {
            name.setText(session.get("name"));
            email.setText(session.get("email"));
            password.setText(session.get("password"));
        }
        view.findViewById(R.id.btnSave).setOnClickListener(this);
        view.findViewById(R.id.btnLogout).setOnClickListener(this);
    }

    /**
     * Builds a fresh map from the current text on each call; empty fields give empty strings, not
     * null.
     */
    HashMap<String, String> params() {
        HashMap<String, String> params = new HashMap<>();
        params.put("name", name.getText().toString());
        params.put("email", email.getText().toString());
        params.put("password", password.getText().toString());
        return params;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnSave) {
            // userid is read at click time and is null when no login ever stored it.
            host.updateProfile(UserSession.getInstance().get("userid"), params());
        } else if (v.getId() == R.id.btnLogout) {
            HashMap<String, String> params = new HashMap<>();
            params.put("email", email.getText().toString());
            host.forgotPassword(params);
        }
    }
}
