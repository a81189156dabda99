/*
 * An Activity subclass that declares no members of its own.
 */
package com.quateria.suanpan;

import android.app.Activity;

public class MainActivitybk1 extends Activity  {
}
