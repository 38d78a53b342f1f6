package com.galvovex.jiangsudianli.activity;

import android.app.Activity;

/**
 * The login screen.
 */
public class NewLoginActivity extends Activity {
}
