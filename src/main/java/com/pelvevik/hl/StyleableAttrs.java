package com.pelvevik.hl;

/**
 * Attributes HlCommboBox reads from its layout tag, in index order: 0 is the hint.
 */
public final class StyleableAttrs {
	public static final int[] attrs = { android.R.attr.hint };
}
