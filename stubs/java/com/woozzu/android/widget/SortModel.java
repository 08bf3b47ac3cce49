// Stand-in for com.woozzu.android.widget.SortModel (not served): a name and id with the letter
// it is sorted and indexed under.
package com.woozzu.android.widget;

public class SortModel {

	private String name;
	private String id;
	private String sortLetters;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
}
