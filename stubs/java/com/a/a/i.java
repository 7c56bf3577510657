// Stand-in for the old Facebook Android SDK (shrunk name com.a.a.i: a login dialog error).
package com.a.a;

public class i extends Exception {
}
