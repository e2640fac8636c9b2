/*
 * Payment form for one product. It shows the title from its arguments, collects an email and a
 * phone number, and hands the chosen action to the host activity. Card pay and phone pay both
 * switch the host into loading first, while cancel only tells the host.
 */
package com.melrelin.vdp.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.melrelin.vdp.callback.MessageView;

import net.pelretor.appusers.R;

public class BuyingFragment extends Fragment implements View.OnClickListener {

    /**
     * Set in onAttach. The activity must implement MessageView, or the cast throws.
     */
    MessageView host;
    EditText email, gsm;

    /**
     * The arguments need "title" and "productid" strings. A missing key reads as null.
     */
    public static BuyingFragment newInstance(Bundle args) {
        BuyingFragment fragment = new BuyingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        host = (MessageView) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_buying, container, false);
        ((TextView) view.findViewById(R.id.txtTitle)).setText(getArguments().getString("title"));
        email = (EditText) view.findViewById(R.id.edtEmail);
        gsm = (EditText) view.findViewById(R.id.edtGsm);
        view.findViewById(R.id.btnCard).setOnClickListener(this);
        view.findViewById(R.id.btnPhone).setOnClickListener(this);
        view.findViewById(R.id.btnCancel).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Read from the arguments on each click, so it stays available when the fragment is
        // recreated.
        String productid = getArguments().getString("productid");
        switch (v.getId()) {
            case R.id.btnCard:
                host.setLoading(true);
                host.payByCard(productid, email.getText().toString(), true);
                break;
            case R.id.btnPhone:
                host.setLoading(true);
                // Phone pay passes the phone number before the email, while card pay takes only
                // the email plus a flag.
                host.payByPhone(productid, gsm.getText().toString(), email.getText().toString());
                break;
            case R.id.btnCancel:
                host.cancelPayment();
                break;
        }
    }
}
