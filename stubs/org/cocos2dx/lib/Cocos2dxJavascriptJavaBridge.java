/*
 * Stand-in for the Cocos2d-x engine's Java-to-JavaScript bridge. There is no script engine here:
 * evalString logs each script call and keeps it in evaluatedScripts, where a runner or a test reads
 * what the app sent to the game.
 */
package org.cocos2dx.lib;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Cocos2dxJavascriptJavaBridge {

    public static final List<String> evaluatedScripts = new CopyOnWriteArrayList<String>();

    public static void evalString(String script) {
        Log.i("Cocos2dxJavascriptJavaBridge", "evalString: " + script);
        evaluatedScripts.add(script);
    }
}
