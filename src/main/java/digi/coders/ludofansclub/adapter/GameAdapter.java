/*
 * Shows a list of game options, each row with a small logo and a label, and lets the user pick
 * one. onBindViewHolder fills the row and then calls bind. bind shows or hides the row's check
 * mark by comparing the row's position with the shared checkedPosition, and it installs the click
 * handler. A click moves checkedPosition to the tapped row, rebinds the row chosen before so its
 * mark disappears, and writes the option's id to the static Constants.GameTypeId, the only place
 * the choice leaves this adapter.
 */
package digi.coders.ludofansclub.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import digi.coders.ludofansclub.R;
import digi.coders.ludofansclub.helper.Constants;
import digi.coders.ludofansclub.model.GameModel;

import java.util.ArrayList;

public class GameAdapter extends RecyclerView.Adapter<GameAdapter.ViewHolder> {

    Context context;
    ArrayList<GameModel> arrayList;
    /**
     * Position of the chosen row, shared by all holders; -1 means nothing is chosen yet, so every
     * row starts without a check mark.
     */
    private int checkedPosition = -1;

    public GameAdapter(ArrayList<GameModel> arrayList,Context context){
        this.arrayList=arrayList;
        this.context=context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v= LayoutInflater.from(parent.getContext()).inflate(R.layout.game_recycler_layout,parent,false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        GameModel listModel=arrayList.get(position);
        // Logos are requested at 50x50 pixels, with the loading placeholder shown until the image
        // arrives.
        Glide.with(context).load(listModel.getImage())
                .placeholder(R.drawable.loading)
                .apply(new RequestOptions().override(50,50))
                .fitCenter()
                .into(holder.logoimg);
        holder.name.setText(listModel.getOption());
        holder.bind(listModel.getId());
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }
    public class ViewHolder extends RecyclerView.ViewHolder{
        ImageView logoimg,checkedBtn;
        TextView name;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            logoimg=itemView.findViewById(R.id.logoimg);
            name=itemView.findViewById(R.id.name);
            checkedBtn=itemView.findViewById(R.id.checkedBtn);
        }

        public void bind(String id) {
            if(checkedPosition==-1){
                checkedBtn.setVisibility(View.GONE);
            }else {
                if(checkedPosition==getAdapterPosition()){
                    checkedBtn.setVisibility(View.VISIBLE);
                }else {
                    checkedBtn.setVisibility(View.GONE);
                }
            }

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The mark is shown straight away on the tapped row; tapping the row that is
                    // already chosen does nothing more.
                    checkedBtn.setVisibility(View.VISIBLE);
                    if(checkedPosition!=getAdapterPosition()){
                        // Rebinding the old row makes bind hide its mark, since after the next
                        // line checkedPosition no longer matches it.
                        notifyItemChanged(checkedPosition);
                        checkedPosition = getAdapterPosition();
                        Constants.GameTypeId = id;
                    }
                }
            });
        }
    }
}
