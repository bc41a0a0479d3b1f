/*
 * Shows leaderboard categories as cards. The highlighted card has a blue background and white
 * text, and the rest are white with black text. The highlighted position lives in checkedPosition,
 * which all holders share, and bind paints each card by comparing its own position with it. A
 * click highlights the tapped card, rebinds the old one so it turns white, and reports the
 * category id to the Refresh callback passed to the constructor.
 */
package digi.coders.ludofansclub.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import de.hdodenhof.circleimageview.CircleImageView;

import digi.coders.ludofansclub.R;
import digi.coders.ludofansclub.helper.Refresh;
import digi.coders.ludofansclub.model.GameModel;

import java.util.ArrayList;

public class LeaderCatAdapter extends RecyclerView.Adapter<LeaderCatAdapter.ViewHolder> {

    ArrayList<GameModel> arrayList;
    Context context;
    /**
     * Starts at 0, so the first category is highlighted on first display; this initial choice is
     * not reported through refresh, only clicks are.
     */
    private int checkedPosition = 0;
    Refresh refresh ;

    public LeaderCatAdapter(ArrayList<GameModel> arrayList,Context context,Refresh refresh) {
        this.arrayList = arrayList;
        this.context = context;
        this.refresh = refresh;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v= LayoutInflater.from(parent.getContext()).inflate(R.layout.leaderborad_cat_recycler,parent,false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        GameModel model =arrayList.get(position);
        holder.name.setText(model.getOption());
        Glide.with(context).load(model.getImage())
                .placeholder(R.drawable.loading)
                .apply(new RequestOptions().override(100,100))
                .fitCenter()
                .into(holder.imageView);
        holder.bind(model.getId());
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        CircleImageView imageView;
        TextView name;
        CardView parent;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView=itemView.findViewById(R.id.image);
            name=itemView.findViewById(R.id.text);
            parent=itemView.findViewById(R.id.parent);
        }

        /**
         * Both colours are set in every branch because holders are recycled and would otherwise
         * keep the previous card's colours.
         */
        public void bind(String id) {
            if(checkedPosition==-1){
                parent.setCardBackgroundColor(context.getResources().getColor(R.color.white));
                name.setTextColor(context.getResources().getColor(R.color.black));
            }else {
                if(checkedPosition==getAdapterPosition()){
                    parent.setCardBackgroundColor(context.getResources().getColor(R.color.blue));
                    name.setTextColor(context.getResources().getColor(R.color.white));
                }else {
                    parent.setCardBackgroundColor(context.getResources().getColor(R.color.white));
                    name.setTextColor(context.getResources().getColor(R.color.black));
                }
            }

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tapped card is repainted at once instead of waiting for a rebind.
                    parent.setCardBackgroundColor(context.getResources().getColor(R.color.blue));
                    name.setTextColor(context.getResources().getColor(R.color.white));
                    if(checkedPosition!=getAdapterPosition()){
                        notifyItemChanged(checkedPosition);
                        checkedPosition = getAdapterPosition();
                        // The callback fires only when the choice changes, so tapping the
                        // highlighted card again reloads nothing.
                        refresh.onRefresh(id);
                    }
                }
            });
        }
    }
}
