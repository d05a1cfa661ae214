/*
 * Draws an 18 px bar across the full screen width at the bottom, handing TiledFrameDrawer a
 * fifteen-colour green band table and the bar's vertical screen offset.
 */
package com.mg.smsgame.main;

import javax.microedition.lcdui.Graphics;

import unnamed.MenuAction;
import unnamed.Rect;
import unnamed.GameCanvas;
import unnamed.TiledFrameDrawer;

public class StatusBar extends MenuAction{
	public StatusBar() {
		barHeight = 18;

		setBounds(0, GameCanvas.screenHeight - barHeight, GameCanvas.screenWidth, barHeight );

	}

	public void paint(Graphics g) {

		TiledFrameDrawer.drawSegmentedBar(g, new Rect(0, 0, GameCanvas.screenWidth, barHeight), GameCanvas.screenWidth, new int[] {
				0x037A01,0x05BB02,0x05BB02,0x05D402,0x0AFC0A, 
				0x0AFC0A, 0x0AFC0A,0x05C302,0x05C302,0x38A010,0x039A01,0x039A01,0x038A01,
				0x038A01,0x038A01	}, 
				0, GameCanvas.screenHeight - barHeight); 

	}
	
}
