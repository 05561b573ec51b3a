/*
 * Holds a city name and its list of weather entries; the list starts empty.
 */
package com.jallevia.home.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;

public class AllWeatherInfo implements Serializable {

	@Expose
	public String city;
	@Expose
    public ArrayList<WeatherModel> weathers = new ArrayList<WeatherModel>();

}
