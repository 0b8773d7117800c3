/*
 * Holds one latitude/longitude pair and builds a list of them from a JSON array whose objects
 * carry the coordinates as strings under latitude and longitude. fromJson reads the array in order
 * and produces one MapData per element. A missing key makes getString throw JSONException, which
 * ends the whole parse.
 */
package com.obralia.gulf.league.object;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MapData implements Serializable{
	private double mapLat;
	private double mapLong;

	public MapData(double mapLat, double mapLong) {
		super();
		this.mapLat = mapLat;
		this.mapLong = mapLong;
	}

	public double getMapLong() {
		return mapLong;
	}

	public void setMapLong(double mapLong) {
		this.mapLong = mapLong;
	}

	public double getMapLat() {
		return mapLat;
	}

	public void setMapLat(double mapLat) {
		this.mapLat = mapLat;
	}
	public static List<MapData> fromJson(String json) throws JSONException{
		List<MapData> maps = new ArrayList<MapData>();
		JSONArray jsArr = new JSONArray(json);
		for(int i=0;i<jsArr.length();i++){
			JSONObject obj = jsArr.getJSONObject(i);
			String strMapLat = obj.getString("latitude");
			String strMapLong = obj.getString("longitude");
			
			
			// Parse failures are swallowed, and the values start at 0.0. A bad latitude leaves
			// both coordinates at 0.0, because the longitude parse is never reached. A good
			// latitude such as "24.5" with a bad longitude gives (24.5, 0.0).
			double mapLat = 0.0;
	        double mapLong = 0.0;
	        try {
	            mapLat = Double.parseDouble(strMapLat);
	        	mapLong = Double.parseDouble(strMapLong);
	        } catch (Exception e) {
	        }
			
			MapData map = new MapData(mapLat,mapLong);
			maps.add(map);
		}
		return maps;
	}

}
