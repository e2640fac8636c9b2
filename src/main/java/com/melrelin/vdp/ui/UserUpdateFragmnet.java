/*
 * UserPassFragment unchanged, created through a static factory.
 */
package com.melrelin.vdp.ui;

public class UserUpdateFragmnet extends UserPassFragment {

    public static UserUpdateFragmnet newInstance() {
        return new UserUpdateFragmnet();
    }
}
