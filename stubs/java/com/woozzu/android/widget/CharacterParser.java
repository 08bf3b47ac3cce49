// Stand-in for com.woozzu.android.widget.CharacterParser (not served): the code only takes its instance.
package com.woozzu.android.widget;

public class CharacterParser {

	private static final CharacterParser INSTANCE = new CharacterParser();

	public static CharacterParser getInstance() {
		return INSTANCE;
	}
}
