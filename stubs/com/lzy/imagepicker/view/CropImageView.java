// Stand-in for the lzy ImagePicker library (not served by any registry): only the members this app calls.
package com.lzy.imagepicker.view;

/** Holds the crop frame shapes; the stand-in picker does not crop. */
public class CropImageView {

    public enum Style {
        RECTANGLE, CIRCLE
    }
}
