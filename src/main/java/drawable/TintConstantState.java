/*
 * Holds the shareable state of a tint-wrapping drawable: the wrapped drawable's constant state,
 * the tint list and mode, and configuration flags. newDrawable builds a TintDrawableApi21 on API
 * 21 and above, and a LegacyTintDrawable otherwise, handing each this same state object.
 */
package drawable;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;

public final class TintConstantState extends Drawable.ConstantState {
    public int changingConfigs;
    public Drawable.ConstantState wrappedState;
    public ColorStateList tintList = null;
    public PorterDuff.Mode tintMode = LegacyTintDrawable.defaultTintMode;

    /**
     * Copies field references, not the objects they point to. A null source keeps the defaults: no
     * tint list, the default tint mode, zero flags and no wrapped state.
     */
    public TintConstantState(TintConstantState tintConstantState) {
        if (tintConstantState != null) {
            this.changingConfigs = tintConstantState.changingConfigs;
            this.wrappedState = tintConstantState.wrappedState;
            this.tintList = tintConstantState.tintList;
            this.tintMode = tintConstantState.tintMode;
        }
    }

    @Override // android.graphics.drawable.Drawable.ConstantState
    public int getChangingConfigurations() {
        int i = this.changingConfigs;
        Drawable.ConstantState constantState = this.wrappedState;
        // Combines both masks with OR, so own flags 0x4 and wrapped flags 0x80 give 0x84.
        return i | (constantState != null ? constantState.getChangingConfigurations() : 0);
    }

    @Override // android.graphics.drawable.Drawable.ConstantState
    public Drawable newDrawable() {
        // Delegates with null resources.
        return newDrawable(null);
    }

    @Override // android.graphics.drawable.Drawable.ConstantState
    public Drawable newDrawable(Resources resources) {
        if (Build.VERSION.SDK_INT >= 21) {
            return new TintDrawableApi21(this, resources);
        }
        return new LegacyTintDrawable(this, resources);
    }
}
