package com.galvovex.jiangsudianli.digital;

import android.content.Context;

import com.galvovex.jiangsudianli.bean.Column;
import com.galvovex.jiangsudianli.common.ReaderHelper;

import java.util.ArrayList;

public class DigitalUtils {

	/** 封面流栏目：该栏目缓存的子栏目 */
	public static ArrayList<Column> getNewCoverFlowColumns(Context context, int siteId, int columnId) {
		return ReaderHelper.getServiceColumns(context, siteId, columnId);
	}
}
