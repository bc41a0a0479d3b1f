/*
 * Shows a list of options, each an image and a label taken from two parallel arrays, and marks the
 * chosen row with a check icon. The chosen index lives in checkedPosition, which every view holder
 * of this adapter reads and writes. bind() shows or hides the icon from that index each time a row
 * is bound. Tapping a row shows its icon and, if the choice moved, rebinds the old row so its icon
 * hides. It then stores the new index in checkedPosition and Constants.type and calls the
 * RefreshLayout's onRefresh.
 */
package digi.coders.ludofansclub.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import digi.coders.ludofansclub.R;
import digi.coders.ludofansclub.helper.Constants;
import digi.coders.ludofansclub.helper.RefreshLayout;

public class RadioAdapter extends RecyclerView.Adapter<RadioAdapter.ViewHolder> {
    String[] name;
    int[] images;
    /**
     * -1 means nothing is chosen yet; otherwise it is the adapter position of the checked row.
     */
    private int checkedPosition = -1;
    RefreshLayout refreshLayout;


    /**
     * name and images are read by the same index, so images needs at least as many entries as
     * name, whose length sets the row count.
     */
    public RadioAdapter(String[] name, int[] images, RefreshLayout refreshLayout) {
        this.name = name;
        this.images = images;
        this.refreshLayout = refreshLayout;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.button_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.logoimg.setImageResource(images[position]);
        holder.name.setText(name[position]);
        holder.bind();
    }

    @Override
    public int getItemCount() {
        return name.length;
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView logoimg, checkedBtn;
        TextView name;


        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            logoimg = itemView.findViewById(R.id.logoimg);
            name = itemView.findViewById(R.id.name);
            checkedBtn = itemView.findViewById(R.id.checkedBtn);

        }

        public void bind() {
            if (checkedPosition == -1) {
                checkedBtn.setVisibility(View.GONE);
            } else {
                // Comparing with the holder's current adapter position ties the icon to the data
                // row, so a recycled holder showing another row hides the icon it had before.
                if (checkedPosition == getAdapterPosition()) {
                    checkedBtn.setVisibility(View.VISIBLE);
                } else {
                    checkedBtn.setVisibility(View.GONE);
                }
            }
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkedBtn.setVisibility(View.VISIBLE);
                    // Tapping the row that is already checked changes nothing and does not refresh
                    // again.
                    if (checkedPosition != getAdapterPosition()) {
                        // Rebinds the previous row so bind() hides its icon; moving from row 2 to
                        // row 4 redraws row 2 without the icon.
                        notifyItemChanged(checkedPosition);
                        checkedPosition = getAdapterPosition();
                        // The index goes into the shared static Constants.type before onRefresh
                        // runs, so the refresh sees the new choice.
                        Constants.type=getAdapterPosition();
                        refreshLayout.onRefresh();
                    }

                }
            });


        }


    }
}
