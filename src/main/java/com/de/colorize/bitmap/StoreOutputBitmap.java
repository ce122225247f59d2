/*
 * Holds static state shared across the program: lists of top, bottom and screenshot bitmaps, a
 * gallery bitmap, a touch flag and a brush size.
 */
package com.de.colorize.bitmap;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class StoreOutputBitmap {
    public static ArrayList<Bitmap> array_topBitmaps=new ArrayList<>(); //this allows us to maintain array of bitmap objects
    public static boolean isTouched=false;
    public static ArrayList<Bitmap> array_bottomBitmaps=new ArrayList<>();
    public static Bitmap bitmapGallry;
    public static ArrayList<Bitmap> save_screenshot = new ArrayList<>();
    public static int brushSize=40;
}
