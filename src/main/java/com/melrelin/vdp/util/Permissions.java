/*
 * Facebook read permission names, held in a fixed-size list.
 */
package com.melrelin.vdp.util;

import java.util.Arrays;
import java.util.List;

public class Permissions {

    public static final List<String> FACEBOOK_READ = Arrays.asList("public_profile", "email");
}
