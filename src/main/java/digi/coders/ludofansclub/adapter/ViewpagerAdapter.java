/*
 * Supplies ViewPager pages from a list of slides. instantiateItem inflates a page, starts its
 * image load, adds the page to the container and returns the page itself as the key.
 * isViewFromObject and destroyItem rely on that key being the view.
 */
package digi.coders.ludofansclub.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.squareup.picasso.Picasso;

import digi.coders.ludofansclub.R;
import digi.coders.ludofansclub.model.SliderModel;

import java.util.ArrayList;

/**
 * Slider pages, one image per slide. A slide whose slider_clickable is "true" opens its link with
 * ACTION_VIEW when tapped.
 */
public class ViewpagerAdapter extends PagerAdapter {

    ArrayList<SliderModel> arrayList;
    Context context;

    public ViewpagerAdapter(ArrayList<SliderModel> arrayList, Context context) {
        this.arrayList = arrayList;
        this.context = context;
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The page is not attached during inflation because it is added to the container
        // explicitly below.
        View view = LayoutInflater.from(context).inflate(R.layout.slider_layout, container, false);
        ImageView image = view.findViewById(R.id.image);
        SliderModel model = arrayList.get(position);
        Picasso.get().load(model.getImage()).placeholder(R.drawable.loading).into(image);
        // Any casing of "true" counts; every other value leaves the image without a click
        // listener.
        if (model.getSlider_clickable().equalsIgnoreCase("true")) {
            image.setOnClickListener(v -> {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(model.getLink()));
                // This flag is needed because the stored context may not be an Activity, and
                // starting an activity from a non-Activity context requires a new task.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
            });
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
