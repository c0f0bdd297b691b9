/*
 * Contract for setting up an auth page, releasing it, and handling resume.
 */
package com.android.voice.config;

public interface AuthPageConfig {
    void configAuthPage();

    void release();

    void onResume();
}
