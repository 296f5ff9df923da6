/*
 * Declares a single no-argument callback for implementers to learn of a dismissal.
 */
package com.meltavia.pubinterface;

public interface IDismissListener {
    void onDismiss();
}
