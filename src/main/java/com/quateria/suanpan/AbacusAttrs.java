package com.quateria.suanpan;

/**
 * The attribute sets the abacus views and CYTextView read by index, declared in
 * res/values/attrs.xml.
 */
public final class AbacusAttrs {

	/** 0-2 inactive, active, focused bead image; 3, 4 horizontal, vertical bar image; 5-8 top, left, right, bottom margin. */
	public static final int[] AbacusAttr = R.styleable.AbacusAttr;

	/** 0 line width, 1 typeface, 2 text size, 3 text colour, 4 line spacing. */
	public static final int[] CYTextView = R.styleable.CYTextView;
}
