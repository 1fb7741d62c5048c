package app.bottomsheet;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import app.dropdown.ViewCommand;

/**
 * ViewCommand that, when performed, passes the state fixed at construction to sheetBehavior.B.
 */
public final class BottomSheetClickListener implements ViewCommand {
    public final BottomSheetBehavior sheetBehavior;
    public final int targetState;

    public BottomSheetClickListener(BottomSheetBehavior behavior,int state){
        sheetBehavior=behavior;
        targetState=state;
    }

    @Override
    public boolean perform(View child) {
        sheetBehavior.B(targetState);
        // Reports true whatever B does with the state.
        return true;
    }
}
