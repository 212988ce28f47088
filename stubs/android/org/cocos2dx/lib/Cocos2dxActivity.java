// Stand-in for the Cocos2d-x engine's activity (org.cocos2dx.lib), which is not served: it only shows
// the view that onCreateView() returns. The engine itself (renderer, C++ game loop) is not rebuilt.
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;

public abstract class Cocos2dxActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unlike the engine's activity, sets no renderer on the view and wraps it in no layout.
        setContentView(onCreateView());
    }

    public abstract Cocos2dxGLSurfaceView onCreateView();
}
