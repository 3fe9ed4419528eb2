// Stand-in for the material-menu library's drawable (not served): only its icon states are used.
package com.balysv.materialmenu;

public class MaterialMenuDrawable {

    public enum IconState {BURGER, ARROW}
}
