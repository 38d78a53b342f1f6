/*
 * Read-only column record: id, name, type, hidden flag, full node path, top count, a value and a
 * high-resolution image URL. All are set once in the constructor and read through getters. It is
 * Serializable so it can be put into intents.
 */
package com.galvovex.jiangsudianli.bean;

import java.io.Serializable;

/**
 * 栏目
 */
public class Column implements Serializable {
	/**
	 * A fixed serialVersionUID lets a serialized instance be read back while the fields are
	 * unchanged.
	 */
	private static final long serialVersionUID = 1L;
	private int columnID;
	private String columnName;
	private int columnType;
	// true marks a hidden column
	private boolean showcolumn;
	private String fullNodeName;
	private int columnTopNum;
	private String columnValue;
	private String highColumnImgUrl;

	public Column(int columnID, String columnName, int columnType, boolean showcolumn,
			String fullNodeName, int columnTopNum, String columnValue, String highColumnImgUrl) {
		this.columnID = columnID;
		this.columnName = columnName;
		this.columnType = columnType;
		this.showcolumn = showcolumn;
		this.fullNodeName = fullNodeName;
		this.columnTopNum = columnTopNum;
		this.columnValue = columnValue;
		this.highColumnImgUrl = highColumnImgUrl;
	}

	public int getColumnID() {
		return columnID;
	}

	public String getColumnName() {
		return columnName;
	}

	public int getColumnType() {
		return columnType;
	}

	/**
	 * Returns the raw flag, which by the field's note is true for a hidden column.
	 */
	public boolean isShowcolumn() {
		return showcolumn;
	}

	public String getFullNodeName() {
		return fullNodeName;
	}

	public int getColumnTopNum() {
		return columnTopNum;
	}

	public String getColumnValue() {
		return columnValue;
	}

	public String getHighColumnImgUrl() {
		return highColumnImgUrl;
	}
}
