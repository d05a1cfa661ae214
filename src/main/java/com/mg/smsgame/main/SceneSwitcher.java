/*
 * Shows a blank interim screen that stops audio when created, counts down its delay in update(),
 * then asks ImageBank for the scene id given to the constructor. The choice between switchScene
 * and changeScene, and the transition used, depends on the previous scene id.
 */
package com.mg.smsgame.main;

import javax.microedition.lcdui.Graphics;

import unnamed.Audio;
import unnamed.CanvasScreen;
import unnamed.Game;
import unnamed.ImageBank;
import unnamed.MenuAction;

public class SceneSwitcher extends CanvasScreen
{
    private int sceneId = -1;
    /**
     * Stays -1 with the one-argument constructor, so only the fallback branches in update() can
     * apply.
     */
    private int previousSceneId = -1;

    private int delay = 2; // frames to wait before switching

    public SceneSwitcher(int previousSceneId, int sceneId)
    {
        setMenu(null);
        
        this.sceneId = sceneId;
        this.previousSceneId = previousSceneId;
        
        Audio.getInstance().stop();
        // Target scene 5 sets a bar height of 19 and leaves the game running. Any other target
        // sets 18, stops the game and sets GameView.clearScreen.
        if ( this.sceneId == 5 )
        {
            MenuAction.barHeight = 19;
        }
        else
        {
            MenuAction.barHeight = 18;
            Game.getInstance().stop();
            GameView.clearScreen = true;
        }
    }
    
    public SceneSwitcher(int sceneId)
    {
        this(-1, sceneId);
    }

    public void paint(Graphics g) { }

    public void update()
    {
        // With delay 2, the first update only counts down to 1, and the switch runs from the
        // second update on.
        delay--;
        if ( delay > 0 )
        {
            return;
        }
        
        switch ( sceneId )
        {
        // Scene -100003 is switched to only when coming from scene 5; from any other scene nothing
        // happens.
        case -100003:
            if ( previousSceneId == 5 )
            {
                ImageBank.getInstance().switchScene(5, -100003, ImageBank.getInstance().defaultTransition());
            }
            break;

        case 5:
            if ( previousSceneId == 6 )
            {
                ImageBank.getInstance().switchScene(6, 5, ImageBank.getInstance().transition(2));
            }
            else if ( previousSceneId == -100003 )
            {
                ImageBank.getInstance().switchScene(-100003, 5, ImageBank.getInstance().transition(2));
            }
            else
            {
                // A previous scene that is neither 6 nor -100003 gets a freshly built GameView.
                ImageBank.getInstance().changeScene(new GameView(),  ImageBank.getInstance().transition(2));
            }
            break;

        case 6:
            if ( previousSceneId == -100003 )
            {
                ImageBank.getInstance().switchScene(-100003, 6, ImageBank.getInstance().defaultTransition());
            }
            else
            {
                ImageBank.getInstance().changeScene(new LevelSelectScreen(), false);
            }
            break;

        case 11:
            ImageBank.getInstance().changeScene(new EndingScreen(), ImageBank.getInstance().transition(3));
            break;

        case 12:
            ImageBank.getInstance().switchScene(-100003, 12, ImageBank.getInstance().transition(5));
            break;

        default:
            break;
        }
    }
}
