/*
 * Shows a definition or translation text in a bottom sheet on the activity held by a
 * DefinitionCallback.
 */
package in.ralmerio.mohit.hindistories.Fragments;

import android.view.View;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import in.ralmerio.mohit.coi.english.R;

class TranslationSheetRunnable implements Runnable {
    final DefinitionCallback callback;
    final String text;

    TranslationSheetRunnable(DefinitionCallback callback, String text) {
        this.callback = callback;
        this.text = text;
    }

    @Override
    public void run(){
        // Skips the sheet when the activity has been collected or is finishing, since a dialog
        // needs a live activity window to show.
        if (callback.activityRef.get() != null && !callback.activityRef.get().isFinishing()) {
            BottomSheetDialog sheet = new BottomSheetDialog(callback.activityRef.get());
            View view = callback.activityRef.get().getLayoutInflater().inflate(R.layout.translation_bottom_sheet, null);
            TextView translationTextView = view.findViewById(R.id.translation_textview);
            translationTextView.setText(text);
            sheet.setContentView(view);
            sheet.show();
        }
    }
}
