package com.zenvono.ui.messages;

import com.zenvono.utils.IGsonEntity;

import java.io.Serializable;

/**
 * Body of a "text/loc" message and the circle's location attachment: address, latitude,
 * longitude and the url of a static map image. Passed between screens as a serializable extra.
 */
public class LocationMessage implements IGsonEntity, Serializable {

	private static final long serialVersionUID = 1L;

	private String address;
	private double lat;
	private double lon;
	private String url;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLon() {
		return lon;
	}

	public void setLon(double lon) {
		this.lon = lon;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
