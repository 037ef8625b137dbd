package com.mf.saiche;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

/**
 * Stand-in for the Unity player (the engine is not rebuilt): a plain game view, and the plug-in
 * calls that the game's scripts make at start.
 */
public class UnityPlayerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View game = new View(this);
        game.setBackgroundColor(Color.DKGRAY);
        setContentView(game);
        SelfExtension.getInstance().initMyData(this, "xiaomi");
        SelfExtension.getInstance().showIconView(5000, true);
    }
}
