/*
 * Accessibility listener that, when touch exploration is switched on or off, sets the
 * accessibility importance of the view in holder.this$0.c. It acts only when the text field cannot
 * be typed into. Its equality follows the holder it wraps.
 */
package app.dropdown;

import android.view.accessibility.AccessibilityManager;
import android.widget.AutoCompleteTextView;

import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.textfield.b_2$h;

import app.view.ViewAccessibility;

public final class DropdownTouchListener implements AccessibilityManager.TouchExplorationStateChangeListener {
  public final TouchExplorationCallback holder;

  public DropdownTouchListener(TouchExplorationCallback holder) {
    this.holder = holder;
  }

  @Override
  public final void onTouchExplorationStateChanged(boolean enabled) {
    // The cast requires the holder to be a b_2$h; any other TouchExplorationCallback throws
    // ClassCastException.
    b_2$h holder = (b_2$h) this.holder;
    TextInputLayout layout = holder.this$0.a;
    if (layout != null) {
      AutoCompleteTextView editText = (AutoCompleteTextView) layout.getEditText();
      if (editText != null) {
        // A null key listener means the field takes no typed input; editable fields are left as
        // they are.
        boolean hasInputType = editText.getKeyListener() != null;
        if (!hasInputType) {
          // Passes 2 while touch exploration is on and 1 when it is off.
          ViewAccessibility.setImportance(holder.this$0.c, enabled ? 2 : 1);
        }
      }
    }
  }

  @Override
  public final boolean equals(Object o) {
    // Equality and hash both come from holder, so they agree as the equals/hashCode contract
    // requires.
    if (this == o) return true;
    if (!(o instanceof  DropdownTouchListener)) return false;
    DropdownTouchListener d = (DropdownTouchListener) o;
    return holder.equals(d.holder);
  }

  @Override
  public final int hashCode() {
    return holder.hashCode();
  }
}
