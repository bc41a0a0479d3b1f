/*
 * Lists passbook entries of HistoryModel.Data.Transaction with date, message, amount, upper-cased
 * type, transaction id, username and a coloured status label. The status view first gets the raw
 * status text and is then relabelled from the same string, so the label is what remains. The copy
 * icon copies the bare transaction id to the clipboard and shows a short toast.
 */
package digi.coders.ludofansclub.adapter;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import digi.coders.ludofansclub.R;
import digi.coders.ludofansclub.model.HistoryModel;

import java.util.List;

public class PassbookAdapter extends RecyclerView.Adapter<PassbookAdapter.ViewHolder> {

    Context ctx;
    List<HistoryModel.Data.Transaction> items;

    public PassbookAdapter(List<HistoryModel.Data.Transaction> items, Context ctx) {
        this.ctx = ctx;
        this.items = items;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v= LayoutInflater.from(parent.getContext()).inflate(R.layout.passbook,parent,false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        HistoryModel.Data.Transaction model = items.get(position);
        holder.Date.setText("Date : "+model.getDate());
        holder.status.setText("Status : "+model.getStatus());
        holder.Amount.setText("₹ "+model.getAmount());
        holder.MSg.setText(model.getMsg());
        // The type is upper-cased for display, so "withdraw" becomes "Type : WITHDRAW"; a null
        // type throws here.
        holder.type.setText("Type : "+model.getType().toUpperCase());
        holder.txt_id.setText("Transaction Id : #"+model.getTxt_id());
        holder.username.setText("Username : "+model.getUsername());
        // Matching is exact and case-sensitive: "true" gives a green SUCCESS and "false" a red
        // FAILED. Any other value, including an empty string, gives an orange PENDING. A null
        // status throws at this comparison.
        if(model.getStatus().equals("true")){
            holder.status.setText("SUCCESS");
            holder.status.setTextColor(ctx.getResources().getColor(android.R.color.holo_green_dark));
        }
        else if(model.getStatus().equals("false")){
            holder.status.setText("FAILED");
            holder.status.setTextColor(ctx.getResources().getColor(R.color.red));
        }
        else{
            holder.status.setText("PENDING");
            holder.status.setTextColor(ctx.getResources().getColor(android.R.color.holo_orange_dark));
        }
        holder.copy.setOnClickListener(view -> {
            ClipboardManager clipboard = (ClipboardManager) ctx.getSystemService(ctx.CLIPBOARD_SERVICE);
            // Copies only the id, without the "Transaction Id : #" prefix shown in the row.
            clipboard.setText(model.getTxt_id());
            Toast.makeText(ctx, "Copied", Toast.LENGTH_SHORT).show();
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Caches the row's views once per inflated layout; the amount text sits in the view whose id
     * is price.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder{

        TextView Date,MSg,status,Amount,username,txt_id,type;
        ImageView copy;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            Date=itemView.findViewById(R.id.date);
            MSg=itemView.findViewById(R.id.msg);
            status=itemView.findViewById(R.id.status);
            Amount=itemView.findViewById(R.id.price);
            username=itemView.findViewById(R.id.username);
            txt_id=itemView.findViewById(R.id.txt_id);
            type=itemView.findViewById(R.id.type);
            copy=itemView.findViewById(R.id.copy);
        }
    }
}
