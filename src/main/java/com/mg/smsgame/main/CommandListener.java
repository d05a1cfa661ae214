/*
 * Callback through which a screen receives a selected menu item's id and command type.
 */
package com.mg.smsgame.main;

public interface CommandListener
{

    public void onCommand(int menuId, int commandType);
}
