package com.valrovik.app.masklist;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

// A mask of the list: its image is loaded from its file when asked for
public class MaskItem extends MaskBase {

    private final String path;
    private Bitmap bitmap = null;

    public MaskItem(String name, String path) {
        super(name);
        this.path = path;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public boolean canLoadBitmap() {
        return path != null && new File(path).isFile();
    }

    public void loadBitmap() {
        bitmap = BitmapFactory.decodeFile(path);
    }
}
