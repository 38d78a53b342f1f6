/*
 * Read-only record for one start-page entry: file name and URL, display order, page type,
 * residence time, a web link and an article id, all set in the constructor.
 */
package com.galvovex.jiangsudianli.bean;

/**
 * 启动页广告
 */
public class SplashPage {
	private String fileName;
	private String fileUrl;
	private int displayOrder;
	private int pageType;
	/**
	 * Kept as the string it was given; nothing here parses it into a number.
	 */
	private String residenceTime;
	private String webLinkURL;
	/**
	 * A long, unlike the int ids used for columns.
	 */
	private long articleId;

	public SplashPage(String fileName, String fileUrl, int displayOrder, int pageType,
			String residenceTime, String webLinkURL, long articleId) {
		this.fileName = fileName;
		this.fileUrl = fileUrl;
		this.displayOrder = displayOrder;
		this.pageType = pageType;
		this.residenceTime = residenceTime;
		this.webLinkURL = webLinkURL;
		this.articleId = articleId;
	}

	public String getFileName() {
		return fileName;
	}

	public String getFileUrl() {
		return fileUrl;
	}

	public int getDisplayOrder() {
		return displayOrder;
	}

	public int getPageType() {
		return pageType;
	}

	public String getResidenceTime() {
		return residenceTime;
	}

	public String getWebLinkURL() {
		return webLinkURL;
	}

	public long getArticleId() {
		return articleId;
	}
}
