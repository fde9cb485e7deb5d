package ir.norsavia.caar.Utils.RatingBar;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRatingBar;

/**
 * The star input of the comment screens: a rating bar the user sets by touch; getRating() gives
 * the stars chosen.
 */
public class ScaleRatingBar extends AppCompatRatingBar {

    public ScaleRatingBar(Context context) {
        super(context);
    }

    public ScaleRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
