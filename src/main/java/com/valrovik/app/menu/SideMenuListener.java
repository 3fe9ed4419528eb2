/*
 * SideMenu's callbacks: slide progress from 0 (closed) to 1 (open), and the end of each slide.
 */
package com.valrovik.app.menu;

public interface SideMenuListener {
    void onMenuSlide(float slideOffset, boolean isOpen);

    void onMenuClosed();

    void onMenuOpened();
}
