/*
 * Provides a bitmap font whose glyph widths and start offsets come from two fixed tables, shared
 * through one lazily created instance. getInstance recolors that instance on each call unless
 * recoloring is disabled. It does so by reloading the raw font bytes, swapping white for the
 * requested color and rebuilding the image, so the last color requested applies to every holder of
 * the instance.
 */
package com.mg.smsgame.main;

import javax.microedition.lcdui.Graphics;

import unnamed.Assets;
import unnamed.PaletteSwap;

public class AriFont extends BitmapFont {

    private static AriFont instance;
    /**
     * Never set in this class; while false, every getInstance call rebuilds the font image.
     */
    private static boolean recolorDisabled = false;

    private static final int[] WIDTHS = {
        2,5,3,5,5,5,5,5,5,5,5,1,1,1,1,5,3,3,5,3,5,3,7,5,9,5,5,4,5,5,4,5,5,
        1,2,5,1,9,5,5,5,5,3,5,3,5,5,9,5,5,5,5,5,5,5,5,5,5,5,5,5,5,5,5,5,5,5,5,
        5,5,5,5,5,5,5,5,5,5,5,2,2,3,4,1,5,5,5,5,5,5,5,5,5,5,5,6,6,6,6,6,6,5,5,
        5,5,5,7,7,7,7,7,7,5,5,5,5,5,6,7,6,7,7,6,5,7,7,1,5,7,6,7,7,7,6,7,7,6,7,
        7,7,11,7,7,7,7,7,7,7,7,7,7,7,7,7,7,7,7,7,7,7,7,6,6,6,6,6,6,6,6,6,6,6,
        2,2,3,4,1,7,7,7,7,7,7,7,7,7,7,7,8,8,8,8,8,8,7,7,7,7,7,9,9,9,9,9,9,7,7,
        7,7,7,8
    };

    /**
     * Running start positions of glyphs: entry i+1 is entry i plus WIDTHS[i], so the table opens
     * 0, 2, 7, 10 from widths 2, 5, 3.
     */
    private static final int[] OFFSETS = {
        0,2,7,10,15,20,25,30,35,40,45,50,51,52,53,54,59,62,65,70,73,78,81,88,93,102,107,112,116,121,126,130,135,140,141,143,148,149,158,163,168,173,178,
        181,186,189,194,199,208,213,218,223,228,233,238,243,248,253,258,263,268,273,278,283,288,293,298,303,308,313,318,323,328,333,338,343,348,353,358,363,
        365,367,370,374,375,380,385,390,395,400,405,410,415,420,425,430,436,442,448,454,460,466,471,476,481,486,491,498,505,512,519,526,533,538,543,548,553,
        558,564,571,577,584,591,597,602,609,616,617,622,629,635,642,649,656,662,669,676,682,689,696,703,714,721,728,735,742,749,756,763,770,777,784,791,798,
        805,812,819,826,833,840,847,854,860,866,872,878,884,890,896,902,908,914,920,922,924,927,931,932,939,946,953,960,967,974,981,988,995,1002,1009,1017,1025,
        1033,1041,1049,1057,1064,1071,1078,1085,1092,1101,1110,1119,1128,1137,1146,1153,1160,1167,1174,1181
    };

    public AriFont(String path) {
        super(path);
        spacing = 2;
        charWidths = WIDTHS;
        glyphOffsets = OFFSETS;
    }

    public AriFont() {
        this("/ari_b");
    }

    public static AriFont getInstance(int color) {
        if (instance == null) instance = new AriFont("/ari_b");
        if (!recolorDisabled) instance.recolor(color);
        return instance;
    }

    public void recolor(int color) {
        // Reloads the original bytes rather than reusing fontData, so white is still present to
        // replace even after an earlier recolor; it always reads "/ari_b", whatever path the
        // constructor was given.
        byte[] data = Assets.loadBytes("/ari_b");
        PaletteSwap.replaceColors(data, new int[]{0xFFFFFF}, new int[]{color});
        fontData = Assets.createImage(data);
        // The previous image is now unreferenced, so this asks the VM to reclaim it before the
        // next allocation.
        System.gc();
    }

    @Override
    public void drawString(Graphics g, String s, int x, int y, int layout, int space, int color) {
    }
}
