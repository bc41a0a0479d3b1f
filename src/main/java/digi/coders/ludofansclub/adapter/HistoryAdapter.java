/*
 * Fills one row per table record from HistoryModel.Data: entry amount, prize pool, creator line,
 * both players with their level, level colour strips, photos, game icon, title and result. Player
 * photos load through Picasso and game icons through Glide. Each row wires three taps. The first
 * and second player areas open OpponentProfile with that player's name as the "username" extra.
 * The row itself hands its item to HistoryFullView through a static field and then starts that
 * activity.
 */
package digi.coders.ludofansclub.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import digi.coders.ludofansclub.R;
import digi.coders.ludofansclub.activity.HistoryFullView;
import digi.coders.ludofansclub.activity.OpponentProfile;
import digi.coders.ludofansclub.model.HistoryModel;

import java.util.List;

public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.ViewHolder> {

    Context ctx;
    private final List<HistoryModel.Data> dataList;

    public HistoryAdapter(Context ctx, List<HistoryModel.Data> dataList) {
        this.ctx = ctx;
        this.dataList = dataList;
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v= LayoutInflater.from(parent.getContext()).inflate(R.layout.history_recycler_layout,parent,false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        HistoryModel.Data data = dataList.get(position);
        // Amounts are shown as they come, only prefixed with the rupee sign, so an amount of 50
        // gives "₹ 50".
        holder.rupees.setText("₹ "+data.getAmount());
        holder.prize_pool.setText("₹ "+data.getPrizepool());
        // The first player is the one named as the table's creator; the name is upper-cased here
        // but not in the player line below.
        holder.creator_name.setText(data.getFirst_playername().toUpperCase()+" Created Table");
        holder.first_player.setText(data.getFirst_playername()+" (L"+data.getFirst_playerlevel()+")");
        // A table may have no second player. The name line is only filled when one is present and
        // emptied otherwise.
        if(data.getSecond_playername()!=null){
            holder.second_player.setText(data.getSecond_playername()+" (L"+data.getSecond_playerlevel()+")");
        }else{
            holder.second_player.setText("");
        }
        // Color.parseColor accepts strings such as "#RRGGBB" or "#AARRGGBB" and throws
        // IllegalArgumentException on anything else, so both level colours must come in that form.
        holder.team1_color.setBackgroundColor(Color.parseColor(data.getFirst_playerlevelColor()));
        holder.team2_color.setBackgroundColor(Color.parseColor(data.getSecond_playerlevelColor()));
        holder.first_level.setText(data.getFirst_playerlevel());
        holder.second_level.setText(data.getSecond_playerlevel());
        // Picasso shows the app logo in each circle until the photo loads.
        Picasso.get().load(data.getFirst_player_photo())
                .placeholder(R.drawable.logo).into(holder.first_image);
        Picasso.get().load(data.getSecond_player_photo())
                .placeholder(R.drawable.logo).into(holder.second_image);
        // A game mode that is blank after trimming stands for a plain Ludo table, with the
        // ludo_icon placeholder and the fixed "Ludo Table #" title. Any other mode uses the
        // loading placeholder and its own name, so mode "Quick" with id 42 reads "Quick Table
        // #42".
        if(data.getGame_mode().trim().isEmpty()){
            // The same icon goes into both match_type views, requested at 100x100 pixels.
            Glide.with(ctx).load(data.getGame_icon())
                    .placeholder(R.drawable.ludo_icon)
                    .apply(new RequestOptions().override(100,100))
                    .fitCenter()
                    .into(holder.match_type);
            Glide.with(ctx).load(data.getGame_icon())
                    .placeholder(R.drawable.ludo_icon)
                    .apply(new RequestOptions().override(100,100))
                    .fitCenter()
                    .into(holder.match_type1);

            holder.id.setText("Ludo Table #"+data.getId());
        }else{
            Glide.with(ctx).load(data.getGame_icon())
                    .placeholder(R.drawable.loading)
                    .apply(new RequestOptions().override(100,100))
                    .fitCenter()
                    .into(holder.match_type);
            Glide.with(ctx).load(data.getGame_icon())
                    .placeholder(R.drawable.loading)
                    .apply(new RequestOptions().override(100,100))
                    .fitCenter()
                    .into(holder.match_type1);
            holder.id.setText(data.getGame_mode()+" Table #"+data.getId());
        }
        holder.l1.setOnClickListener(view -> {
            // FLAG_ACTIVITY_NEW_TASK lets startActivity run from a Context that is not an
            // Activity, which the adapter cannot rule out for ctx.
            ctx.startActivity(new Intent(ctx, OpponentProfile.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("username",data.getFirst_playername()));
        });
        holder.l2.setOnClickListener(view -> {
            ctx.startActivity(new Intent(ctx, OpponentProfile.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("username",data.getSecond_playername()));
        });
        holder.result.setText(data.getPlayer_status());
        holder.itemView.setOnClickListener(view -> {
            // The item is passed through the static HistoryFullView.model rather than the Intent,
            // so it has to be assigned before startActivity; each tap overwrites the item stored
            // by the previous one.
            HistoryFullView.model = data;
            ctx.startActivity(new Intent(ctx,HistoryFullView.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Looks up every child view once per inflated row, so binding only sets values; it is static
     * because it needs nothing from the adapter.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder{
        TextView id,creator_name,roomCode,result,rupees,prize_pool,first_player,second_player,first_level,second_level;
        CircleImageView first_image,second_image;
        ImageView match_type,match_type1;
        LinearLayout l1,l2,team1_color,team2_color;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            id=itemView.findViewById(R.id.id);
            l1=itemView.findViewById(R.id.l1);
            l2=itemView.findViewById(R.id.l2);
            creator_name=itemView.findViewById(R.id.creator_name);
            roomCode=itemView.findViewById(R.id.roomcode);
            result=itemView.findViewById(R.id.result);
            rupees=itemView.findViewById(R.id.rupees);
            first_player=itemView.findViewById(R.id.first_player);
            second_player=itemView.findViewById(R.id.second_player);
            first_level=itemView.findViewById(R.id.first_level);
            second_level=itemView.findViewById(R.id.second_level);
            first_image=itemView.findViewById(R.id.first_image);
            second_image=itemView.findViewById(R.id.second_image);
            match_type=itemView.findViewById(R.id.match_type);
            team1_color=itemView.findViewById(R.id.team1_color);
            team2_color=itemView.findViewById(R.id.team2_color);
            prize_pool=itemView.findViewById(R.id.prize_pool);
            match_type1=itemView.findViewById(R.id.match_type1);
        }
    }
}
