/*
 * Lists withdrawal records from a WidHisModel list, showing amount, date, transaction id, an
 * optional remark and a status label. The status string is mapped to SUCCESS, FAILED or PENDING,
 * each with its own colour. Tapping a row hands its model to WithdrawalFullView through a static
 * field and then starts that activity. Tapping the copy icon puts the transaction id on the
 * clipboard and shows a short toast.
 */
package digi.coders.ludofansclub.adapter;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import digi.coders.ludofansclub.R;
import digi.coders.ludofansclub.activity.WithdrawalFullView;
import digi.coders.ludofansclub.model.WidHisModel;

import java.util.ArrayList;

public class WithdrawHistoryAdapter extends RecyclerView.Adapter<WithdrawHistoryAdapter.ViewHolder> {
    ArrayList<WidHisModel> arrayList;
    Context context;

    public WithdrawHistoryAdapter(ArrayList<WidHisModel> arrayList, Context context) {
        this.arrayList = arrayList;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.withdrawal_recycler_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // final so both click lambdas below capture this row's model.
        final WidHisModel model = arrayList.get(position);

        holder.amt.setText("\u20b9 " + model.getAmount());
        holder.txt_date.setText("Date : " + model.getDate());
        holder.txt_id.setText("Txn Id: #" + model.getTxtid());

        // Set in both branches because holders are recycled; getRemark() must be non-null.
        if (!model.getRemark().isEmpty()) {
            holder.reason.setVisibility(View.VISIBLE);
            holder.reason.setText("Remark : " + model.getRemark());
        } else {
            holder.reason.setVisibility(View.GONE);
        }
        // Only "true" gives SUCCESS and only "reject" gives FAILED; every other value, such as
        // "false" or an empty string, shows PENDING in orange. A null status throws here.
        if (model.getStatus().equals("true")) {
            holder.status.setText("SUCCESS");
            holder.status.setTextColor(context.getResources().getColor(android.R.color.holo_green_dark));
        } else if (model.getStatus().equals("reject")) {
            holder.status.setText("FAILED");
            holder.status.setTextColor(context.getResources().getColor(R.color.red));
        } else {
            holder.status.setText("PENDING");
            holder.status.setTextColor(context.getResources().getColor(android.R.color.holo_orange_dark));
        }

        holder.itemView.setOnClickListener(view -> {
            // The static field is set before the activity starts, so the new screen reads the
            // model of the row tapped last.
            WithdrawalFullView.model = model;
            // FLAG_ACTIVITY_NEW_TASK lets startActivity run when the context is not an Activity.
            context.startActivity(new Intent(context, WithdrawalFullView.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        });

        holder.copy.setOnClickListener(view -> {
            // Uses android.content.ClipboardManager, whose setText puts the id on the clipboard as
            // plain text.
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(model.getTxtid());
            Toast.makeText(context, "Copied", Toast.LENGTH_SHORT).show();
        });
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView amt;
        TextView reason;
        TextView txt_id;
        TextView txt_date;
        TextView status;
        ImageView copy;

        public ViewHolder(@NonNull View view) {
            super(view);
            amt = view.findViewById(R.id.amt);
            reason = view.findViewById(R.id.reason);
            txt_id = view.findViewById(R.id.txt_id);
            // txt_date is found by the view id R.id.txt_data.
            txt_date = view.findViewById(R.id.txt_data);
            status = view.findViewById(R.id.status);
            copy = view.findViewById(R.id.copy);
        }
    }
}
