package com.quateria.suanpan.ui;

/**
 * Plain holder pairing a boolean flag with a float value.
 */
class FloatFlagAlt {
	boolean flag;
	float value;
};
