package com.quateria.suanpan;

/**
 * The attribute sets the abacus views and CYTextView read by index, declared in
 * res/values/attrs.xml.
 */
public final class AbacusAttrs {

	/**
	 * 0 inactive, 1 active, 2 focused bead image, 3 horizontal and 4 vertical bar image, then the
	 * 5 top, 6 left, 7 right and 8 bottom margin.
	 */
	public static final int[] AbacusAttr = R.styleable.AbacusAttr;

	/** 0 line width, 1 typeface, 2 text size, 3 text colour, 4 line spacing. */
	public static final int[] CYTextView = R.styleable.CYTextView;
}
