/*
 * LoginPhoneFragment unchanged, created through a static factory.
 */
package com.melrelin.vdp.ui;

public class LoginProfileFragment extends LoginPhoneFragment {

    public static LoginProfileFragment newInstance() {
        return new LoginProfileFragment();
    }
}
