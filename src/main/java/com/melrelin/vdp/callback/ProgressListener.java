/*
 * Receives progress as bytes read, total length and a percent.
 */
package com.melrelin.vdp.callback;

public interface ProgressListener {
    void onProgress(int read, int length, int percent);
}
