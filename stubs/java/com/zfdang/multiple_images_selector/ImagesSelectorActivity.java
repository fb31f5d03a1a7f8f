// Stand-in for the zfdang multiple-images-selector library (not served here): lists the device's
// images from MediaStore to tick, or opens the system picker, and returns the chosen file paths
// as the "selector_results" extra.
package com.zfdang.multiple_images_selector;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;

public class ImagesSelectorActivity extends Activity {

    private static final int PICK_REQUEST = 1;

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

        Button browse = new Button(this);
        browse.setText("Browse");
        browse.setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            startActivityForResult(intent, PICK_REQUEST);
        });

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
        root.addView(browse);
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        root.addView(done);
        setContentView(root);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK_REQUEST || resultCode != RESULT_OK || data == null) {
            return;
        }
        ArrayList<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        ArrayList<String> picked = checkedPaths();
        for (Uri uri : uris) {
            String path = pathOf(uri);
            if (path != null && !picked.contains(path) && picked.size() < maxNumber) {
                picked.add(path);
            }
        }
        finishWith(picked);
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

    /**
     * The caller looks picked images up in MediaStore by file path, so a content Uri is turned
     * into the path MediaStore keeps for it.
     */
    private String pathOf(Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        try (Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        }
        return null;
    }

    private void finishWith(ArrayList<String> results) {
        Intent intent = new Intent();
        intent.putStringArrayListExtra("selector_results", results);
        setResult(RESULT_OK, intent);
        finish();
    }
}
