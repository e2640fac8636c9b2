/*
 * Login form whose login, register and Facebook buttons forward to the host activity, which must
 * implement WebPageView. The fragment keeps no state of its own; login sends the raw field text
 * under "email" and "password".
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

import java.util.HashMap;

import net.pelretor.appusers.R;

public class LoginPhoneFragment extends Fragment implements View.OnClickListener {

    WebPageView host;
    EditText email, password;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException when the activity does not implement WebPageView.
        host = (WebPageView) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login, container, false);
        email = (EditText) view.findViewById(R.id.edtEmail);
        password = (EditText) view.findViewById(R.id.edtPassword);
        view.findViewById(R.id.btnLogin).setOnClickListener(this);
        view.findViewById(R.id.btnRegister).setOnClickListener(this);
        view.findViewById(R.id.btnFacebook).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id; clicks from any other view fall through.
        switch (v.getId()) {
            case R.id.btnLogin:
                HashMap<String, String> params = new HashMap<>();
                params.put("email", email.getText().toString());
                params.put("password", password.getText().toString());
                host.login(params);
                break;
            case R.id.btnRegister:
                // Register opens with an empty string argument.
                host.showRegister("");
                break;
            case R.id.btnFacebook:
                host.loginWithFacebook();
                break;
        }
    }
}
