/*
 * Single-method callback taking two strings; BaseActivity keeps one through setListener.
 */
package net.pelretor.appusers;

public interface StringPairListener {
	void onResult(String name, String bannerHtmlUrl);
}
