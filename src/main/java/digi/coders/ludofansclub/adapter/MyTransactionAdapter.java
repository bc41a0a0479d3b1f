/*
 * Lists transactions, one row each, with amount, date, transaction id, reason, upper-cased type
 * and a status label. The status label's text and colour come from the player_status string. The
 * copy icon puts the bare transaction id on the clipboard and confirms with a short toast.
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
import digi.coders.ludofansclub.model.TransactionModel;

import java.util.List;

public class MyTransactionAdapter extends RecyclerView.Adapter<MyTransactionAdapter.ViewHolder> {

    Context ctx;
    List<TransactionModel> dataList;
    String type;

    public MyTransactionAdapter(Context ctx, List<TransactionModel> dataList,String type) {
        this.ctx = ctx;
        this.dataList = dataList;
        this.type = type;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v= LayoutInflater.from(parent.getContext()).inflate(R.layout.my_transaction_layout,parent,false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        TransactionModel model = dataList.get(position);
        // dataList.get(position) is the same item as model, so every field here comes from one
        // record.
        holder.amt.setText("₹ "+dataList.get(position).getTxt_amt());
        holder.txt_date.setText("Date : "+dataList.get(position).getData());
        holder.txt_id.setText("Txn Id: #"+dataList.get(position).getTxt_id());
        holder.reason.setText(dataList.get(position).getReason());
        // The type is upper-cased for display, so "deposit" becomes "Type : DEPOSIT"; a null type
        // throws here.
        holder.type.setText("Type : "+dataList.get(position).getType().toUpperCase());

        // Status matching is exact and case-sensitive: only "true" shows a green SUCCESS and only
        // "false" shows a red FAILED. Any other value, such as "True" or an empty string, falls
        // through to an orange PENDING. A null status throws here.
        if(model.getPlayer_status().equals("true")){
            holder.status.setText("SUCCESS");
            holder.status.setTextColor(ctx.getResources().getColor(android.R.color.holo_green_dark));
        }
        else if(model.getPlayer_status().equals("false")){
            holder.status.setText("FAILED");
            holder.status.setTextColor(ctx.getResources().getColor(R.color.red));
        }
        else{
            holder.status.setText("PENDING");
            holder.status.setTextColor(ctx.getResources().getColor(android.R.color.holo_orange_dark));
        }

        holder.copy.setOnClickListener(view -> {
            // Only the id is copied, without the "Txn Id: #" prefix shown in the row.
            ClipboardManager clipboard = (ClipboardManager) ctx.getSystemService(ctx.CLIPBOARD_SERVICE);
            clipboard.setText(model.getTxt_id());
            Toast.makeText(ctx, "Copied", Toast.LENGTH_SHORT).show();
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{

        TextView amt,reason,txt_id,txt_date,status,type;
        ImageView copy;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            amt=itemView.findViewById(R.id.amt);
            reason=itemView.findViewById(R.id.reason);
            txt_id=itemView.findViewById(R.id.txt_id);
            txt_date=itemView.findViewById(R.id.txt_data);
            status=itemView.findViewById(R.id.status);
            type=itemView.findViewById(R.id.type);
            copy=itemView.findViewById(R.id.copy);
        }
    }
}
