/*
 * Shows a list of text slots from a string array and marks the chosen slot with a drawable at the
 * end of its text. The chosen index lives in checkedPosition, which bind() reads to draw or clear
 * the drawable each time a row is bound. Tapping a slot copies its text into the static
 * HomeFragment.amt view and shows the drawable on that row. If the choice moved, it rebinds the
 * old row so the drawable clears there. The Context is used to load the drawable.
 */
package digi.coders.ludofansclub.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import digi.coders.ludofansclub.R;
import digi.coders.ludofansclub.fragment.HomeFragment;

public class SlotAdapter extends RecyclerView.Adapter<SlotAdapter.ViewHolder> {
    String[] strings;
    Context context;
    /**
     * -1 means no slot is chosen yet; otherwise it is the adapter position of the marked slot.
     */
    private int checkedPosition = -1;


    public SlotAdapter(String[] strings, Context context) {
        this.strings = strings;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.slot_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        holder.time.setText(strings[position]);
        holder.time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                holder.time.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.loc_size), null);

            }
        });

        holder.bind(holder);
    }

    @Override
    public int getItemCount() {
        // The row count is the length of the array given to the constructor.
        return strings.length;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView time;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            time = itemView.findViewById(R.id.time);
        }

        /**
         * holder is this same view holder, passed in so the click listener can read the slot text
         * from it.
         */
        public void bind(final ViewHolder holder) {
            if (checkedPosition == -1) {
                // Passing null for all four sides clears any end drawable left on a recycled row.
                time.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

            } else {
                if (checkedPosition == getAdapterPosition()) {
                    // The third argument is the end (right) side, drawn at the drawable's own
                    // size.
                    time.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.loc_size), null);
                } else {
                    time.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                }
            }

            time.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // HomeFragment.amt is a static TextView and must already be set when a slot is
                    // tapped, or this call throws.
                    HomeFragment.amt.setText(holder.time.getText().toString());

                    time.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.loc_size), null);
                    // A repeat tap on the marked slot only redraws the drawable; otherwise the old
                    // row is rebound to clear it, and then the new index is stored.
                    if (checkedPosition != getAdapterPosition()) {
                        notifyItemChanged(checkedPosition);
                        checkedPosition = getAdapterPosition();

                    }
                }
            });

        }
    }
}
