package com.galvovex.jiangsudianli.activity;

import android.app.Activity;

/**
 * The screen for writing a comment.
 */
public class CommentCommitActivity extends Activity {
}
