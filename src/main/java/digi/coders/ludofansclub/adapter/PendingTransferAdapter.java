/*
 * Shows each pending transfer in the given list as one row of pending_transfer_layout, in list
 * order. onCreateViewHolder inflates a row, the ViewHolder finds its three text views once, and
 * onBindViewHolder writes the model at a position into them.
 */
package digi.coders.ludofansclub.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import digi.coders.ludofansclub.R;
import digi.coders.ludofansclub.model.TransactionModel;

import java.util.ArrayList;

/**
 * Lists chips sent and not yet claimed. TransferChips fills each TransactionModel with the
 * receiver's username as txt_id, the amount as txt_amt and the pass code as type.
 */
public class PendingTransferAdapter extends RecyclerView.Adapter<PendingTransferAdapter.ViewHolder> {

    Context ctx;
    /**
     * Held by reference; its size alone sets the row count.
     */
    ArrayList<TransactionModel> dataList;

    public PendingTransferAdapter(Context ctx, ArrayList<TransactionModel> dataList) {
        this.ctx = ctx;
        this.dataList = dataList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.pending_transfer_layout, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        TransactionModel model = dataList.get(position);
        // Each label is fixed English text followed by the model value; string concatenation would
        // print a null value as "null".
        holder.username.setText("To : " + model.getTxt_id());
        holder.amt.setText("\u20b9 " + model.getTxt_amt());
        holder.pass_code.setText("Pass Code : " + model.getType());
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView username, amt, pass_code;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            username = itemView.findViewById(R.id.username);
            amt = itemView.findViewById(R.id.amt);
            pass_code = itemView.findViewById(R.id.pass_code);
        }
    }
}
