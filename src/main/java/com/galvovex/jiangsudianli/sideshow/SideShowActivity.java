package com.galvovex.jiangsudianli.sideshow;

import android.app.Activity;

/**
 * The side-menu home of the other home-page style.
 */
public class SideShowActivity extends Activity {
}
