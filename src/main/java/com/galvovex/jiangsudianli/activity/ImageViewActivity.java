package com.galvovex.jiangsudianli.activity;

import android.app.Activity;

/**
 * The screen of a picture article.
 */
public class ImageViewActivity extends Activity {
}
