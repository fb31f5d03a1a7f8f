// Stand-in for the zfdang multiple-images-selector library (not served here): lists the device's
// images from MediaStore to tick, and returns the chosen file paths as the "selector_results" extra.
package com.zfdang.multiple_images_selector;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * Images are listed here as file path text in a plain checkbox list rather than shown as
 * thumbnails, as they are in the library. When a tick would go past the maximum, it is simply
 * undone.
 */
public class ImagesSelectorActivity extends Activity {

    private final ArrayList<String> paths = new ArrayList<>();
    private ListView listView;
    private int maxNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        maxNumber = getIntent().getIntExtra("selector_max_image_number", 9);
        int minSize = getIntent().getIntExtra("selector_min_image_size", 0);
        ArrayList<String> initial = getIntent().getStringArrayListExtra("selector_initial_selected_list");

        try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, MediaStore.Images.Media.SIZE + " >= ?",
                new String[]{String.valueOf(minSize)}, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                paths.add(cursor.getString(0));
            }
        }
        if (initial != null) {
            for (String path : initial) {
                if (!paths.contains(path)) {
                    paths.add(0, path);
                }
            }
        }

        listView = new ListView(this);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, paths));
        for (int i = 0; i < paths.size(); i++) {
            listView.setItemChecked(i, initial != null && initial.contains(paths.get(i)));
        }
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (listView.getCheckedItemCount() > maxNumber) {
                listView.setItemChecked(position, false);
            }
        });

        Button done = new Button(this);
        done.setText("Done");
        done.setOnClickListener(v -> finishWith(checkedPaths()));

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        root.addView(done);
        setContentView(root);
    }

    private ArrayList<String> checkedPaths() {
        ArrayList<String> checked = new ArrayList<>();
        SparseBooleanArray positions = listView.getCheckedItemPositions();
        for (int i = 0; i < paths.size(); i++) {
            if (positions.get(i)) {
                checked.add(paths.get(i));
            }
        }
        return checked;
    }

    private void finishWith(ArrayList<String> results) {
        Intent intent = new Intent();
        intent.putStringArrayListExtra("selector_results", results);
        setResult(RESULT_OK, intent);
        finish();
    }
}
