package com.galvovex.jiangsudianli.adapter;

/**
 * The pages of column buttons under the headlines: one page per given layout.
 */
public class NineSquareScrollAdapter extends TopArticlePageAdapter {
}
