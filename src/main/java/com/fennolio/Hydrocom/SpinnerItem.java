/*
 * Pairs a title with a list of strings; the constructor stores the given list reference itself.
 */
package com.fennolio.Hydrocom;

import java.util.ArrayList;

public class SpinnerItem {
	public ArrayList<String> list;
	public String title;

	public SpinnerItem(ArrayList<String> list, String title) {
		this.list = list;
		this.title = title;
	}
}
