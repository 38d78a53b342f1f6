package com.galvovex.jiangsudianli.weather;

// This product has no weather service here: no weather info, and the city list is never refreshed.
public class DataService {

	/** 城市天气，没有天气服务时返回null */
	public String getNetWeatherInfo(String cityCode) {
		return null;
	}

	/**
	 * Always true; no version is checked.
	 */
	public boolean isHeadVersion() {
		return true;
	}

	/**
	 * Both city-list calls do nothing.
	 */
	public void getCityListFromNet() {
	}

	public void getCityListVersion() {
	}
}
