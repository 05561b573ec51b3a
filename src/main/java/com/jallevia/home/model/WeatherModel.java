/*
 * One weather entry: a code, the high and low degrees and the degree type, all kept as strings.
 */
package com.jallevia.home.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class WeatherModel implements Serializable {

	@Expose
	public String weatherCode;
	@Expose
	public String weatherHighestDegree;
	@Expose
	public String weatherLowestDegree;
	@Expose
	public String weatherDegreeType;

}
