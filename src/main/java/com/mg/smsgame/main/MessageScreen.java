/*
 * Shows a centred dialog panel with an optional wrapped title and body plus soft-key buttons. The
 * constructor caps the width, wraps the text, derives the height from the line counts and centres
 * the panel above the menu bar. paint() draws only while a repaint is pending, and any command
 * closes the dialog by this screen's id.
 */
package com.mg.smsgame.main;

import javax.microedition.lcdui.Graphics;

import unnamed.Font;
import unnamed.ImageBank;
import unnamed.MenuAction;
import unnamed.MenuItem;
import unnamed.Point;
import unnamed.Screen;
import unnamed.GameCanvas;
import unnamed.TiledFrameDrawer;

public class MessageScreen extends Screen implements CommandListener
{
    private String[] bodyLines = null;
    private String[] titleLines = null;
    private Point titlePos = null;
    private Point bodyPos = null;
    private AriFont font;
    
    public MessageScreen(String title, String body, String[] buttons, int[] buttonTypes, int sideMargin)
    {
        super(sideMargin);
        setMenu(new StatusBar());
        
        // The width set by the superclass is capped at 320 when wider than tall, else at 240, then
        // reduced by 20; a 360-wide portrait screen becomes 240, then 220.
        if ( width > height )
        {
            width = width >= 320 ? 320: width;
        }
        else
        {
            width = width >= 240 ? 240: width;
        }
        width -= 20;
        
        // calc body height & position
        int textWidth = width - 10/*Offset*/ - 10/*padding*/;
        
        // calcY moves down the panel. With a 2-line title, a 3-line body and 12-pixel lines, the
        // body starts at 6 + 24 + 3 = 33 and the height becomes 33 + 36 + 6 = 75.
        int calcY = 6;
        // A null or empty title gets no title block. A null body gets no body block, but an empty
        // body string still does.
        if ( title != null && !title.equals("") )
        {
            titlePos = new Point(10, calcY);
            
            titleLines = Font.wrap(title, textWidth, Font.bodyFont);
            calcY += titleLines.length * Font.bodyFont.getLineHeight() + 3;
        }
        
        if ( body != null )
        {
            bodyPos = new Point(10, calcY);
            bodyLines = Font.wrap(body, textWidth, Font.bodyFont);
            
            calcY += bodyLines.length * Font.bodyFont.getLineHeight() + 6; // bottom padding
        }
        
        height = calcY; // height is calculated
        
        left = (GameCanvas.screenWidth - width) >> 1;
        // The panel is centred vertically within the screen height minus the menu bar height.
        top = (GameCanvas.screenHeight - height - MenuAction.barHeight) >> 1;
        
        // Each x becomes left, so paint's x + width / 2 with HCENTER lands on the panel's centre.
        if ( bodyPos != null ) bodyPos.x += left - 10; // offset
        if ( titlePos != null ) titlePos.x += left - 10; // offset

        if ( buttons != null || buttonTypes != null )
        {
            // A single button type gives one centre key; otherwise the first two buttons go to the
            // left and right keys.
            if (buttonTypes.length == 1)
            {
                setCenterSoftKey(new MenuItem(buttons[0], buttonTypes[0]));
            }
            else
            {
                setLeftSoftKey(new MenuItem(buttons[0], buttonTypes[0]));
                setRightSoftKey(new MenuItem(buttons[1], buttonTypes[1]));
            }
        }

        font = new AriFont();
        font.recolor(255);
    }
    
    public void paint(Graphics g)
    {
        // The needsRepaint check, together with clearing the flag at the end, draws the panel once
        // per repaint request.
        if ( !needsRepaint )
        {
            return;
        }

        TiledFrameDrawer.drawPanel(g, left, top, width, height, 13362687, 14744575, 0x008BFF);
        
        if ( titleLines != null )
        {
            int y = titlePos.y + top;
            for ( int i = 0; i < titleLines.length; i++ )
            {
                font.drawString(g, titleLines[i], titlePos.x + width / 2, y, Graphics.HCENTER);
                y += font.getLineHeight();
            }
        }
        
        if ( bodyLines != null )
        {
            int y = bodyPos.y + top;
            for ( int i = 0; i < bodyLines.length; i++ )
            {
                Font.bodyFont.drawString(g, bodyLines[i], bodyPos.x + width / 2, y, Graphics.HCENTER);
                y += Font.bodyFont.getLineHeight();
            }
        }
        
        setNeedsRepaint(false);
    }

    public void onPointerPressed(int x, int y) {
    }

    public void onKeyPressed(int key)
    {
    }

    public void onCommand(int menuId, int commandType)
    {
        // Every command closes this dialog, whatever its menu id or type.
        ImageBank.getInstance().closeDialog(getId(), false);
    }
}
