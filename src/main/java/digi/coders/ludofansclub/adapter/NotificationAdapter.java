/*
 * Lists notifications with title, message and date, and shows a link line only for items whose
 * link is non-empty. Tapping that line hands the link to Intent.ACTION_VIEW, so whichever
 * installed app handles the address opens it. The link's visibility and click handler are set on
 * every bind, in both branches.
 */
package digi.coders.ludofansclub.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import digi.coders.ludofansclub.R;
import digi.coders.ludofansclub.model.NotiModel;

import java.util.ArrayList;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.AdapterViewHolder> {

    Context ctx;
    ArrayList<NotiModel> notiList;

    public NotificationAdapter(Context context, ArrayList<NotiModel> notiList) {
        this.ctx = context;
        this.notiList = notiList;
    }

    @NonNull
    @Override
    public AdapterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View v= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notification,parent,false);
        return new AdapterViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final AdapterViewHolder holder,final int position) {

        NotiModel model = notiList.get(position);
        holder.Title.setText(model.getTitle());
        holder.Msg.setText(model.getMessage());
        holder.Date.setText("Date : "+model.getDate());
        // An empty link string means no link; getLink must not return null, since isEmpty would
        // then throw.
        if(!model.getLink().isEmpty()){
            holder.link.setVisibility(View.VISIBLE);
            holder.link.setOnClickListener(view -> {
                // Uri.parse does not check the address; if no installed app can open it,
                // startActivity throws ActivityNotFoundException.
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(model.getLink()));
                // Starting an activity from a Context that is not an Activity requires a new task,
                // and ctx may be such a Context.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ctx.startActivity(i);
            });
        } else {
            // recycled rows must not keep a previous item's link
            holder.link.setVisibility(View.GONE);
            holder.link.setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        return notiList.size();
    }

    public static class AdapterViewHolder extends RecyclerView.ViewHolder {

        TextView Title,Msg,Date,link;
        LinearLayout Line;
        public AdapterViewHolder(@NonNull View itemView) {
            super(itemView);

            Line = itemView.findViewById(R.id.line);
            Title = itemView.findViewById(R.id.title);
            Msg = itemView.findViewById(R.id.msg);
            Date = itemView.findViewById(R.id.date);
            link = itemView.findViewById(R.id.link);
        }
    }
}
