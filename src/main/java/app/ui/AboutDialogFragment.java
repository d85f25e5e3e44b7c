package app.ui;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

/**
 * Builds the About dialog; its OK button uses listener mode 0, which takes no action of its own.
 */
public class AboutDialogFragment extends androidx.fragment.app.DialogFragment {

	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
		builder.setTitle("About");
		builder.setMessage("Copyright ©Sample Academy");
		builder.setPositiveButton("OK", new DialogButtonListener(0));
		return builder.create();
	}
	
}
