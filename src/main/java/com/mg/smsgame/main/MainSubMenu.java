/*
 * A MenuList whose command callbacks go to the owning MainMenu instead of to itself.
 */
package com.mg.smsgame.main;

import unnamed.MenuList;

/**
 * A popup list of the main menu; its choices go to the main menu.
 */
public class MainSubMenu extends MenuList {
    public MainSubMenu(String[] src, int index, MainMenu owner) {
        super(src, index);
        setCommandListener(owner);
    }
}
