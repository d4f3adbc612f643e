/*
 * Stand-in for LitePal's application class (see LitePal.java): it hands LitePal the context.
 */
package org.litepal;

import android.app.Application;

public class LitePalApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        LitePal.initialize(this);
    }
}
