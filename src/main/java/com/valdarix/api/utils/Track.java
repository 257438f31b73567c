/*
 * Public fields only, no methods; ints start at 0 and strings null.
 */
package com.valdarix.api.utils;

/**
 * track_data 表的一行
 */
public class Track {
	public int _id;
	public int api_id;
	public String ad_type;
	public String track_type;
	public int count;
	public String day;
}
