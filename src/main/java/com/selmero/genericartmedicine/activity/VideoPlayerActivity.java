/*
 * Plays one video link from a list of VideoModel entries saved as JSON in the default shared
 * preferences under the key "list", and lets the user switch language. onCreate loads that list
 * first, because every fragment loader indexes into it, then shows entry 0 through the English
 * fragment. The language dialog passes the tapped item's index to init. The same index picks both
 * the model entry and one of four fragment classes, each placed into R.id.video_fragment with the
 * link as its argument.
 */
package com.selmero.genericartmedicine.activity;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.selmero.genericartmedicine.R;
import com.selmero.genericartmedicine.fragment.VideoFragmentEnglish;
import com.selmero.genericartmedicine.fragment.VideoFragmentHindi;
import com.selmero.genericartmedicine.fragment.VideoFragmentKannada;
import com.selmero.genericartmedicine.fragment.VideoFragmentMarathi;
import com.selmero.genericartmedicine.model.VideoModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class VideoPlayerActivity extends AppCompatActivity {

    YouTubePlayerView ytPlayerHindi, ytPlayerMarathi, ytPlayerEnglish, ytPlayerKannada;
    String api_key = "YOUR_API_KEY";
    private List<VideoModel> videoModels = new ArrayList<>();
    String[] list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        Button skipButton = findViewById(R.id.skipButton);

        Button changeLanguageButton = findViewById(R.id.changeLanguage);
        ImageView backArrow = findViewById(R.id.backArrow);

        // Must run before any loadFragment call. The stored list needs an entry at every index the
        // dialog can return (0 to 3). If nothing was saved under "list", this yields null.
        videoModels = getListSlider("list");
        /* pre place array of language */
        list = new String[]{"English", "\u0939\u093f\u0902\u0926\u0940", "\u0c95\u0ca8\u0ccd\u0ca8\u0ca1", "\u092e\u0930\u093e\u0920\u0940"};

        // Commits the English fragment with entry 0 so the container is filled as soon as the
        // layout appears.
        loadFragmentEnglish(0);

        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Index 0 routes through init back to loadFragmentEnglish, so this commit replaces the one
        // above with an equal fragment.
        init(videoModels.get(0).getLink(), 0);


        changeLanguageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                showLanguageDilog();

            }
        });

        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    //showDialogForLanguage
    private void showLanguageDilog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.video_select_language));
        // The tapped position i is both the label index in list and the video index. For example,
        // tapping the second label (i = 1) loads videoModels.get(1) into the Hindi fragment.
        builder.setItems(list, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                init(videoModels.get(i).getLink(), i);
            }
        });
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    //initVideoImpl
    public void init(String apiUrl, int url) {

        // The index selects the fragment class: 0 English, 1 Hindi, 2 Kannada, 3 Marathi. Any
        // other value loads nothing and leaves the current fragment in place.
        switch (url) {
            case 0:
                loadFragmentEnglish(url);
                break;
            case 1:
                loadFragmentHindi(url);
                break;
            case 2:
                loadFragmentKannada(url);
                break;
            case 3:
                loadFragmentMarathi(url);
                break;
        }
    }

    //get video list from shared pref

    public ArrayList<VideoModel> getListSlider(String key) {
        // Reads the raw JSON string. With no value under the key, json is null and Gson returns
        // null instead of an empty list.
        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        Gson gson = new Gson();
        String json = mPrefs.getString(key, null);
        // The TypeToken carries the full generic type ArrayList<VideoModel>, so Gson builds
        // VideoModel objects rather than generic maps.
        Type type = new TypeToken<ArrayList<VideoModel>>() {}.getType();
        ArrayList<VideoModel> arrayItems = gson.fromJson(json, type);
        return arrayItems;
    }


//fragment for different language

    public void loadFragmentEnglish(int url) {
        Fragment fragment;
        fragment = new VideoFragmentEnglish();
        Bundle bundle = new Bundle();
        // All four loaders store the link under the same key "english", so every fragment class
        // must read that key. replace() removes whatever fragment the container held before.
        bundle.putString("english", videoModels.get(url).getLink());
        fragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.video_fragment, fragment).commit();
    }

    public void loadFragmentHindi(int url) {
        Fragment fragment;
        fragment = new VideoFragmentHindi();
        Bundle bundle = new Bundle();
        bundle.putString("english", videoModels.get(url).getLink());
        fragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.video_fragment, fragment).commit();
    }

    public void loadFragmentKannada(int url) {
        Fragment fragment;
        fragment = new VideoFragmentKannada();
        Bundle bundle = new Bundle();
        bundle.putString("english", videoModels.get(url).getLink());
        fragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.video_fragment, fragment).commit();
    }

    public void loadFragmentMarathi(int url) {
        Fragment fragment;
        fragment = new VideoFragmentMarathi();
        Bundle bundle = new Bundle();
        bundle.putString("english", videoModels.get(url).getLink());
        fragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.video_fragment, fragment).commit();
    }

}
