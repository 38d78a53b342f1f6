package com.galvovex.jiangsudianli.digital;

import android.app.Activity;

/**
 * The digital newspaper (cover flow) screen.
 */
public class DigitalNewspaper extends Activity {
}
