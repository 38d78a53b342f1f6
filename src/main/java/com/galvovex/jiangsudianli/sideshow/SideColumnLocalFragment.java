package com.galvovex.jiangsudianli.sideshow;

/**
 * A page of sub-columns (type 205) in a column's pager: its sub-columns as a list
 * (activitytype ""), as SideLocalServiceFragment shows them.
 */
public class SideColumnLocalFragment extends SideLocalServiceFragment {
}
