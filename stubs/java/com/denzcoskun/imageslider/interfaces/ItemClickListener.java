// Stand-in for com.denzcoskun.imageslider.interfaces.ItemClickListener (ImageSlideshow library), which no registry serves here.
package com.denzcoskun.imageslider.interfaces;

/** Told the position of the slide that was tapped. */
public interface ItemClickListener {
    void onItemSelected(int position);
}
