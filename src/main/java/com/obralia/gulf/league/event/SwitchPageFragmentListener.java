/*
 * A single-method callback that passes an untyped object to the next fragment.
 */
package com.obralia.gulf.league.event;

public interface SwitchPageFragmentListener {
	public void onSwitchToNextFragment(Object obj);
}
