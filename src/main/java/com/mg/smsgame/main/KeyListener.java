/*
 * Callback that receives the code of each key press a screen handles.
 */
package com.mg.smsgame.main;

public interface KeyListener
{

    public void onKeyPressed(int key);
}
