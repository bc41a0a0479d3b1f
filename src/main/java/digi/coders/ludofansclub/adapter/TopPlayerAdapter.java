/*
 * Shows each player in the given list as one row of top_player_layout. Rows appear in the order
 * the list already has, and nothing here sorts or ranks them, so the caller decides the order. The
 * ViewHolder finds the photo, name and amount views once, and onBindViewHolder fills them for each
 * position.
 */
package digi.coders.ludofansclub.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import digi.coders.ludofansclub.R;
import digi.coders.ludofansclub.model.TopPlayerModel;

import java.util.ArrayList;

/**
 * Lists ranked players with photo, user name and winnings.
 */
public class TopPlayerAdapter extends RecyclerView.Adapter<TopPlayerAdapter.ViewHolder> {
    ArrayList<TopPlayerModel> arrayList;
    Context context;

    public TopPlayerAdapter(ArrayList<TopPlayerModel> arrayList, Context context) {
        this.arrayList = arrayList;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.top_player_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        TopPlayerModel model = arrayList.get(position);
        // The name view gets the username; this adapter never reads the model's name field.
        holder.name.setText(model.getUsername());
        // The amount is shown as given, after the rupee sign and a space, with no number
        // formatting.
        holder.amount.setText("\u20b9 " + model.getWin_amount());
        // The user drawable stands in until the photo loads.
        Picasso.get().load(model.getPhoto()).placeholder(R.drawable.user).into(holder.image);
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        CircleImageView image;
        TextView name;
        TextView amount;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            name = itemView.findViewById(R.id.name);
            amount = itemView.findViewById(R.id.amount);
        }
    }
}
