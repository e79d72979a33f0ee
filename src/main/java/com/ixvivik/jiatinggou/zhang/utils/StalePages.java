package com.ixvivik.jiatinggou.zhang.utils;

/**
 * Counts the next-page requests of a paged list that are not answered yet. Those sent before the
 * list's last reload (a first-page request) belong to the old order or list, and their pages are
 * dropped.
 */
public class StalePages {
	private int asked = 0;
	private int stale = 0;

	/** A next-page request is sent. */
	public void asked() {
		asked++;
	}

	/** A first-page request is sent: every page still on its way is stale. */
	public void reload() {
		stale = asked;
	}

	/** Counts a next-page answer (or failure) in, and tells whether its page is stale. */
	public boolean answered() {
		asked--;
		if (stale == 0) {
			return false;
		}
		stale--;
		return true;
	}
}
