// Small replacement for the photo module's ImageItem, written from the app's calls: one chosen
// image; imagePath is a "file://" / "content://" Uri string or a plain file path.
package com.yy.photo;

public class ImageItem {

    private String imagePath;

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
}
