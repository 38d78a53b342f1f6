package com.galvovex.jiangsudianli.weather;

import android.app.Activity;

/**
 * The weather details of a city.
 */
public class WeatherDetailActivity extends Activity {
}
