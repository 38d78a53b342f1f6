package com.galvovex.jiangsudianli.activity;

import android.app.Activity;

/**
 * The screen for sending feedback.
 */
public class FeedbackActivity extends Activity {
}
