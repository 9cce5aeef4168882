/*
 * Application subclass that installs multidex when its base context is attached and keeps itself
 * in a static field once onCreate runs. Activities use it to reach one shared first-run flag,
 * which lasts only as long as the process.
 */
package weldeto.oleksandr.zombielines;

import android.content.Context;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

public class GameApplication extends MultiDexApplication {

    private static GameApplication gameApplicationInstance = null;
    private boolean isFirstRun = true;

    @Override
    public void onCreate() {
        super.onCreate();
        gameApplicationInstance = this;
    }

    public static GameApplication getInstance() {
        return gameApplicationInstance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    public boolean isFirstRun() {
        return isFirstRun;
    }

    public void setFirstRun(boolean firstRun) {
        isFirstRun = firstRun;
    }
}
