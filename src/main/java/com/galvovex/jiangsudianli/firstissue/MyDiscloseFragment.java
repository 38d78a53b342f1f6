package com.galvovex.jiangsudianli.firstissue;

/**
 * Member centre: my disclosures.
 */
public class MyDiscloseFragment extends MemberListFragment {

	/**
	 * Lists the items the server files under type "disclose".
	 */
	public MyDiscloseFragment() {
		super("disclose");
	}
}
