/*
 * Reads a view tree as an ordered list of strings. collect walks the tree depth first and records
 * each visible non-empty text, or an empty field's hint in brackets, with its screen position.
 * texts then orders those entries by row and then by column, and dialog applies the same reading
 * to the latest Robolectric dialog.
 */
package com.telvera.telvera;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Test and start helper: what a screen shows, top to bottom (the visible texts, an empty field's
 * hint in brackets), and the dialog on top of it.
 */
public final class Screen {

    public static List<String> texts(View view) {
        List<int[]> places = new ArrayList<>();
        List<String> texts = new ArrayList<>();
        collect(view, places, texts);
        List<Integer> order = new ArrayList<>();
        for (int i = 0; i < texts.size(); i++) {
            order.add(i);
        }
        // Indices are sorted instead of strings, so each text stays paired with its position.
        // Entries sort by y, then by x: (10,50) comes before (0,80), and (0,50) before (10,50).
        order.sort((a, b) -> places.get(a)[1] != places.get(b)[1] ? places.get(a)[1] - places.get(b)[1]
                : places.get(a)[0] - places.get(b)[0]);
        List<String> sorted = new ArrayList<>();
        for (int i : order) {
            sorted.add(texts.get(i));
        }
        return sorted;
    }

    private static void collect(View view, List<int[]> places, List<String> texts) {
        // A view that is not VISIBLE is skipped along with all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        int[] place = new int[2];
        view.getLocationOnScreen(place);
        // An empty EditText with no hint falls to the next branch, which also skips it because its
        // length is 0.
        if (view instanceof EditText && ((EditText) view).getText().length() == 0 && ((EditText) view).getHint() != null) {
            texts.add("[" + ((EditText) view).getHint() + "]");
            places.add(place);
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
            places.add(place);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), places, texts);
            }
        }
    }

    /** The texts of the dialog showing, or none. */
    public static List<String> dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dismissed latest dialog gives an empty list, the same as no dialog at all.
        return dialog != null && dialog.isShowing() ? texts(dialog.getWindow().getDecorView()) : new ArrayList<String>();
    }
}
