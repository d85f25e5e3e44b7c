package app.ui;

import android.app.Dialog;

import alerts.AlertParams;
import dialogs.DialogBuilder;

/**
 * Builds the About dialog; its OK button uses listener mode 0, which takes no action of its own.
 */
public class AboutDialogFragment extends androidx.fragment.app.l_2 {

	@Override
	public final Dialog J() {
		DialogBuilder builder = new DialogBuilder(C());
		AlertParams params = (AlertParams) builder.params;
		params.title = "About";
		params.message = "Copyright ©Sample Academy";
		DialogButtonListener listener = new DialogButtonListener(0);
		params.positiveButtonText = "OK";
		params.positiveButtonListener = listener;
		return builder.create();
	}
	
}
