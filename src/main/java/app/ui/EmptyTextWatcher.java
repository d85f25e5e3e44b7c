/*
 * Implements TextWatcher with all three callbacks left empty, so registering it has no effect on
 * text changes.
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;

public final class EmptyTextWatcher implements TextWatcher {
    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}
    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {}
    @Override
    public final void afterTextChanged(Editable s) {}
}
