package com.galvovex.jiangsudianli.activity;

import android.app.Activity;

/**
 * The privacy terms to accept before the first start.
 */
public class PrivacyActivity extends Activity {
}
