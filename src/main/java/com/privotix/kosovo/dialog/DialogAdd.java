/*
 * Shows an add-station dialog and saves the entered station through FavoriteRepository, whose
 * insert runs on a background thread.
 */
package com.privotix.kosovo.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.pelratra.common.database.FavoriteRepository;
import com.pelratra.common.database.model.Station;
import com.pelratra.common.views.BaseApplication;
import com.privotix.kosovo.R;

/**
 * Asks for a new station's title, genre and stream URL, and saves it.
 */
public class DialogAdd {

    public static void show(Context context) {
        // Inflated without a parent because the dialog itself becomes the view's parent.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_add, null);
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.add_station)
                .setView(view)
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(android.R.string.cancel, null)
                .show();
        // set here, so that a refused station leaves the dialog open
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
            String title = text(view, R.id.title_edit_text);
            String genre = text(view, R.id.genre_edit_text);
            String source = text(view, R.id.source_edit_text);
            // Fields are trimmed, so one holding only spaces counts as empty and the dialog stays
            // open with a toast.
            if (title.isEmpty() || genre.isEmpty() || source.isEmpty()) {
                Toast.makeText(context, R.string.error_empty_field, Toast.LENGTH_SHORT).show();
                return;
            }
            // The insert returns at once, so the dialog closes before the row is written.
            new FavoriteRepository((BaseApplication) context.getApplicationContext())
                    .insert(new Station(title, genre, source));
            dialog.dismiss();
        });
    }

    private static String text(View view, int id) {
        // Every id passed here must be an EditText in dialog_add, or the cast throws.
        return ((EditText) view.findViewById(id)).getText().toString().trim();
    }
}
