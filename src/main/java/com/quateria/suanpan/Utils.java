/*
 * Declares a final, empty class that cannot be subclassed and has no members.
 */
package com.quateria.suanpan;

public final class Utils {
	
}
