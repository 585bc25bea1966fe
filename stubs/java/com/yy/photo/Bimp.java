// Small replacement for the photo module's Bimp, written from the app's calls: the list of images
// chosen on the compose screen, shared by SendTalkActivity, its GridAdapter, GalleryActivity and
// MyPicSelectActivity.
package com.yy.photo;

import java.util.ArrayList;

public class Bimp {

    public static ArrayList<ImageItem> tempSelectBitmap = new ArrayList<ImageItem>();
}
