/*
 * Marks every long click as handled, so the view's own long-press behavior does not run.
 */
package app.ui;

import android.view.View;

public final class ConsumingLongClickListener implements View.OnLongClickListener {

    // Consume long clicks.
    @Override
    public final boolean onLongClick(View v) {
        return true;
    }
}
