package com.galvovex.jiangsudianli.activity;

import android.app.Activity;

/**
 * The guide shown on the first start.
 */
public class HelpActivity extends Activity {
}
