/*
 * DescriptionFragment subclass that adds nothing; all behaviour is inherited.
 */
package com.melrelin.vdp.ui;

public class DescriptionFragmentBig extends DescriptionFragment {
}
