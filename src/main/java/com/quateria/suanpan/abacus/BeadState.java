/*
 * Lists the three display states a bead takes.
 */
package com.quateria.suanpan.abacus;

/**
 * 珠子的状态
 */
public enum BeadState {
	unactive,active,focused
}
