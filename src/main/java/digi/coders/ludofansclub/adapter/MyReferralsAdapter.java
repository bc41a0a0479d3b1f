/*
 * Binds each referred user in the given list to one row of my_referrals_layout, in list order.
 * RecyclerView asks onCreateViewHolder for new rows and then onBindViewHolder to fill a row for a
 * position, and getItemCount bounds those positions. The ViewHolder looks its three views up once,
 * so rebinding a recycled row skips the lookups.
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
import digi.coders.ludofansclub.model.MyReferralsModel;

import java.util.ArrayList;

/**
 * Lists the users this user referred, with photo, name and user name.
 */
public class MyReferralsAdapter extends RecyclerView.Adapter<MyReferralsAdapter.ViewHolder> {
    /**
     * Held by reference, so getItemCount and onBindViewHolder read whatever the caller's list
     * holds at that moment.
     */
    ArrayList<MyReferralsModel> arrayList;
    Context context;

    public MyReferralsAdapter(ArrayList<MyReferralsModel> arrayList, Context context) {
        this.arrayList = arrayList;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // false: the row gets the parent's layout params, but RecyclerView attaches the row
        // itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_referrals_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        MyReferralsModel model = arrayList.get(position);
        holder.name.setText(model.getName());
        holder.username.setText(model.getUsername());
        // Picasso shows the user drawable while the photo loads, and loading into a recycled
        // ImageView replaces that view's earlier request.
        Picasso.get().load(model.getPhoto()).placeholder(R.drawable.user).into(holder.image);
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        CircleImageView image;
        TextView name;
        TextView username;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            name = itemView.findViewById(R.id.name);
            username = itemView.findViewById(R.id.username);
        }
    }
}
