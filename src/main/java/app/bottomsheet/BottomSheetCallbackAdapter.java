/*
 * Stores a BottomSheetBehavior and a flag as a ViewUtil.Callback and defines no behaviour beyond
 * holding them.
 */
package app.bottomsheet;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import app.util.ViewUtil;

public final class BottomSheetCallbackAdapter implements ViewUtil.Callback {
    public final BottomSheetBehavior sheetBehavior;
    public final boolean animateSettle;

    public BottomSheetCallbackAdapter(BottomSheetBehavior behavior,boolean animatePath){
        sheetBehavior=behavior;
        animateSettle=animatePath;
    }
}
