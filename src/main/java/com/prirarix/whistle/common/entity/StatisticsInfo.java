/*
 * Serializable score statistics: a float average, an integer total and a map from string keys to
 * integer values.
 */
package com.prirarix.whistle.common.entity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class StatisticsInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private float average;
	private int total;
	/**
	 * Starts as an empty HashMap, so getScore returns a usable map until setScore replaces it,
	 * possibly with null.
	 */
	private Map<String, Integer> score = new HashMap<String, Integer>();

	public float getAverage() {
		return average;
	}
	public Map<String, Integer> getScore() {
		return score;
	}
	public int getTotal() {
		return total;
	}

	public void setAverage(float average) {
		this.average = average;
	}
	public void setScore(Map<String, Integer> score) {
		this.score = score;
	}
	
	public void setTotal(int total) {
		this.total = total;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}
}
