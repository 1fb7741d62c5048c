/*
 * Lazily created, process-wide instance whose isEnabled answer comes from whichever helper is
 * active.
 */
package app.launcher;

import androidx.activity.result.c_2;

public final class ActivityResultSingleton extends c_2 {
    public static volatile ActivityResultSingleton instance;

    public static ActivityResultSingleton getInstance() {
        // Double-checked locking: the volatile field lets the unlocked first read see a fully
        // built instance, and the lock ensures only one thread creates it.
        if(instance==null) {
            synchronized (ActivityResultSingleton.class) {
                if(instance == null) {
                    instance = new ActivityResultSingleton();
                }
            }
        }
        return instance;
    }

    public ResultHelper primaryHelper = new ResultHelper();

    /**
     * Initialised from primaryHelper, which must stay declared above it; declared below, it would
     * read null.
     */
    public ResultHelper activeHelper = primaryHelper;

    public final boolean isEnabled(){return activeHelper.isEnabled();}
}
