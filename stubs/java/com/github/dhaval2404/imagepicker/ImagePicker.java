// Stand-in for the dhaval2404 ImagePicker library (not served here): starts the system picker
// for one image; the picked image's Uri comes back as the result's data.
package com.github.dhaval2404.imagepicker;

import android.content.Intent;

import androidx.fragment.app.Fragment;

public class ImagePicker {

    public static final int RESULT_ERROR = 64;

    public static Builder with(Fragment fragment) {
        return new Builder(fragment);
    }

    /**
     * The system picker returns the image as stored; size and resolution limits are left to the
     * caller, so compress and maxResultSize change nothing here.
     */
    public static class Builder {
        private final Fragment fragment;

        Builder(Fragment fragment) {
            this.fragment = fragment;
        }

        public Builder compress(int maxSizeKb) {
            return this;
        }

        public Builder maxResultSize(int width, int height) {
            return this;
        }

        public void start(int requestCode) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            fragment.startActivityForResult(intent, requestCode);
        }
    }
}
