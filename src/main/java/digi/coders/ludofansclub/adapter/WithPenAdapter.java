/*
 * Binds WithPendingMod records to rows of withdraw_pending_layout, showing transaction id, amount,
 * type, UPI id and date. Binding only sets text: the adapter keeps no selection state and sets no
 * click handlers.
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
import digi.coders.ludofansclub.model.WithPendingMod;

import java.util.ArrayList;

public class WithPenAdapter extends RecyclerView.Adapter<WithPenAdapter.ViewHolder> {
    ArrayList<WithPendingMod> arrayList;
    Context context;

    public WithPenAdapter(ArrayList<WithPendingMod> arrayList, Context context) {
        this.arrayList = arrayList;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.withdraw_pending_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        WithPendingMod model = arrayList.get(position);
        holder.txnId.setText("Txn Id- #" +model.getTxt_id());
        holder.amout.setText("\u20b9 " + model.getAmount());
        holder.type.setText(model.getType());
        holder.upiId.setText(model.getUpiid());
        holder.date.setText(model.getDate());
        // type and payment_type both take getType(), so the two views show the same text.
        holder.payment_type.setText(model.getType());

    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * The field names differ from the view ids: amout is found by R.id.balance and txnId by
     * R.id.txt_id.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView txnId ;
        TextView amout ;
        TextView type ;
        TextView upiId ;
        TextView date ;
        TextView payment_type;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            txnId = itemView.findViewById(R.id.txt_id);
            amout = itemView.findViewById(R.id.balance);
            type = itemView.findViewById(R.id.type);
            upiId = itemView.findViewById(R.id.upi_id);
            date = itemView.findViewById(R.id.date);
            payment_type = itemView.findViewById(R.id.payment_type);

        }
    }
}
