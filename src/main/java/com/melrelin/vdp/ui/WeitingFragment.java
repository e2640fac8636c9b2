/*
 * Counts down while a payment is pending. On each tick, roughly every ten seconds, it writes the
 * remaining seconds into the activity's txtWaiting view and asks the host to refresh the payment
 * state; when time runs out it asks the host to cancel. The duration comes in milliseconds from
 * the "weith" argument, and the host must implement MessageView.
 */
package com.melrelin.vdp.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melrelin.vdp.callback.MessageView;

import net.pelretor.appusers.R;

public class WeitingFragment extends Fragment {

    MessageView host;
    CountDownTimer timer;

    public static WeitingFragment newInstance(Bundle args) {
        WeitingFragment fragment = new WeitingFragment();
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
        View view = inflater.inflate(R.layout.fragment_weiting, container, false);
        // Looked up in the activity, not this fragment's layout, so the activity's own layout must
        // contain txtWaiting.
        final TextView seconds = (TextView) getActivity().findViewById(R.id.txtWaiting);
        timer = new CountDownTimer(getArguments().getLong("weith"), 10000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates: 45,500 ms left shows 45.
                seconds.setText(getString(R.string.payment_wait_seconds, millisUntilFinished / 1000));
                host.refreshPaymentState();
            }

            @Override
            public void onFinish() {
                host.cancelPayment();
            }
        }.start();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the ticks so no callback touches the host after the view is gone.
        timer.cancel();
    }
}
