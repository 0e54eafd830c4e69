package com.melsarel.ui;

class ITextField$MaskElement {
	// type: 0 any, 1 digit, 2 letter, 3 listed characters, 4 literal text, 5 letter or digit
	int type, minCount, maxCount;
	char[] allowedChars;
	final ITextField field;

	public ITextField$MaskElement(ITextField field, int type, int minCount, int maxCount, char[] allowedChars) {
		this.field = field;
		this.type = type;
		this.minCount = minCount;
		this.maxCount = maxCount;
		this.allowedChars = allowedChars;
	}
}
