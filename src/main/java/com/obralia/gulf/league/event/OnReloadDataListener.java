/*
 * MatchesFragment and SummaryFragment implement this to rerun their downloads on request.
 */
package com.obralia.gulf.league.event;

public interface OnReloadDataListener {
	public void onReload();
}
