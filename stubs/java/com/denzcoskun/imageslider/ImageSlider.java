// Stand-in for com.denzcoskun.imageslider.ImageSlider (ImageSlideshow library), which no registry serves here.
package com.denzcoskun.imageslider;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.denzcoskun.imageslider.interfaces.ItemClickListener;
import com.denzcoskun.imageslider.models.SlideModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one slide at a time through Glide, turns to the next one every period given to
 * startSliding, and reports a tap with the position of the slide shown.
 */
public class ImageSlider extends FrameLayout {

    private final ImageView image;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private List<SlideModel> slides = new ArrayList<>();
    private int position;
    private long period;
    private ItemClickListener itemClickListener;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            position = (position + 1) % slides.size();
            show();
            handler.postDelayed(this, period);
        }
    };

    public ImageSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        image = new ImageView(context);
        addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnClickListener(v -> {
            if (itemClickListener != null && !slides.isEmpty())
                itemClickListener.onItemSelected(position);
        });
    }

    public void setImageList(List<SlideModel> imageList, boolean centerCrop) {
        slides = imageList;
        position = 0;
        image.setScaleType(centerCrop ? ImageView.ScaleType.CENTER_CROP : ImageView.ScaleType.FIT_CENTER);
        if (!slides.isEmpty())
            show();
    }

    public void startSliding(long period) {
        this.period = period;
        handler.removeCallbacks(next);
        if (!slides.isEmpty())
            handler.postDelayed(next, period);
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    private void show() {
        // Glide applies centre-crop or fit-centre from the ImageView's scale type.
        Glide.with(this).load(slides.get(position).getImageUrl()).into(image);
    }

    @Override
    protected void onDetachedFromWindow() {
        // No slide changes once the screen is gone (Glide refuses loads for a destroyed activity).
        handler.removeCallbacks(next);
        super.onDetachedFromWindow();
    }
}
