package com.galvovex.jiangsudianli.activity;

import android.app.Activity;

/**
 * The screen of an interaction post and its replies.
 */
public class AppraisalAndAskAnswerContent extends Activity {
}
