/*
 * Turns 1-based season indexes into "start - end" year labels, counting from the 2013 - 2014
 * season.
 */
package com.obralia.gulf.league.common;

import java.util.ArrayList;
import java.util.List;

public class SeasonUtils {
	public static List<String> getSeasonList(int currentSeason) {
		List<String> seasons = new ArrayList<String>();
		int firstSeasonStartYear = 2013;
		int firstSeasonEndYear = 2014;
		String firstSeason = firstSeasonStartYear + " - " + firstSeasonEndYear;
		seasons.add(firstSeason);
		// The first season is always added, so an index of 0 or 1 gives one entry, and an index of
		// 3 gives 2013 - 2014, 2014 - 2015 and 2015 - 2016.
		for (int i = 1; i < currentSeason; i++) {
			int seasonStartYear = firstSeasonStartYear + i;
			int seasonEndYear = firstSeasonEndYear + i;
			String season = seasonStartYear + " - " + seasonEndYear;
			seasons.add(season);
		}
		return seasons;
	}
	
	public static String getCurrentSeasonByIndex(int currentSeason) {
		int firstSeasonStartYear = 2013;
		int firstSeasonEndYear = 2014;
		// Index 2 gives 2014 - 2015; index 0 gives 2012 - 2013.
		int seasonStartYear = firstSeasonStartYear + currentSeason - 1;
		int seasonEndYear = firstSeasonEndYear + currentSeason - 1;
		String season = seasonStartYear + " - " + seasonEndYear;
		return season;
	}
}
